/*
 * Edits a business card that arrives in the intent as a serializable BizCard, then acts on it by
 * edit type when the user saves. onCreate reads the edit type and inflates the layout. initViews
 * binds the field containers, and loadData then fills them with one editable row per stored value
 * through createFieldRow, each row carrying its own text watcher. save checks the name field and
 * the lists held in bizCard, then opens the detail screen, returns the card to the caller, or runs
 * SaveBizCardTask when a network is available. Back presses may show a reusable exit dialog, and
 * onDestroy cancels a save that is still pending.
 */
package com.cyrovio.cloudcontacts.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;
import com.cyrovio.cloudcontacts.bizcard.FieldType;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;

import java.util.List;
import java.util.Map;

public class BizCardEditActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameInput;
	private LinearLayout mobileContainer;
	private LinearLayout telephoneContainer;
	private LinearLayout emailContainer;
	private LinearLayout companyContainer;
	private LinearLayout departmentContainer;
	private LinearLayout positionContainer;
	private LinearLayout phoneFaxContainer;
	private LinearLayout postcodeContainer;
	private LinearLayout addressContainer;
	private LinearLayout websiteContainer;
	private LinearLayout snsContainer;

	String saveAccounts;
	BizCardUploader saver;
	BizCard bizCard;
	/**
	 * Holds the latest task built by startSaveTask, so onDestroy can cancel a save that is still
	 * running.
	 */
	private ProgressDialogTask<Object, BizCardResponse> saveTask;
	ToastDialog resultDialog;
	/** 判断Edit类型：查看，自动修改，手动添加 */
	private int editType;
	private InputDialog exitDialog;
	/**
	 * Set by the name and field watchers once the card is edited; read in onBackPressed.
	 */
	boolean edited = false;

	/**
	 * 根据传入不同的信息类型<code>type</code>，生成对应的名片信息视图。
	 */
	private View createFieldRow(FieldType type, String value, String key) {

		// The row is inflated without a parent; fillFields adds the returned view to the container
		// for its type.
		View v = LayoutInflater.from(this).inflate(R.layout.bizcard_field_edit_row, null);
		TextView title = (TextView) v.findViewById(R.id.bizcard_field_title);
		EditText content = (EditText) v.findViewById(R.id.bizcard_field_content);
		// The value is set before the watcher is attached, so the initial fill does not reach
		// BizCardFieldTextWatcher. The length filters below are also set afterwards, and filters
		// act only on later edits, so a stored value longer than its cap stays whole.
		content.setText(value);
		content.addTextChangedListener(new BizCardFieldTextWatcher(this, type, key));

		// Each type gets a title and a length cap. Mobile, telephone and fax also get a numeric
		// keyboard and a 32-character cap. setFilters replaces any filters the layout gave the
		// view, so only the cap set here applies.
		if (type == FieldType.MOBILE) {
			title.setText(R.string.bizcard_edit_mobile);
			content.setInputType(InputType.TYPE_CLASS_NUMBER);
			content.setFilters(new InputFilter[] { new LengthFilter(32) });
		} else if (type == FieldType.TELEPHONE) {
			title.setText(R.string.bizcard_edit_tel);
			content.setInputType(InputType.TYPE_CLASS_NUMBER);
			content.setFilters(new InputFilter[] { new LengthFilter(32) });
		} else if (type == FieldType.EMAIL) {
			title.setText(R.string.bizcard_edit_email);
			content.setFilters(new InputFilter[] { new LengthFilter(100) });
		} else if (type == FieldType.COMPANY) {
			title.setText(R.string.bizcard_edit_company);
			content.setFilters(new InputFilter[] { new LengthFilter(40) });
		} else if (type == FieldType.DEPARTMENT) {
			title.setText(R.string.bizcard_edit_department);
			content.setFilters(new InputFilter[] { new LengthFilter(40) });
		} else if (type == FieldType.POSITION) {
			title.setText(R.string.bizcard_edit_position);
			content.setFilters(new InputFilter[] { new LengthFilter(20) });
		} else if (type == FieldType.PHONEFAX) {
			title.setText(R.string.bizcard_edit_fax);
			content.setInputType(InputType.TYPE_CLASS_NUMBER);
			content.setFilters(new InputFilter[] { new LengthFilter(32) });
		} else if (type == FieldType.POSTCODE) {
			title.setText(R.string.bizcard_edit_zipcode);
			content.setFilters(new InputFilter[] { new LengthFilter(40) });
		} else if (type == FieldType.ADDRESS) {
			title.setText(R.string.bizcard_edit_address);
			content.setFilters(new InputFilter[] { new LengthFilter(400) });
		} else if (type == FieldType.WEBSITE) {
			title.setText(R.string.bizcard_edit_url);
			content.setFilters(new InputFilter[] { new LengthFilter(400) });
		} else if (type == FieldType.SNS) {
			// SNS rows have no fixed title string and show the map key passed in as key instead;
			// fillFields passes a null key for every other type.
			title.setText(key);
			content.setFilters(new InputFilter[] { new LengthFilter(400) });
		}
		return v;
	}

	/**
	 * 初始化各个信息容器
	 */
	private void initViews() {

		// Must run after setContentView, because each lookup searches the inflated layout;
		// fillFields later adds rows to these containers.
		nameInput = (EditText) findViewById(R.id.bizcard_name_input);
		mobileContainer = (LinearLayout) findViewById(R.id.bizcard_mobile_container);
		telephoneContainer = (LinearLayout) findViewById(R.id.bizcard_telephone_container);
		emailContainer = (LinearLayout) findViewById(R.id.bizcard_email_container);
		companyContainer = (LinearLayout) findViewById(R.id.bizcard_company_container);
		departmentContainer = (LinearLayout) findViewById(R.id.bizcard_department_container);
		positionContainer = (LinearLayout) findViewById(R.id.bizcard_position_container);
		phoneFaxContainer = (LinearLayout) findViewById(R.id.bizcard_phonefax_container);
		postcodeContainer = (LinearLayout) findViewById(R.id.bizcard_postcode_container);
		addressContainer = (LinearLayout) findViewById(R.id.bizcard_address_container);
		websiteContainer = (LinearLayout) findViewById(R.id.bizcard_website_container);
		snsContainer = (LinearLayout) findViewById(R.id.bizcard_sns_container);

	}

	/**
	 * <p>
	 * 1.验证姓名合法性；2.验证手机，座机，传真至少填一项 3.验证邮箱 4. 验证通过后按编辑类型处理，验证不通过提示用户输入错误
	 */
	void save(View view) {

		// The name is trimmed first, so a name made only of spaces counts as empty. Each failed
		// check shows a toast and returns, which leaves the screen open.
		if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
			Toast.makeText(getActivity(), R.string.bizcard_edit_needname, Toast.LENGTH_LONG).show();
			return;
		}
		// The checks read the lists held in bizCard, not the rows currently shown in the
		// containers.
		List<String> mobiles = bizCard.getMobiles();
		List<String> telephones = bizCard.getTelephones();

		List<String> emails;
		List<String> phoneFaxs = bizCard.getPhoneFaxs();

		// At least one of the three number lists must be non-empty. A list counts by its size
		// alone. For example, mobiles empty, telephones null and phoneFaxs ["123"] passes.
		if ((mobiles == null || mobiles.isEmpty()) && (telephones == null || telephones.isEmpty())
				&& (phoneFaxs == null || phoneFaxs.isEmpty())) {
			Toast.makeText(getActivity(), R.string.bizcard_edit_needphone, Toast.LENGTH_LONG).show();
			return;
		}
		emails = bizCard.getEmails();
		if (emails != null && !emails.isEmpty()) {
			for (String e : emails) {
				// Blank entries are skipped. The first non-blank address that CommonUtils.isEmail
				// rejects stops the save.
				if (!TextUtils.isEmpty(e) && !CommonUtils.isEmail(e)) {
					Toast.makeText(getActivity(), R.string.bizcard_edit_needemail, Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		// view may be null when save is called without a clicked view; the soft keyboard is then
		// left as it is.
		if (view != null) {
			ContactsUtils.hideSoftInput(getActivity(), view);
		}
		// Type 0 opens BizCardDetailActivity with the card and detail type 1, then closes this
		// screen. Type 1 hands the card back to the caller as an OK result. Type 2 uploads the
		// card. Any other value does nothing further after the checks.
		if (0 == editType) {
			Intent intent = new Intent(getActivity(), BizCardDetailActivity.class);
			intent.putExtra("bizcard_info", bizCard);
			intent.putExtra("bizcard_detail_type", 1);
			startActivity(intent);
			finish();
		} else if (1 == editType) {
			Intent intent = new Intent();
			intent.putExtra("bizcard_info", bizCard);
			this.setResult(RESULT_OK, intent);
			finish();
		} else if (2 == editType) {
			// Without a network, a toast is shown and the screen stays open so the user can save
			// again.
			if (HttpUtil.isNetworkAvailable(getActivity())) {
				startSaveTask(bizCard.getCardId());
			} else {
				Toast.makeText(getActivity(), R.string.no_network_status, Toast.LENGTH_LONG).show();
			}
		}
	}

	@SuppressLint("NewApi")
	void startSaveTask(String cardId) {
		// A new task is built on each call, and the field keeps only the latest one.
		saveTask = null;
		saveTask = new SaveBizCardTask(this, this, true, getString(R.string.ghostdata_start_loading));

		// From Honeycomb on, the task runs on the shared ThreadPools.EXECUTOR; older versions use
		// plain execute().
		if (ContactsUtils.isHoneycombOrLater()) {
			saveTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			saveTask.execute();
		}
	}

	private void loadData() {

		SettingManager mSettingManager = new SettingManager(this);
		// The stored SAVE_ACCOUNTS value is Base64-decoded and turned into a String using the
		// platform default charset.
		saveAccounts = new String(Base64.decode(mSettingManager.getStringParam("SAVE_ACCOUNTS", ""), Base64.DEFAULT));

		saver = new BizCardUploader(this, this);
		// This is null when the intent carries no card; fillFields then returns without adding any
		// rows.
		bizCard = (BizCard) getIntent().getSerializableExtra("bizcard_info");

		fillFields();
	}

	/**
	 * 根据传递{@link #bizCard}的信息填充名片字段。
	 */
	private void fillFields() {

		// With no card nothing is filled, and the name field also gets no length cap or watcher.
		if (bizCard == null) {
			return;
		}
		List<String> temps;
		// The name is set before the 40-character filter and the watcher are added, so the initial
		// text neither reaches the watcher nor is trimmed.
		if (!TextUtils.isEmpty(bizCard.getName())) {
			nameInput.setText(bizCard.getName());
		}
		nameInput.setFilters(new InputFilter[] { new LengthFilter(40) });
		nameInput.addTextChangedListener(new BizCardNameTextWatcher(this));

		// Each list below follows one pattern: a row for each non-empty entry, or one blank row
		// when the list is null or empty. A non-empty list adds rows only for its non-empty
		// entries; for example, ["", "138"] gives one row.
		temps = bizCard.getMobiles();
		if (temps != null && !temps.isEmpty()) {
			for (String temp : temps) {
				if (!TextUtils.isEmpty(temp)) {
					mobileContainer.addView(createFieldRow(FieldType.MOBILE, temp, null));
				}
			}
		} else {
			mobileContainer.addView(createFieldRow(FieldType.MOBILE, "", null));
		}

		temps = bizCard.getTelephones();
		if (temps != null && !temps.isEmpty()) {
			for (String temp : temps) {
				if (!TextUtils.isEmpty(temp)) {
					telephoneContainer.addView(createFieldRow(FieldType.TELEPHONE, temp, null));
				}
			}
		} else {
			telephoneContainer.addView(createFieldRow(FieldType.TELEPHONE, "", null));
		}

		temps = bizCard.getEmails();
		if (temps != null && !temps.isEmpty()) {
			for (String temp : temps) {
				if (!TextUtils.isEmpty(temp)) {
					emailContainer.addView(createFieldRow(FieldType.EMAIL, temp, null));
				}
			}
		} else {
			emailContainer.addView(createFieldRow(FieldType.EMAIL, "", null));
		}

		temps = bizCard.getCompanies();
		if (temps != null && !temps.isEmpty()) {
			for (String temp : temps) {
				if (!TextUtils.isEmpty(temp)) {
					companyContainer.addView(createFieldRow(FieldType.COMPANY, temp, null));
				}
			}
		} else {
			companyContainer.addView(createFieldRow(FieldType.COMPANY, "", null));
		}

		temps = bizCard.getDepartments();
		if (temps != null && !temps.isEmpty()) {
			for (String temp : temps) {
				if (!TextUtils.isEmpty(temp)) {
					departmentContainer.addView(createFieldRow(FieldType.DEPARTMENT, temp, null));
				}
			}
		} else {
			departmentContainer.addView(createFieldRow(FieldType.DEPARTMENT, "", null));
		}

		// The card's titles fill the position rows.
		temps = bizCard.getTitles();
		if (temps != null && !temps.isEmpty()) {
			for (String temp : temps) {
				if (!TextUtils.isEmpty(temp)) {
					positionContainer.addView(createFieldRow(FieldType.POSITION, temp, null));
				}
			}
		} else {
			positionContainer.addView(createFieldRow(FieldType.POSITION, "", null));
		}

		temps = bizCard.getPhoneFaxs();
		if (temps != null && !temps.isEmpty()) {
			for (String temp : temps) {
				if (!TextUtils.isEmpty(temp)) {
					phoneFaxContainer.addView(createFieldRow(FieldType.PHONEFAX, temp, null));
				}
			}
		} else {
			phoneFaxContainer.addView(createFieldRow(FieldType.PHONEFAX, "", null));
		}

		temps = bizCard.getPostCodes();
		if (temps != null && !temps.isEmpty()) {
			for (String temp : temps) {
				if (!TextUtils.isEmpty(temp)) {
					postcodeContainer.addView(createFieldRow(FieldType.POSTCODE, temp, null));
				}
			}
		} else {
			postcodeContainer.addView(createFieldRow(FieldType.POSTCODE, "", null));
		}

		temps = bizCard.getAddresses();
		if (temps != null && !temps.isEmpty()) {
			for (String temp : temps) {
				if (!TextUtils.isEmpty(temp)) {
					addressContainer.addView(createFieldRow(FieldType.ADDRESS, temp, null));
				}
			}
		} else {
			addressContainer.addView(createFieldRow(FieldType.ADDRESS, "", null));
		}

		temps = bizCard.getWebsites();
		if (temps != null && !temps.isEmpty()) {
			for (String temp : temps) {
				if (!TextUtils.isEmpty(temp)) {
					websiteContainer.addView(createFieldRow(FieldType.WEBSITE, temp, null));
				}
			}
		} else {
			websiteContainer.addView(createFieldRow(FieldType.WEBSITE, "", null));
		}

		// SNS rows appear only when the map has entries, in which case the container is made
		// visible. No blank row is added for an empty map, and an entry with an empty value still
		// gets a row. Row order follows the map's key iteration order.
		Map<String, String> mp = bizCard.getSns();
		if (mp != null && !mp.isEmpty()) {
			if (snsContainer.getVisibility() == View.GONE) {
				snsContainer.setVisibility(View.VISIBLE);
			}
			String value;
			for (String key : mp.keySet()) {
				value = mp.get(key);
				snsContainer.addView(createFieldRow(FieldType.SNS, value, key));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// For edit types 1 and 2 the back key leaves without a prompt until a field is edited.
		// Type 0 always asks for confirmation.
		if(editType != 0 && !edited){
		   super.onBackPressed();
		   return;
		}
		showExitDialog();
	}

	/**
	 * Does nothing; button clicks go to the listener objects set in onRightButtonReady and
	 * setupLeftButton.
	 */
	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventTracker.trackEvent(this, "BizCard_Editor", "key", "value");

		// Defaults to 0 when the intent has no edit type, and type 0 sends a saved card on to the
		// detail screen.
		editType = getIntent().getIntExtra("bizcard_edit_type", 0);

		setContentView(R.layout.bizcard_edit_main);

		// initViews must come before loadData, because fillFields adds rows to the containers that
		// initViews looks up.
		initViews();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		saver = null;
		// cancel(true) also allows the thread of a running save task to be interrupted.
		if(saveTask != null)
			saveTask.cancel(true);
	}

	@Override
	protected void onRightButtonReady(Button rightBtn) {
		rightBtn.setText(R.string.bizcard_save);

		rightBtn.setOnClickListener(new BizCardEditViewClickListener(this));
	}

	@Override
	protected void onTitleViewReady(TextView titleView) {
		titleView.setText(R.string.bizcard_edit_title);
	}

    @Override
    protected void setupLeftButton(Button left) {
      left.setOnClickListener(new BizCardEditBackListener(this));
      
    }
    /**
     * 显示退出编辑名片对话框
     */
	private void showExitDialog() {
		// The dialog is built on first use and shown again on later calls, keeping the listener it
		// was given then.
		if(exitDialog == null){
		   String title = getString(R.string.bizcard_edit_exittip);
		   String msg = getString(R.string.back_dialog_msg);
		   String ok = getString(R.string.confirm);
		   String cancel = getString(R.string.cancel);
		   exitDialog = new InputDialog(this,title,msg,false,ok,cancel);
		   exitDialog.setListener(new ExitDialogListener(this));
	    }
        exitDialog.show();
	}

}
