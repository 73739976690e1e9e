// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt), under the shrunk names the
// project calls: NativeAdOptions and its builder (h sets the video options).
package eb;

import pa.b0_2;

public class b_2 {
    public static class a_2 {
        public a_2 h(b0_2 videoOptions) {
            return this;
        }

        public b_2 a() {
            return new b_2();
        }
    }
}
