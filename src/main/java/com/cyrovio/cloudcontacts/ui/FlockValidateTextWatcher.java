/*
 * Limits FlockValidateActivity's input to 80 characters, shows the clear button only when there is
 * text, and refreshes the character counter after each edit.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FlockValidateTextWatcher implements TextWatcher {
	
	final FlockValidateActivity activity;
	
	FlockValidateTextWatcher(final FlockValidateActivity activity){
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(s.length() == 0){
			this.activity.clearButton.setVisibility(View.INVISIBLE);
		}
		if(s.length() > 0){
			this.activity.clearButton.setVisibility(View.VISIBLE);
			//最多输入80个字符
			if(s.length() > 80)
				s.delete(80, s.length());
		}
		// The counter uses the length after trimming. For example, pasting 85 characters cuts the
		// text to 80, and formatCount receives 80 and 80.
		this.activity.counter.setText(this.activity.formatCount(s.length(), 80));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	
}
