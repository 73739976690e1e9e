// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt), under the shrunk names the
// project calls: LoadAdError (code, message, domain, cause, response info); c is the message.
package pa;

public class o_2 {
    public final int code;
    private final String message;

    /**
     * This stub drops domain, cause and response info.
     */
    public o_2(int code, String message, String domain, o_2 cause, Object responseInfo) {
        this.code = code;
        this.message = message;
    }

    public String c() {
        return message;
    }
}
