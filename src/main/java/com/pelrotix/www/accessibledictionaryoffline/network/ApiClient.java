/*
 * Performs one blocking GET with the given headers and returns the body decoded as UTF-8. A
 * non-200 status or any exception returns an empty string instead, and the connection is always
 * disconnected in finally. The caller must run it off Android's main thread, where network access
 * throws, and that throw is caught and also turned into an empty result.
 */
package com.pelrotix.www.accessibledictionaryoffline.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP GET for the status check. Any failure, or an error status, gives "", which the
 * caller cannot parse as JSON and so treats as no answer.
 */
public class ApiClient {
    /**
     * Applies to both connecting and reading, so a stalled server costs at most about five seconds
     * for each phase.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    public String request(String url, HashMap<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Header values are trimmed. The headers map must not be null, because iterating a
                // null map throws and the catch turns that into an empty result.
                connection.setRequestProperty(header.getKey(), header.getValue().trim());
            }
            // Any status other than 200, other 2xx codes included, returns empty without reading
            // the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // Copies the body in 1024-byte chunks until the end of the stream, so its size is
            // limited only by memory.
            while ((length = inputStream.read(buffer)) != -1) {
                body.write(buffer, 0, length);
            }
            inputStream.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.w("ApiClient", "Status request failed: " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
