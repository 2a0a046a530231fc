/*
 * Tap-to-focus for the card preview: an ACTION_DOWN strictly inside ViewfinderView.frame starts
 * autofocus with the activity's AutoFocusListener.
 */
package com.cyrovio.cloudcontacts.utils.zxing.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyrovio.cloudcontacts.utils.zxing.view.ViewfinderView;

class TouchFocusListener implements View.OnTouchListener {
	final CaptureActivity activity;

	TouchFocusListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Taps are ignored while the progress view is visible.
		if (activity.progressView.getVisibility() == View.VISIBLE) {
			return false;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			int eventX = (int) event.getX();
			int eventY = (int) event.getY();

			Rect focusRect = ViewfinderView.frame; 
			if (eventX > focusRect.left && eventX < focusRect.right
					&& eventY > focusRect.top && eventY < focusRect.bottom) { 
				activity.camera.autoFocus(activity.autoFocusCallback); 
			}
		}
		// Always false, so the touch is never consumed and the view's own handling still runs.
		return false;
	}
}
