/*
 * Stand-in for the Qiniu upload SDK: hears how far an upload has got.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
