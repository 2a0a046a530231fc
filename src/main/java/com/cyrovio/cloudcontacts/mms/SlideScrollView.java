/*
 * ScrollView that, after each layout, records how far its first child can scroll: the child's
 * height minus the view's height, or 0 when the child fits. When scrolling reaches the top or the
 * bottom, it shows the slide's media controller.
 */
package com.cyrovio.cloudcontacts.mms;

import android.content.Context;
import android.widget.ScrollView;

class SlideScrollView extends ScrollView {
	private int scrollRange;
	final SlideView slide;

	SlideScrollView(SlideView slideView, Context context) {
		super(context);
		this.slide = slideView;
	}

	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() > 0) {
			int childHeight = getChildAt(0).getHeight();
			int height = getHeight();
			if (height < childHeight)
				this.scrollRange = (childHeight - height);
			else
				this.scrollRange = 0;
		}
	}

	protected void onScrollChanged(int scrollX, int scrollY,
			int oldScrollX, int oldScrollY) {
		// show the controller only at the top or the bottom
		if (scrollY != 0) {
			// Example: a child of 800 px in a 500 px view gives a range of 300. scrollY 150
			// returns early, while scrollY 0 or 300 shows the controller. Before the first layout
			// with a child, the range is 0, so any scroll shows it.
			int range = this.scrollRange;
			if (scrollY < range) {
				return;
			}
		}
        if(null != this.slide.mediaController){
            this.slide.mediaController.show();
        }
	}
}
