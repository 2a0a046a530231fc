package com.cyrovio.cloudcontacts.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A row whose content slides left to show a menu on its right. A drag that uncovers more than
 * half the menu opens it on release, less closes it.
 */
public class SwipeMenuLayout extends FrameLayout {

	public interface OnSwipeListener {
		void onSwipeClose();

		void onSwipeOpen();
	}

	private final View mContentView;
	private final View mMenuView;
	private final Scroller mScroller;
	private OnSwipeListener mListener;
	private boolean mOpen;
	private float mDownX;
	private int mDownScrollX;

	public SwipeMenuLayout(View contentView, View menuView, Interpolator closeInterpolator,
			Interpolator openInterpolator) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenuView = menuView;
		mScroller = new Scroller(getContext(), openInterpolator);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mListener = listener;
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void smoothOpenMenu() {
		scrollToState(true);
	}

	public void smoothCloseMenu() {
		scrollToState(false);
	}

	/** Whether a row dragged open by scrollX pixels stays open for a menu menuWidth wide. */
	static boolean opensAt(int scrollX, int menuWidth) {
		return scrollX > menuWidth / 2;
	}

	private void scrollToState(boolean open) {
		int target = open ? mMenuView.getWidth() : 0;
		mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 250);
		invalidate();
		if (open != mOpen) {
			mOpen = open;
			if (mListener != null) {
				if (open) {
					mListener.onSwipeOpen();
				} else {
					mListener.onSwipeClose();
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mContentView.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(mContentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownScrollX = getScrollX();
			return false;
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > 16;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownScrollX = getScrollX();
			return true;
		case MotionEvent.ACTION_MOVE:
			int x = mDownScrollX - (int) (ev.getX() - mDownX);
			scrollTo(Math.max(0, Math.min(x, mMenuView.getWidth())), 0);
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollToState(opensAt(getScrollX(), mMenuView.getWidth()));
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
