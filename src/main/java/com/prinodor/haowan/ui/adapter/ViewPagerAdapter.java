package com.prinodor.haowan.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    /**
     * Instantiates a new view pager adapter.
     */
    public ViewPagerAdapter() {
        this(new ViewRecycler());
    }

    /**
     * Instantiates a new view pager adapter.
     *
     */
    ViewPagerAdapter(final ViewRecycler viewRecycler) {
        recycler = viewRecycler;
        recycler.setViewTypeCount(getViewTypeCount());
    }

    /**
     * Returns the view type of the view at the given position. 0 by default, but should be
     * overriden if the adapter assigns type ids to ViewPager items. Note that when overriding
     * this method, -1 should return a view type that does not support recycling, such as
     * header and footers.
     *
     * @return the view type of the object at the given position.
     */
    public int getViewType(final int position) {
        return 0;
    }

    /**
     * Returns the view for the given position; convertView is a recycled view or null.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * @see android.support.v4.view.PagerAdapter#instantiateItem(ViewGroup, int)
     */
    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        final int viewType = getViewType(position);
        final boolean recycle = viewType != -1;
        final View recycledView = recycle ? recycler.getScrapView(position, viewType) : null;

        // Reuse the recycled view if there is one
        final View view = getView(position, recycledView, container);

        container.addView(view);

        return view;
    }

    /**
     * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
     */
    @Override
    public final void destroyItem(final ViewGroup container, final int position,
                                  final Object object) {
        final View view = (View) object;
        container.removeView(view);
        final int viewType = getViewType(position);
        final boolean recycle = viewType != -1;
        if (recycle) {
            recycler.addScrapView(view, position, viewType);
        }
    }

    /**
     * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java
     *      .lang.Object)
     */
    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    /**
     * Reclaims the recycled views before announcing the data change.
     */
    @Override
    public void notifyDataSetChanged() {
        recycler.reclaimViews();
        super.notifyDataSetChanged();
    }

    /**
     * Get the number of view types
     */
    public int getViewTypeCount() {
        return 1;
    }
}
