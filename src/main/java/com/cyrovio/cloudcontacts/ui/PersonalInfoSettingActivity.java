/*
 * Shows the signed-in user's profile from the PersonalInfo passed as the "userInfo" Intent extra,
 * and lets the user change the mail, intro, gender, birthday and avatar. Mail and intro edits go
 * to PersonalModifyActivity under request code 8859 and come back through onActivityResult, which
 * calls modifyInfo to start a UserInfoUpdateTask only when the value changed. Gender and birthday
 * use a PopMenu and a DatePickerDialog whose listener objects hold this activity. Every avatar
 * bitmap returned in a "data" extra ends in saveAvatar, which writes a JPEG to external storage
 * and passes that file to uploadAvatar. saveUserInfo stores the updated info in preferences and
 * also sets it as this activity's result.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.DateSetListener;
import com.cyrovio.cloudcontacts.dialog.DatePickerDialog;
import com.cyrovio.cloudcontacts.dialog.InputDialog;
import com.cyrovio.cloudcontacts.api2.ContactField;
import com.cyrovio.cloudcontacts.model.PersonalInfo;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;
import com.cyrovio.cloudcontacts.util.FileImageLoader;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.util.NetUtils;
import com.cyrovio.cloudcontacts.util.SettingManager;
import com.cyrovio.cloudcontacts.util.ThreadPools;
import com.cyrovio.cloudcontacts.widget.PopMenu;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.solradex.lib.image.ScalingUtil;
import net.solradex.lib.utils.DensityUtil;

import com._21cn.cloudcontact.sdk.sync.ContactSyncManager;
import com._21cn.cloudcontact.sdk.db.GroupSyncManager;
import com._21cn.cloudcontact.sdk.db.RelationSyncDao;

/**
 * 个人信息设置界面
 */
