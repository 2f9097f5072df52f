/*
 * Requests carry no API version (v) parameter, which the real SDK adds to every call.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the VK SDK's request (VK's API can't be had): sends
 * http://api.vk.com/method/NAME?PARAMS&access_token=TOKEN on a background thread and delivers every
 * callback on the main thread, never before executeWithListener returns.
 */
public class VKRequest {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "VKRequest");
        thread.setDaemon(true);
        return thread;
    });

    /** How many times a failed connection is tried. */
    public int attempts = 1;
    private final String methodName;
    private final VKParameters parameters;

    public VKRequest(String methodName) {
        this(methodName, new VKParameters());
    }

    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        BACKGROUND.execute(() -> {
            for (int attempt = 1; ; attempt++) {
                try {
                    String answer = send();
                    JSONObject json = new JSONObject(answer);
                    if (json.has("error")) {
                        VKError error = new VKError(json.getJSONObject("error").getInt("error_code"));
                        main.post(() -> listener.onError(error));
                    } else {
                        VKResponse response = new VKResponse(json, answer);
                        main.post(() -> listener.onComplete(response));
                    }
                    return;
                } catch (Exception failure) {
                    int failed = attempt;
                    main.post(() -> listener.attemptFailed(this, failed, attempts));
                    if (attempt >= attempts) {
                        main.post(() -> listener.onError(new VKError(VKError.REQUEST_FAILED)));
                        return;
                    }
                }
            }
        });
    }

    private String send() throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
            query.append(parameter.getKey()).append('=')
                    .append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8")).append('&');
        }
        VKAccessToken token = VKSdk.getAccessToken();
        if (token != null) {
            query.append("access_token=").append(URLEncoder.encode(token.accessToken, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://api.vk.com/method/" + methodName + "?" + query).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** Hears a request's outcome on the main thread. */
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }
    }
}
