/*
 * Stand-in for the Weex SDK (no JavaScript engine): the answer to a page's fetch request.
 */
package com.taobao.weex.common;

import java.util.Map;

public class WXResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public Map<String, Object> extendParams;
}
