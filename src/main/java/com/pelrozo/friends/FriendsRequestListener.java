/*
 * Receives the result of a friends request started by FriendsFragment.loadFriends, stores it, and
 * returns the fragment's views to their idle state. On success, the new array is compared with the
 * previous one before replacing it, and both arrays are cached in default SharedPreferences for
 * the next start. Success and failure both clear requestInFlight. Each also undoes either the
 * refresh spinner or the full-screen loading view, depending on which kind of load this listener
 * was created for.
 */
package com.pelrozo.friends;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.pelrozo.friends.utils.Analytics;
import com.google.android.gms.analytics.HitBuilder;

import org.json.JSONArray;
import org.json.JSONException;

import android.preference.PreferenceManager;

final class FriendsRequestListener extends VKRequest.VKRequestListener {
    final FriendsFragment fragment;
    final boolean refreshing;

    FriendsRequestListener(final FriendsFragment fragment, final boolean refreshing) {
        super();
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public final void onComplete(final VKResponse vkResponse) {
        try {
            final JSONArray newFriendsData = vkResponse.json.getJSONArray("response");
            // mergePositions must run before friendsData is replaced, because it reads the old
            // array and the current positionsData.
            fragment.positionsData = fragment.mergePositions(fragment.friendsData, newFriendsData);
            fragment.friendsData = newFriendsData;

            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
            settings
                    .edit()
                    .putString("FRIENDS_LIST_DATA", fragment.friendsData.toString())
                    .putString("FRIENDS_POSITIONS_DATA", fragment.positionsData.toString())
                    .apply();

        } catch (JSONException jsonEx) {
            // A malformed response leaves the previous arrays in place, and the adapter is still
            // rebuilt from them below.
            Toast.makeText(fragment.mainActivity, R.string.no_network, Toast.LENGTH_LONG).show();
        }

        fragment.requestInFlight = false;

        if (refreshing) {
            fragment.refreshPending = false;
            fragment.refreshLayout.setRefreshing(false);
        } else {
            fragment.friendsListView.setVisibility(View.VISIBLE);
            fragment.loadingView.setVisibility(View.GONE);
        }

        // force makes a new adapter that holds the updated arrays instead of the ones the old
        // adapter was built with.
        fragment.updateAdapter(true);
        Analytics.getTracker(fragment.getActivity()).send(
                new HitBuilder()
                        .setCustomDimension(1, Analytics.deviceUid)
                        .setCustomDimension(2, Analytics.currentTimestamp())
                        .setCustomMetric(13)
                        .build());

    }

    @Override
    public final void onError(final VKError vkError) {
        fragment.requestInFlight = false;

        if (refreshing) {
            fragment.refreshPending = false;
            fragment.refreshLayout.setRefreshing(false);
        } else {
            fragment.friendsListView.setVisibility(View.VISIBLE);
            fragment.loadingView.setVisibility(View.GONE);
        }
        // Error code 5 passes control to MainActivity.switchState(2). Any other error only shows
        // the no-network message.
        if (vkError.errorCode == 5) {
            fragment.mainActivity.switchState(2);
        } else {
            Toast.makeText(fragment.getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
}
