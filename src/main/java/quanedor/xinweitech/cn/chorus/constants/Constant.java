/*
 * Holds the app's server base addresses and derives three service endpoints from baseUrl, plus the
 * enum naming list load modes.
 */
package quanedor.xinweitech.cn.chorus.constants;

public class Constant {
    /** The settings chorus.*.url point the app at other hosts, such as the stand-in server. */
    public static String baseUrl = System.getProperty("chorus.server.url", "https://app.company.example/");
    public static String apiV10Url = System.getProperty("chorus.v10.url", "https://app.company.example/v10/");
    public static String payServerUrl = System.getProperty("chorus.pay.url", "https://app.company.example/op_pay/");
    public static String webUrl = System.getProperty("chorus.web.url", "https://www.company.example/");
    public static String singUrl = System.getProperty("chorus.sing.url", "https://vocal.company.example/");
    /** The pages that draw the score (staff or numbered notation). */
    public static String staffHtmlUrl = webUrl + "staff/";

    /**
     * These are computed once at class initialization, so later changes to the non-final baseUrl
     * don't reach them.
     */
    public static final String userServerUrl = baseUrl + "user-server";
    public static final String workServerUrl = baseUrl + "work-server";
    public static final String choirServerUrl = baseUrl + "choir-server";

    public static enum LoadType {load_first, load_more, load_refresh}
}
