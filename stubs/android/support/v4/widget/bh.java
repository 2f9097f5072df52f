package android.support.v4.widget;

/** Shrunk name of SwipeRefreshLayout.OnRefreshListener, with a() as onRefresh. */
public interface bh extends SwipeRefreshLayout.OnRefreshListener {
    void a();

    @Override
    default void onRefresh() {
        a();
    }
}
