/*
 * Recipient picker opened for a result from the message screen. It allows a single choice, sets
 * the title and finish button, and reads pageType from the intent's openType, defaulting to 2002.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import com.cyrovio.cloudcontacts.R;

/**
 * 选择联系人
 */
public class MessageSelectContactActivity extends BaseSelectedContactActivity {

	@Override
	protected void onRightButtonReady(Button btn) {
		super.onRightButtonReady(btn);
		btn.setText(R.string.finish);
		btn.setOnClickListener(new SelectContactConfirmListener(this));
	}

	@Override
	protected void onTitleViewReady(TextView title) {
		super.onTitleViewReady(title);
		title.setText(R.string.message_select_receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are set before super.onCreate, so they are in place when the base onCreate
		// runs.
		this.pageType = getIntent().getIntExtra("openType", 2002);
		singleSelect = true;//单选联系人
		super.onCreate(savedInstanceState);
	}
}
