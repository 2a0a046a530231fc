/*
 * Shows one flock member's card and lets the user call or message them, edit fields, change roles,
 * remove the member or quit the flock. onCreate reads the flock, member id, member role and login
 * flag from the intent, then onComplete and setFieldsEditable use the comparison of myRole with
 * memberRole to decide which rows can be tapped and edited. initData starts CardFetchTask, and
 * fillFields copies a loaded member into the views. collectChanges compares those views against
 * member and returns a changed copy. Each action runs in its own ProgressDialogTask, started
 * through a small helper and cancelled in onDestroy.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com.cn21.dualsim.DualSimInterface;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.f.sim.SimManager;
import com.cyrovio.cloudcontacts.flock2.FlockInfo;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.SmsMmsUtils;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PopMenu;

public class FlockMemberCardActivity extends BaseActivity implements
		View.OnClickListener, PopMenu.OnPopMenuItemClickListener {
	/**
	 * Decoded from the Base64 SAVE_ACCOUNTS setting in initData, as in FlockMemberActivity.
	 */
	String accounts;
	Handler handler = new FlockMemberCardHandler(this);;
	PopMenu popMenu;
	ToastDialog dialog;
	/**
	 * Viewer's role in this flock, taken from flock.getRoleId(); compared with memberRole to
	 * decide editing rights, right-button state and pop-menu actions.
	 */
	int myRole;
	/**
	 * Role of the shown member, read from the memberRoleId extra with 0 as the default.
	 */
	int memberRole;
	/**
	 * Read from the memberId extra, defaulting to -1 when the extra is missing.
	 */
	long memberId;
	boolean isLoginUser;

	FlockInfo flock;
	FlockMemberInfo member;
	boolean dataChanged;
	int buttonState;
	EditText nameEdit;
	EditText emailEdit;
	private EditText nickEdit;
	private EditText addressEdit;
	private EditText signEdit;
	private EditText mobileEdit;
	private LinearLayout mobileLayout;
	Button actionButton;
	private ImageView roleIcon;
	private TextView phoneLocationView;
	private ImageView nameEditIcon;
	private ImageView emailEditIcon;
	private ImageView addressEditIcon;
	private ImageView signEditIcon;

	/**
	 * Must run after setContentView. The viewer also needs myRole, memberRole and isLoginUser
	 * already set, because they decide which rows get click listeners and edit icons.
	 */
	private void onComplete() {
		nameEdit = (EditText) findViewById(R.id.name_edit);
		emailEdit = (EditText) findViewById(R.id.email_edit);
		addressEdit = (EditText) findViewById(R.id.address_edit);
		signEdit = (EditText) findViewById(R.id.sign_edit);
		nameEditIcon = (ImageView) findViewById(R.id.name_edit_icon);
		emailEditIcon = (ImageView) findViewById(R.id.email_edit_icon);
		addressEditIcon = (ImageView) findViewById(R.id.address_edit_icon);
		signEditIcon = (ImageView) findViewById(R.id.sign_edit_icon);

		mobileEdit = (EditText) findViewById(R.id.phone_edit);
		roleIcon = (ImageView) findViewById(R.id.role_icon);
		phoneLocationView = (TextView) findViewById(R.id.phone_location);
		nickEdit = (EditText) findViewById(R.id.nick_name);
		mobileLayout = (LinearLayout) findViewById(R.id.phone_container);
		findViewById(R.id.call_button).setOnClickListener(this);
		findViewById(R.id.msg_button).setOnClickListener(this);
		actionButton = (Button) findViewById(R.id.op_button);
		actionButton.setOnClickListener(this);
		// A viewer with a higher role than the member may only edit the name row; when myRole
		// isn't higher, the login user's own card gets name, email, address and signature rows.
		if (myRole > memberRole) { // 上级用户
			findViewById(R.id.name_layout).setOnClickListener(this);
			nameEditIcon.setVisibility(View.VISIBLE);
		} else if (isLoginUser) { // 是自己
			findViewById(R.id.name_layout).setOnClickListener(this);
			findViewById(R.id.email_layout).setOnClickListener(this);
			findViewById(R.id.address_layout).setOnClickListener(this);
			findViewById(R.id.sign_layout).setOnClickListener(this);

			nameEditIcon.setVisibility(View.VISIBLE);
			emailEditIcon.setVisibility(View.VISIBLE);
			addressEditIcon.setVisibility(View.VISIBLE);
			signEditIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each field keeps only its latest task, because the starter methods replace it; onDestroy
	 * cancels whatever is still held.
	 */
	private ProgressDialogTask<Object, FlockMemberInfo> fetchTask;
	private ProgressDialogTask<Object, Response> submitTask;
	private ProgressDialogTask<Object, Integer> statusTask;
	private ProgressDialogTask<Object, Response> requestTask;
	private ProgressDialogTask<Object, Response> removeTask;
	private ProgressDialogTask<Object, Object> deleteTask;
	private ProgressDialogTask<Object, Response> saveTask;

	/**
	 * Starts CardDeleteTask with the new role and a processing message; the op button calls this
	 * with 0.
	 */
	void changeRole(int newRole) {
		deleteTask = null;
		deleteTask = new CardDeleteTask(this, this, true, getString(R.string.processing), newRole);
		if (ContactsUtils.isHoneycombOrLater()) {
			deleteTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			deleteTask.execute();
		}
	}

	/**
	 * Focuses the given field and forces the soft keyboard open; this is used when one of the
	 * editable rows is tapped.
	 */
	private void focusEdit(EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		editText.requestFocus();
		editText.setFocusable(true);
		inputMethodManager.showSoftInput(editText,
				InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Starts CardFetchTask, using the shared executor from Honeycomb on; initData calls this with
	 * a progress dialog.
	 */
	void loadMember(boolean showProgress) {
		fetchTask = null;
		fetchTask = new CardFetchTask(this, this, showProgress,
				getString(R.string.please_wait));
		if (ContactsUtils.isHoneycombOrLater()) {
			fetchTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			fetchTask.execute();
		}
	}

	/**
	 * The action button is hidden on the user's own card. The name watcher is attached only on
	 * other members' cards. Field editability is set before the load starts.
	 */
	private void initData() {
		SettingManager settingManager = new SettingManager(this);
		accounts = new String(Base64.decode(settingManager.getStringParam(
				"SAVE_ACCOUNTS", ""), Base64.DEFAULT));
		if (isLoginUser) {
			actionButton.setVisibility(View.GONE);
		}
		if (!isLoginUser) {
			nameEdit.addTextChangedListener(new CardTextWatcher(this));
		}
		setFieldsEditable();
		loadMember(true);
	}

	/**
	 * Starts CardRequestTask for the given role; onPopMenuItemClick uses it to move a member
	 * between roles 0 and 1.
	 */
	private void updateRole(int roleId) {
		requestTask = null;
		requestTask = new CardRequestTask(this, this, true, roleId);
		if (ContactsUtils.isHoneycombOrLater()) {
			requestTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			requestTask.execute();
		}
	}

	/**
	 * Checks isLoginUser first, so the user's own card gets every field but the nickname. A
	 * higher-ranked viewer gets only the name. Anyone else gets nothing. Disabled fields lose
	 * their hint, so empty ones show blank.
	 */
	private void setFieldsEditable() {
		if (isLoginUser) {
			nameEdit.setEnabled(true);
			mobileEdit.setEnabled(true);
			nickEdit.setEnabled(false);
			nickEdit.setHint("");
			emailEdit.setEnabled(true);
			addressEdit.setEnabled(true);
			signEdit.setEnabled(true);
		} else if (myRole > memberRole) {
			nameEdit.setEnabled(true);
			mobileEdit.setEnabled(false);
			mobileEdit.setHint("");
			nickEdit.setEnabled(false);
			nickEdit.setHint("");
			emailEdit.setEnabled(false);
			emailEdit.setHint("");
			addressEdit.setEnabled(false);
			addressEdit.setHint("");
			signEdit.setEnabled(false);
			signEdit.setHint("");
		} else {
			nameEdit.setEnabled(false);
			nameEdit.setHint("");
			mobileEdit.setEnabled(false);
			mobileEdit.setHint("");
			nickEdit.setEnabled(false);
			nickEdit.setHint("");
			emailEdit.setEnabled(false);
			emailEdit.setHint("");
			addressEdit.setEnabled(false);
			addressEdit.setHint("");
			signEdit.setEnabled(false);
			signEdit.setHint("");
		}
	}

	final void fillFields() {
		// The nickname field falls back to the member name when no nickname is set; collectChanges
		// mirrors this with shownNick.
		if (!TextUtils.isEmpty(member.getNickName())) {
			nickEdit.setText(member.getNickName());
		} else {
			nickEdit.setText(member.getMemberName());
		}
		// Role 2 and role 1 each get their own badge, and any other role hides the badge.
		if (member.getRoleId() == 2) {
			roleIcon.setVisibility(View.VISIBLE);
			roleIcon.setBackgroundResource(R.drawable.admin_icon);
		} else if (member.getRoleId() == 1) {
			roleIcon.setVisibility(View.VISIBLE);
			roleIcon.setBackgroundResource(R.drawable.sm_admin_icon);
		} else {
			roleIcon.setVisibility(View.GONE);
		}
		String phoneNum = member.getMobile();
		// The phone row is hidden when the member has no mobile number, which leaves the call and
		// message buttons with an empty number that onClick ignores.
		if (!TextUtils.isEmpty(phoneNum)) {
			mobileEdit.setText(phoneNum);
			mobileLayout.setVisibility(View.VISIBLE);
		} else {
			mobileLayout.setVisibility(View.GONE);
		}
		phoneLocationView.setText(CommonUtils.getPhoneLocation(this,
				member.getMobile()));
		nameEdit.setText(member.getMemberName());
		emailEdit.setText(member.getEmail());
		addressEdit.setText(member.getUserAddress());
		signEdit.setText(member.getUserSign());
	}

	/**
	 * Asks for confirmation before removal; the dialog's result is handled by CardRetryCallback.
	 */
	private void showRemoveDialog() {
		InputDialog dialog = new InputDialog(this.getActivity(),
				getString(R.string.remove_member_title), getString(R.string.confirm_remove_member), false);
		dialog.setCallback(new CardRetryCallback(this));
		dialog.show();
	}

	/**
	 * Starts CardStatusTask without a progress dialog.
	 */
	final void loadDetail() {
		statusTask = null;
		statusTask = new CardStatusTask(this, this, false);
		if (ContactsUtils.isHoneycombOrLater()) {
			statusTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			statusTask.execute();
		}
	}

	/**
	 * Starts CardRemoveTask with a progress dialog, using the same executor choice as the other
	 * starters.
	 */
	final void saveMember() {
		removeTask = null;
		removeTask = new CardRemoveTask(this, this, true);
		if (ContactsUtils.isHoneycombOrLater()) {
			removeTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			removeTask.execute();
		}
	}

	/**
	 * Starts CardSaveTask with a progress dialog.
	 */
	final void loadPermissions() {
		saveTask = null;
		saveTask = new CardSaveTask(this, this, true);
		if (ContactsUtils.isHoneycombOrLater()) {
			saveTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			saveTask.execute();
		}
	}

	/**
	 * Changes are written into a copy of member, so the cached member keeps the saved values when
	 * the later save fails and a retry sends the edit again. Returns null when nothing differs.
	 * Each getter must return non-null, or equals throws.
	 */
	final FlockMemberInfo collectChanges() {
		boolean modified = false;
		FlockMemberInfo tmpMember = member.clone();
		// Compared against the same value that fillFields shows. For example, with no nickname and
		// member name "abc", the field shows "abc", so leaving it as it is doesn't count as a
		// change.
		String shownNick = TextUtils.isEmpty(member.getNickName()) ? member.getMemberName()
				: member.getNickName();
		String memberName = nameEdit.getText().toString();
		if (!member.getMemberName().equals(memberName)) { // 内部名称
			modified = true;
			tmpMember.setMemberName(memberName);
		}
		String phoneNum = mobileEdit.getText().toString();
		if (!member.getMobile().equals(phoneNum)) {
			modified = true;
			tmpMember.setMobile(phoneNum);
		}
		String nick = nickEdit.getText().toString();
		if (!shownNick.equals(nick)) { // 联系名称
			modified = true;
			tmpMember.setNickName(nick);
		}
		String email = emailEdit.getText().toString();
		if (!member.getEmail().equals(email)) {
			modified = true;
			tmpMember.setEmail(email);
		}
		String address = addressEdit.getText().toString();
		if (!member.getUserAddress().equals(address)) {
			modified = true;
			tmpMember.setUserAddress(address);
		}
		String sign = signEdit.getText().toString();
		if (!member.getUserSign().equals(sign)) {
			modified = true;
			tmpMember.setUserSign(sign);
		}
		if (!modified) {
			return null;
		}
		return tmpMember;
	}

	/**
	 * Starts CardSubmitTask with a progress dialog.
	 */
	final void loadSettings() {
		submitTask = null;
		submitTask = new CardSubmitTask(this, this, true);
		if (ContactsUtils.isHoneycombOrLater()) {
			submitTask.executeOnExecutor(ThreadPools.EXECUTOR);
		} else {
			submitTask.execute();
		}
	}

	private void showQuitDialog() {
		// The message is formatted with member's name, so member must be non-null by the time this
		// dialog is shown. The answer goes to CardDialogCallback.
		String title = String.format(getString(R.string.confirm_quit_flock), member.getMemberName());
		InputDialog dialog = new InputDialog(this, getString(R.string.remove_member_title), title,
				false);
		dialog.setCallback(new CardDialogCallback(this));
		dialog.show();
	}

	@Override
	protected void onRightButtonReady(Button rightButton) {
		super.onRightButtonReady(rightButton);
		// The right button is hidden when the member outranks the viewer, or shares the viewer's
		// role on someone else's card. Otherwise it reads quit on the user's own card and remove
		// on others.
		if (myRole < memberRole) {
			rightButton.setVisibility(View.GONE);
		} else if (myRole == memberRole && !isLoginUser) {
			rightButton.setVisibility(View.GONE);
		} else {
			if (isLoginUser) {
				rightButton.setText(R.string.quit_flock);
			} else {
				rightButton.setText(R.string.me_remove);
			}
			rightButton.setOnClickListener(new CardButtonClickListener(this));
		}
	}

	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		// The user's own card gets a fixed title, while other cards name the flock.
		if (isLoginUser) {
			titleView.setText(R.string.member_myself);
		} else {
			titleView.setText(String.format(getString(R.string.flock_member), flock.getFlockName()));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.call_button) {
			// Calls use the number currently in the phone field, so an edited number is dialled.
			// An empty field does nothing.
			String mobile = mobileEdit.getText().toString();
			if (!TextUtils.isEmpty(mobile)) {
				EventTracker.trackEvent(this, "Dial_FlockContact", "key",
						"value");
				DualSimInterface dSimInterface = SimManager.getMultiSimInterface(this
						.getActivity());
				ContactsUtils.callWithDualSim(getActivity(), mobile, dSimInterface, -1);
			}
		} else if (id == R.id.msg_button) { // send message
			// The event is tracked before the empty-number check, so a tap is recorded even when
			// no conversation opens.
			EventTracker.trackEvent(this, "Message_FlockContact", "key",
					"value");
			String mobile = mobileEdit.getText().toString();
			if (!TextUtils.isEmpty(mobile)) {
				SmsMmsUtils.openConversation(this, "", mobile, "", false);
			}
		} else if (id == R.id.op_button) {
			// buttonState 2 makes the op button do nothing. 1 asks for confirmation before removal,
			// and any other value demotes the member to role 0 straight away.
			if (buttonState != 2) {
				if (buttonState == 1) { // 移除
					showRemoveDialog();
				} else { // 修改权限
					changeRole(0);
				}
			}
		} else if (id == R.id.name_layout) {
			// Row taps send focus to the matching field; only rows given listeners in onComplete
			// can reach these branches.
			focusEdit(nameEdit);
		} else if (id == R.id.email_layout) {
			focusEdit(emailEdit);
		} else if (id == R.id.address_layout) {
			focusEdit(addressEdit);
		} else if (id == R.id.sign_layout) {
			focusEdit(signEdit);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// flock and the three member extras must be read before setContentView's follow-up calls,
		// because onComplete and initData branch on them.
		flock = (FlockInfo) getIntent().getSerializableExtra("flock");
		memberId = getIntent().getLongExtra("memberId", -1);
		myRole = flock.getRoleId();
		memberRole = getIntent().getIntExtra("memberRoleId", 0);
		isLoginUser = getIntent().getBooleanExtra("isLoginUser", false);
		setContentView(R.layout.flk_member_card);
		onComplete();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All seven tasks are cancelled with interruption allowed, whichever of them were ever
		// started.
		if (statusTask != null) {
			statusTask.cancel(true);
		}
		if (deleteTask != null) {
			deleteTask.cancel(true);
		}
		if (fetchTask != null) {
			fetchTask.cancel(true);
		}
		if (requestTask != null) {
			requestTask.cancel(true);
		}
		if (removeTask != null) {
			removeTask.cancel(true);
		}
		if (saveTask != null) {
			saveTask.cancel(true);
		}
		if (submitTask != null) {
			submitTask.cancel(true);
		}
	}

	@Override
	public void onPopMenuItemClick(int itemId) {
		// For item 0, a role 2 viewer swaps the member between roles 0 and 1, while a role 1
		// viewer is asked to quit. Item 1 always asks to quit.
		if (itemId == 0) {
			if (myRole == 2) {
				if (memberRole == 0) {
					updateRole(1);
				} else if (memberRole == 1) {
					updateRole(0);
				}
			} else if (myRole == 1) {
				showQuitDialog();
			}
		} else if (itemId == 1) {
			showQuitDialog();
		}
	}
}
