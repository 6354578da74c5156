/*
 * Stand-in for the Qiniu upload SDK: the region whose host receives uploads. Here the host is
 * the app's stand-in server, named by the system property chorus.upload.url.
 */
package com.qiniu.android.common;

public class FixedZone {
    public static final FixedZone zone1 = new FixedZone();

    public String uploadUrl() {
        return System.getProperty("chorus.upload.url");
    }
}
