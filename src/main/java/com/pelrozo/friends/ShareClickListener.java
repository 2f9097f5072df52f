/*
 * Sends the app's share text as a plain-text ACTION_SEND intent, then sends an analytics hit with
 * the device id and the current timestamp as custom dimensions 1 and 2 and a custom metric of 4.
 */
package com.pelrozo.friends;

import android.content.Intent;
import android.view.View;

import com.pelrozo.friends.utils.Analytics;
import com.google.android.gms.analytics.HitBuilder;

final class ShareClickListener implements View.OnClickListener {

    final UserDetailsFragment fragment;

    ShareClickListener(UserDetailsFragment userDetailsFragment) {
        fragment = userDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, fragment.getResources().getString(R.string.share_text));
        fragment.startActivity(intent);
        // The hit is sent once startActivity returns, so it counts the share being opened, not
        // completed.
        Analytics.getTracker(fragment.getActivity())
                .send(new HitBuilder()
                        .setCustomDimension(1, Analytics.deviceUid)
                        .setCustomDimension(2, Analytics.currentTimestamp())
                        .setCustomMetric(4)
                        .build());
    }
}
