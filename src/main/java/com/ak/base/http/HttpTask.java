/*
 * Runs one HTTP request on whatever thread executes it. A subclass opens the HttpURLConnection,
 * applyRequestHeaders copies the HttpRequest settings onto it, and run drives a loop of attempts,
 * delayed retries and manual 301/302/303 redirects. A 2xx body is read fully into memory,
 * gunzipped when needed, and passed to the callback's onResponse. After the last failed attempt
 * the callback gets onError for an exception or onStateCode for a non-2xx status. Redirects change
 * the shared request in place, rewriting its URL and clearing its body.
 */
package com.ak.base.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import com.ak.base.cache.IoUtils;
import com.ak.base.log.Logger;

public abstract class HttpTask implements Runnable {


    protected HttpRequest request;
    protected HttpCallback callback;
    /**
     * Reassigned on every attempt, so it always holds the most recent connection.
     */
    private HttpURLConnection connection = null;

    public HttpTask(HttpRequest req) {
        this.request = req;
    }

    public final HttpRequest getRequest() {
        return request;
    }

    /**
     * Called again on every attempt and redirect, and a redirect changes request.getUrl(), so
     * implementations must read the URL on each call.
     */
    protected abstract HttpURLConnection openConnection() throws IOException;

    public final HttpTask setCallback(HttpCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 设置请求头信息
     */
    protected HttpURLConnection applyRequestHeaders(HttpURLConnection conn) throws IOException {
        conn.setDoInput(request.isDoInput());
        conn.setReadTimeout(request.getReadTimeout());
        conn.setConnectTimeout(request.getConnectTimeout());
        conn.setInstanceFollowRedirects(request.isFollowRedirects());
        if (!TextUtils.isEmpty(request.getUserAgent())) {
            conn.setRequestProperty("User-Agent", request.getUserAgent());
        }
        if (!TextUtils.isEmpty(request.getCookie())) {
            conn.setRequestProperty("Cookie", request.getCookie());
        }
        if (!TextUtils.isEmpty(request.getConnection())) {
            conn.setRequestProperty("Connection", request.getConnection());
        }
        if (!TextUtils.isEmpty(request.getAcceptEncoding())) {
            conn.setRequestProperty("Accept-Encoding", request.getAcceptEncoding());
        }
        if (!TextUtils.isEmpty(request.getContentType())) {
            conn.setRequestProperty("Content-Type", request.getContentType());
        }
        // These are applied after the fixed headers, and setRequestProperty replaces an existing
        // value, so an entry here overrides any header set above.
        HashMap<String, String> headers = request.getHeaders();
        for (String key : headers.keySet()) {
            conn.setRequestProperty(key, headers.get(key));
        }
        return conn;
    }

    /**
     * 读取请求响应数据
     */
    protected byte[] readResponse(HttpURLConnection conn, int resCode) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        // This may be a GZIPInputStream wrapper, so the bytes collected here are already
        // decompressed.
        InputStream is = HttpTask.openInputStream(conn);
        if (is != null) {
            try {
                int len = -1;
                while ((len = is.read(buff)) != -1) {
                    bos.write(buff, 0, len);
                }
            } finally {
                IoUtils.close(is, bos);
            }
        }

        byte[] resContent = bos.toByteArray();
        // The callback receives the same array before it is returned to the caller.
        if (callback != null) {
            callback.onResponse(resCode, resContent);
        }
        return resContent;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(request.getThreadName())) {
            Thread.currentThread().setName("ak_http");
        } else {
            Thread.currentThread().setName(request.getThreadName());
        }
        Throwable t = null;
        int tries = 0;
        int redirects = 0;
        int resCode = -1;
        // Example with maxRetries 2 and every attempt failing: tries goes 0, 1, 2, 3 and the loop
        // stops when 2 >= 3 is false, so three attempts run.
        do {
            // 重试次数
            if (tries > 0) {
                try {
                    Thread.sleep(request.getRetryDelay());
                } catch (InterruptedException e) {
                    Logger.devErrorTrace(e);
                }
                if (callback != null) {
                    callback.onStart(this);
                }
            }
            boolean isSuccess = false;
            // Cleared on each pass so the final report reflects only the last attempt.
            t = null;
            try {
                connection = applyRequestHeaders(openConnection());
                resCode = connection.getResponseCode();
                if (resCode >= 200 && resCode < 300) {
                    readResponse(connection, resCode);
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                // Each of these redirects counts against a cap of 20. The 21st fails the test and
                // is treated as a failed attempt, since a 3xx code never sets isSuccess.
                if ((resCode == 302 || resCode == 301 || resCode == 303) && redirects++ < 20) { // 302,301,303重定向，最多 20 次
                    String location = connection.getHeaderField("Location");// 获取重定向 的地址
                    // Location may be relative, so it is resolved against the connection's final
                    // URL. The body is dropped for the follow-up request.
                    request.setUrl(new URL(connection.getURL(), location).toString());
                    request.setBody(null);
                    // In a do-while loop, continue jumps straight to the condition, so a redirect
                    // neither increments tries nor waits for the retry delay.
                    continue;
                }
            } catch (Throwable e) {
                t = e;
                Logger.devErrorTrace(t);
                isSuccess = false;
            }
            if (isSuccess) {
                // success
                return;
            }
            tries++;
        } while (request.getMaxRetries() >= tries);
        // Only the last attempt decides the report: if it threw, onError is called; otherwise
        // onStateCode gets its non-2xx status code.
        if (t != null) {
            if (callback != null) {
                callback.onError(this, t, t.toString());
            }
        } else {
            if (callback != null) {
                callback.onStateCode(this, resCode);
            }
        }
    }

    /**
     * 读取返回的数据
     */
    protected static InputStream openInputStream(HttpURLConnection conn) throws IOException {
        InputStream is = conn.getInputStream();
        String encoding = conn.getHeaderField("Content-Encoding");
        // Only a gzip Content-Encoding, in any letter case, is decompressed; any other encoding is
        // passed through unchanged.
        if (TextUtils.isEmpty(encoding)) {
            return is;
        }
        if (!encoding.equalsIgnoreCase("gzip")) {
            return is;
        }
        return new GZIPInputStream(is);
    }
}
