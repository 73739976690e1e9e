// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt), under the shrunk names the
// project calls: AdValue: a currency, b precision, c value.
package pa;

public class j_2 {
    private final int precision;
    private final String currency;
    private final long value;

    public j_2(int precision, String currency, long value) {
        this.precision = precision;
        this.currency = currency;
        this.value = value;
    }

    public String a() {
        return currency;
    }

    public int b() {
        return precision;
    }

    public long c() {
        return value;
    }
}
