package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

/** Shrunk name of MenuItemCompat: hands on to the real support library. */
public final class as {
    public static View a(MenuItem item) {
        return MenuItemCompat.getActionView(item);
    }

    public static boolean b(MenuItem item) {
        return MenuItemCompat.expandActionView(item);
    }

    public static MenuItem a(MenuItem item, ay listener) {
        return MenuItemCompat.setOnActionExpandListener(item, listener);
    }

    public static boolean c(MenuItem item) {
        return MenuItemCompat.collapseActionView(item);
    }

    public static boolean d(MenuItem item) {
        return MenuItemCompat.isActionViewExpanded(item);
    }
}
