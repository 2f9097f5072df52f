/*
 * Serves as the base for Robolectric tests that drive the app's activities against the local
 * VkServer. Before each test the server is started and its log of received requests cleared,
 * choreographer frames are paused and a fixed ANDROID_ID is set. Server replies arrive off the
 * main thread, so the helpers advance the main looper in 50 ms slices with real sleeps between
 * them: waitFor polls a condition and pass runs for a set time. The remaining helpers launch,
 * rotate and resume activities, tap views, and find the photo viewer's separate window and drive
 * it open and shut.
 */
package com.pelrozo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import server.VkServer;

/** Runs the app under Robolectric against the stand-in server, as a user on a device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startServerAndDevice() throws Exception {
        VkServer.start();
        // Clearing the log keeps requests from an earlier test out of this test's checks.
        VkServer.received.clear();
        // Frames come as the test lets time pass, not each time one is asked for.
        ShadowChoreographer.setPaused(true);
        // A fixed id gives every run the same device identity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    /** Lets the main looper and the background work run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is 400 rounds of 50 ms looper time and 20 ms real sleep, which is about 20 s
        // of looper time and 8 s of real time before the condition counts as failed.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the condition never held");
    }

    /** Lets time pass on the main looper while background work runs. */
    static void pass(int millis) throws InterruptedException {
        // The time runs in 50 ms slices, and any remainder is dropped: 500 gives 10 slices, and
        // 120 gives 2.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Starts the app with a stored token and waits for the friends to load. */
    static ActivityController<MainActivity> launchSignedIn() throws InterruptedException {
        // commit writes synchronously, so the token is stored before the activity reads it on
        // start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("VK_ACCESS_TOKEN", "token-1").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Launching counts as done once the adapter holds more than 9 entries and at least one row
        // has been laid out.
        waitFor(() -> friends(activity).getAdapter() != null && friends(activity).getAdapter().getCount() > 9
                && friends(activity).getChildCount() > 0);
        return controller;
    }

    static MainActivity startSignedIn() throws InterruptedException {
        return launchSignedIn().get();
    }

    /** The device rotates: the activity is made again, with the fragments that it retains. */
    static void rotate(ActivityController<?> controller) {
        // Frames run at once from here, so the new window is laid out at once. A frame that was
        // asked for while they were paused waits for its time, and would keep the new window from
        // being laid out: letting time pass runs it first.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        controller.recreate();
        ShadowChoreographer.setPaused(true);
    }

    /** The activity goes behind another one and comes back. */
    static void comeBack(ActivityController<MainActivity> main) {
        // This runs the whole lifecycle round trip that leaving the app and returning causes.
        main.pause().stop().restart().start().resume();
    }

    static ListView friends(Activity activity) {
        return activity.findViewById(R.id.friendsList);
    }

    static Intent started(Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call returns the next one
        // started, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** Taps the view in its middle, as a finger would. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // The up event comes 50 ms after the down at the same point, and the events go straight to
        // the view rather than through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click that the view posts on the up event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The photo viewer's window over the activity, or null when it is closed. */
    static View photoViewer() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The viewer has a window of its own, so every root view is searched for its image.
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.findViewById(R.id.centerThumbPhotoViewer) != null) {
                return root;
            }
        }
        return null;
    }

    /** Opens the photo viewer with a tap on a loaded image, waits for the large image and closes it. */
    static void viewPhoto(ImageView thumbnail, Runnable close) throws InterruptedException {
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        thumbnail.performClick();
        waitFor(() -> photoViewer() != null);
        ImageView large = photoViewer().findViewById(R.id.centerThumbPhotoViewer);
        // The large image counts as loaded once its bitmap is wider than the thumbnail's bitmap.
        int thumbnailWidth = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth();
        waitFor(() -> ((BitmapDrawable) large.getDrawable()).getBitmap().getWidth() > thumbnailWidth);
        // The viewer's progress indicator must already be gone once the large image is showing.
        assertEquals(View.GONE, photoViewer().findViewById(R.id.imageViewerProgress).getVisibility());
        close.run();
        waitFor(() -> photoViewer() == null);
        // The thumbnail must be visible again after the viewer has closed.
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
    }
}
