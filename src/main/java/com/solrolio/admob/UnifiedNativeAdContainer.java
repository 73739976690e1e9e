package com.solrolio.admob;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * One loaded ad as a repository stocks it.
 */
public class UnifiedNativeAdContainer {
    /**
     * Set once; the view reads the ad from the container a repository hands out.
     */
    public final NativeAd nativeAd;

    public UnifiedNativeAdContainer(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
