package com.cyrovio.cloudcontacts.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page; the dot of the current page is selected (the dot drawable tells
 * the states apart).
 */
public class PreviewPager extends LinearLayout {

	private int mDotDrawableId;

	public PreviewPager(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setDotDrawableId(int drawableId) {
		mDotDrawableId = drawableId;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(drawableId);
		}
	}

	void setItems(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			if (mDotDrawableId != 0) {
				dot.setImageResource(mDotDrawableId);
			}
			dot.setPadding(4, 4, 4, 4);
			addView(dot);
		}
	}

	void setCurrent(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}
}
