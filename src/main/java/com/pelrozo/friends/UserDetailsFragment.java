/*
 * Shows a user's most-liked photos and top-ranked friends in two pagers, plus male and female
 * friend counts in an action view. loadFriends starts the request chain of PhotosRequestListener,
 * FriendIdsRequestListener and FriendDetailsRequestListener, which fill topPhotos, topFriendsList,
 * maleCount and femaleCount and end with showContent or the error state. The instance is retained
 * across recreation, so collected data, adapters and flags survive, and onCreateView rebinds them
 * to the new views and activity. setViewState keeps one of the content, progress and retry views
 * visible.
 */
package com.pelrozo.friends;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelrozo.friends.adapter.FriendPagerAdapter;
import com.pelrozo.friends.adapter.PhotoPagerAdapter;
import com.pelrozo.friends.utils.ItemList;
import com.pelrozo.friends.utils.RankedList;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public final class UserDetailsFragment extends Fragment
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Activity activity = getActivity();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The showcase overlay is shown by default until the stored flag turns it off.
		showDetailsShowcase = preferences.getBoolean("DISPLAY_DETAILS_SHOWCASE", true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Retaining the instance keeps the loaded lists, counts and adapters when the activity is
		// recreated; only the views are built anew below.
		setRetainInstance(true);
		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.details_fragment, container, false);

		listsContainer = (android.widget.FrameLayout) view.findViewById(R.id.detailsContent);

		retryView = view.findViewById(R.id.detailsRetry);
		progressView = view.findViewById(R.id.detailsProgress);
		retryView.findViewById(R.id.retryButton).setOnClickListener(new RetryClickListener(this));

		friendsPager = (android.support.v4.view.ViewPager) view.findViewById(R.id.detailsPagerFriends);
		photosPager = (android.support.v4.view.ViewPager) view.findViewById(R.id.detailsPagerPhotos);
		friendsIndicator = (me.relex.circleindicator.CircleIndicator) view.findViewById(R.id.detailsPagerFriendsIndicator);
		photosIndicator = (me.relex.circleindicator.CircleIndicator) view.findViewById(R.id.detailsPagerPhotosIndicator);

		// Adapters surviving from an earlier view are pointed at the current activity and its
		// inflater.
		if(photosAdapter != null)
		{
			android.support.v4.app.FragmentActivity activity = getActivity();
			photosAdapter.viewer = new com.pelrozo.friends.ui.PhotoViewer.PhotoViewerController(activity);
			photosAdapter.inflater = activity.getLayoutInflater();
		}

		if(friendsAdapter != null)
		{
			android.support.v4.app.FragmentActivity context = getActivity();
			friendsAdapter.context = context;
			friendsAdapter.inflater = LayoutInflater.from(context);
		}

		// Loaded data is shown again and an earlier failure shows retry; otherwise a load starts
		// unless one is still running, so a recreation during a load does not start a second
		// chain.
		if(dataLoaded)
		{
			showContent();
		} else if(viewState == STATE_ERROR)
		{
			setViewState(STATE_ERROR);
		} else
		{
			if(!loadingInProgress)
			{
				android.os.Bundle arguments = getArguments();
				Long userId = arguments.getLong("USER_ID");

				loadFriends(userId);
			}
		}

		return view;
	}

	void loadFriends(Long userId)
	{
		// The flag stays true until FriendDetailsRequestListener.onComplete clears it; the error
		// paths do not touch it.
		topFriendsList.lastId = userId;
		loadingInProgress = true;

		String userIdString = String.valueOf(userId);

		VKParameters parameters = VKParameters.from("user_id", userIdString);
		VKRequest request = new VKRequest("execute.getPhoto_A", parameters);
		request.attempts = 1;
		request.executeWithListener(new PhotosRequestListener(this, userIdString));
	}

	final void showContent()
	{
		// When detached it returns before dataLoaded is set, so the next onCreateView finds no
		// data and, with loadingInProgress already cleared, loads again.
		if(getActivity() == null) return;
		dataLoaded = true;

		setViewState(STATE_CONTENT);

		// Adapters are built once and reused on later calls; onCreateView rebinds them after
		// recreation.
		if (friendsAdapter == null) friendsAdapter = new FriendPagerAdapter(getActivity(), topFriendsList);

		// A limit of 4 keeps up to four pages alive on each side of the current one, so five
		// photos are all kept while paging.
		friendsPager.setOffscreenPageLimit(4);
		friendsPager.setAdapter(friendsAdapter);

		if (photosAdapter == null ) photosAdapter = new PhotoPagerAdapter(getActivity(), topPhotos);

		photosPager.setOffscreenPageLimit(4);
		photosPager.setAdapter(photosAdapter);

		friendsIndicator.setViewPager(friendsPager);
		photosIndicator.setViewPager(photosPager);

		mensCount.setText(maleCount + "");
		womansCount.setText(femaleCount + "");

		// The showcase is added over the lists each time showContent runs while the flag is on;
		// the ready button's listener is given the showcase view.
		if(showDetailsShowcase)
		{
			Activity activity = getActivity();
			LayoutInflater inflater = activity.getLayoutInflater();

			View showcase = inflater.inflate(R.layout.details_showcase, listsContainer, false);
			Button button = (Button) showcase.findViewById(R.id.showcase_ready);

			showcase.setOnClickListener(new ShowcaseDismissListener(this));
			button.setOnClickListener(new DetailsShowcaseDismissListener(this, showcase));

			listsContainer.addView(showcase);
		}
	}

	/**
	 * Each known state hides the other two views; a value other than 1, 2 or 3 changes nothing.
	 */
	void setViewState(int newState)
	{
		if(newState == STATE_CONTENT)
		{
			retryView.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
			listsContainer.setVisibility(View.VISIBLE);
			viewState = STATE_CONTENT;
		} else if(newState == STATE_ERROR)
		{
			listsContainer.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
			retryView.setVisibility(View.VISIBLE);
			viewState = STATE_ERROR;
		} else
		{
			if(newState == STATE_LOADING)
			{
				listsContainer.setVisibility(View.GONE);
				retryView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				viewState = STATE_LOADING;
			}
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The count views live in the menu's action view; when data arrived before the menu was
		// built they are filled here, otherwise showContent fills them.
		MenuItem actionItem = menu.findItem(R.id.menu_people);
		View actionView = MenuItemCompat.getActionView(actionItem);

		mensCount = (TextView) actionView.findViewById(R.id.mensCount);
		womansCount = (TextView) actionView.findViewById(R.id.womansCount);

		if(dataLoaded)
		{
			mensCount.setText(maleCount + "");
			womansCount.setText(femaleCount + "");
		}

		MenuItem shareItem = menu.findItem(R.id.menu_share);
		MenuItemCompat.getActionView(shareItem).setOnClickListener(new ShareClickListener(this));
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public final void onPause()
	{
		super.onPause();
	}

	android.widget.FrameLayout listsContainer;

	ItemList topPhotos = new ItemList();
	RankedList topFriendsList = new RankedList();

	private android.support.v4.view.ViewPager friendsPager;
	private android.support.v4.view.ViewPager photosPager;
	private me.relex.circleindicator.CircleIndicator friendsIndicator;
	private me.relex.circleindicator.CircleIndicator photosIndicator;

	private com.pelrozo.friends.adapter.FriendPagerAdapter friendsAdapter;
	private com.pelrozo.friends.adapter.PhotoPagerAdapter photosAdapter;

	private TextView mensCount;
	private TextView womansCount;

	View retryView;
	private View progressView;

	int maleCount = 0;
	int femaleCount = 0;

	private boolean dataLoaded = false;
	/**
	 * Set by loadFriends and cleared by FriendDetailsRequestListener; checked in onCreateView.
	 */
	boolean loadingInProgress = false;

	boolean showDetailsShowcase = false;

	/**
	 * Package-visible so the request listeners can switch the fragment to its error view.
	 */
	static final int STATE_ERROR = 3;

	private static final int STATE_CONTENT = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Starts at content, so only a stored STATE_ERROR changes the choice made in onCreateView.
	 */
	private int viewState = STATE_CONTENT;
}
