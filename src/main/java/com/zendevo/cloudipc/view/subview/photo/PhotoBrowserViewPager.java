/*
 * Passes interception to ViewPager and turns an IllegalArgumentException thrown there into not
 * intercepting, so the child view keeps the event.
 */
package com.zendevo.cloudipc.view.subview.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the photo browsers. A pinch on a ZoomImageView page can hand the pager a pointer
 * index it no longer has; such an event is dropped instead of ending the app.
 */
public class PhotoBrowserViewPager extends ViewPager {

	/**
	 * The two-argument constructor is the one that layout inflation calls.
	 */
	public PhotoBrowserViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
