/*
 * Callbacks FriendsAdapter uses to show and hide a loading indicator around page requests.
 */
package com.pelrozo.friends.adapter;

public abstract interface LoadingListener {
    public abstract void startLoading();
    public abstract void stopLoading();
}
