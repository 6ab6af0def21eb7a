/*
 * Serves a fixed array of views to a ViewPager as an endless strip. The count is Integer.MAX_VALUE
 * and each position maps to views[position % length], so the same few views are reused in turn.
 */
package com.zendevo.cloudipc.extend;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class CalendarPagerAdapter extends PagerAdapter {
	private View[] views;

	public CalendarPagerAdapter(View[] views) {
		this.views = views;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager viewPager = (ViewPager) container;
		// A view can have only one parent, so once the pager holds all of them the target is
		// removed before it is added again. Example: with 3 views, position 7 gives views[1].
		if (viewPager.getChildCount() == views.length) {
			viewPager.removeView(views[position % views.length]);
		}
		viewPager.addView(views[position % views.length], 0);
		return views[position % views.length];
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(container);
	}

	public View[] getViews() {
		return views;
	}

}
