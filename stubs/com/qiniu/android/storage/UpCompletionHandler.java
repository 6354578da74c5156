/*
 * Stand-in for the Qiniu upload SDK: hears how an upload ended, with the server's JSON answer.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
