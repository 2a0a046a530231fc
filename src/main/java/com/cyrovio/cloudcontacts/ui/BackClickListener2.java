package com.cyrovio.cloudcontacts.ui;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
	final BaseActivity owner;
	
	BackClickListener2(BaseActivity base) {
		owner = base;
	}
	
	@Override
	public void onClick(View v) {
		// Makes the top bar's left button act like the system back key.
		owner.onBackPressed();
	}
}
