/*
 * Decides on launch whether to show the one-time guide, using the "Guide_V205" flag in the default
 * shared preferences. On the first run it saves two notification defaults through SettingManager,
 * sets the flag and inflates the guide layout with a fade. Later runs forward straight to
 * MainFragmentActivity and finish. Pressing back on the guide does the same forwarding.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.widget.ViewFlow;

public class GuideFlowActivity extends Activity {

	private ViewFlow viewFlow;

	private void initDefaultSettings() {
		SettingManager settingManager = new SettingManager(this);
		settingManager.saveBooleanParam("KEY_ALERT_MESSAGE_WINDOW",
				true);
		settingManager.saveBooleanParam("KEY_MESSAGE_NOTIFY", true);
	}

	public void goToMain() {
		Intent intent = new Intent(this, MainFragmentActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		if (!sharedPreferences.getBoolean("Guide_V205", false)) {
			initDefaultSettings();
			// The flag is committed before the guide is shown, so leaving the guide early still
			// prevents it from appearing again.
			sharedPreferences.edit().putBoolean("Guide_V205", true).commit();
			setContentView(R.layout.guide_flow);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

			this.viewFlow = (ViewFlow) this.findViewById(R.id.guide_flow);

		} else {
			// finish() keeps this screen out of the back stack, so back from the main screen does
			// not return here.
			startActivity(new Intent(this, MainFragmentActivity.class));
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves the guide for the main screen instead of closing the app.
			goToMain();// 进行Activity跳转
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
