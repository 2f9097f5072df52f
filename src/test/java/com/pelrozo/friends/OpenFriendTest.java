/*
 * Tests what opening a friend from the main list does. A long press launches an ACTION_VIEW of the
 * friend's page with no toast. A tap with AD_SHOW_COUNTER at 2 still reaches DetailsActivity and
 * counts the open. The swipe hint shown on coming back from the first details page stops once
 * likes have been opened.
 */
package com.pelrozo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class OpenFriendTest extends AppTest {
    @Test
    public void aLongPressOpensTheFriendsVkPage() throws Exception {
        MainActivity main = startSignedIn();
        View row = friends(main).getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // Holding for pass(1000) between down and up outlasts Android's default 500 ms long-press
        // timeout, so the gesture counts as a long press rather than a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
        pass(1000);
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 50, 20, 0));
        Intent profile = started(main);
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("http://vk.com/id3", profile.getDataString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyFourthOpenGoesThroughTheInterstitial() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("AD_SHOW_COUNTER", 2).commit();
        MainActivity main = startSignedIn();
        tap(friends(main).getChildAt(0));
        assertEquals(DetailsActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(main).getInt("AD_SHOW_COUNTER", 0));
    }

    @Test
    public void theSwipeHintPlaysAfterTheFirstDetailsPageUntilLikesAreOpened() throws Exception {
        ActivityController<MainActivity> controller = launchSignedIn();
        MainActivity main = controller.get();
        ViewGroup container = main.findViewById(R.id.main_container);
        // The hint is an extra child of main_container: one more than this count just after
        // returning, then removed again.
        int children = container.getChildCount();
        tap(friends(main).getChildAt(0));
        started(main);
        comeBack(controller);
        pass(700);
        assertEquals(main.getString(R.string.swype_right_to_left), ShadowToast.getTextOfLatestToast());
        assertEquals(children + 1, container.getChildCount());
        waitFor(() -> container.getChildCount() == children);

        FriendsListTest.fragment(main).onItemAction(0);
        started(main);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("DISPLAY_MAIN_SHOWCASE", true));
        // The earlier hint toast is cleared so that the null check below sees only what this
        // second return shows.
        ShadowToast.reset();
        comeBack(controller);
        pass(700);
        assertEquals(children, container.getChildCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
