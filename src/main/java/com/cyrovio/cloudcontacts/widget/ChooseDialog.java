package com.cyrovio.cloudcontacts.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cyrovio.cloudcontacts.R;

/**
 * IP dial prefix chooser: two fixed prefixes (carried as the items' tags) and a typed one; the
 * items and the ok/cancel buttons report their clicks to the caller's listener, which checks the
 * items itself.
 */
public class ChooseDialog extends Dialog {

	public ChooseDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.choose_dialog);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		findViewById(R.id.item_1).setOnClickListener(listener);
		findViewById(R.id.item_2).setOnClickListener(listener);
		findViewById(R.id.item_3).setOnClickListener(listener);
		findViewById(R.id.choose_ok_btn).setOnClickListener(listener);
		findViewById(R.id.choose_cancle_btn).setOnClickListener(listener);
	}
}
