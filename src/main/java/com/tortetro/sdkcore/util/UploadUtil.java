/*
 * Builds a one-part multipart body by hand. head holds the boundary and part headers, then the
 * file's bytes are copied, then tail closes the boundary. The full length is known before sending,
 * so the request streams with a fixed Content-Length, and progress is reported as the file's bytes
 * are written. The status is then checked and the reply read into a UTF-8 string.
 */
package com.tortetro.sdkcore.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads a file as the "file" part of a multipart/form-data POST (synchronous, call it off the
 * main thread) and returns the reply body.
 */
public final class UploadUtil {
    private static final String TAG = "UploadUtil";
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    public interface OnUploadListener {
        /**
         * Percent of the file sent so far, 0 to 100.
         */
        void onUploadProgress(int progress);
    }

    public static String upload(File file, String url, OnUploadListener listener) throws IOException {
        // A new random UUID for each call makes it unlikely that the boundary text appears inside
        // the file.
        String boundary = UUID.randomUUID().toString();
        byte[] head = (PREFIX + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8");
        // Tail is CRLF, "--", boundary, "--", CRLF: the first CRLF ends the file part and the
        // trailing "--" marks the last part.
        byte[] tail = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8");
        long total = file.length();

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Content-Length is head, file and tail together. total comes from file.length() before
        // sending, so if the file changes size meanwhile the byte count will not match.
        conn.setFixedLengthStreamingMode((int) (head.length + total + tail.length));
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            InputStream in = new FileInputStream(file);
            try {
                out.write(head);
                byte[] buffer = new byte[8192];
                long sent = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sent += len;
                    // Progress counts file bytes only: a 20000-byte file read in 8192-byte pieces
                    // reports 40, 81 and 100.
                    int percent = total > 0 ? (int) (sent * 100 / total) : 100;
                    // Reporting only changed percents keeps tiny reads from repeating a value. An
                    // empty file has no reads, so its listener is never called.
                    if (listener != null && percent != lastPercent) {
                        lastPercent = percent;
                        listener.onUploadProgress(percent);
                    }
                }
                out.write(tail);
                out.flush();
            } finally {
                in.close();
                out.close();
            }

            int code = conn.getResponseCode();
            SdkLog.d(TAG, "upload " + file.getName() + " reply code " + code);
            // A non-2xx status throws before the reply body is read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream reply = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = reply.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                return new String(bytes.toByteArray(), "UTF-8");
            } finally {
                reply.close();
            }
        } finally {
            // Disconnect runs whether the upload, the status check or the reply read fails.
            conn.disconnect();
        }
    }
}
