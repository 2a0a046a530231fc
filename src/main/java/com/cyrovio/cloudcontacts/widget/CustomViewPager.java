package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by swipe can be switched off (while a list is in selection mode, for
 * example); setCurrentItem still works when it is off.
 */
public class CustomViewPager extends ViewPager {

	private boolean enabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPagerEnable(boolean enable) {
		this.enabled = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return enabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enabled && super.onTouchEvent(ev);
	}
}
