// Stands in for Alibaba's Wantu media SDK (com.alibaba.sdk.android.media.upload.UploadTask): one
// upload to the server stand-in (see WantuService), with its progress and result.
package com.alibaba.sdk.android.media.upload;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.utils.FailReason;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadTask {
    private final File file;
    private final UploadOptions options;
    private final UploadListener listener;
    private final String token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile long current;
    private final long total;
    private Result result;

    /**
     * What the server stored: the name in the bucket and its full url.
     */
    public static class Result {
        public final String name;
        public final String url;

        Result(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    public UploadTask(File file, UploadOptions options, UploadListener listener, String token) {
        this.file = file;
        this.options = options;
        this.listener = listener;
        this.token = token;
        total = file.length();
    }

    /**
     * Bytes sent so far.
     */
    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Set once the upload is complete.
     */
    public Result getResult() {
        return result;
    }

    public void start() {
        new Thread(this::run, "wantu-upload").start();
    }

    private void run() {
        try {
            // The server address comes from the yeshijie.server system property, falling back to
            // port 8080 on this device. The request is one POST with the file as the body and
            // token, dir and name in the query, not the media service the SDK talks to. Success is
            // judged only by a "code" of 200 in the JSON reply.
            String base = System.getProperty("yeshijie.server", "http://127.0.0.1:8080");
            String name = options.aliases != null ? options.aliases : file.getName();
            URL url = new URL(base + "/upload?token=" + encode(token) + "&dir=" + encode(options.dir) + "&name=" + encode(name));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setFixedLengthStreamingMode((int) total);
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    current += n;
                    mainHandler.post(() -> listener.onUploading(this));
                }
            }
            InputStream body = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = body.read(buffer)) > 0) bytes.write(buffer, 0, n);
            body.close();
            JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
            if (reply.optInt("code") == 200) {
                JSONObject data = reply.getJSONObject("data");
                result = new Result(data.getString("name"), data.optString("url"));
                mainHandler.post(() -> listener.onUploadComplete(this));
            } else {
                fail(reply.optString("msg"));
            }
        } catch (IOException | JSONException e) {
            fail(e.toString());
        }
    }

    private void fail(String message) {
        FailReason reason = new FailReason(message);
        mainHandler.post(() -> listener.onUploadFailed(this, reason));
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
