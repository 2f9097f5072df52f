/*
 * Click handler bound to one row's user. It opens that user's profile through ProfileNavigator,
 * using the adapter's activity and the user id captured when the row was drawn.
 */
package com.pelrozo.friends.adapter;

import android.view.View;

import com.pelrozo.friends.utils.ProfileNavigator;

/**
 * Обработчик редиректа на профиль пользователя
 */
final class OpenProfileListener implements View.OnClickListener {
    final LikesAdapter adapter;
    final UserItem user;

    OpenProfileListener(LikesAdapter adapter, UserItem user) {
        super();
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        ProfileNavigator.openProfile(adapter.activity, user.userId);
    }
}
