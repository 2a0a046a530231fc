/*
 * Ends a front/back card flip so that flipContainer keeps only the side chosen by showFirst: the
 * front card when true, the back card when false.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.animation.Animator;

/**
 * 名片正反翻页动画走完监听器
 * 
 * @see {@link CardFlipInterpolator}
 */
class CardFlipListener implements Animator.AnimatorListener {

	final MyCardDetailActivity activity;
	final boolean showFirst;

	CardFlipListener(MyCardDetailActivity activity, boolean showFirst) {
		this.activity = activity;
		this.showFirst = showFirst;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	/**
	 * 缓存被添加的视图，防止滑动导致多次添加同一视图
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		// The kept side is removed first so addView never gets a view that is still a child of the
		// container, and adding it back puts it last so it draws on top.
		activity.flipContainer.removeView(showFirst ? activity.frontCard : activity.backCard);
		activity.flipContainer.addView(showFirst ? activity.frontCard : activity.backCard);
		activity.flipContainer.removeView(showFirst ? activity.backCard : activity.frontCard);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

}
