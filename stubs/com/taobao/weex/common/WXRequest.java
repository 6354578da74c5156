/*
 * Stand-in for the Weex SDK (no JavaScript engine): a page's fetch request.
 */
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public int timeoutMs = 3000;
}
