// Stands in for Alibaba's Wantu media SDK (com.alibaba.sdk.android.media.upload.UploadOptions):
// where an upload is stored: the folder and the name (alias).
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
    final String dir;
    final String aliases;

    private UploadOptions(Builder builder) {
        dir = builder.dir;
        aliases = builder.aliases;
    }

    public static class Builder {
        private String dir;
        private String aliases;

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            this.aliases = aliases;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
