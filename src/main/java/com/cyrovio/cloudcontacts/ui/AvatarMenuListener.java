/*
 * Handles the two items of the avatar pop-up menu. Position 0 starts a camera capture and position
 * 1 a gallery pick, each through startActivityForResult with its own request code (8860, 8861) so
 * the activity can tell the results apart. Both write activity.cameraPhotoPath first, then check
 * resolveActivity so that a device with no matching app gets a toast instead of an
 * ActivityNotFoundException. Any other exception shows the same toast, and other positions do
 * nothing.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.widget.PopMenu;

class AvatarMenuListener implements PopMenu.OnPopMenuItemClickListener {

	final PersonalInfoSettingActivity activity;

	AvatarMenuListener(PersonalInfoSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPopMenuItemClick(int position) {
		switch (position) {
		case 0:// 拍照
			try {
				activity.cameraPhotoPath = ImageUtils.createPhotoFileName();
				Intent intent = ImageUtils.createCameraIntent(activity.cameraPhotoPath);
				if (intent.resolveActivity(activity.getPackageManager()) != null) {
					activity.startActivityForResult(intent, 8860);
				} else {
					Toast.makeText(activity, activity.getString(R.string.error_camera_not_available),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(activity, activity.getString(R.string.error_camera_not_available),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case 1:// 图库
			try {
				// Gallery picks also get a target path named from the current time in
				// milliseconds; for example, a time of 123 gives <external storage>/123.jpg.
				activity.cameraPhotoPath = Environment.getExternalStorageDirectory() + "/"
						+ System.currentTimeMillis() + ".jpg";
				// Width and height are both avatarSize, so the request is for a square image.
				Intent intent = ImageUtils.createPickImageIntent(
						activity.avatarSize, activity.avatarSize);
				if (intent.resolveActivity(activity.getPackageManager()) != null) {
					activity.startActivityForResult(intent, 8861);
				} else {
					Toast.makeText(activity, activity.getString(R.string.error_pick_image),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(activity, activity.getString(R.string.error_pick_image),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
