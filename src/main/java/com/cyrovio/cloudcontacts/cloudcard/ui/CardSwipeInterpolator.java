/*
 * Timing curve that CardSwipeListener gives to each drag-step animation; the listener it stores is
 * never read.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.view.animation.Interpolator;

/**
 * 名片上拉滑动动画加速器，提供动画的加速度
 * 
 * @see {@link CardSwipeListener}, {@link CardFlipInterpolator}
 */
class CardSwipeInterpolator implements Interpolator {

	final CardSwipeListener listener;

	CardSwipeInterpolator(CardSwipeListener listener) {
		this.listener = listener;
	}

	@Override
	public float getInterpolation(float input) {
		// Returns 0.75 for every input, so a step toward a 200 px offset leaves the layout 150 px
		// from its start.
		return 0.75f;
	}

}
