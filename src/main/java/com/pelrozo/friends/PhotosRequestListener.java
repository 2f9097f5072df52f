/*
 * First step of the details chain: on success it sends the wall request handled by
 * FriendIdsRequestListener, keeps the five most-liked photos in the fragment's topPhotos sorted by
 * likes, and adds the ids from the likes array to topFriendsList for later ranking.
 */
package com.pelrozo.friends;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.ArrayList;

import com.pelrozo.friends.utils.ItemList;
import com.pelrozo.friends.utils.NamedItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PhotosRequestListener extends VKRequest.VKRequestListener
{
	@Override
	public final void onComplete(VKResponse response)
	{
		// The wall request goes out before the photos are parsed, so it is sent even when parsing
		// below fails.
		VKParameters getWallParameters = VKParameters.from("user_id", userId);
		VKRequest getWallRequest = new VKRequest("execute.getWall_A", getWallParameters);
		getWallRequest.attempts = 1;
		getWallRequest.executeWithListener(new FriendIdsRequestListener(this));

		try
		{
			JSONObject json = response.json;
			JSONObject data = json.getJSONObject("response");
			JSONArray photosData = data.getJSONArray("photos");
			int photosDataLength = photosData.length();

			for(int i = 0; i < photosDataLength; ++i)
			{
				JSONObject photo = (JSONObject) photosData.get(i);
				int likes = photo.getInt("likes");
				ItemList topPhotos = fragment.topPhotos;
				boolean addPhoto = true;
				int minCount;

				int topPhotosSize = topPhotos.entries.size();

				if(topPhotosSize >= PHOTOS_IN_TOP)
				{
					ArrayList entries = topPhotos.entries;
					NamedItem comparePhoto = (NamedItem) entries.get(topPhotosSize - 1);
					minCount = comparePhoto.count;

					// A photo needs strictly more likes than the current last entry; a tie with it
					// is dropped.
					if(likes <= minCount) addPhoto = false;
				}

				if(addPhoto)
				{
					String thumbUrl = photo.getString("m");
					String photoUrl = photo.getString("b");

					topPhotosSize = topPhotos.entries.size();
					if(topPhotosSize < PHOTOS_IN_TOP)
					{
						ArrayList<NamedItem> topList = topPhotos.entries;
						topList.add(new NamedItem(topPhotos, thumbUrl, photoUrl, likes));
					} else
					{
						ArrayList<NamedItem> topList = topPhotos.entries;
						NamedItem comparableItem = topList.get(PHOTOS_IN_TOP - 1);
						minCount = comparableItem.count;

						if(minCount < likes)
						{
							// In a full list the last entry, the one with the fewest likes, is
							// overwritten by the new photo.
							topPhotos.entries.set(PHOTOS_IN_TOP - 1, new NamedItem(topPhotos, thumbUrl, photoUrl, likes));
						} else continue;
					}

					// Move the new item up until the list is sorted by likes again
					for(int j = topPhotos.entries.size() - 1; j > 0; --j)
					{
						// With counts 50, 40, 30, 20, 10 and a photo with 35 likes, index 4
						// becomes 35, which then swaps past 20 and 30 and stops under 40, giving
						// 50, 40, 35, 30, 20. The strict > keeps the earlier of two equal counts
						// in front.
						ArrayList<NamedItem> list = topPhotos.entries;
						NamedItem namedItem1 = list.get(j);

						int itemIndexLess = j - 1;
						NamedItem namedItem2 = list.get(itemIndexLess);
						if(namedItem1.count > namedItem2.count)
						{
							list.set(j, namedItem2);
							list.set(itemIndexLess, namedItem1);
						} else break;
					}
				}
			}

			JSONArray likes = data.getJSONArray("likes");

			int likesLength = likes.length();
			for(int i = 0; i < likesLength; ++i)
			{
				// These ids are counted together with the wall ids in FriendIdsRequestListener.
				fragment.topFriendsList.addId(likes.getLong(i));
			}

		} catch(JSONException exception)
		{
			fragment.setViewState(fragment.STATE_ERROR);
		}
	}

	@Override
	public final void onError(VKError error)
	{
		fragment.setViewState(fragment.STATE_ERROR);
	}

	@Override
	public final void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts)
	{
		if(totalAttempts <= attemptNumber) fragment.setViewState(fragment.STATE_ERROR);
	}

	/**
	 * Size of topPhotos; both the admission check and the overwrite index depend on it.
	 */
	static final int PHOTOS_IN_TOP = 5;
	final UserDetailsFragment fragment;
	final String userId;

	PhotosRequestListener(UserDetailsFragment fragment, String userId)
	{
		this.fragment = fragment;
		this.userId = userId;
	}
}
