package app.com.dateforce.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Sends the service requests, synchronously (callers run on background threads). Every
 * "https://host/api/endpoint" URL goes to the base URL + endpoint, the base URL being the system
 * property dateforce.base.url (default WSConstants.WS_BASE_URL). The API token goes raw in the
 * Authorization header. Each call returns the reply's body text, or null when no reply came.
 */
public class WSUtils {

    private static final String TAG = WSUtils.class.getSimpleName();
    private static final String BASE_URL_PROPERTY = "dateforce.base.url";
    private static final String API_PATH = "/api/";

    private static OkHttpClient client;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(WSConstants.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
            client.setReadTimeout(WSConstants.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
            client.setWriteTimeout(WSConstants.CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        }
        return client;
    }

    public String callHttpGetService(String url, String accessToken) {
        return execute(newRequest(url, accessToken).get().build());
    }

    /**
     * Posts the body with its own content type (form or multipart).
     */
    public String callHttpPostService(Context context, String url, RequestBody body, String accessToken) {
        return execute(newRequest(url, accessToken).post(body).build());
    }

    public String callHttpMultipartPostService(Context context, String url, RequestBody body, String accessToken) {
        return execute(newRequest(url, accessToken).post(body).build());
    }

    private Request.Builder newRequest(String url, String accessToken) {
        Request.Builder builder = new Request.Builder().url(resolveUrl(url));
        if (!TextUtils.isEmpty(accessToken)) {
            builder.header(WSConstants.AUTHORIZATION, accessToken);
        }
        return builder;
    }

    /**
     * "https://any.host/api/endpoint?query" becomes base URL + "endpoint?query".
     */
    private static String resolveUrl(String url) {
        int apiIndex = url.indexOf(API_PATH);
        if (apiIndex < 0) {
            return url;
        }
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, WSConstants.WS_BASE_URL);
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl + url.substring(apiIndex + API_PATH.length());
    }

    private String execute(Request request) {
        try {
            Response response = getClient().newCall(request).execute();
            Log.d(TAG, request.method() + " " + request.urlString() + " -> " + response.code());
            return response.body().string();
        } catch (IOException e) {
            Log.e(TAG, request.method() + " " + request.urlString() + " failed: " + e.getMessage());
            return null;
        }
    }
}
