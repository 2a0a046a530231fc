/*
 * Builds a camera or gallery intent for the chosen menu item, records the target path in the
 * activity's photoPath, and starts it for a result, or shows a toast when no app can handle it.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.util.ImageUtils;
import com.cyrovio.cloudcontacts.widget.PopMenu;

/**
 * Photo menu of the merged-contact editor: item 0 takes a camera photo (request 8860), item 1
 * picks a square image from the gallery (request 8861), as in ContactPhotoMenuItemListener.
 */
class ContactPhotoMenuListener implements PopMenu.OnPopMenuItemClickListener {
    final ContactMergerEditActivity activity;

    ContactPhotoMenuListener(ContactMergerEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopMenuItemClick(int item) {
        Intent intent;
        int requestCode;
        int failText;
        if (item == 0) {
            // The path is stored before launching so the result handler can find the file; it
            // stays set even when no camera app is found.
            activity.photoPath = ImageUtils.createPhotoFileName();
            intent = ImageUtils.createCameraIntent(activity.photoPath);
            requestCode = 8860;
            failText = R.string.personal_setting_open_camera_failed;
        } else if (item == 1) {
            // Named after the current time in milliseconds under external storage, so each pick
            // gets its own file.
            activity.photoPath = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
            // photoSize is passed as both width and height, which gives the square crop.
            intent = ImageUtils.createPickImageIntent(activity.photoSize, activity.photoSize);
            requestCode = 8861;
            failText = R.string.personal_setting_open_gallery_failed;
        } else {
            // Any other item does nothing.
            return;
        }
        // resolveActivity returns null when no installed app takes the intent, which leads to the
        // toast instead of a crash.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(activity.getActivity(), failText, Toast.LENGTH_SHORT).show();
        }
    }
}
