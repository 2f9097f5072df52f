/*
 * Handles a tap on a friend row. It counts taps toward the rate prompt and then always opens the
 * details screen through FriendsFragment.openItem, using the first name only. From the 20th
 * counted tap on, while fewer than five prompts have been scheduled, each tap records its position
 * for onStart to turn into a rate row and sends an analytics hit.
 */
package com.pelrozo.friends;

import android.view.View;
import android.widget.AdapterView;

import com.pelrozo.friends.utils.Analytics;
import com.google.android.gms.analytics.HitBuilder;

final class FriendsItemClickListener implements AdapterView.OnItemClickListener {
    final FriendsFragment fragment;

    FriendsItemClickListener(final FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        if (fragment.detailsPagesShown != -1) {
            fragment.detailsPagesShown++;
            if (fragment.detailsPagesShown >= 20 && fragment.rateDialogCounter < 5) {
                fragment.pendingClickPosition = i;
                fragment.rateDialogCounter++;

                Analytics.getTracker(fragment.getActivity()).send(
                        new HitBuilder()
                                .setCustomDimension(1, Analytics.deviceUid)
                                .setCustomDimension(2, Analytics.currentTimestamp())
                                .setCustomMetric(5)
                                .build());
            }
        }
        fragment.openItem(0, i, false);
    }
}
