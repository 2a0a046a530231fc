/*
 * Handles the contact photo menu: item 0 starts the camera with request code 8860, item 1 opens
 * the gallery picker with 8861, and any other item does nothing. Both paths store a path in
 * activity.photoPath before launching, so it is set when the result comes back. Both show a
 * failure toast when no app handles the intent or when building it throws.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import java.io.File;

import com.cyrovio.cloudcontacts.widget.PopMenu;
import com.cyrovio.cloudcontacts.util.ImageUtils;

class ContactPhotoMenuItemListener implements PopMenu.OnPopMenuItemClickListener {
    final ContactEditActivity activity;

    ContactPhotoMenuItemListener(ContactEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPopMenuItemClick(int item) {
        if(item == 0) {
            // take a photo with the camera
            try {
                // photoPath is set before the intent is built because the camera intent is created
                // from it.
                this.activity.photoPath = ImageUtils.createPhotoFileName();
                Intent intent = ImageUtils.createCameraIntent(this.activity.photoPath);
                // resolveActivity returns null when no installed app handles the intent; starting
                // it anyway would throw, so the toast is shown instead.
                if(intent.resolveActivity(this.activity.getPackageManager()) != null) {
                    this.activity.startActivityForResult(intent, 8860);
                    return;
                }

                Toast.makeText(this.activity.getActivity(), R.string.personal_setting_open_camera_failed, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this.activity.getActivity(), R.string.personal_setting_open_camera_failed, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if(item == 1) {
            // pick an image from the gallery
            try {
                // The path is the storage root, a slash, the current time in milliseconds and
                // ".jpg"; at 12345 ms it becomes root + "/12345.jpg".
                StringBuilder path = new StringBuilder();
                File storageDir = Environment.getExternalStorageDirectory();
                path.append(storageDir);
                path.append("/");
                path.append(System.currentTimeMillis());
                path.append(".jpg");
                this.activity.photoPath = path.toString();
                Intent intent = ImageUtils.createPickImageIntent(this.activity.photoSize, this.activity.photoSize);
                if(intent.resolveActivity(this.activity.getPackageManager()) != null) {
                    this.activity.startActivityForResult(intent, 8861);
                    return;
                }

                Toast.makeText(this.activity.getActivity(), R.string.personal_setting_open_gallery_failed, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this.activity.getActivity(), R.string.personal_setting_open_gallery_failed, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

    }
}
