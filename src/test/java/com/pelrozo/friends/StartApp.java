/*
 * Walks the whole view tree depth-first, printing the text of each visible TextView on its own
 * line. This happens once on the login screen and again after the friends list has rows.
 */
package com.pelrozo.friends;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): starts the stand-in server, launches the app under Robolectric
 * and prints what its screen shows, before and after the login button is tapped.
 */
public class StartApp extends AppTest {
    /**
     * Children of friendsList get two more spaces of indent, so friend rows stand apart from the
     * toolbar and other texts. A hidden view hides its whole subtree.
     */
    static void print(View view, String indent) {
        // A row's likes button lies under the row until the row is swiped.
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.swipe_layout) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (view.getId() == R.id.friendsList ? "  " : ""));
            }
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== The screen at start ==");
        print(activity.getWindow().getDecorView(), "");
        activity.findViewById(R.id.login_button).performClick();
        // Waits for the first row, then gives the screen another second before it is printed.
        waitFor(() -> friends(activity) != null && friends(activity).getChildCount() > 0);
        pass(1000);
        System.out.println("== The screen after tapping the login button ==");
        print(activity.getWindow().getDecorView(), "");
    }
}
