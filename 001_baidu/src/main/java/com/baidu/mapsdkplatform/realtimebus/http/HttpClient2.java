/*
 * Runs each request on a shared cached pool of daemon threads, so a call returns at once and the
 * JVM's exit never waits for it. The worker waits up to 10 s each to connect and to read. A 200
 * body is decoded as UTF-8 and goes to onSuccess. A 4xx code gives REQUEST_ERROR, any other code
 * gives SERVER_ERROR, and an IOException gives NETWORK_ERROR.
 */
package com.baidu.mapsdkplatform.realtimebus.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on a worker thread and hands the answer's body, or the reason it failed, to the
 * callback.
 */
public class HttpClient2 {

    private static final int TIMEOUT_MS = 10000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpClient2");
        thread.setDaemon(true);
        return thread;
    });

    public void request(final String url, final String method, final HttpCallback callback) {
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Codes other than 200, such as 204 or a 3xx, fall into the SERVER_ERROR branch.
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // read runs inside the try, so an IOException while reading the body also ends
                    // in NETWORK_ERROR and onSuccess is never called.
                    callback.onSuccess(read(connection.getInputStream()));
                } else if (code >= 400 && code < 500) {
                    callback.onFailure(HttpState.StateCode.REQUEST_ERROR);
                } else {
                    callback.onFailure(HttpState.StateCode.SERVER_ERROR);
                }
            } catch (IOException e) {
                callback.onFailure(HttpState.StateCode.NETWORK_ERROR);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            // Holds the whole body in memory; try-with-resources closes the stream even when
            // reading throws.
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
