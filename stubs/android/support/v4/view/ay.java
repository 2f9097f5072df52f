package android.support.v4.view;

/** Shrunk name of MenuItemCompat.OnActionExpandListener. */
public interface ay extends MenuItemCompat.OnActionExpandListener {
}
