package com.ak.base.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.ak.base.cache.IoUtils;

/**
 * POST 请求，写入请求体
 */
public class HttpPostTask extends HttpTask {

    public HttpPostTask(HttpRequest req) {
        super(req);
    }

    @Override
    protected HttpURLConnection openConnection() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        // Needed before getOutputStream(), which throws otherwise.
        conn.setDoOutput(true);
        return conn;
    }

    @Override
    protected HttpURLConnection applyRequestHeaders(HttpURLConnection conn) throws IOException {
        // Headers are applied first. getOutputStream() opens the connection, and request
        // properties can no longer be set after that.
        super.applyRequestHeaders(conn);
        byte[] body = request.getBody();
        // A null or empty body writes nothing.
        if (body != null && body.length > 0) {
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
            } finally {
                IoUtils.close(os);
            }
        }
        return conn;
    }
}
