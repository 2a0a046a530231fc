/*
 * Drives the custom widgets under Robolectric with hand-built MotionEvents and explicit measure
 * and layout calls, so each rule is checked at known pixel sizes. Every test uses its instance's
 * plain activity as the context. The index bar tests call initData, then measure and layout, then
 * init before any touch or draw, and call release at the end. Listeners or overridden methods
 * record what a widget does, and the assertions compare those records.
 */
package com.cyrovio.cloudcontacts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the widgets carry: the index bar's letter jump, the swipe menu, pull to refresh, the birthday form. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh, resumed activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Builds an event with zero down and event times and no meta state; to these widgets only the
	 * action and the position matter.
	 */
	private static MotionEvent ev(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void touchingALetterOfTheIndexBarJumpsToItsFirstEntry() {
		final List<Integer> jumps = new ArrayList<Integer>();
		// Overrides the jump to record the target position instead of scrolling, so the test sees
		// each jump the index bar asks for.
		ListView list = new ListView(activity) {
			@Override
			public void setSelectionFromTop(int position, int y) {
				jumps.add(position);
			}
		};
		// Names in sorted order: the first C entry, Carl, is at position 2, Dan is at 4, and no
		// name starts with E.
		List<String> names = Arrays.asList("Adam", "Bob", "Carl", "Cody", "Dan");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		IndexView index = new IndexView(activity, Robolectric.buildAttributeSet().build());
		index.initData(list, names);
		index.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(283, View.MeasureSpec.EXACTLY));
		index.layout(0, 0, 30, 283);
		// init comes after layout, and again after any setBottomHeight, because the row height
		// comes from the view's height.
		index.init();
		// 28 children: one remark row, 26 letters and #.
		assertEquals(28, index.getChildCount());

		// 28 rows of about 10 px: the remark row, A..Z, #; y=35 is row 3, "C"
		index.onTouch(index, ev(MotionEvent.ACTION_DOWN, 5, 35));
		// "E" has no entry: no jump
		index.onTouch(index, ev(MotionEvent.ACTION_MOVE, 5, 55));
		// Only the touch on C jumped, to Carl's position.
		assertEquals(Arrays.asList(2), jumps);
		// Child 3 holds C, which confirms the row that the touch at y=35 fell in.
		assertEquals("C", ((TextView) index.getChildAt(3).findViewById(com.cyrovio.cloudcontacts.R.id.content)).getText().toString());
		// room left for a bottom bar makes the rows shorter than the view: 8 px, then 5 px each; y=25 is row 4, "D"
		index.setBottomHeight(140);
		index.init();
		index.onTouch(index, ev(MotionEvent.ACTION_DOWN, 5, 25));
		// Dan, at position 4, is the second jump.
		assertEquals(Arrays.asList(2, 4), jumps);
		index.release();
	}

	@Test
	public void indexRowsKeepTheirHeightWhenTheBarIsDrawnAgain() {
		ListView list = new ListView(activity);
		IndexView index = new IndexView(activity, Robolectric.buildAttributeSet().build());
		// Empty name lists, because only the row sizing is checked here.
		index.initData(list, new ArrayList<String>());
		com.cyrovio.cloudcontacts.ui.IndexView contactsIndex =
				new com.cyrovio.cloudcontacts.ui.IndexView(activity, Robolectric.buildAttributeSet().build());
		// The ui-package bar takes a third argument, passed as null.
		contactsIndex.initData(list, new ArrayList<String>(), null);
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(30, 283, android.graphics.Bitmap.Config.ARGB_8888));
		// Both bars get the same 30 x 283 px size before init.
		for (android.widget.LinearLayout bar : Arrays.asList(index, contactsIndex)) {
			bar.measure(View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(283, View.MeasureSpec.EXACTLY));
			bar.layout(0, 0, 30, 283);
		}
		index.setBottomHeight(140);
		index.init();
		contactsIndex.setBottomHeight(140);
		contactsIndex.init();
		// (283 - 140) / 28 rows: 5 px a row, however often the bar is drawn
		for (int draw = 0; draw < 3; draw++) {
			index.draw(canvas);
			contactsIndex.draw(canvas);
		}
		// Read after the third draw: child 5's text must still have the 5 px maximum height that
		// init set.
		assertEquals(5, ((TextView) index.getChildAt(5).findViewById(com.cyrovio.cloudcontacts.R.id.first)).getMaxHeight());
		assertEquals(5, ((TextView) contactsIndex.getChildAt(5).findViewById(com.cyrovio.cloudcontacts.R.id.index_txt_p)).getMaxHeight());
		index.release();
		contactsIndex.release();
	}

	@Test
	public void swipeMenuOpensOnlyWhenDraggedPastHalfItsMenu() {
		View content = new TextView(activity);
		View menu = new TextView(activity);
		// A minimum width of 100 gives the menu a laid-out width of 100 px, so half of it is 50
		// px.
		menu.setMinimumWidth(100);
		final List<String> events = new ArrayList<String>();
		SwipeMenuLayout row = new SwipeMenuLayout(content, menu, null, null);
		row.setOnSwipeListener(new SwipeMenuLayout.OnSwipeListener() {
			@Override public void onSwipeClose() { events.add("close"); }
			@Override public void onSwipeOpen() { events.add("open"); }
		});
		new android.widget.FrameLayout(activity).addView(row);
		row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		row.layout(0, 0, 300, 50);
		assertEquals(100, menu.getWidth());

		row.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 250, 20));
		row.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 210, 20));
		row.onTouchEvent(ev(MotionEvent.ACTION_UP, 210, 20));
		// A 40 px drag, from 250 to 210, is less than half of the 100 px menu, so the row stays
		// closed and fires no event.
		assertFalse(row.isOpen());

		row.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 250, 20));
		row.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 180, 20));
		row.onTouchEvent(ev(MotionEvent.ACTION_UP, 180, 20));
		// A 70 px drag, from 250 to 180, passes 50 px and opens the menu.
		assertTrue(row.isOpen());
		row.smoothCloseMenu();
		// The closed state shows at once after smoothCloseMenu, without any animation step being
		// run.
		assertFalse(row.isOpen());
		// Only the open and the close are reported, in that order.
		assertEquals(Arrays.asList("open", "close"), events);
	}

	@Test
	public void pullListRefreshesOnlyAfterAFullPull() {
		final int[] refreshes = {0};
		PullListView list = new PullListView(activity, null);
		list.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override public void onRefresh() { refreshes[0]++; }
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 400);

		list.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, 10));
		list.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 50, 30));
		list.onTouchEvent(ev(MotionEvent.ACTION_UP, 50, 30));
		// A 20 px pull, from y=10 to y=30, ends without a refresh.
		assertEquals(0, refreshes[0]);

		list.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, 10));
		list.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 50, 300));
		list.onTouchEvent(ev(MotionEvent.ACTION_UP, 50, 300));
		// A 290 px pull, from y=10 to y=300, refreshes exactly once.
		assertEquals(1, refreshes[0]);
	}

	@Test
	public void birthdayDialogHandsBackThePickedDateInTheFormItWasGiven() {
		final List<String> picked = new ArrayList<String>();
		BirthdaySettingDialog dialog = new BirthdaySettingDialog(activity, new BirthdaySettingDialog.OnDateChangedClick() {
			@Override public void OnCallDialogDateChangedClick(String time) { picked.add(time); }
		}).create("OK", "Cancel", "1990-05-17");
		dialog.show();
		// Pressing OK without changing the date must hand back the same string, exactly once.
		dialog.findViewById(com.cyrovio.cloudcontacts.R.id.birthday_ok_btn).performClick();
		assertEquals(Arrays.asList("1990-05-17"), picked);
	}
}
