/*
 * Shows the static guide page for shared contacts: it only sets the layout and the screen title.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import com.cyrovio.cloudcontacts.R;

/**
 * 共享通讯录导航页
 * */
public class ShareBookGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_book_guide);

		setTitle(R.string.shared_contacts);
	}
}
