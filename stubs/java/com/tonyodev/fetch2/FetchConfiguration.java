// Stand-in for FetchConfiguration of the com.tonyodev fetch2 library: the progress interval.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {
    final long progressInterval;

    FetchConfiguration(long progressInterval) {
        this.progressInterval = progressInterval;
    }

    public static class Builder {
        private long progressInterval = 2000;

        public Builder(Context context) {
        }

        /**
         * The limit is ignored here, unlike in the library; enableLogging below ignores its
         * argument too.
         */
        public Builder setDownloadConcurrentLimit(int limit) {
            return this;
        }

        public Builder enableLogging(boolean enabled) {
            return this;
        }

        public Builder setProgressReportingInterval(long intervalMs) {
            progressInterval = intervalMs;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(progressInterval);
        }
    }
}
