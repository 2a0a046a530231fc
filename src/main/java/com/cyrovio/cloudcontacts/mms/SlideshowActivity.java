/*
 * Loads the MMS at the intent's URI into a SlideshowModel, then places each slide's image and text
 * in a SlideView under that slide's index. The first audio track found goes to the view and is
 * started after the view is set as content. The audio is stopped when the activity is destroyed.
 */
package com.cyrovio.cloudcontacts.mms;

import android.app.Activity;
import android.os.Bundle;

import com.cyrovio.cloudcontacts.util.DebugLog;
import com.dorvonor.mms.lib.model.MediaModel;
import com.dorvonor.mms.lib.model.SlideModel;
import com.dorvonor.mms.lib.model.SlideshowModel;
import com.google.android.mms.MmsException;

/**
 * Plays an MMS that is more than one picture or video (MmsViewer opens it with the message's
 * URI): its slides' pictures and texts in order, and its audio.
 */
public class SlideshowActivity extends Activity {
	private static final String TAG = SlideshowActivity.class.getSimpleName();

	private SlideView slideView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SlideshowModel slideshow;
		try {
			slideshow = SlideshowModel.createFromMessageUri(this, getIntent().getData());
		} catch (MmsException e) {
			DebugLog.error(TAG, "cannot load " + getIntent().getData(), e);
			// A message that cannot be loaded closes the activity at once, leaving slideView null.
			finish();
			return;
		}
		slideView = new SlideView(this);
		boolean audio = false;
		for (int i = 0; i < slideshow.size(); i++) {
			SlideModel slide = slideshow.get(i);
			if (slide.hasImage()) {
				slideView.setImage(i, slide.getImage().getUri());
			}
			if (slide.hasText()) {
				slideView.setText(i, slide.getText().getText());
			}
			for (MediaModel media : slide) {
				// Only the first audio item of the whole message is played; later ones are
				// skipped.
				if (!audio && media.isAudio()) {
					slideView.setAudio(media.getUri());
					audio = true;
				}
			}
		}
		setContentView(slideView);
		if (audio) {
			slideView.startAudio();
		}
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate ended early on a load failure.
		if (slideView != null) {
			slideView.stopAudio();
		}
		super.onDestroy();
	}
}
