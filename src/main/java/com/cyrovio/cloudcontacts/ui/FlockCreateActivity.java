/*
 * Collects a flock name, introduction and type, and submits them to create a flock. Tapping the
 * type row first fetches the type list in a progress task and hands that response to
 * FlockTypeActivity under request code 1. onActivityResult then stores the picked id in flockType
 * and shows its name. Submitting checks that a name and a type are present, builds a FlockInfo and
 * sends it in a second progress task. On success the screen finishes with RESULT_OK; otherwise a
 * toast shows the error.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockTypeResponse;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;

/**
 * Creates a flock from a name, a type (picked on FlockTypeActivity) and an introduction; on
 * success it returns isUpdateFlockList to the flock list.
 */
public class FlockCreateActivity extends BaseActivity implements View.OnClickListener {

	String account;
	EditText nameEdit;
	EditText memoEdit;
	TextView typeView;
	/**
	 * -1 means no type has been picked yet; submit stops while this stays below zero, and
	 * onActivityResult falls back to -1 when the id extra is missing.
	 */
	int flockType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flock_create);
		nameEdit = (EditText) findViewById(R.id.flock_create_name);
		memoEdit = (EditText) findViewById(R.id.flock_create_memo);
		typeView = (TextView) findViewById(R.id.flock_create_type);
		typeView.setOnClickListener(this);
		findViewById(R.id.flock_create_submit).setOnClickListener(this);
		// The account is stored Base64-encoded under SAVE_ACCOUNTS and decoded once here for every
		// API call on this screen.
		account = new String(Base64.decode(new SettingManager(this).getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT));
	}

	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		titleView.setText(R.string.flock_menu_create);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.flock_create_type) {
			new ProgressDialogTask<Object, FlockTypeResponse>(this, true, getString(R.string.flock_loading)) {
				@Override
				protected FlockTypeResponse doInBackground(Object... params) {
					return FlockApi.getFlockType(account, 1, "1", ContactsUtils.getToken(FlockCreateActivity.this));
				}

				@Override
				protected void onPostExecute(FlockTypeResponse result) {
					super.onPostExecute(result);
					// Only result code 0 counts as success; a null response or any other code
					// shows the retry toast and leaves the current type unchanged.
					if (result != null && result.getResult() == 0) {
						Intent intent = new Intent(FlockCreateActivity.this, FlockTypeActivity.class);
						intent.putExtra("key_flock_type_response", result);
						startActivityForResult(intent, 1);
					} else {
						Toast.makeText(FlockCreateActivity.this, R.string.service_offline_retry, Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		} else if (v.getId() == R.id.flock_create_submit) {
			// The name is trimmed, so a name of only spaces is rejected as empty; the memo is sent
			// as typed, untrimmed and possibly empty.
			final String name = nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, R.string.flock_create_name_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			if (flockType < 0) {
				Toast.makeText(this, R.string.flock_create_type_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			final FlockInfo flock = new FlockInfo();
			flock.setFlockName(name);
			flock.setFlockMemo(memoEdit.getText().toString());
			flock.setFlockType(flockType);
			new ProgressDialogTask<Object, Response>(this, true, getString(R.string.submitting)) {
				@Override
				protected Response doInBackground(Object... params) {
					return FlockApi.createNewFlock(flock, account, 1, "1", ContactsUtils.getToken(FlockCreateActivity.this));
				}

				@Override
				protected void onPostExecute(Response result) {
					super.onPostExecute(result);
					if (result != null && result.getResult() == 0) {
						Intent data = new Intent();
						data.putExtra("isUpdateFlockList", true);
						setResult(Activity.RESULT_OK, data);
						finish();
					} else {
						// A null result is reported as a network error, otherwise the server's own
						// message is shown.
						Toast.makeText(FlockCreateActivity.this, result == null ? getString(R.string.network_error)
								: result.getErrorMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			// Request code 1 matches the startActivityForResult above, and the id arrives as a
			// long and is narrowed to int; a pick that does not return RESULT_OK keeps the earlier
			// type.
			flockType = (int) data.getLongExtra("flockTypeId", -1);
			typeView.setText(data.getStringExtra("flockTypeName"));
		}
	}
}
