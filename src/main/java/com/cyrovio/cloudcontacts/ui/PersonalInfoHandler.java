/*
 * Applies the results that AvatarUploadTask and UserInfoUpdateTask post under codes 7752 to 7758.
 * The field codes 7752 (mail), 7753 (birthday), 7754 (gender) and 7755 (intro) copy msg.obj into
 * activity.userInfo, refresh the matching view and persist it through saveUserInfo. 7756 records
 * the new avatar URL, returns the updated userInfo as the activity result and reloads the picture.
 * 7757 and 7758 only show error toasts, and other codes are ignored.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;

import net.solradex.lib.image.ScalingUtil;

class PersonalInfoHandler extends Handler {

	final PersonalInfoSettingActivity activity;

	PersonalInfoHandler(PersonalInfoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 7756:
			String picUrl = (String) msg.obj;
			if (activity.userInfo != null) {
				activity.userInfo.setUserIconUrl(picUrl);
				// setResult hands the changed userInfo, under the "userInfo" extra, to whatever
				// started this activity.
				final Intent intent = new Intent();
				intent.putExtra("userInfo", activity.userInfo);
				activity.setResult(Activity.RESULT_OK, intent);
			}
			// An empty URL leaves the current picture as it is, though the success toast still
			// shows.
			if (!TextUtils.isEmpty(picUrl)) {
				activity.avatarLoader.clearCache();
				activity.avatarLoader.display(picUrl, activity.avatarView, ScalingUtil.ScalingLogic.FIT);
			}
			Toast.makeText(activity, "设置头像成功", Toast.LENGTH_LONG).show();
			activity.saveUserInfo(activity.userInfo);
			break;
		case 7753:
			// userInfo must already be set when any of the field codes arrives.
			String birthday = (String) msg.obj;
			activity.userInfo.setBirthday(birthday);
			activity.birthdayView.setText(activity.userInfo.getBirthday());
			activity.saveUserInfo(activity.userInfo);
			break;
		case 7754:
			String gender = (String) msg.obj;
			// msg.obj must be a numeric string; for example, "1" is stored as 1 and mapped back to
			// its label by genderLabel.
			activity.userInfo.setGender(Integer.parseInt(gender));
			activity.genderView.setText(activity.genderLabel(activity.userInfo
					.getGender()));
			activity.saveUserInfo(activity.userInfo);
			break;
		case 7752:
			String mailAddr = (String) msg.obj;
			activity.userInfo.setMail(mailAddr);
			activity.mailView.setText(activity.userInfo.getMail());
			activity.saveUserInfo(activity.userInfo);
			break;
		case 7755:
			String sign = (String) msg.obj;
			activity.userInfo.setIntro(sign);
			activity.introView.setText(activity.userInfo.getIntro());
			activity.saveUserInfo(activity.userInfo);
			break;
		case 7757:
			// msg.obj carries the server's message from the failed upload response.
			final String errorMsg = (String) msg.obj;
			Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
			break;
		case 7758:
			Toast.makeText(activity,
					activity.getString(R.string.msg_notice_upload_fail),
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
