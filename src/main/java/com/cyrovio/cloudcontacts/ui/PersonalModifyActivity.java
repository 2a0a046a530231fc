/*
 * Edits one profile text field, mail or signature, chosen by the "infoKey" extra; the title and
 * first value come from "infoTitle" and "infoValue". Only the matching row is shown, with its
 * clear button, text watcher and a "length/limit" counter (30 for mail, 50 for signature). The
 * save button gets PersonalModifySaveListener in onRightButtonReady. PersonalInfoSettingActivity
 * reads "infoKey" and "infoValue" back from the result.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.api2.ContactField;

/**
 * 个人信息编辑界面
 * 用于修改邮箱和签名
 */
public class PersonalModifyActivity extends BaseActivity implements View.OnClickListener {

	private String title;
	
	private View mailRow;
	EditText mailInput;
	ImageView mailClearButton;
	private View signatureRow;
	EditText signatureInput;
	ImageView signatureClearButton;
	TextView counterView;
	
	ContactField infoKey;
	private String infoValue;
	
	/**
	 * Counter text, e.g. 12 characters of mail gives "12/30".
	 */
	String formatCount(int len, int limit) {
		return len + "/" + limit;
	}
	
	private void initViews() {
		mailRow = findViewById(R.id.cc_mp_mail_row);
		mailInput = (EditText) findViewById(R.id.cc_mp_mail_edit);
		mailClearButton = (ImageView) findViewById(R.id.cc_mp_mail_clear);
		signatureRow = findViewById(R.id.cc_mp_signature_row);
		signatureInput = (EditText) findViewById(R.id.cc_mp_signature);
		signatureClearButton = (ImageView) findViewById(R.id.cc_mp_signature_clear);
		counterView = (TextView) findViewById(R.id.cc_mp_count);
	}
	
	private void initData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("infoTitle");
		infoKey = (ContactField) intent.getSerializableExtra("infoKey");
		// Used for its length below, so the caller must pass a non-null value.
		infoValue = intent.getStringExtra("infoValue");
		setTitle(title);
		if (ContactField.SET_MAIL == infoKey) {
			mailRow.setVisibility(View.VISIBLE);
			signatureRow.setVisibility(View.GONE);
			mailClearButton.setOnClickListener(this);
			mailInput.setHint(R.string.enter_mail_hint);
			// The watcher is added before setText, so it also sees the first value.
			mailInput.addTextChangedListener(new MailTextWatcher(this));
			mailInput.setText(infoValue);
			counterView.setText(formatCount(infoValue.length(), 30));
		} else if (ContactField.SET_SIGNATURE == infoKey) {
			mailRow.setVisibility(View.GONE);
			signatureRow.setVisibility(View.VISIBLE);
			signatureClearButton.setOnClickListener(this);
			signatureInput.addTextChangedListener(new SignatureTextWatcher(this));
			signatureInput.setText(infoValue);
			counterView.setText(formatCount(infoValue.length(), 50));
		}
	}
	
	@Override
	protected void onRightButtonReady(Button rightButton) {
		super.onRightButtonReady(rightButton);
		rightButton.setText(getString(R.string.menu_save));
		rightButton.setOnClickListener(new PersonalModifySaveListener(this));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.cc_mp_mail_clear) {
			// Clearing goes through setText, so the watcher updates as it does for typed text.
			mailInput.setText("");
		} else if (id == R.id.cc_mp_signature_clear) {
			signatureInput.setText("");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudcontacts_personalmodify);
		initViews();
		initData();
	}
	
}
