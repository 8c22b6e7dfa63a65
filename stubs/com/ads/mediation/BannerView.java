// Stand-in for the ad network's SDK, which is not rebuilt here: a banner view that never receives an
// ad, so it stays empty.
package com.ads.mediation;

import android.content.Context;
import android.view.View;

public class BannerView extends View {
    public BannerView(Context context, String key, AdSize size) {
        super(context);
    }

    public void load() {
    }

    public void destroy() {
    }
}
