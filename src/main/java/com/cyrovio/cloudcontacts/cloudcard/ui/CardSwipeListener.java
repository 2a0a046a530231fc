/*
 * Lets the user drag the card layout and, on release, either snap it back or open
 * SearchCloudCardsActivity. ACTION_DOWN records the start Y, each ACTION_MOVE replays a 100 ms
 * TranslateAnimation to the current offset, and ACTION_UP or ACTION_CANCEL compares the upward
 * distance startY - moveY with 120 px. Only the user's own card (isMyCard) is moved or opens the
 * search screen.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.DebugLog;

class CardSwipeListener implements View.OnTouchListener {

	final MyCardDetailActivity activity;
	/**
	 * Raw screen coordinates, so the distance stays right while the view itself is moving.
	 */
	float startY;
	float moveY;

	CardSwipeListener(MyCardDetailActivity activity) {
		this.activity = activity;
		startY = 0;
		moveY = 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getRawY();
			moveY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = event.getRawY();
			Log.i(">>", "startY - moveY ---------> " + (startY - moveY));
			// A drag of less than 400 px up keeps following the finger, and so does any downward
			// drag; e.g. start 900 and now 700 gives 200, so the offset is -200.
			if (startY - moveY < 400) {
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, moveY - startY);
				translateAnimation.setDuration(100);
				translateAnimation.setFillAfter(true);
				translateAnimation.setInterpolator(new CardSwipeInterpolator(this));
				if (activity.isMyCard) {
					activity.rootLayout.startAnimation(translateAnimation);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// A release less than 120 px up snaps back; exactly 120 px neither snaps back nor
			// navigates.
			if (startY - moveY < 120) {
				activity.rootLayout.clearAnimation();
			}
			if (activity.isMyCard) {// 自己的云名片
				if (startY - moveY > 120) {// 向上滑动
					DebugLog.debug(MyCardDetailActivity.TAG, "move up");
					activity.intent = new Intent(activity, SearchCloudCardsActivity.class);
					activity.startActivity(activity.intent);
					activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_fade_in);
				} else if (!(startY - moveY < -30)) {

					// Reached only for releases from -30 to 120 px up. E.g. 150 px up opens
					// search, 50 px up logs here, and 100 px down does neither.
					DebugLog.debug(MyCardDetailActivity.TAG, "do nothing");
				}
			}
			break;
		}
		// Always consumes the event, so the later MOVE and UP events keep arriving here.
		return true;
	}
}
