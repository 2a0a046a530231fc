package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import com.cyrovio.cloudcontacts.ui.MainFragmentActivity;

/**
 * Horizontal flow of full-width pages taken from an adapter (the guide pages). A swipe of more
 * than a third of the width moves one page; a swipe left on the last page leaves the guide for the
 * main view.
 */
public class ViewFlow extends ViewGroup {

	/** Gets the page shown after each switch. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private MainFragmentActivity mActivity;
	private final Scroller mScroller;
	private int mCurrent;
	private float mDownX;
	private int mDownScrollX;

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setContext(MainFragmentActivity activity) {
		this.mActivity = activity;
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			addViewInLayout(adapter.getView(i, null, this), i,
					new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		mCurrent = 0;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(mCurrent * width, 0);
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
			scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth())), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = ev.getX() - mDownX;
			if (dx < -getWidth() / 3f && mCurrent == getChildCount() - 1 && mActivity != null) {
				mActivity.showMainView();
			}
			snapTo(pageAfterSwipe(mCurrent, getChildCount(), dx, getWidth()));
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** The page a swipe of dx pixels leads to from page current. */
	static int pageAfterSwipe(int current, int count, float dx, int width) {
		if (dx < -width / 3f && current < count - 1) {
			return current + 1;
		}
		if (dx > width / 3f && current > 0) {
			return current - 1;
		}
		return current;
	}

	private void snapTo(int page) {
		int dx = page * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		mCurrent = page;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
