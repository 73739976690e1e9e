// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt), under the shrunk names the
// project calls: VideoController, which a takes the video lifecycle callbacks (a_2) of.
package pa;

public class a0_2 {
    private a_2 callbacks;

    /**
     * This stub never calls these callbacks.
     */
    public void a(a_2 callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class a_2 {
        public void a() {
        }
    }
}
