/*
 * Sends a background GET to the statistics endpoint, with a prebuilt query string as the only
 * argument. doInBackground runs send off the main thread. onPostExecute runs on the main thread
 * and, only when the server answered 200, records SENT_USER_BASE_INFO in the default preferences
 * so Analytics.sendUserInfo stops resending. Any failure leaves the flag unset, so the next
 * sendUserInfo call tries again.
 */
package com.pelrozo.friends.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/** Отсыльщик http-запроса */
final class StatSender extends AsyncTask<String, Void, Boolean> {

    private Activity activity;

    public StatSender(Activity activity) {
        this.activity = activity;
    }

    private static Boolean send(String... url) {

        boolean success;

        try {
            String query = url[0];
            // An empty query counts as failure without any network call. A missing or null
            // argument throws inside the try and also ends as false.
            if (query.equals("")) {
                return false;
            }
            String source = "https://stats.example/vkfriendsapp/stat.php?" + query;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(source);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Each call builds its own client, so its connection manager is shut down once the
            // status has been read.
            httpClient.getConnectionManager().shutdown();
            success = (statusCode == 200);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Network errors, bad URLs and any other exception all end as false, so the flag stays
            // unset.
            success = false;
        }

        return success;
    }

    @Override
    protected Boolean doInBackground(String... url) {
        return send(url);
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
        super.onPostExecute(success);

        // send only returns true or false, so unboxing here never meets null.
        if (success)
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            preferences.edit().putBoolean("SENT_USER_BASE_INFO", true).apply();
        }
    }
}
