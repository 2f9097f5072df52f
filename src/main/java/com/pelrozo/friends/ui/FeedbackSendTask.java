/*
 * Sends feedback text off the UI thread and reports the outcome back on it. doInBackground issues
 * one HTTP GET carrying the device id and the URL-encoded text, and it yields true only for status
 * 200. onPostExecute then either dismisses the dialog, thanks the user and sends an analytics hit,
 * or hides the progress view and shows a no-network toast.
 */
package com.pelrozo.friends.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.pelrozo.friends.R;
import com.google.android.gms.analytics.HitBuilder;
import com.pelrozo.friends.utils.Analytics;

import java.net.URLEncoder;

import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class FeedbackSendTask extends AsyncTask<String, String, Boolean> {

    final FeedbackDialog dialog;

    FeedbackSendTask(FeedbackDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    protected final Boolean doInBackground(String... params) {
        return sendFeedback(params);
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // A dialog that a rotation has replaced has no activity left to show the outcome in.
        if (dialog.getActivity() == null) {
            return;
        }
        // On success the dialog is dismissed, so progressView is not hidden here. The activity
        // may be stopped by then, after its state was saved.
        if (success) {
            dialog.dismissAllowingStateLoss();
            Toast.makeText(dialog.getActivity(), R.string.feedback_thanks, Toast.LENGTH_LONG).show();

            Analytics.getTracker(dialog.getActivity())
                    .send(new HitBuilder()
                            .setCustomDimension(1, Analytics.deviceUid)
                            .setCustomDimension(2, Analytics.currentTimestamp())
                            .setCustomMetric(12)
                            .build());
        } else {
            dialog.progressView.setVisibility(View.GONE);
            Toast.makeText(dialog.getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private static Boolean sendFeedback(String... params) {
        // Stays false when anything in the try throws, including an empty params array, so every
        // failure reads as no network in onPostExecute.
        Boolean success = false;
        try {
            final String param = params[0];
            // UTF-8 URL encoding turns spaces into plus signs and escapes reserved characters, so
            // the text can't break the query string; the device id is appended unencoded.
            final StringBuilder builder = new StringBuilder()
                    .append("device_id=").append(Analytics.deviceUid)
                    .append("&text=").append(URLEncoder.encode(param, "utf-8"));

            final HttpClient client = new DefaultHttpClient();
            final HttpGet get = new HttpGet("https://app.example/vkfriendsapp/feedback.php?" + builder);
            final StatusLine statusLine = client.execute(get).getStatusLine();
            client.getConnectionManager().shutdown();

            final int statusCode = statusLine.getStatusCode();
            // Any other code, such as 404 or 500, counts as failure.
            success = statusCode == 200;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
