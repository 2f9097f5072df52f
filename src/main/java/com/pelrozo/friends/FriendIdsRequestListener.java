/*
 * Second step of the details chain: it adds the friend ids from the wall request to the ids
 * already gathered from photo likes, scores each id by how often it occurs, and requests details
 * for the ranked ids with a FriendDetailsRequestListener. A parse failure shows the error state
 * and ends the chain.
 */
package com.pelrozo.friends;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.Collections;

import com.pelrozo.friends.utils.RankedEntry;
import com.pelrozo.friends.utils.RankedList;

import org.json.JSONArray;
import org.json.JSONException;

final class FriendIdsRequestListener extends VKRequest.VKRequestListener
{
	@Override
	public final void onComplete(VKResponse response)
	{
		try
		{
			JSONArray friendsList = response.json.getJSONArray("response");
			int friendsListLength = friendsList.length();

			for(int i = 0; i < friendsListLength; ++i)
			{
				parent.fragment.topFriendsList.addId(friendsList.getLong(i));
			}
		} catch(JSONException exception)
		{
			parent.fragment.setViewState(parent.fragment.STATE_ERROR);
			return;
		}

		RankedList topFriends = parent.fragment.topFriendsList;
		// Sorting puts equal ids next to each other, so each run of equal ids can be counted in
		// one pass.
		Collections.sort(topFriends.history);
		String friendIds = "";
		int friendsCount = topFriends.history.size();

		if(friendsCount != 0)
		{
			// Count how often each id occurs in the sorted history
			int equalsCount = 1;

			int i = 0;
			// Each run is scored when the next id differs; the last run has no successor and is
			// scored after the loop. A sorted history of 5, 5, 7, 9, 9, 9 gives addScore(2, 5) and
			// addScore(1, 7) here, then addScore(3, 9) below.
			for(; i < topFriends.history.size() - 1; i++)
			{
				if(topFriends.history.get(i).equals(topFriends.history.get(i + 1)))
					equalsCount++;
				else
				{
					long id = topFriends.history.get(i);
					topFriends.addScore(equalsCount, id);
					equalsCount = 1;
				}
			}

			long friendId = topFriends.history.get(friendsCount - 1);
			topFriends.addScore(equalsCount, friendId);
			int topFriendsSize = topFriends.topEntries.size();

			if(topFriendsSize > 0)
			{
				StringBuilder stringBuilder = new StringBuilder();
				RankedEntry topFriend = topFriends.topEntries.get(0);
				friendIds = stringBuilder.append(topFriend.id).toString();
			}

			// Joins the ids of topEntries with commas in list order, for example 9,5,7; with an
			// empty history friendIds stays empty and the request is still sent.
			for(i = 1; i < topFriendsSize; i++)
			{
				StringBuilder stringBuilder = new StringBuilder();
				RankedEntry topFriend = topFriends.topEntries.get(i);
				friendIds = stringBuilder.append(friendIds).append(",").append(topFriend.id).toString();
			}
		}

		String passId = parent.userId;
		VKParameters parameters = VKParameters.from("user_id", passId, "user_ids", friendIds);
		VKRequest request = new VKRequest("execute.getFriends_A", parameters);
		request.attempts = 1;
		request.executeWithListener(new FriendDetailsRequestListener(this));
	}

	@Override
	public final void onError(VKError error)
	{
		parent.fragment.setViewState(parent.fragment.STATE_ERROR);
	}

	@Override
	public final void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts)
	{
		if(totalAttempts <= attemptNumber) parent.fragment.setViewState(parent.fragment.STATE_ERROR);
	}

	final PhotosRequestListener parent;

	FriendIdsRequestListener(PhotosRequestListener parent)
	{
		this.parent = parent;
	}
}
