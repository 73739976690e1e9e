// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt), under the shrunk names the
// project calls: VideoOptions and its builder (d sets start muted, which this stand-in plays no video for).
package pa;

public class b0_2 {
    public static class a_2 {
        public a_2 d(boolean startMuted) {
            return this;
        }

        public b0_2 a() {
            return new b0_2();
        }
    }
}
