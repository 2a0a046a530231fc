/*
 * Centres a PreviewPager in a FrameLayout, forwards item counts and the current position to it,
 * and lets fullIndicate run a show-then-hide cycle through mHide.
 */
package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Page indicator under a pager: holds the dot row (mIndicator) and marks the current page. With
 * auto-hide on it hides itself a moment after each change.
 */
public class ScrollIndicator extends FrameLayout {

	public final PreviewPager mIndicator;
	private boolean mAutoHide = true;
	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			setVisibility(INVISIBLE);
		}
	};

	public ScrollIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIndicator = new PreviewPager(context);
		addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public void setAutoHide(boolean autoHide) {
		mAutoHide = autoHide;
	}

	public void setItems(int count) {
		mIndicator.setItems(count);
	}

	public void fullIndicate(int position) {
		mIndicator.setCurrent(position);
		// Cancelling first means repeated calls keep the view shown until 1500 ms after the last
		// one; with auto-hide off this still drops any hide posted earlier, and visibility is left
		// as it is.
		removeCallbacks(mHide);
		if (mAutoHide) {
			setVisibility(VISIBLE);
			postDelayed(mHide, 1500);
		}
	}
}
