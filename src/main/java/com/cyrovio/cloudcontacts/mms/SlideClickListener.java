/*
 * Click handler that shows the SlideView's media controller on any click, provided one is set.
 */
package com.cyrovio.cloudcontacts.mms;

import android.view.View;

class SlideClickListener implements View.OnClickListener {
	final SlideView slide;

	SlideClickListener(SlideView slideView) {
		this.slide = slideView;
	}

	public void onClick(View view) {
        if(null != this.slide.mediaController){
            this.slide.mediaController.show();
        }
	}
}
