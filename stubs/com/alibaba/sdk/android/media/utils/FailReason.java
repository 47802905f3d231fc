// Stands in for Alibaba's Wantu media SDK (com.alibaba.sdk.android.media.utils.FailReason): why
// an upload failed (the server's message or the transport error).
package com.alibaba.sdk.android.media.utils;

public class FailReason {
    private final String message;

    public FailReason(String message) {
        this.message = message;
    }
}
