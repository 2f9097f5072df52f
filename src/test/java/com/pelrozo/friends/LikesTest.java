/*
 * Tests LikesActivity, the screen of likes for one friend. swipeAndOpenLikes reaches it the way a
 * user would, by dragging a row open and tapping what that uncovers; the other tests start it
 * through FriendsListTest's fragment and the intent MainActivity launched. The first test follows
 * one load from the showcase through the percent label to sorting, scrolling, the profile link and
 * a photo. The others rotate during and after the load, and press back while loading, then check
 * the deactivated-profile and no-network toasts.
 */
package com.pelrozo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrozo.friends.adapter.LikesAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.VkServer;

public class LikesTest extends AppTest {
    /** Swipes the first friend's row from right to left and taps the likes button it shows. */
    static LikesActivity swipeAndOpenLikes() throws Exception {
        MainActivity main = startSignedIn();
        View row = friends(main).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // The press starts 10 px inside the right edge and the moves step 20 px left, 10 ms apart,
        // while x stays above 0. For a 400 px row that is down at 390, moves at 370, 350 … 10 and
        // up at 10, a purely horizontal drag across nearly the whole width.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
        for (int x = row.getWidth() - 30; x > 0; x -= 20) {
            row.dispatchTouchEvent(MotionEvent.obtain(now, now += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, y, 0));
        pass(500);
        // With the row open, SwipeLayout no longer intercepts touches, so this tap 20 px from the
        // right edge reaches the child uncovered there instead of the list.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_DOWN, row.getWidth() - 20, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, row.getWidth() - 20, y, 0));
        pass(100);
        // The tap must have made MainActivity start LikesActivity, and that same intent, extras
        // included, builds the activity under test.
        Intent intent = started(main);
        assertEquals(LikesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LikesActivity.class, intent).setup().get();
    }

    /**
     * Asks the adapter for a fresh row instead of a laid-out child, so positions outside the
     * visible part can be read too.
     */
    static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.friend_name)).getText().toString();
    }

    @Test
    public void likesLoadFriendByFriendWithProgressThenSort() throws Exception {
        LikesActivity likes = swipeAndOpenLikes();
        assertEquals("Anna Smirnova", likes.getSupportActionBar().getTitle());
        // Every text the percent label is given is recorded in order, which pins the exact
        // sequence of steps and shows that no 100% is written before the label is hidden.
        List<String> progress = new ArrayList<String>();
        TextView percent = likes.findViewById(R.id.progress_percent);
        percent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                progress.add(s.toString());
            }
        });
        Menu menu = ((Toolbar) likes.findViewById(R.id.toolbar)).getMenu();
        // The menu is built after the activity starts, so the sort item is waited for before
        // checking that it stays hidden during the load.
        waitFor(() -> menu.findItem(R.id.menu_likes_sort) != null);
        assertFalse(menu.findItem(R.id.menu_likes_sort).isVisible());
        likes.findViewById(R.id.showcase_ready).performClick();
        assertNull(likes.findViewById(R.id.showcase_ready));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(likes).getBoolean("DISPLAY_LIKES_SHOWCASE", true));

        // The sort item turning visible marks the end of loading, by which time the label and the
        // wheel must be gone.
        waitFor(() -> menu.findItem(R.id.menu_likes_sort).isVisible());
        assertEquals(View.GONE, percent.getVisibility());
        assertEquals(View.GONE, likes.findViewById(R.id.progress_wheel).getVisibility());
        assertEquals(List.of("16%", "20%", "33%", "50%", "66%", "83%"), progress);
        ListView list = likes.findViewById(R.id.list);
        // The asserts below put the five friends at positions 1 to 5, which leaves positions 0 and
        // 6 for the two other rows.
        assertEquals(5 + 2, list.getAdapter().getCount());
        View toolbar = likes.findViewById(R.id.toolbar);
        // The alpha is read before scrolling so that a 200 px scroll can be shown to make the
        // toolbar less transparent.
        int clear = ((ColorDrawable) toolbar.getBackground()).getAlpha();
        list.scrollListBy(200);
        pass(100);
        assertTrue(((ColorDrawable) toolbar.getBackground()).getAlpha() > clear);
        assertEquals("Ivan Petrov", name(list, 1));
        assertEquals("Oleg Ivanov", name(list, 2));

        // The first sort puts Oleg at 1 and Ivan at 2. A second tap reverses the order, moving
        // Oleg from 1 to 5 and Ivan from 2 to 4.
        menu.performIdentifierAction(R.id.menu_likes_sort, 0);
        assertEquals("Oleg Ivanov", name(list, 1));
        assertEquals("Ivan Petrov", name(list, 2));
        menu.performIdentifierAction(R.id.menu_likes_sort, 0);
        assertEquals("Oleg Ivanov", name(list, 5));
        assertEquals("Ivan Petrov", name(list, 4));

        pass(100);
        View firstRow = list.getChildAt(1);
        firstRow.findViewById(R.id.friend_profile).performClick();
        assertEquals("http://vk.com/id4", started(likes).getDataString());
        ViewGroup grid = firstRow.findViewById(R.id.friend_likes);
        viewPhoto((ImageView) grid.getChildAt(0), () -> {
            likes.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            likes.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
    }

    @Test
    public void rotationsWhileAndAfterLoadingKeepOneLoadSortAndBack() throws Exception {
        MainActivity main = startSignedIn();
        // onItemAction(0) asks for the likes of the first row directly, skipping the swipe.
        FriendsListTest.fragment(main).onItemAction(0);
        ActivityController<LikesActivity> controller = Robolectric.buildActivity(LikesActivity.class, started(main)).setup();
        pass(500);
        // This rotation comes 500 ms into the load. The seven-row count after it shows the rebuilt
        // activity did not add a second set of rows.
        rotate(controller);
        Menu menu = ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu();
        waitFor(() -> menu.findItem(R.id.menu_likes_sort) != null && menu.findItem(R.id.menu_likes_sort).isVisible());
        pass(1000);
        assertEquals(5 + 2, ((ListView) controller.get().findViewById(R.id.list)).getAdapter().getCount());

        // After loading, a rotation must keep the rows, their order and the sort item, and hide
        // the wheel. Back then finishes at once, unlike during a load.
        rotate(controller);
        LikesActivity likes = controller.get();
        pass(1000);
        assertEquals(5 + 2, ((ListView) likes.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Ivan Petrov", name(likes.findViewById(R.id.list), 1));
        assertEquals(View.GONE, likes.findViewById(R.id.progress_wheel).getVisibility());
        assertTrue(((Toolbar) likes.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_likes_sort).isVisible());
        likes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(likes.isFinishing());
    }

    @Test
    public void backWhileLoadingFirstHintsThenLeavesAndADeactivatedProfileOrNoNetworkIsSaid() throws Exception {
        MainActivity main = startSignedIn();
        FriendsListTest.fragment(main).onItemAction(0);
        LikesActivity likes = Robolectric.buildActivity(LikesActivity.class, started(main)).setup().get();
        // While loading, the first back press only shows the likes_on_close toast and keeps the
        // activity. Once pass(1000) has let the load end, back finishes it.
        likes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(likes.getString(R.string.likes_on_close), ShadowToast.getTextOfLatestToast());
        assertFalse(likes.isFinishing());
        pass(1000);
        likes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(likes.isFinishing());

        FriendsListTest.fragment(main).onItemAction(8);
        Intent deactivated = started(main);
        assertEquals(10L, deactivated.getLongExtra("USER_ID", 0));
        Robolectric.buildActivity(LikesActivity.class, deactivated).setup();
        waitFor(() -> main.getString(R.string.profile_deactivated).equals(ShadowToast.getTextOfLatestToast()));

        // With VkServer stopped, the same intent must give no_network. The finally restarts the
        // server even if the wait fails, so later tests still have it.
        VkServer.stop();
        try {
            Robolectric.buildActivity(LikesActivity.class, deactivated).setup();
            waitFor(() -> main.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            VkServer.start();
        }
    }
}
