// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt), under the shrunk names the
// project calls: NativeAd, made by the host with every asset and value it shows: a destroys, b body, c call
// to action, d headline, e icon, f media content, g response info, i sets the paid listener.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import pa.a0_2;
import pa.j_2;
import pa.s_2;

public class NativeAd {
    private final String headline, body, callToAction;
    private final Image icon;
    private final MediaContent mediaContent;
    private final ResponseInfo responseInfo;
    private final j_2 paidValue;
    private s_2 paidListener;
    private boolean destroyed;

    public NativeAd(String headline, String body, String callToAction, Image icon,
                    MediaContent mediaContent, ResponseInfo responseInfo, j_2 paidValue) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.mediaContent = mediaContent;
        this.responseInfo = responseInfo;
        this.paidValue = paidValue;
    }

    public void a() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public String b() {
        return body;
    }

    public String c() {
        return callToAction;
    }

    public String d() {
        return headline;
    }

    public Image e() {
        return icon;
    }

    public MediaContent f() {
        return mediaContent;
    }

    public ResponseInfo g() {
        return responseInfo;
    }

    public void i(s_2 listener) {
        paidListener = listener;
    }

    /** The ad was shown: reports its paid value, when it has one, to its paid listener. */
    void recordImpression() {
        if (paidListener != null && paidValue != null) {
            paidListener.a(paidValue);
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset; a is its Drawable. */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }

    /** The media asset: its video controller, and a tells whether it has a video. */
    public static class MediaContent {
        private final boolean hasVideo;
        private final a0_2 videoController = new a0_2();

        public MediaContent(boolean hasVideo) {
            this.hasVideo = hasVideo;
        }

        public a0_2 getVideoController() {
            return videoController;
        }

        public boolean a() {
            return hasVideo;
        }
    }

    /** Where the ad came from: a is the serving adapter's info. */
    public static class ResponseInfo {
        private final AdapterResponseInfo adapterResponseInfo;

        public ResponseInfo(AdapterResponseInfo adapterResponseInfo) {
            this.adapterResponseInfo = adapterResponseInfo;
        }

        public AdapterResponseInfo a() {
            return adapterResponseInfo;
        }
    }

    /** The serving adapter: d is the ad source's name, e the adapter's class name. */
    public static class AdapterResponseInfo {
        private final String adSourceName, adapterClassName;

        public AdapterResponseInfo(String adSourceName, String adapterClassName) {
            this.adSourceName = adSourceName;
            this.adapterClassName = adapterClassName;
        }

        public String d() {
            return adSourceName;
        }

        public String e() {
            return adapterClassName;
        }
    }
}