public class PersonalInfoSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tag for the DebugLog message written when the camera result cannot be processed.
	 */
	static final String logTag = PersonalInfoSettingActivity.class
			.getSimpleName();
	// 拍照拍摄的图片路径
	String cameraPhotoPath;

	ImageView avatarView;
	private TextView nicknameView;

	private TextView mobileView;
	private View mailItem;
	TextView mailView;
	private View genderItem;
	TextView genderView;
	private View birthdayItem;
	TextView birthdayView;
	private View introItem;
	TextView introView;
	private TextView logoutButton;

	// 退出登录的异步加载类
	private AccountLoginTask logoutTask;

	Handler handler;

	private SettingManager prefs;
	/**
	 * 用于展示用户头像图片加载类
	 */
	FileImageLoader avatarLoader;

	/**
	 * Parallel resource arrays: genderValues[i] holds the number, as text, for the label
	 * genderLabels[i].
	 */
	String[] genderLabels;
	/**
	 * Each entry is passed to Integer.parseInt, so it must be numeric text. A gender that matches
	 * none of the first four entries reads all four, so both arrays need at least four entries.
	 */
	String[] genderValues;
	/**
	 * Format string with one argument, filled with the mobile name or the "none" text.
	 */
	private String mobileTemplate;
	
	/**
	 * Read from the launching Intent; initData calls its getters straight away, so the extra must
	 * be present.
	 */
	PersonalInfo userInfo;
	/**
	 * Kept so that modifyInfo starts no second update while this one is still RUNNING.
	 */
	private UserInfoUpdateTask modifyTask;
	/**
	 * Kept so that uploadAvatar can refuse a new upload while this one is still RUNNING.
	 */
	private AvatarUploadTask uploadTask;
	private PopMenu popMenu;
	private DateSetListener birthdayListener;

	/**
	 * 80dp converted to pixels; used as both the width and the height of every crop request.
	 */
	int avatarSize;

	/**
	 * Compares the value with each parsed genderValues entry in order and returns the label at the
	 * first matching index, e.g. a value equal to the third entry's number gives genderLabels[2];
	 * any other value gives the "none" text.
	 */
	String genderLabel(int genderValue) {
		if (genderValue == Integer.parseInt(genderValues[0])) {
			return genderLabels[0];
		} else if (genderValue == Integer.parseInt(genderValues[1])) {
			return genderLabels[1];
		} else if (genderValue == Integer.parseInt(genderValues[2])) {
			return genderLabels[2];
		} else if (genderValue == Integer.parseInt(genderValues[3])) {
			return genderLabels[3];
		} else {
			return getString(R.string.perinfo_none);
		}
	}

	/**
	 * A null bitmap gives a failure toast, and unmounted storage gives the no-SD-card toast;
	 * otherwise the bitmap is written as a JPEG and uploaded.
	 */
	private void saveAvatar(Bitmap bitmap) {
		if (bitmap != null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Fixed file name on the external storage root, so each new avatar replaces the
				// last one.
				String path = Environment.getExternalStorageDirectory()
						.getPath() + "/examplecorp.jpg";
				File file = new File(path);
				// Deleting first lets createNewFile make a fresh, empty file.
				if (file.exists()) {
					file.delete();
				}

				try {
					// The bitmap is encoded before the file is created, so an encoding failure
					// leaves no new file behind.
					byte[] bos = ImageUtils.toJpegBytes(bitmap);
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bos);

					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				uploadAvatar(file);
			} else {
				Toast.makeText(this, getString(R.string.perinfo_nosdcard),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.perinfo_fail_category),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 通知服务器更新用户信息
	 */
	void modifyInfo(ContactField field, String newValue) {
		// Logs the event, then starts an update only when the network is up and no earlier update
		// is RUNNING; a call during a running update is dropped without a message.
		EventTracker.trackEvent(this, "PersonalInfo_Modify", "key", "value");
		if (NetUtils.isNetworkAvailable(this)) {
			if (modifyTask == null
					|| AsyncTask.Status.RUNNING != modifyTask.getStatus()) {
				// A new task object each time, because an AsyncTask instance can be executed only
				// once.
				modifyTask = new UserInfoUpdateTask(this, this, true);
				modifyTask.execute(field, newValue);
			}
		} else {
			Toast.makeText(this, getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 持久化用户信息
	 */
	void saveUserInfo(PersonalInfo userInfo) {
		// The info is serialized to JSON, Base64-encoded and stored under "USER_INFO_JSON".
		// getBytes uses the platform default charset.
		String jsonUserinfo = new Gson().toJson(userInfo);
		String base64Str = Base64.encodeToString(jsonUserinfo.getBytes(),
				Base64.DEFAULT);
		prefs.saveStringParam("USER_INFO_JSON", base64Str);
		// The same object is returned as the RESULT_OK extra "userInfo", so the caller can pick up
		// the change when this screen finishes.
		Intent intent = new Intent();
		intent.putExtra("userInfo", userInfo);
		setResult(RESULT_OK, intent);
	}

	private void uploadAvatar(File avatarFile) {
		// Unlike modifyInfo, a call that comes while an upload is RUNNING shows a wait toast, and
		// the new file is not sent.
		if (NetUtils.isNetworkAvailable(this)) {
			if (uploadTask != null
					&& uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
				Toast.makeText(this, getString(R.string.perinfo_wait_avatar),
						Toast.LENGTH_LONG).show();
			} else {
				uploadTask = new AvatarUploadTask(this, this, true);
				uploadTask.execute(avatarFile);
			}
		} else {
			Toast.makeText(this, getString(R.string.network_not_available),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Must run after setContentView. Six views are sent to onClick; the nickname and mobile rows
	 * are display only.
	 */
	private void initViews() {
		avatarView = (ImageView) findViewById(R.id.cc_mp_avatar);
		nicknameView = (TextView) findViewById(R.id.cc_mp_nickname);
		mobileView = (TextView) findViewById(R.id.cc_mp_mobile);
		mailItem = findViewById(R.id.cc_mp_mail_item);
		mailView = (TextView) findViewById(R.id.cc_mp_mail);
		genderItem = findViewById(R.id.cc_mp_gender_item);
		genderView = (TextView) findViewById(R.id.cc_mp_gender);
		birthdayItem = findViewById(R.id.cc_mp_birthday_item);
		birthdayView = (TextView) findViewById(R.id.cc_mp_birthday);
		introItem = findViewById(R.id.cc_mp_intro_item);
		introView = (TextView) findViewById(R.id.cc_mp_intro);
		logoutButton = (TextView) findViewById(R.id.btn_perinfo_logout);

		// 绑定点击监听器
		avatarView.setOnClickListener(this);
		mailItem.setOnClickListener(this);
		genderItem.setOnClickListener(this);
		birthdayItem.setOnClickListener(this);
		introItem.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	/**
	 * Needs the views from initViews, since it writes into them. The nickname falls back to the
	 * mobile name, and each empty field shows the "none" text.
	 */
	private void initData() {
		prefs = ContactsUtils.getPrefs(this);

		genderLabels = getResources().getStringArray(R.array.perinfo_genders);
		genderValues = getResources().getStringArray(
				R.array.perinfo_gender_values);
		mobileTemplate = getString(R.string.perinfo_mobile_format);
		avatarSize = DensityUtil.dip2px(this, 80.0F);
		// 显示头像
		avatarLoader = new FileImageLoader(this, R.drawable.cc_ic_login_default,
				100, 100, true);
		userInfo = (PersonalInfo) getIntent().getSerializableExtra("userInfo");
		if (!TextUtils.isEmpty(userInfo.getNickName())) {
			nicknameView.setText(userInfo.getNickName());
		} else {
			nicknameView.setText(userInfo.getMobileName());
		}
		if (!TextUtils.isEmpty(userInfo.getMobileName())) {
			mobileView.setText(String.format(mobileTemplate,
					userInfo.getMobileName()));
		} else {
			mobileView.setText(String.format(mobileTemplate,
					getString(R.string.perinfo_none)));
		}
		
		if (!TextUtils.isEmpty(userInfo.getMail())) {
			mailView.setText(userInfo.getMail());
		} else {
			mailView.setText(getString(R.string.perinfo_none));
		}
		genderView.setText(genderLabel(userInfo.getGender()));
		if (!TextUtils.isEmpty(userInfo.getBirthday())) {
			birthdayView.setText(userInfo.getBirthday());
		} else {
			birthdayView.setText(getString(R.string.perinfo_none));
		}
		if (!TextUtils.isEmpty(userInfo.getIntro())) {
			introView.setText(userInfo.getIntro());
		} else {
			introView.setText(getString(R.string.perinfo_none));
		}

		
		// The loader's cache is cleared before the avatar URL is displayed.
		String avatarUrl = userInfo.getUserIconUrl();
		avatarLoader.clearCache();
		avatarLoader.display(avatarUrl, avatarView, ScalingUtil.ScalingLogic.FIT);

		// Both objects take this activity.
		handler = new PersonalInfoHandler(this);
		birthdayListener = new BirthdayPickedListener(this);
	}

	/**
	 * 登出系统
	 */
	private void logout() {
		// Same rule as modifyInfo: no second logout task while one is RUNNING. From Honeycomb on,
		// plain execute() runs tasks one at a time, so the task is sent to ThreadPools.EXECUTOR
		// there instead.
		EventTracker.trackEvent(this, "PersonalInfo_Logout", "key", "value");
		if (logoutTask == null
				|| AsyncTask.Status.RUNNING != logoutTask.getStatus()) {
			logoutTask = new AccountLoginTask(this);
			if (ContactsUtils.isHoneycombOrLater()) {
				logoutTask.executeOnExecutor(ThreadPools.EXECUTOR);
			} else {
				logoutTask.execute();
			}
		}
	}

	/**
	 * 退出登录提示窗
	 */
	private void showLogoutDialog() {
		// Confirmation dialog only; PersonalInfoCallback reacts to the user's choice.
		InputDialog dialog = new InputDialog(this,
				getString(R.string.perinfo_confirm_logout),
				getString(R.string.perinfo_confirm_logout_msg), false);
		dialog.setListener(new PersonalInfoCallback(this));
		dialog.show();
	}

	/**
	 * 注册监听器
	 */
	final void registerListeners() {
		// Drops the previous account's contact and group sync records
		ContactSyncManager.getInstance().register(this);

		GroupSyncManager.getInstance().resetGroups(this);

		// 清除Relation信息
		RelationSyncDao.clearAll(this);
	}

	/**
	 * 拍照结束后裁剪图片
	 */
	public void onComplete() {
		// Needs the path stored before the camera was opened; without it, or without the file it
		// points to, a failure toast is shown and nothing is cropped.
		if (TextUtils.isEmpty(cameraPhotoPath)) {
			Toast.makeText(getActivity(), getString(R.string.perinfo_fail),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String attPath = ImageUtils.getCameraFilePath(cameraPhotoPath);
		File tempFile = new File(attPath);
		if (!tempFile.exists()) {
			Toast.makeText(getActivity(), getString(R.string.perinfo_fail),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// After a successful check the field gets a new timestamped name, so the next capture does
		// not reuse this file.
		cameraPhotoPath = Environment.getExternalStorageDirectory() + "/"
				+ System.currentTimeMillis() + ".jpg";
		// Square crop of avatarSize pixels; its result comes back under 8862 and ends in
		// saveAvatar.
		Intent intent = ImageUtils.createCropIntent(attPath, avatarSize, avatarSize);
		startActivityForResult(intent, 8862);
	}

	@Override
	protected void onTitleViewReady(TextView titleView) {
		super.onTitleViewReady(titleView);
		titleView.setText(R.string.perinfo_title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result from PersonalModifyActivity. The new value is sent only when it differs from the
		// current one, and only mail and signature keys are acted on.
		if (requestCode == 8859) {
			if (RESULT_OK == resultCode) {
				ContactField field = (ContactField) data
						.getSerializableExtra("infoKey");
				String newValue = data.getStringExtra("infoValue");
				if (ContactField.SET_MAIL == field) {
					if (!userInfo.getMail().equals(newValue)) {
						modifyInfo(field, newValue);
					}
				} else if (ContactField.SET_SIGNATURE == field) {
					if (!userInfo.getIntro().equals(newValue)) {
						modifyInfo(field, newValue);
					}
				}
			}
		} else if (requestCode == 8860) {
			// Camera result: any exception from onComplete is logged, so a failed capture only
			// leaves the avatar unchanged.
			if (resultCode == RESULT_OK) {
				try {
					onComplete();
				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.debug(logTag, "拍照获取图片错误！");
				}
			}
		} else if (requestCode == 8861) {
			// 选取头像返回结果
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && data != null
					&& data.getData() != null) {// 版本号大于等于19
				// When the result carries a URI on API 19 or later, the URI is resolved to a file
				// path and sent for cropping. Otherwise a RESULT_OK bitmap in the "data" extra is
				// saved directly.
				DebugLog.info(">>", "get data " + data.getData());
				String photoPath = ImageUtils.getRealPathFromUri(this,
						data.getData());
				Intent intent = ImageUtils.createCropIntent(photoPath, avatarSize, avatarSize);
				startActivityForResult(intent, 8862);
			} else if (RESULT_OK == resultCode) {
				if (data != null && data.getExtras() != null) {
					Bitmap photo = (Bitmap) data.getExtras()
							.getParcelable("data");
					saveAvatar(photo);
				} else {// 开启图片裁剪失败
					Toast.makeText(this, getString(R.string.perinfo_fail_category),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == 8862) {
			// 图片裁剪结果
			if (RESULT_OK == resultCode) {
				// The crop result holds the bitmap in the "data" extra; without extras a failure
				// toast is shown.
				if (data != null && data.getExtras() != null) {
					Bitmap photo = (Bitmap) data.getExtras()
							.getParcelable("data");
					saveAvatar(photo);
				} else {// 没有拿到图片
					Toast.makeText(this, getString(R.string.perinfo_fail_category),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.cc_mp_avatar) {
			// Picking an avatar needs mounted storage; the camera and gallery choices are handled
			// by AvatarMenuListener.
			if (!ContactsUtils.isSdCardMounted()) {
				Toast.makeText(this, getString(R.string.mgroup_sdcard_tips),
						Toast.LENGTH_SHORT).show();
			} else {
				List<Integer> iconRes = new ArrayList<Integer>();
				iconRes.add(R.drawable.cc_ic_menu_camera);
				iconRes.add(R.drawable.cc_ic_menu_gallery);
				String[] avatarFrom = getResources().getStringArray(
						R.array.cloudcontacts_avatar_from);
				String title = getString(R.string.cloudcontacts_select_avatar);
				popMenu = new PopMenu(this, title, iconRes,
						Arrays.asList(avatarFrom), new AvatarMenuListener(this));
				popMenu.showAtLocation(getWindow().getDecorView(),
						Gravity.BOTTOM, 0, 0);
			}
		} else if (id == R.id.cc_mp_mail_item) {
			// The title, key and current value travel to the edit screen, which sends back
			// "infoKey" and "infoValue" under 8859.
			Intent intent = new Intent(this, PersonalModifyActivity.class);
			intent.putExtra("infoTitle", getString(R.string.perinfo_settitle_mail));
			intent.putExtra("infoKey", ContactField.SET_MAIL);
			intent.putExtra("infoValue", userInfo.getMail());
			startActivityForResult(intent, 8859);
		} else if (id == R.id.cc_mp_gender_item) {
			String title = getString(R.string.perinfo_select_gender);
			List<Integer> iconRes = new ArrayList<Integer>();
			iconRes.add(R.drawable.cc_btn_radio_off_dis_dn_disable);
			iconRes.add(R.drawable.cc_btn_radio_off_dn_selected);
			iconRes.add(R.drawable.cc_btn_radio_off_disable);
			iconRes.add(R.drawable.cc_btn_radio_off_selected);
			// Stays -1 when the gender matches none of the four values; otherwise it is the index
			// PopMenu shows as selected.
			int index = -1;
			if (userInfo.getGender() == Integer.parseInt(genderValues[0])) {
				index = 0;
			} else if (userInfo.getGender() == Integer.parseInt(genderValues[1])) {
				index = 1;
			} else if (userInfo.getGender() == Integer.parseInt(genderValues[2])) {
				index = 2;
			} else if (userInfo.getGender() == Integer.parseInt(genderValues[3])) {
				index = 3;
			}

			popMenu = new PopMenu(this, title, iconRes,
					Arrays.asList(genderLabels), new GenderMenuListener(this),
					index);
			popMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
					0, 0);
		} else if (id == R.id.cc_mp_birthday_item) {
			int year, month, day;
			String birthday = userInfo.getBirthday();
			// No birthday means today, with the month made 1-based to match the stored
			// "year-month-day" text. A stored value is split on "-" and each part is trimmed and
			// parsed.
			if (TextUtils.isEmpty(birthday)) {
				Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH) + 1;
				day = c.get(Calendar.DAY_OF_MONTH);
			} else {
				String[] dates = birthday.split("-");
				year = Integer.parseInt(dates[0].trim());
				month = Integer.parseInt(dates[1].trim());
				day = Integer.parseInt(dates[2].trim());
			}
			// The dialog takes a zero-based month, so both paths subtract one, e.g. a month field
			// of "05" is passed as 4.
			new DatePickerDialog(this, birthdayListener,
					getString(R.string.perinfo_select_birthday), year, month - 1,
					day).show();
		} else if (id == R.id.cc_mp_intro_item) {
			Intent intent = new Intent(this, PersonalModifyActivity.class);
			intent.putExtra("infoTitle", getString(R.string.perinfo_settitle_intro));
			intent.putExtra("infoKey", ContactField.SET_SIGNATURE);
			intent.putExtra("infoValue", userInfo.getIntro());
			startActivityForResult(intent, 8859);
		} else if (id == R.id.btn_perinfo_logout) {
			// A guest must confirm in a dialog first. Otherwise the logout broadcast is sent and
			// the logout task starts at once.
			if (ThreadPools.isGuest) {
				showLogoutDialog();
			} else {
				Intent intentLogOut = new Intent(
						"com.cyrovio.cloudcontacts.action.eAccount.logout");
				sendBroadcast(intentLogOut);
				logout();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, and initViews must run before initData.
		setContentView(R.layout.cloudcontacts_personalinfo);
		// 初始化视图
		initViews();

		// 初始化数据
		initData();

		// 统计打开用户信息设置次数
		EventTracker.trackEvent(this, "PersonalInfo_Open", "key", "value");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes every key event to BaseActivity unchanged.
		return super.onKeyDown(keyCode, event);
	}
	
}
