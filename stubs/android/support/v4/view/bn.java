package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/** Shrunk name of PagerAdapter: the real adapter's calls handed on to the shrunk members. */
public abstract class bn extends PagerAdapter {
    public abstract Object a(ViewGroup container, int position);

    public abstract int a();

    public abstract void a(ViewGroup container, Object object);

    public abstract boolean a(View view, Object object);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return a(container, position);
    }

    @Override
    public int getCount() {
        return a();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return a(view, object);
    }
}
