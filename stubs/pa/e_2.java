// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt), under the shrunk names the
// project calls: AdListener, whose methods do nothing until overridden: k failed to load, l impression,
// q loaded.
package pa;

public abstract class e_2 {
    public void k(o_2 loadAdError) {
    }

    public void l() {
    }

    public void onAdClicked() {
    }

    public void q() {
    }
}
