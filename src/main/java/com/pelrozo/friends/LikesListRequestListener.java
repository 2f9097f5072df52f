/*
 * Handles the answer to the friend-list request sent from LikesFragment.onCreateView. On success
 * it records the request time, shows the user's photo in the header, rebuilds the fragment's
 * friends list and hands it to the adapter, then starts per-friend loading unless that is already
 * under way. A malformed answer or a request error shows a toast and switches the adapter to
 * spacer rows.
 */
package com.pelrozo.friends;

import android.os.SystemClock;
import android.widget.Toast;

import com.pelrozo.friends.adapter.LikesAdapter;
import com.pelrozo.friends.adapter.RowType;
import com.pelrozo.friends.adapter.UserItem;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LikesListRequestListener extends VKRequest.VKRequestListener {

    final LikesFragment fragment;

    LikesListRequestListener(LikesFragment likesFragment) {
        fragment = likesFragment;
    }

    @Override
    public final void onComplete(VKResponse response) {
        // Recorded first so that loadPhotos spaces its first photo request from this one.
        fragment.lastRequestTime = SystemClock.elapsedRealtime();
        try {
            JSONObject verdictJson = response.json.getJSONObject("response");
            JSONArray friendsJson = verdictJson.getJSONArray("friends");
            JSONObject userJson = verdictJson.getJSONObject("user");
            String userPhoto = userJson.getString("photo");
            fragment.imageLoader.displayImage(userPhoto, this.fragment.wallImage, fragment.displayImageOptions);
            // A new list on each answer; the adapter is pointed at it below, replacing any list
            // from an earlier answer.
            fragment.friends = new ArrayList(friendsJson.length());
            for (int i = 0; i < friendsJson.length(); i++) {
                JSONObject friendJson = friendsJson.getJSONObject(i);
                Long userId = Long.valueOf(friendJson.getLong("id"));
                String firstName = friendJson.getString("first_name");
                String lastName = friendJson.getString("last_name");
                String image = friendJson.getString("photo_100");
                fragment.friends.add(new UserItem(userId, firstName, lastName, image));
            }
            LikesAdapter adapter = fragment.friendsAdapter;
            adapter.users = fragment.friends;
            adapter.notifyIfIdle();
            // The request is sent again with each new view; the loading that the first answer
            // started goes on into it, so it is started only once.
            if (fragment.currentBatch != null) {
                return;
            }
            fragment.friendIndex = 0;
            // Four steps per friend: 10 friends give 40.
            fragment.totalSteps = fragment.friends.size() * 4;
            fragment.progress = 0.0f;
            fragment.loadNextFriend();
        } catch (JSONException e) {
            // Any missing key or wrong type in the answer, such as no "user" or "friends", is
            // reported with the deactivated-profile message.
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.profile_deactivated), Toast.LENGTH_LONG).show();
            fragment.friendsAdapter.applyRowType(RowType.SPACER);
        }
    }

    @Override
    public final void onError(VKError error) {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_network), Toast.LENGTH_LONG).show();
        fragment.friendsAdapter.applyRowType(RowType.SPACER);
    }
}
