/*
 * Handles the responses to one friend's liked-photo page requests and writes all results into the
 * owning LikesFragment: photoOffset, retryCount, progress, currentBatch and the progress text and
 * wheel. A successful page appends its photos to the batch, then either calls loadPhotos for
 * another page or, once the offset reaches the reported count, tops progress up and calls
 * loadNextFriend. A malformed response ends the friend the same way. onError always credits the
 * remaining steps, but moves on only for code 101. Every path computes the same progress fraction
 * and hides both widgets once it reaches 1.
 */
package com.pelrozo.friends;

import android.os.SystemClock;
import android.view.View;

import com.pelrozo.friends.adapter.PhotoSizes;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one page of a friend's liked photos. It adds them to the current batch, advances
 * progress, and then requests the next page or moves to the next friend.
 */
final class LikedPhotosRequestListener extends VKRequest.VKRequestListener {

    /**
     * Every callback changes this fragment's fields and views directly, and setText and
     * setVisibility must run on the main thread.
     */
    final LikesFragment fragment;

    LikedPhotosRequestListener(LikesFragment likesFragment) {
        fragment = likesFragment;
    }

    @Override
    public final void onComplete(VKResponse response) {
        // Responses that arrive after the back-press exit are ignored.
        if (!fragment.cancelled) {
            // The time is stamped on every response accepted while the fragment is not cancelled.
            fragment.lastRequestTime = SystemClock.elapsedRealtime();
            try {
                // The response object must hold count, processed and photos; a missing key throws
                // and is handled by the catch below.
                JSONObject devJson = response.json.getJSONObject("response");
                int count = devJson.getInt("count");
                // The next request sends this sum as its offset. The friend is done once the
                // offset reaches count.
                fragment.photoOffset += devJson.getInt("processed");
                JSONArray json = devJson.getJSONArray("photos");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject photoJson = json.getJSONObject(i);
                    String sImage = photoJson.getString("s");
                    if (sImage != null) {
                        String mImage = photoJson.getString("m");
                        String bImage = photoJson.getString("b");
                        // Any missing key in a photo also throws and abandons the rest of the
                        // page, while photos already added to currentBatch stay in it.
                        Integer width = photoJson.getInt("width");
                        Integer height = photoJson.getInt("height");
                        fragment.currentBatch.photos.add(new PhotoSizes(sImage, mImage, bImage, width, height));
                    }
                }
                // More pages remain, so this counts one step and another request follows.
                if (fragment.photoOffset < count) {
                    // retryCount counts the extra pages taken for this friend, and the final
                    // credit subtracts it from four.
                    fragment.retryCount++;
                    fragment.progress++;
                    // A ratio of 0.75 becomes 0.75001 and shows "75%". A ratio of exactly 1
                    // becomes 1.00001, which hides both widgets. A totalSteps of 0 skips the
                    // division and hides them too.
                    float progressPercentage = fragment.totalSteps == 0 ? 1.0f : fragment.progress / fragment.totalSteps + 1.0E-5f;
                    if (progressPercentage < 1.0f) {
                        fragment.progressPercentText.setText((int) (progressPercentage * 100.0f) + "%");
                        fragment.progressWheel.setProgress(progressPercentage);
                    } else {
                        fragment.progressPercentText.setVisibility(View.GONE);
                        fragment.progressWheel.setVisibility(View.GONE);
                    }
                    fragment.loadPhotos();
                } else {
                    // The remaining steps are credited, so each friend adds exactly four. Example:
                    // finishing on the second request gives retryCount 1, which is 1 + 3.
                    fragment.progress += 4 - fragment.retryCount;
                    float progressPercentage = fragment.totalSteps == 0 ? 1.0f : fragment.progress / fragment.totalSteps + 1.0E-5f;
                    if (progressPercentage < 1.0f) {
                        fragment.progressPercentText.setText((int) (progressPercentage * 100.0f) + "%");
                        fragment.progressWheel.setProgress(progressPercentage);
                    } else {
                        fragment.progressPercentText.setVisibility(View.GONE);
                        fragment.progressWheel.setVisibility(View.GONE);
                    }
                    fragment.loadNextFriend();
                }
            } catch (JSONException e) {
                // A malformed page ends this friend in the same way as the last page does: the
                // remaining steps are credited and loading moves on.
                fragment.progress += 4 - fragment.retryCount;
                float progressPercentage = fragment.totalSteps == 0 ? 1.0f : fragment.progress / fragment.totalSteps + 1.0E-5f;
                if (progressPercentage < 1.0f) {
                    fragment.progressPercentText.setText((int) (progressPercentage * 100.0f) + "%");
                    fragment.progressWheel.setProgress(progressPercentage);
                } else {
                    fragment.progressPercentText.setVisibility(View.GONE);
                    fragment.progressWheel.setVisibility(View.GONE);
                }
                fragment.loadNextFriend();
            }
        }
    }

    /**
     * Failures of single attempts change nothing here, and only onComplete and onError update the
     * fragment.
     */
    @Override
    public final void attemptFailed(VKRequest vkRequest, int attempt, int attCountAll) {
    }

    @Override
    public final void onError(VKError error) {
        // The request time is recorded for every error, just as it is for a completed page.
        fragment.lastRequestTime = SystemClock.elapsedRealtime();
        // The failed friend is credited with its remaining steps whatever the error.
        fragment.progress += 4 - fragment.retryCount;
        float progressPercentage = fragment.totalSteps == 0 ? 1.0f : fragment.progress / fragment.totalSteps + 1.0E-5f;
        if (progressPercentage < 1.0f) {
            fragment.progressPercentText.setText((int) (progressPercentage * 100.0f) + "%");
            fragment.progressWheel.setProgress(progressPercentage);
        } else {
            fragment.progressPercentText.setVisibility(View.GONE);
            fragment.progressWheel.setVisibility(View.GONE);
        }
        // The sign of the code is dropped. Only 101 moves on to the next friend, and any other
        // code leaves loading where it is.
        error.errorCode = Math.abs(error.errorCode);
        switch (error.errorCode) {
            case 101:
                // For example, -101 becomes 101 and loads the next friend, while a code of 5 stops
                // loading after the credit.
                fragment.loadNextFriend();
        }
    }
}
