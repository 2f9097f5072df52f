/*
 * Entry screen: it sends a launch hit to analytics, starts the VK SDK with the token saved under
 * VK_ACCESS_TOKEN, and shows either a LoginFragment or a FriendsFragment in R.id.container.
 * switchState swaps these fragments and keeps currentState and friendsFragment in step with what
 * is shown. Logging out from the menu removes the saved token and returns to the login fragment,
 * and back either collapses the friends search view or finishes the activity.
 */
package com.pelrozo.friends;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilder;
import com.google.android.gms.analytics.Tracker;
import com.pelrozo.friends.utils.Analytics;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;

public class MainActivity extends ActionBarActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		VKUIHelper.onCreate(this);

		// The device id is stored in Analytics.deviceUid before the hit below reads it as custom
		// dimension 1.
		Analytics.deviceUid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		Tracker tracker = Analytics.getTracker(this);
		HitBuilder hitBuilder = new HitBuilder();
		hitBuilder.setCustomDimension(1, Analytics.deviceUid);
		hitBuilder.setCustomDimension(2, Analytics.currentTimestamp());
		hitBuilder.setCustomMetric(1);
		tracker.send(hitBuilder.build());


		accessToken = VKAccessToken.tokenFromSharedPreferences(this, "VK_ACCESS_TOKEN");
		// A token that was not found is null here, and that picks LoginFragment below.
		VKSdk.initialize(sdkListener, "YOUR_VK_APP_ID", accessToken);

		// Only on first creation. Afterwards the fragment manager restores the fragment that was
		// shown, and the state is taken from it.
		if(savedInstanceState == null)
		{
			if (accessToken == null) switchState(STATE_LOGIN);
			else switchState(STATE_FRIENDS);
		}
		else if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof FriendsFragment)
		{
			friendsFragment = (FriendsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
			currentState = STATE_FRIENDS;
		}

	}

	/**
	 * Does nothing when newState is already current, so a repeated call does not rebuild the
	 * fragment; any value other than STATE_FRIENDS means login. Each switch commits a replace, so
	 * only one of the two fragments is in the container.
	 */
	final void switchState(int newState)
	{
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		if(newState == STATE_FRIENDS)
		{
			if(currentState != STATE_FRIENDS)
			{
				currentState = STATE_FRIENDS;

				friendsFragment = new FriendsFragment();
				t.replace(R.id.container, friendsFragment).commit();
			}
		} else
		{
			if(currentState != STATE_LOGIN)
			{
				// Cleared so onKeyDown no longer reaches a fragment that is being removed.
				friendsFragment = null;

				currentState = STATE_LOGIN;
				t.replace(R.id.container, new LoginFragment()).commit();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;

		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key is always consumed; on the login screen it does nothing.
			if (currentState == STATE_FRIENDS && friendsFragment != null)
			{
				// Collapse an expanded action view first, otherwise leave the app
				if (MenuItemCompat.isActionViewExpanded(friendsFragment.searchItem)) MenuItemCompat.collapseActionView(friendsFragment.searchItem);
				else friendsFragment.getActivity().finish();
			}

			handled = true;
		}

		return handled;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		VKUIHelper.onResume(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Start the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		VKUIHelper.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		VKUIHelper.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.menu_log_out:
				// The saved token is removed before the SDK logout, so the next start opens the
				// login screen.
				VKAccessToken.removeTokenAtKey(this, "VK_ACCESS_TOKEN");
				VKSdk.logout();
				accessToken = null;
				switchState(STATE_LOGIN);
				return true;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private static final int STATE_FRIENDS = 1;
	private static final int STATE_LOGIN = 2;

	public VKSdkListener sdkListener = new AuthSdkListener(this);
	VKAccessToken accessToken;

	private FriendsFragment friendsFragment;
	private int currentState = -1;
}
