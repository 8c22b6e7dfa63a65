package com.galvedor.hanuman.blur.image.plus.ads;

import android.app.Activity;
import android.content.Intent;

import com.ads.mediation.InterstitialAd;
import com.galvedor.hanuman.blur.image.plus.picker.NetworkUtils;

/**
 * Moves to another screen, showing the ad network's interstitial first when one is ready. The ad is
 * asked for only while a network is up.
 */
public class InterstitialManager {
    private final Activity activity;
    private InterstitialAd interstitial;

    public InterstitialManager(Activity activity, String key) {
        this.activity = activity;
        if (NetworkUtils.isNetworkAvailable(activity)) {
            this.interstitial = new InterstitialAd(activity, key);
            this.interstitial.load();
        }
    }

    public void navigateTo(Class<? extends Activity> screen, boolean finish) {
        navigateTo(new Intent(this.activity, screen), finish);
    }

    /** Starts the screen once the ad, if one was shown, is closed; finishes this one when asked. */
    public void navigateTo(final Intent intent, final boolean finish) {
        Runnable go = new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
                if (finish) {
                    activity.finish();
                }
            }
        };
        if (this.interstitial != null && this.interstitial.isReady()) {
            this.interstitial.show(go);
        } else {
            go.run();
        }
    }

    public void release() {
        if (this.interstitial != null) {
            this.interstitial.destroy();
            this.interstitial = null;
        }
    }
}
