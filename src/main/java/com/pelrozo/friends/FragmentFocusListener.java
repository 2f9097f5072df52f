/*
 * Copies a view's focus state into the given FriendsFragment's searchFocused flag on every focus
 * change.
 */
package com.pelrozo.friends;

import android.view.View;

final class FragmentFocusListener implements android.view.View.OnFocusChangeListener
{
	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		fragment.searchFocused = hasFocus;
	}

	FragmentFocusListener(FriendsFragment fragment)
	{
		this.fragment = fragment;
	}

	final FriendsFragment fragment;
}
