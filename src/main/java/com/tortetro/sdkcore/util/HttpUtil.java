/*
 * Makes blocking GET and POST calls on HttpURLConnection. open sets the timeouts and turns caching
 * off, the request is sent, and readReply checks the status, reads the whole body into memory and
 * disconnects. POST bodies are UTF-8 with a fixed length, so no chunked encoding is used.
 */
package com.tortetro.sdkcore.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous HTTP requests; call them off the main thread. The reply body is returned as UTF-8
 * text; an HTTP status other than 2xx throws an IOException.
 */
public final class HttpUtil {
    /**
     * Both are 10 s and are used by every call except sendPostRequestTime.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;
    private static final String FORM_TYPE = "application/x-www-form-urlencoded";

    public static String sendGetRequest(String url) throws IOException {
        HttpURLConnection conn = open(url, CONNECT_TIMEOUT, READ_TIMEOUT);
        conn.setRequestMethod("GET");
        return readReply(conn);
    }

    /**
     * POSTs the form-encoded body ("a=1&b=2") with the given connect and read timeouts in ms.
     */
    public static String sendPostRequestTime(String url, String body, int connectTimeout, int readTimeout)
            throws IOException {
        return sendPost(url, body, FORM_TYPE, connectTimeout, readTimeout);
    }

    /**
     * POSTs the body with the given content type (form-encoded when null).
     */
    public static String post(String url, String body, String contentType) throws IOException {
        // A null type means form encoding. Either way sendPost appends "; charset=UTF-8" to the
        // type.
        return sendPost(url, body, contentType == null ? FORM_TYPE : contentType, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    private static String sendPost(String url, String body, String contentType, int connectTimeout,
            int readTimeout) throws IOException {
        HttpURLConnection conn = open(url, connectTimeout, readTimeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
        // A null body is sent as an empty one with Content-Length 0.
        byte[] data = (body == null ? "" : body).getBytes("UTF-8");
        // The exact byte count is declared up front, so the connection streams the body instead of
        // buffering it. Writing more or fewer bytes than data.length fails.
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(data);
            out.flush();
        } finally {
            // The stream is closed even if write fails; the exception then skips readReply.
            out.close();
        }
        return readReply(conn);
    }

    private static HttpURLConnection open(String url, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setUseCaches(false);
        return conn;
    }

    private static String readReply(HttpURLConnection conn) throws IOException {
        try {
            // getResponseCode sends the request if needed and waits for the status line. A non-2xx
            // status throws before the body is read, so error bodies are dropped.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + conn.getURL());
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                // The reply is always decoded as UTF-8, whatever charset the server declares.
                return new String(bytes.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Disconnect runs on every path, including the status exception.
            conn.disconnect();
        }
    }
}
