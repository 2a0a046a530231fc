package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.os.Bundle;

import com.cyrovio.cloudcontacts.R;

/**
 * The feedback screen opened from the settings; the code holds no feedback service, so it only
 * shows the form.
 */
public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_feedback_title);
		// Only the layout is set. Nothing here reads or sends the form.
		setContentView(R.layout.personal_setting_feedback);
	}
}
