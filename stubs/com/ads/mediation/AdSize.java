// Stand-in for the ad network's SDK, which is not rebuilt here: the banner sizes that the app asks for.
package com.ads.mediation;

public enum AdSize {
    SMALL
}
