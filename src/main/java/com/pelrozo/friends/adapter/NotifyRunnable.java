/*
 * Carries a deferred refresh onto a Handler and replays it through LikesAdapter.notifyIfIdle,
 * which checks again whether a photo is still open.
 */
package com.pelrozo.friends.adapter;

final class NotifyRunnable implements Runnable {
    final LikesAdapter adapter;

    NotifyRunnable(LikesAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyIfIdle();
    }
}
