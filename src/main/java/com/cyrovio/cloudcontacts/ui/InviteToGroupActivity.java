/*
 * Contact picker for inviting people to a group. onCreate sets the page type to 2001 and reads the
 * target group id, and the done button hands confirmation to InviteConfirmListener.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;

public class InviteToGroupActivity extends BaseSelectedContactActivity {

	long groupId;

	protected void setSourceType(int type) {
		this.pageType = type;
	}

	@Override
	protected void onRightButtonReady(Button btn) {
		super.onRightButtonReady(btn);
		btn.setText(R.string.done);
		btn.setOnClickListener(new InviteConfirmListener(this));
	}

	@Override
	protected void onTitleViewReady(TextView tv) {
		super.onTitleViewReady(tv);
		tv.setText(R.string.select_invitees);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setSourceType(2001);
		// Falls back to 0 when the caller omits key_group_id.
		this.groupId = getIntent().getLongExtra("key_group_id", 0L);
	}

}
