/*
 * Holds everything HttpTask needs for one HTTP call: URL, body, timeouts, standard and extra
 * headers, retry settings, redirect handling and the worker thread name. Setters return the same
 * instance so calls can be chained, and HttpTask reads the values back through the getters when it
 * sets up each connection and runs its retry loop.
 */
package com.ak.base.http;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import com.ak.base.log.Logger;

/**
 * http 请求头所需的信息体
 */
public final class HttpRequest {

    private String url;
    /**
     * Milliseconds, handed to HttpURLConnection.setConnectTimeout; readTimeout is used the same
     * way for setReadTimeout.
     */
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private String userAgent;
    private String connection = "Keep-Alive";
    private String cookie;
    private byte[] body;
    private boolean doInput = true;
    /**
     * Extra attempts after the first one: HttpTask loops while maxRetries >= tries, so 0 means a
     * single attempt and 2 means up to three.
     */
    private int maxRetries = 0;
    /**
     * Milliseconds that HttpTask sleeps before each retry, never before the first attempt; there
     * is no setter, so it stays 5000.
     */
    private long retryDelay = 5000;
    private String acceptEncoding = "gzip";
    private boolean useCache = false;
    /**
     * An empty value means HttpTask sends no Content-Type header, because it skips empty values.
     */
    private String contentType = "";
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * An empty value makes HttpTask name its worker thread "ak_http".
     */
    private String threadName = "";
    private boolean followRedirects = true;

    public HttpRequest(String url, byte[] body) {
        this.url = url;
        this.body = body;
    }

    /**
     * The text is encoded as UTF-8. Null text, or an encoding failure that is only logged, leaves
     * body null, and getBody then returns an empty array.
     */
    public HttpRequest(String url, String body) {
        this.url = url;
        if (body != null) {
            try {
                this.body = body.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.printErrorTrace(e);
            }
        }
    }

    public final String getUrl() {
        return url;
    }

    public final HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public final int getConnectTimeout() {
        return connectTimeout;
    }

    public final HttpRequest setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public final int getReadTimeout() {
        return readTimeout;
    }

    public final HttpRequest setReadTimeout(int timeout) {
        this.readTimeout = timeout;
        return this;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    public final HttpRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public final String getConnection() {
        return connection;
    }

    public final String getCookie() {
        return cookie;
    }

    public final HttpRequest setCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    /**
     * Never returns null, so an empty array stands for "no body".
     */
    public final byte[] getBody() {
        if (body == null) {
            return new byte[0];
        }
        return body;
    }

    public final HttpRequest setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public final boolean isDoInput() {
        return doInput;
    }

    public final int getMaxRetries() {
        return maxRetries;
    }

    public final HttpRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public final long getRetryDelay() {
        return retryDelay;
    }

    public final String getAcceptEncoding() {
        return acceptEncoding;
    }

    public final boolean isUseCache() {
        return useCache;
    }

    public final HttpRequest setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public final String getContentType() {
        return contentType;
    }

    public final HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * Returns the live map, so changes made through it affect the request the same way addHeader
     * does.
     */
    public final HashMap<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * Adding a name again replaces its earlier value.
     */
    public final HttpRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public final String getThreadName() {
        return threadName;
    }

    public final HttpRequest setThreadName(String threadName) {
        this.threadName = threadName;
        return this;
    }

    public final boolean isFollowRedirects() {
        return followRedirects;
    }

    /**
     * One-way switch: nothing turns redirect following back on for this instance.
     */
    public final HttpRequest disableFollowRedirects() {
        this.followRedirects = false;
        return this;
    }
}
