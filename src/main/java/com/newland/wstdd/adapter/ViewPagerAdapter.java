/*
 * Serves a fixed list of prebuilt views to a ViewPager. A view is added to the pager when its page
 * is instantiated and removed when the page is destroyed. The view itself is the page key, so
 * isViewFromObject compares by identity, and no state is saved or restored.
 */
package com.newland.wstdd.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views = null;

    public ViewPagerAdapter(List<View> list) {
        this.views = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return null!=views ? views.size(): 0;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    @Override
    public void destroyItem(View container, int position, Object v) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        // Returning the view makes it the key that isViewFromObject matches.
        return views.get(position);
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable v, ClassLoader o) {
    }
}
