/*
 * Handles a long press on a friend row: it gets the friend's id through FriendsFragment.getFriend
 * and opens that profile with ProfileNavigator. A row that can't be read passes id -1. Returning
 * true consumes the press, so no tap follows.
 */
package com.pelrozo.friends;

import android.view.View;
import android.widget.AdapterView;

import com.pelrozo.friends.adapter.IdNamePair;
import com.pelrozo.friends.utils.ProfileNavigator;

final class FriendsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FriendsFragment fragment;

    FriendsItemLongClickListener(final FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        final IdNamePair user = fragment.getFriend(i, false);

        ProfileNavigator.openProfile(fragment.mainActivity, user.id);

        return true;
    }
}
