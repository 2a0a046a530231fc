/*
 * Checks connectivity through the system ConnectivityManager and wraps HttpUtils for the cloud
 * API's GET and file upload. The three connectivity checks all go through activeNetwork, so they
 * report false when there is no service or no active network. getWithRetry builds the full query
 * URL once, then calls HttpUtils.httpGet until it returns a non-null body, the tries run out or
 * the options are cancelled.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Network state, and the GET with retries and the file upload of the cloud API.
 */
public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * GET of {@code url} with the query parameters and headers; tried again up to the options'
     * retry limit while it fails and is not cancelled; IOException when every try failed.
     */
    public static String getWithRetry(String url, Map params, Map<String, String> headers, String charset,
            Handler handler, RequestOptions options) throws IOException, ContactException {
        StringBuilder full = new StringBuilder(url);
        try {
            for (Object o : params.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                full.append(full.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(String.valueOf(e.getKey()), charset))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), charset));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // An unknown charset name becomes an IOException, so callers handle one error type for
            // a bad charset and a failed request alike.
            throw new IOException(e);
        }
        // One first try plus retryLimit retries, with a negative limit counting as 0. For example,
        // retryLimit 2 gives 3 tries, and null options give a single try.
        int tries = 1 + (options == null ? 0 : Math.max(0, options.retryLimit));
        String result = null;
        // A null result from httpGet counts as failure and is retried; any non-null body, even an
        // empty one, ends the loop.
        for (int i = 0; i < tries && result == null; i++) {
            // Cancellation is checked before each try, so it stops further tries but not one
            // already running. Cancelling before the first try ends in the IOException below.
            if (options != null && options.cancelled) {
                break;
            }
            result = HttpUtils.httpGet(full.toString(), headers, charset);
        }
        if (result == null) {
            // Thrown both when every try returned null and when cancellation stopped the loop
            // before any success.
            throw new IOException("GET failed: " + url);
        }
        return result;
    }

    public static String uploadFile(String url, Map<String, String> params, File file) {
        return HttpUtils.uploadImg(url, params, file);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null, which the checks above read as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
