package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;

/**
 * 共享通讯录导航页
 * */
public class ShareBookGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Static guide page with only a layout and a title.
		setContentView(2130903060);

		setTitle(2131296904);
	}
}
