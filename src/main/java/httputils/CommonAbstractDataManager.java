/*
 * getDataFromServer asks the subclass for method, params and path on the calling thread and builds
 * the URL. A pool thread then runs send over HttpURLConnection, answer unpacks the envelope and
 * parseData turns data into T, and the resulting listener call is posted to the main looper.
 * Success, a non-200 code, a network error and a parse error are each reported as one listener
 * call. Set the listener before getDataFromServer, because each request keeps the listener set at
 * that moment.
 */
package httputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import httputils.exception.HttpException;
import httputils.http.RequestParams;
import httputils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One server call: the subclass names method, params and business url; the reply envelope
 * {"code", "msg", "data"} is unpacked and handed to the listener on the main thread.
 * T = String gets data as raw JSON text, any other T is parsed from data with Gson.
 */
public abstract class CommonAbstractDataManager<T> {

    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
    private static final int SUCCESS = 200;
    private static final Gson GSON = new Gson();
    /**
     * At most three requests run at once, and further ones wait in the queue. The threads are
     * daemons named http-request.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "http-request");
            t.setDaemon(true);
            return t;
        }
    });

    private CommonNetworkCallback<T> listener;

    public interface CommonNetworkCallback<T> {
        void onSuccess(T result);

        void onFailed(int code, HttpException e, String error);
    }

    protected abstract HttpRequest.HttpMethod getHttpMethod();

    protected abstract RequestParams getHttpParams();

    protected abstract String getBusinessUrl();

    public void setNetworkListener(CommonNetworkCallback<T> l) {
        this.listener = l;
    }

    public void getDataFromServer(Context c) {
        // The request is described on the caller's thread, then sent off it.
        final HttpRequest.HttpMethod method = getHttpMethod();
        final RequestParams params = getHttpParams();
        String url = System.getProperty("yeshijie.server", DEFAULT_SERVER) + getBusinessUrl();
        String query = params.getQueryString();
        if (query.length() > 0) {
            // Appends with & when the url already holds a ?, e.g. /list?type=1 plus page=2 gives
            // /list?type=1&page=2.
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        final String fullUrl = url;
        // Captured now, so a later setNetworkListener does not affect a request already started.
        final CommonNetworkCallback<T> callback = listener;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // answer, including the network call, runs on the pool thread; only the Runnable
                // it returns runs on the main thread.
                new Handler(Looper.getMainLooper()).post(answer(callback, method, fullUrl, params));
            }
        });
    }

    /** Sends the request and returns the callback call to run on the main thread. */
    private Runnable answer(final CommonNetworkCallback<T> callback, HttpRequest.HttpMethod method,
                            String url, RequestParams params) {
        try {
            JsonObject envelope = GSON.fromJson(send(method, url, params), JsonObject.class);
            // An empty reply (for which Gson gives null) or a missing code throws here, and the
            // catch reports it as a parse failure.
            final int code = envelope.get("code").getAsInt();
            if (code == SUCCESS) {
                final T result = parseData(envelope.get("data"));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                };
            }
            JsonElement msgElement = envelope.get("msg");
            // A missing or JSON-null msg becomes null in both the exception and the error string.
            final String msg = msgElement == null || msgElement.isJsonNull() ? null : msgElement.getAsString();
            return new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(code, new HttpException(msg), msg);
                }
            };
        } catch (Exception e) {
            // For example, an IOException with message timeout gives 网络请求失败：timeout; any other
            // exception, such as a Gson syntax error, gets the parse-failure prefix.
            final String reason = (e instanceof IOException ? "网络请求失败" : "数据解析失败")
                    + (e.getMessage() == null ? "" : "：" + e.getMessage());
            final HttpException error = new HttpException(reason);
            error.initCause(e);
            return new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(-1, error, reason);
                }
            };
        }
    }

    @SuppressWarnings("unchecked")
    private T parseData(JsonElement data) {
        // T as the subclass binds it, e.g. CommonAbstractDataManager<UserInfoModel>
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type == String.class) {
            // toString gives compact JSON text, so an object {"a":1} stays {"a":1}, and a string
            // value x comes back with its quotes, as "x".
            return (T) (data == null || data.isJsonNull() ? null : data.toString());
        }
        return GSON.fromJson(data, type);
    }

    private static String send(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            if (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT) {
                byte[] body = params.getBodyString().getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body length is known, so the body is sent with a fixed Content-Length
                // instead of chunked.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            // An error status may still carry the usual envelope
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream is null when the error reply has no body, so a bare 500, for example,
            // fails as HTTP 500.
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
