/*
 * Small environment checks. One reports whether the active network is connected; the other tells
 * whether the screen layout's size class is large or above.
 */
package com.galvedor.hanuman.blur.image.plus.picker;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * Returns false for a null context or a missing ConnectivityManager. It returns true only when
     * an active network exists and reports isConnected. The connected/result flags only copy that
     * outcome into the return value.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        if(context == null) {
            return available;
        } else {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean connected;
            boolean result;
            if(manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if(info != null && info.isConnected()) {
                    connected = true;
                } else {
                    connected = false;
                }

                if(connected) {
                    result = true;
                } else {
                    result = false;
                }

                available = result;
                return available;
            } else {
                connected = false;
            }

            if(connected) {
                result = true;
            } else {
                result = false;
            }

            available = result;
            return available;
        }
    }

    /** True on a large or bigger screen layout. */
    public static boolean isLargeScreen(Context context) {
        // Masking keeps only the size bits of screenLayout; because the size constants are
        // ordered, XLARGE also satisfies the comparison.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
