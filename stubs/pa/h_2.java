// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt), under the shrunk names the
// project calls: AdRequest and its builder.
package pa;

public class h_2 {
    public static class a_2 {
        public h_2 j() {
            return new h_2();
        }
    }
}
