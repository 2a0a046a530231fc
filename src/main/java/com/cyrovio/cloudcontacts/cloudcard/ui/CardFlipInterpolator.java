/*
 * Supplies the timing curve for the card flip animation; it keeps the activity but never reads it.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.view.animation.Interpolator;

/**
 * 名片正反翻页动画加速器，提供动画的加速度
 */
class CardFlipInterpolator implements Interpolator {
	
	final MyCardDetailActivity activity;

	CardFlipInterpolator(MyCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public float getInterpolation(float input) {
		// Every input maps to 0.75, so the animated property holds at three quarters of its range
		// for the whole run.
		return 0.75f;
	}

}
