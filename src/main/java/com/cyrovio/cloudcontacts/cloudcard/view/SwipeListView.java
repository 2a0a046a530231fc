/*
 * A ListView whose rows can be dragged left to reveal a right-hand menu, with the menu width
 * chosen from the touched row's ApplyRecordItem states. onInterceptTouchEvent records the down
 * point, moves the previous row's item_collapse view into openView and makes the new one
 * touchView, and closes an open row when a release lands on another row or left of the menu.
 * onTouchEvent fixes the gesture direction once, scrolls touchView while dragging horizontally,
 * and on release opens or closes it. Open and close post a ScrollHandler message carrying the
 * view, its current scroll and the target scroll, and set isOpened when the message is sent.
 */
package com.cyrovio.cloudcontacts.cloudcard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.relative.model.ApplyRecordItem;

/**
 * 带侧滑选项
 */
public class SwipeListView extends ListView {

	private float downX, downY;

	private View touchView;
	private int touchPosition;

	private int minMenuWidth;// 最小菜单宽度
	private int midMenuWidth;// 中等菜单宽度
	private int maxMenuWidth;// 最大菜单宽度
	private final int swipeDistance = 100;
	private final int scrollSlop = 10;
	private Boolean swipeHorizontal;// true 水平滑动, false 垂直滑动, null 未确定
	private boolean isOpened;
	private View openView;// 之前打开的 item

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SwipeListView);
		// getDimension returns pixels, so the fallbacks are 400, 200 and 0 px when the attribute
		// is absent.
		maxMenuWidth = (int) a.getDimension(R.styleable.SwipeListView_right_width, 400);
		midMenuWidth = (int) a.getDimension(R.styleable.SwipeListView_right_mid_width, 200);
		minMenuWidth = (int) a.getDimension(R.styleable.SwipeListView_right_min_width, 0);
		a.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;

		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clearing the direction makes each new gesture decide horizontal or vertical anew in
			// resolveDirection.
			swipeHorizontal = null;
			downX = x;
			downY = y;
			int position = pointToPosition((int) downX, (int) downY);
			touchPosition = position;
			if (position >= 0) {
				// 取得当前触摸到的view(collapse)
				View curView = getChildAt(position - getFirstVisiblePosition());
				// 取得该view子控件的itemCollapse
				View itemCollapse = curView.findViewById(R.id.item_collapse);
				if (itemCollapse == null) {// 如果为空则取之前触摸的view为openView
					if (touchView != null)
						// touchView代表的是之前触摸的item
						openView = touchView;
					break;
				}
				// 如果不为空 则当前view为触摸的view
				openView = touchView;
				touchView = itemCollapse;
			} else {
				if (touchView != null)
					openView = touchView;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - downX;
			float dy = y - downY;
			// Only a move of at least 5 px on both axes is intercepted here; dx 40 with dy 2 falls
			// through to the superclass.
			if (Math.abs(dx) >= 5 && Math.abs(dy) >= 5) {
				intercepted = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			// 有处于打开状态的, 并且打开的和当前触摸的不是同一个或者触摸点在菜单区域之外时关闭
			if (isOpened && (openView != touchView || isPastMenu(x))) {
				closeItem(openView);
				intercepted = true;
				break;
			}
			break;
		default:
			break;
		}
		if (!intercepted) {
			intercepted = super.onInterceptTouchEvent(ev);
		}
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - downX;
			float dy = y - downY;

			// resolveDirection sets swipeHorizontal as a side effect and runs only while the
			// direction is still undecided.
			if (swipeHorizontal != null || resolveDirection(dx, dy)) {
				if (swipeHorizontal) {

					if (isOpened && openView != touchView) {
						closeItem(openView);
					}
					if (isOpened && openView == touchView) {
						// An open row starts at scroll = menu width, so with width 200 a drag of
						// +50 gives dx -150 and scrollTo(150).
						dx = dx - getMenuWidth();
					}
					// The scroll stays strictly between 0 and the menu width; the exact end
					// positions come from openItem and closeItem.
					if (dx < 0 && dx > -getMenuWidth() && touchView != null) {
						touchView.scrollTo((int) -dx, 0);
					}
					handled = true;
				} else {
					if (isOpened) {
						closeItem(openView);
					}
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			refreshDrawable();

			if (isOpened) {
				closeItem(openView);
				handled = true;
			} else if (swipeHorizontal != null && swipeHorizontal) {
				// A row opens past half its menu width: with a 200 px menu, a 120 px left drag
				// opens it and 90 px closes it.
				if (downX - x > getMenuWidth() / 2) {
					openItem(touchView);
				} else {
					closeItem(touchView);
				}
				handled = true;
			}
			break;
		default:
			break;
		}
		if (!handled) {
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}

	private boolean resolveDirection(float dx, float dy) {
		// Example: dx -40, dy 10 gives 40 > 30 and 40 > 20, so the gesture is horizontal.
		if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
			swipeHorizontal = true;
		} else if (Math.abs(dy) > 30
				&& Math.abs(dy) > Math.abs(dx) * 2)
			swipeHorizontal = false;
		else
			return false;
		return true;
	}

	// closeItem
	private void closeItem(View item) {
		// The guard checks touchView, not item, so the item passed in must be non-null whenever
		// touchView is set.
		if (touchView != null) {
			Message msg = new ScrollHandler(this).obtainMessage();
			msg.obj = item;
			msg.arg1 = item.getScrollX();
			msg.arg2 = 0;
			msg.sendToTarget();
			isOpened = false;
		}
	}

	// openItem
	private void openItem(View item) {
		if (item != null) {
			Message msg = new ScrollHandler(this).obtainMessage();
			msg.obj = item;
			msg.arg1 = item.getScrollX();
			msg.arg2 = getMenuWidth();
			msg.sendToTarget();
			isOpened = true;
		}
	}

	private void refreshDrawable() {
		refreshDrawableState();
	}

	private boolean isPastMenu(float x) {
		// With a 1080 px list and a 400 px menu, any x below 680 is left of the menu.
		return x < getWidth() - getMenuWidth();
	}

	private int getMenuWidth() {
		// A touch below the rows (position -1) has no item, as the footer row has none
		ApplyRecordItem curItem = touchPosition < 0 ? null : (ApplyRecordItem) getAdapter()
				.getItem(touchPosition);
		// Item state 0 gives the minimum width in group 1 and the maximum in group 2; any other
		// item state in those groups gives the middle width, and other groups always get the
		// maximum. The cast needs the adapter to hold ApplyRecordItem objects.
		if (curItem == null) {
			return minMenuWidth;
		} else {
			int groupState = curItem.getGroupState();
			int itemState = curItem.getItemState();
			// 按条目状态决定菜单宽度
			if (1 == groupState) {
				if (0 == itemState) {
					return minMenuWidth;
				} else {
					return midMenuWidth;
				}
			} else if (2 == groupState) {
				if (0 == itemState) {
					return maxMenuWidth;
				} else {
					return midMenuWidth;
				}
			} else {
				return maxMenuWidth;
			}
		}
	}

	/**
	 * Lets outside callers collapse the open row, for example after the list data changes.
	 */
	public void closeOpenItem() {
		if (isOpened && openView != null) {
			closeItem(openView);
		}
	}
}
