package com.galvedor.hanuman.blur.image.plus.ads;

import android.view.ViewGroup;

import com.ads.mediation.AdSize;
import com.ads.mediation.BannerView;
import com.galvedor.hanuman.blur.image.plus.picker.NetworkUtils;

/**
 * Puts the ad network's banner into its holder and loads it, only while a network is up.
 */
public class AdHolder {
    private final ViewGroup holder;
    private BannerView banner;

    public AdHolder(ViewGroup holder, String key, AdSize size) {
        this.holder = holder;
        if (NetworkUtils.isNetworkAvailable(holder.getContext())) {
            this.banner = new BannerView(holder.getContext(), key, size);
            holder.addView(this.banner);
            this.banner.load();
        }
    }

    public void release() {
        if (this.banner != null) {
            this.holder.removeView(this.banner);
            this.banner.destroy();
            this.banner = null;
        }
    }
}
