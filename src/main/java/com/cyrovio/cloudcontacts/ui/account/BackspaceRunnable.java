package com.cyrovio.cloudcontacts.ui.account;

import android.os.Message;

/**
 * Sends a delete tick every 200 ms until backspaceReleased is set or the text is empty.
 */
class BackspaceRunnable implements Runnable {
	final DialpadFragment owner;

	BackspaceRunnable(DialpadFragment owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			while (!this.owner.backspaceReleased) {
				String content = this.owner.numberEditText.getText().toString();
				if (content.length() == 0) {
					return;
				}
				String newStr = content.substring(0, content.length() - 1);
				// The handler ignores msg.obj and trims the current text itself.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = newStr;
				this.owner.uiHandler.sendMessage(msg);
				Thread.sleep(200L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
