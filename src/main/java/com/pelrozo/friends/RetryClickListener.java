/*
 * Retry button handler: shows the loading state and restarts loading for the USER_ID argument,
 * which reads as 0 if absent.
 */
package com.pelrozo.friends;

import android.os.Bundle;
import android.view.View;

final class RetryClickListener implements android.view.View.OnClickListener
{
	@Override
	public final void onClick(View v)
	{
		fragment.setViewState(STATE_LOADING);
		Bundle arguments = fragment.getArguments();
		Long userId = Long.valueOf(arguments.getLong("USER_ID"));

		fragment.loadFriends(userId);
	}

	RetryClickListener(UserDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Matches the value 2 that UserDetailsFragment.setViewState treats as loading.
	 */
	private static final int STATE_LOADING = 2;
	final UserDetailsFragment fragment;
}
