// Stand-in for the ad network's SDK, which is not rebuilt here: an interstitial that is never ready,
// so callers go straight on.
package com.ads.mediation;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String key) {
    }

    public void load() {
    }

    public boolean isReady() {
        return false;
    }

    /** Shows the ad and runs onClosed once it is closed; with no ad ready it shows nothing. */
    public void show(Runnable onClosed) {
    }

    public void destroy() {
    }
}
