/*
 * Stand-in for the Qiniu upload SDK: upload settings. Only the zone, whose host receives the
 * upload, changes what this stand-in does; the other settings are taken and kept.
 */
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;

public class Configuration {
    public static final int RESUME_UPLOAD_VERSION_V2 = 2;

    final FixedZone zone;
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder builder) {
        zone = builder.zone;
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    public static class Builder {
        private FixedZone zone = FixedZone.zone1;
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder resumeUploadVersion(int version) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        /**
         * Ignores its argument in this stub; in the Qiniu SDK it picks HTTPS or HTTP, while here
         * the zone's URL alone decides.
         */
        public Builder useHttps(boolean useHttps) {
            return this;
        }

        public Builder useConcurrentResumeUpload(boolean concurrent) {
            return this;
        }

        public Builder concurrentTaskCount(int count) {
            return this;
        }

        public Builder zone(FixedZone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
