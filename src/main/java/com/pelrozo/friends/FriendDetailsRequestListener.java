/*
 * Handles the last of three chained VK requests for the details screen: it counts male and female
 * friends, gives each top friend a name and photo address, then shows the content. It reaches the
 * fragment through its FriendIdsRequestListener parent and that listener's PhotosRequestListener
 * parent.
 */
package com.pelrozo.friends;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelrozo.friends.utils.RankedEntry;

final class FriendDetailsRequestListener extends VKRequest.VKRequestListener
{
	@Override
	public final void onComplete(VKResponse response)
	{
		// Cleared first, so the flag is off whether parsing below succeeds or fails.
		parent.parent.fragment.loadingInProgress = false;

		try
		{
			JSONObject json = response.json;
			JSONObject data = json.getJSONObject("response");
			JSONArray sexesData = data.getJSONArray("sex");
			int sexesDataLength = sexesData.length();

			for(int i = 0; i < sexesDataLength; ++i)
			{
				int sex = sexesData.getInt(i);
				// Only the value 2 counts as male; every other value adds to femaleCount.
				if(sex == SEX_MALE) ++parent.parent.fragment.maleCount;
				else ++parent.parent.fragment.femaleCount;
			}

			JSONArray photosInfo = data.getJSONArray("users");

			int photosInfoLength = photosInfo.length();
			for(int i = 0; i < photosInfoLength; ++i)
			{
				JSONObject friendData = photosInfo.getJSONObject(i);
				String s = friendData.getString("first_name");
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder = stringBuilder.append(s).append(" ");
				s = friendData.getString("last_name");
				String name = stringBuilder.append(s).toString();
				s = friendData.getString("photo_200_orig");
				// The i-th user in the response fills the i-th top entry, so users must come back
				// in the order of the ids sent by FriendIdsRequestListener.
				RankedEntry topFriend = parent.parent.fragment.topFriendsList.topEntries.get(i);
				topFriend.photoUrl = s;
				topFriend.name = name;
			}

			parent.parent.fragment.showContent();
		} catch(JSONException exception)
		{
			parent.parent.fragment.setViewState(parent.parent.fragment.STATE_ERROR);
		}
	}

	@Override
	public final void onError(VKError error)
	{
		parent.parent.fragment.setViewState(parent.parent.fragment.STATE_ERROR);
	}

	@Override
	public final void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts)
	{
		// The error state is shown only once the last allowed attempt has failed; with attempts
		// set to 1, that is the first failure.
		if(totalAttempts <= attemptNumber) parent.parent.fragment.setViewState(parent.parent.fragment.STATE_ERROR);
	}

	private static final int SEX_MALE = 2;
	final FriendIdsRequestListener parent;

	FriendDetailsRequestListener(FriendIdsRequestListener parent)
	{
		this.parent = parent;
	}
}
