/*
 * Tests the friends list on MainActivity against the local VkServer. One test starts from a cached
 * list with the server down and shows that a refresh marks each friend's rank change in green or
 * red and rewrites the cache. Others cover recommendation paging below the divider, with a footer
 * spinner that appears and goes away, and paging that still works after a rotation while offline.
 * Another covers search matching any word of a name, with global hits shown under their own
 * divider, where back first restores the list and then leaves. The last covers the star menu's
 * loading or its no-network toast.
 */
package com.pelrozo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.VkServer;

public class FriendsListTest extends AppTest {
    static FriendsFragment fragment(MainActivity activity) {
        // The friends fragment is the one placed in R.id.container.
        return (FriendsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static TextView row(MainActivity activity, int position, int viewId) {
        ListAdapter adapter = friends(activity).getAdapter();
        // A fresh row is built with no view to reuse, so any position can be read whatever the
        // scroll state; a viewId of -1 returns the row itself, which is how divider rows are read.
        View row = adapter.getView(position, null, friends(activity));
        return (TextView) (viewId == -1 ? row : row.findViewById(viewId));
    }

    /** Starts signed in with a cached list while the network is down, until the load fails. */
    static MainActivity startOfflineWithCache(long... ids) throws Exception {
        JSONArray cached = new JSONArray();
        for (long id : ids) {
            // Each cached friend is named "F" followed by its id and "L", so row text such as "F5
            // L" shows the cached order.
            cached.put(new JSONObject().put("id", id).put("first_name", "F" + id).put("last_name", "L").put("photo_100", ""));
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("VK_ACCESS_TOKEN", "token-1")
                .putString("FRIENDS_LIST_DATA", cached.toString())
                .putString("FRIENDS_POSITIONS_DATA", "[0,0,0,0,0,0,0,0,0]").commit();
        // The server is down, so the start-up refresh fails and shows a toast, and the method
        // waits for that toast before returning.
        VkServer.stop();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            return activity;
        } finally {
            VkServer.start();
        }
    }

    @Test
    public void cachedListShowsAtOnceAndARefreshMarksHowFarEachFriendMoved() throws Exception {
        MainActivity activity = startOfflineWithCache(2, 5, 3, 4, 6, 7, 8, 10, 9);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // Row 1 shows id 5, the second id passed in, so the cached list is shown in its stored
        // order.
        assertEquals("F5 L", row(activity, 1, R.id.text).getText().toString());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.pullToRefresh);
        // Setting refreshing by hand before onRefresh lets the end of loading be seen as
        // refreshing turning false.
        refresh.setRefreshing(true);
        fragment(activity).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("Oleg Ivanov", row(activity, 1, R.id.text).getText().toString());
        // Anna, id 2, is first both in the cache and in the new list, so row 0 shows no mark.
        assertEquals("", row(activity, 0, R.id.position).getText().toString());
        TextView up = row(activity, 1, R.id.position);
        // Oleg, id 3, was at index 2 in the cache and is now at 1, so he moved up 1, shown in
        // green.
        assertEquals("1", up.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.green), up.getCurrentTextColor());
        assertEquals("Pavel Sokolov", row(activity, 3, R.id.text).getText().toString());
        TextView down = row(activity, 3, R.id.position);
        // Pavel is at index 3 now, and the cached id at index 1, which is the only one that fits a
        // drop of 2 to index 3, was id 5, so the drop is shown in red.
        assertEquals("2", down.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red), down.getCurrentTextColor());
        // The cache is rewritten with the new list, which starts with Anna, id 2.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("FRIENDS_LIST_DATA", "")
                .startsWith("[{\"id\":2,\"first_name\":\"Anna\""));
    }

    /** The spinners that the list's footer shows from now on. */
    static List<View> spinners(ViewGroup footer) {
        List<View> spinners = new ArrayList<View>();
        // Setting this listener replaces any hierarchy listener the footer had, and the returned
        // list fills as children are added after this call.
        footer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                spinners.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return spinners;
    }

    @Test
    public void recommendationsPageInBelowTheDividerWithTheFooterSpinner() throws Exception {
        MainActivity activity = startSignedIn();
        ListView list = friends(activity);
        // 15 entries are expected: row 9 is the recommendation divider, recommendations start at
        // row 10, and the footer is the last entry, at index 14.
        waitFor(() -> list.getAdapter().getCount() == 15);
        assertEquals(activity.getString(R.string.recommendation), row(activity, 9, -1).getText().toString());
        assertEquals("Alexey Volkov", row(activity, 10, R.id.text).getText().toString());
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(14, null, list);
        // The footer holds no spinner before any paging.
        assertEquals(0, footer.getChildCount());

        List<View> spinners = spinners(footer);
        Thread.sleep(400); // pages are at least 300 ms of real time apart
        // Selecting near the end of the list triggers loading of the next page.
        list.setSelection(13);
        // One spinner must be added and then removed again, and the count staying at 15 shows that
        // this page added no rows.
        waitFor(() -> spinners.size() == 1 && footer.getChildCount() == 0);
        assertEquals(15, list.getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.menuStar);
        // The star scrolls the list so that it is no longer at the top and the divider at index 9
        // is on screen.
        waitFor(() -> list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= 9);
    }

    @Test
    public void afterARotationWhileOfflineScrollingStillPagesAndBackLeaves() throws Exception {
        ActivityController<MainActivity> controller = launchSignedIn();
        VkServer.stop();
        try {
            // Rotating while offline gives a new activity whose refresh fails with a toast, and
            // the server is back before paging is tried.
            rotate(controller);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null); // the refresh has failed
        } finally {
            VkServer.start();
        }
        MainActivity activity = controller.get();
        ListView list = friends(activity);
        // The footer is taken from the recreated activity's list, so paging is checked on the new
        // instance.
        List<View> spinners = spinners((ViewGroup) list.getAdapter().getView(14, null, list));
        Thread.sleep(400); // pages are at least 300 ms of real time apart
        list.setSelection(13);
        waitFor(() -> !spinners.isEmpty());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no search open, a single back press finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFiltersByAnyNameWordAndBackRestoresThenLeaves() throws Exception {
        MainActivity activity = startSignedIn();
        ListView list = friends(activity);
        waitFor(() -> list.getAdapter().getCount() == 15);
        FriendsFragment fragment = fragment(activity);
        fragment.searchItem.expandActionView();
        SearchView search = (SearchView) fragment.searchItem.getActionView();
        search.setQuery("an", false);
        // The query "an" leaves 7 entries and matches a word anywhere in a name: "Maria Anna
        // Kuznetsova" matches on her middle name.
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("Anna Smirnova", row(activity, 0, R.id.text).getText().toString());
        assertEquals("Maria Anna Kuznetsova", row(activity, 1, R.id.text).getText().toString());
        // A global-search divider follows the two matching friends at index 2, and global results
        // follow it, such as Andrey Orlov at index 5.
        assertEquals(activity.getString(R.string.global_search), row(activity, 2, -1).getText().toString());
        assertEquals("Andrey Orlov", row(activity, 5, R.id.text).getText().toString());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Closing the search shows the friends and one extra entry at once, and the
        // recommendations come back afterwards to make 15 again.
        assertEquals(9 + 1, list.getAdapter().getCount()); // the search hits go at once
        waitFor(() -> list.getAdapter().getCount() == 15);
        // Waiting a further 500 ms checks that the list settles at 15 and gains no extra rows.
        pass(500);
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("Alexey Volkov", row(activity, 10, R.id.text).getText().toString());
        assertFalse(activity.isFinishing());

        // With the search already closed, this second back press finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void starLoadsRecommendationsWhenThereAreNoneOrSaysNoNetwork() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("VK_ACCESS_TOKEN", "token-1").commit();
        VkServer.stop();
        try {
            MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
            // With no list loaded yet, pressing the star must do nothing and must not fail.
            shadowOf(first).clickMenuItem(R.id.menuStar); // no list has come yet: nothing to do
        } finally {
            VkServer.start();
        }

        MainActivity activity = startOfflineWithCache(2, 3);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removing the active network makes the star's connectivity check fail, so it toasts
        // no_network instead of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Resetting clears the start-up toast, so the assertion below sees only the star's toast.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.menuStar);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        Thread.sleep(400); // pages are at least 300 ms of real time apart
        shadowOf(activity).clickMenuItem(R.id.menuStar);
        // 8 entries are expected: the two cached friends, the recommendation divider at index 2,
        // and the recommendations and footer after it.
        waitFor(() -> friends(activity).getAdapter().getCount() == 8);
        assertEquals(activity.getString(R.string.recommendation), row(activity, 2, -1).getText().toString());
    }
}
