/*
 * Handles the avatar pop menu. Item 0 starts a camera capture into a new file, and item 1 starts
 * an image picker sized by photoSize. Each branch stores the target path in activity.photoPath
 * before starting, and it starts with request code 8860 or 8861 for the activity's result
 * handling. A failure toast is shown instead when no app can take the intent or when building it
 * throws.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.widget.PopMenu;

class AvatarPopMenuListener implements
		PopMenu.OnPopMenuItemClickListener {
	final EditMyCardActivity activity;
	AvatarPopMenuListener(EditMyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPopMenuItemClick(int index) {
		// Indexes other than 0 and 1 do nothing.
		switch (index) {
			case 0:
				try {
					// The path is set on the activity before the intent is built, because the
					// camera intent is created from it and the later result must refer to the same
					// file.
					activity.photoPath = ImageUtils
							.createPhotoFileName();
					Intent intentTakePhoto = ImageUtils
							.createCameraIntent(activity.photoPath);
					if (intentTakePhoto.resolveActivity(activity.getPackageManager()) != null) {
						activity
								.startActivityForResult(intentTakePhoto,
										8860);
					} else {
						Toast.makeText(
								activity,
								activity.getString(R.string.personal_setting_open_camera_failed),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(activity,
							activity.getString(R.string.personal_setting_open_camera_failed),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					// The path is the external storage directory plus the current time in
					// milliseconds, in the form "<dir>/<millis>.jpg".
					activity.photoPath = Environment
							.getExternalStorageDirectory()
							+ "/"
							+ System.currentTimeMillis() + ".jpg";
					Intent intentPickImage = ImageUtils.createPickImageIntent(activity.photoSize,
							activity.photoSize);
					if (intentPickImage.resolveActivity(activity.getPackageManager()) != null) {
						activity.startActivityForResult(
								intentPickImage,
								8861);
					} else {
						Toast.makeText(
								activity,
								activity.getString(R.string.personal_setting_open_gallery_failed),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(activity,
							activity.getString(R.string.personal_setting_open_gallery_failed),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
		}
	}
}
