// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt), under the shrunk names the
// project calls: AdLoader. A load answers later on the main thread, as the SDK does, with the next ad
// that the host gave for the ad unit id through offer, else with error code 3 (no fill).
package pa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class g_2 {
    public static final int ERROR_CODE_NO_FILL = 3;
    private static final Map<String, Queue<NativeAd>> inventory = new HashMap<>();

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener adLoadedListener;
    private final e_2 adListener;

    private g_2(a_2 builder) {
        adUnitId = builder.adUnitId;
        adLoadedListener = builder.adLoadedListener;
        adListener = builder.adListener;
    }

    /** Host part: the next load of adUnitId answers with ad. */
    public static void offer(String adUnitId, NativeAd ad) {
        inventory.computeIfAbsent(adUnitId, id -> new ArrayDeque<>()).add(ad);
    }

    /** Host part: forgets every ad not yet served. */
    public static void clear() {
        inventory.clear();
    }

    /**
     * This stub ignores the request; the SDK sends it with the load.
     */
    public void b(h_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Queue<NativeAd> ads = inventory.get(adUnitId);
            NativeAd ad = ads == null ? null : ads.poll();
            if (ad != null) {
                adLoadedListener.onNativeAdLoaded(ad);
            } else if (adListener != null) {
                adListener.k(new o_2(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads", null, null));
            }
        });
    }

    public static class a_2 {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener adLoadedListener;
        private e_2 adListener;

        public a_2(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public a_2 b(NativeAd.OnNativeAdLoadedListener listener) {
            adLoadedListener = listener;
            return this;
        }

        public a_2 c(e_2 listener) {
            adListener = listener;
            return this;
        }

        public a_2 d(eb.b_2 options) {
            return this;
        }

        public g_2 a() {
            return new g_2(this);
        }
    }
}
