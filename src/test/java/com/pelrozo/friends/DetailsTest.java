/*
 * Tests DetailsActivity, opened by tapping the first friend in the list. The first test checks the
 * photo and friend pagers and the gender counts against the server's data, the profile and share
 * intents, and that a dismissed showcase stays dismissed in a new instance. The second stops the
 * server so that loading fails, then checks that retry shows progress and then the content. The
 * third opens a photo in the full-screen viewer and closes it once with the back key and once with
 * a downward drag.
 */
package com.pelrozo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.VkServer;

public class DetailsTest extends AppTest {
    /** Taps the first friend and opens the details page that the tap starts. */
    static DetailsActivity openAnna() throws Exception {
        MainActivity main = startSignedIn();
        tap(friends(main).getChildAt(0));
        Intent intent = started(main);
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent but does not start the activity, so the activity
        // is built from that intent.
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    static View page(ViewPager pager, int position) {
        // Reads a page through the adapter, whether or not the pager has created it yet.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTopPhotosTopFriendsCountsShowcaseAndShare() throws Exception {
        DetailsActivity details = openAnna();
        assertEquals("Anna", details.getSupportActionBar().getTitle());
        ViewPager friendsPager = details.findViewById(R.id.detailsPagerFriends);
        // The friends pager receives its adapter only after loading, so its presence marks the
        // details as loaded.
        waitFor(() -> friendsPager.getAdapter() != null);

        ViewPager photos = details.findViewById(R.id.detailsPagerPhotos);
        // Five photo pages are expected: the first page reads "5" and the last reads "1".
        assertEquals(5, photos.getAdapter().getCount());
        assertEquals("5", text(page(photos, 0), R.id.text));
        assertEquals("1", text(page(photos, 4), R.id.text));
        assertEquals(5, ((ViewGroup) details.findViewById(R.id.detailsPagerPhotosIndicator)).getChildCount());
        assertEquals(5, friendsPager.getAdapter().getCount());
        assertEquals("Oleg Ivanov", text(page(friendsPager, 0), R.id.text));
        assertEquals("Ivan Petrov", text(page(friendsPager, 1), R.id.text));
        assertEquals("Maria Anna Kuznetsova", text(page(friendsPager, 2), R.id.text));
        // The counts are looked up from the decor view, which holds every view of the window.
        assertEquals("4", text(details.getWindow().getDecorView(), R.id.mensCount));
        assertEquals("2", text(details.getWindow().getDecorView(), R.id.womansCount));

        page(friendsPager, 0).findViewById(R.id.image).performClick();
        Intent profile = started(details);
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("http://vk.com/id3", profile.getDataString());

        // The share menu item is found through the decor view and clicked like any view there.
        details.getWindow().getDecorView().findViewById(R.id.menu_share).performClick();
        Intent share = started(details);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(details.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        details.findViewById(R.id.showcase_ready).performClick();
        assertNull(details.findViewById(R.id.showcase_ready));
        // A second instance with the same intent shows no showcase either, so the dismissal
        // outlasts the first instance.
        DetailsActivity again = Robolectric.buildActivity(DetailsActivity.class, details.getIntent()).setup().get();
        waitFor(() -> ((ViewPager) again.findViewById(R.id.detailsPagerFriends)).getAdapter() != null);
        assertNull(again.findViewById(R.id.showcase_ready));
    }

    @Test
    public void aFailedLoadShowsRetryWhichReloads() throws Exception {
        MainActivity main = startSignedIn();
        tap(friends(main).getChildAt(0));
        Intent intent = started(main);
        // The server is stopped only after the tap has produced the intent, so the details load
        // itself fails.
        VkServer.stop();
        DetailsActivity details;
        try {
            details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
            waitFor(() -> details.findViewById(R.id.detailsRetry).getVisibility() == View.VISIBLE);
        } finally {
            // Restarting in finally keeps the server up for the following tests even if the wait
            // throws.
            VkServer.start();
        }
        assertEquals(View.GONE, details.findViewById(R.id.detailsContent).getVisibility());
        details.findViewById(R.id.retryButton).performClick();
        // Retry must show progress at once, before any reply arrives.
        assertEquals(View.VISIBLE, details.findViewById(R.id.detailsProgress).getVisibility());
        waitFor(() -> details.findViewById(R.id.detailsContent).getVisibility() == View.VISIBLE);
        assertEquals(5, ((ViewPager) details.findViewById(R.id.detailsPagerPhotos)).getAdapter().getCount());
    }

    @Test
    public void aTappedPhotoOpensFullScreenAndBackOrADragClosesIt() throws Exception {
        DetailsActivity details = openAnna();
        ViewPager photos = details.findViewById(R.id.detailsPagerPhotos);
        waitFor(() -> photos.getAdapter() != null);
        ImageView thumbnail = null;
        // Only the pages the pager has created are scanned, and the one whose text reads "5" is
        // found by its text rather than by its position.
        for (int i = 0; i < photos.getChildCount(); i++) {
            if (text(photos.getChildAt(i), R.id.text).equals("5")) {
                thumbnail = photos.getChildAt(i).findViewById(R.id.image);
            }
        }
        viewPhoto(thumbnail, () -> {
            // Back is sent as a down and up pair to the decor view.
            details.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            details.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        viewPhoto(thumbnail, () -> {
            View large = photoViewer().findViewById(R.id.centerThumbPhotoViewer);
            long now = SystemClock.uptimeMillis();
            large.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
            // The drag moves down by half the viewer's height and then lifts, which must close the
            // viewer.
            large.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100 + large.getHeight() / 2f, 0));
            large.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100 + large.getHeight() / 2f, 0));
        });
    }
}
