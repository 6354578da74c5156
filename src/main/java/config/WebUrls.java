/*
 * Addresses of the app's web pages.
 */
package config;

import quanedor.xinweitech.cn.chorus.constants.Constant;

public class WebUrls {
    public static final String FEEDBACK_URL = Constant.webUrl + "feedback.html";
    public static final String FEEDBACK_URL_EN = Constant.webUrl + "feedback_en.html";
}
