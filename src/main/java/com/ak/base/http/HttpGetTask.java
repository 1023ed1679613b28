package com.ak.base.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求
 */
public class HttpGetTask extends HttpTask {

    public HttpGetTask(HttpRequest req) {
        super(req);
    }

    @Override
    protected HttpURLConnection openConnection() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setRequestMethod("GET");
        // GET follows the request's cache flag, while POST always turns caching off.
        conn.setUseCaches(request.isUseCache());
        return conn;
    }
}
