/*
 * Pager adapter that serves the host's banner view list directly. Each page object is the view
 * itself, so isViewFromObject is a plain identity check.
 */
package com.gartetor.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class BannerPagerAdapter extends PagerAdapter {

    final HomeFragment2 host;

    public BannerPagerAdapter(HomeFragment2 host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        return host.bannerViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position >= 0 && position < host.bannerViews.size()) {
            container.removeView(host.bannerViews.get(position));
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the shared view to the container and returns it as the page key. destroyItem
        // removes the same view when the page goes away.
        container.addView(host.bannerViews.get(position), 0);
        return host.bannerViews.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, so
        // views appended by the icon listener appear at once.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
