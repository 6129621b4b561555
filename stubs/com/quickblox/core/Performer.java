// QuickBlox replacement: a request to <base URL>qb/..., run in order on a background thread, answered on the main thread.
package com.quickblox.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.core.exception.QBResponseException;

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
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the SDK's Performer, which can also run a request synchronously through perform(), this
 * stub offers only performAsync, and all requests share one background thread, so each waits for
 * those queued before it.
 */
public class Performer<T> {

    /** The work of a request; it may put extra results (e.g. "total_entries") into params. */
    public interface Work<T> {
        T run(Bundle params) throws QBResponseException, JSONException;
    }

    /** Same setting and default as the app's WSUtils. */
    private static final String BASE_URL_PROPERTY = "dateforce.base.url";
    private static final String DEFAULT_BASE_URL = "https://api.service.example/api/";
    private static final String TOKEN_HEADER = "QB-Token";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "qb-requests");
        t.setDaemon(true);
        return t;
    });

    private final Work<T> work;

    public Performer(Work<T> work) {
        this.work = work;
    }

    public void performAsync(final QBEntityCallback<T> callback) {
        EXECUTOR.execute(() -> {
            final Bundle params = new Bundle();
            try {
                final T result = work.run(params);
                if (callback != null) {
                    runOnMain(() -> callback.onSuccess(result, params));
                }
            } catch (Exception e) {
                final QBResponseException error = e instanceof QBResponseException ? (QBResponseException) e
                        : new QBResponseException(0, String.valueOf(e.getMessage()));
                if (callback != null) {
                    runOnMain(() -> callback.onError(error));
                }
            }
        });
    }

    public static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static String baseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON request to <base URL>qb/<path>, with the session token; answers the reply object. */
    public static JSONObject request(String method, String path, JSONObject body) throws QBResponseException {
        byte[] data = body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
        return send(method, path, "application/json; charset=utf-8", data, null);
    }

    /** Uploads a file's bytes as the request body, reporting progress in percent. */
    public static JSONObject upload(String path, File file, QBProgressCallback progress) throws QBResponseException {
        byte[] data;
        try (InputStream in = new FileInputStream(file)) {
            data = readAll(in);
        } catch (IOException e) {
            throw new QBResponseException(0, e.getMessage());
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return send("POST", path, type != null ? type : "application/octet-stream", data, progress);
    }

    private static JSONObject send(String method, String path, String contentType, byte[] data,
                                   final QBProgressCallback progress) throws QBResponseException {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(baseUrl() + "qb/" + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            String token = QBSessionManager.getInstance().getToken();
            if (token != null) {
                c.setRequestProperty(TOKEN_HEADER, token);
            }
            if (data != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                c.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = c.getOutputStream()) {
                    int chunk = 64 * 1024;
                    for (int off = 0; off < data.length; off += chunk) {
                        out.write(data, off, Math.min(chunk, data.length - off));
                        if (progress != null) {
                            final int percent = (int) ((off + Math.min(chunk, data.length - off)) * 100L / data.length);
                            runOnMain(() -> progress.onProgressUpdate(percent));
                        }
                    }
                }
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            JSONObject reply = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (code >= 400) {
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    QBSessionManager.getInstance().notifyExpired();
                }
                throw new QBResponseException(code, reply.optString("message", "HTTP " + code));
            }
            return reply;
        } catch (IOException | JSONException e) {
            throw new QBResponseException(0, e.getMessage());
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
