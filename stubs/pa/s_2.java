// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt), under the shrunk names the
// project calls: OnPaidEventListener.
package pa;

public interface s_2 {
    void a(j_2 adValue);
}
