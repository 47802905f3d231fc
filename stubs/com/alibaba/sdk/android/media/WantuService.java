// Stands in for Alibaba's Wantu media SDK (com.alibaba.sdk.android.media.WantuService): uploads
// go to the app's server stand-in as POST <base>/upload?token=&dir=&name= with the file's bytes
// as the body (base: system property yeshijie.server). The upload runs on its own thread; the
// listener hears of progress and the end on the main thread.
package com.alibaba.sdk.android.media;

import android.content.Context;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;

import java.io.File;

public class WantuService {
    private static WantuService instance;

    /**
     * Wantu resolves its hosts over HTTP DNS; the stand-in's server url needs no lookup.
     */
    public static void enableHttpDNS() {
    }

    public static synchronized WantuService getInstance() {
        if (instance == null) instance = new WantuService();
        return instance;
    }

    /**
     * Nothing to prepare: each upload reads the server url when it starts.
     */
    public void asyncInit(Context context) {
    }

    /**
     * Stores the file in the bucket the token is for, under options' dir and alias (else the
     * file's name).
     */
    public void upload(File file, UploadOptions options, UploadListener listener, String token) {
        new UploadTask(file, options, listener, token).start();
    }
}
