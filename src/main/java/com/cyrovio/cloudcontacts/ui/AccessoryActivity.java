/*
 * Starts an image picker, camera, audio picker or video picker, chosen by the "ACCESSORY_NUM"
 * extra, and returns the chosen result to its caller. onCreate reads the number and calls
 * selectStart at once, which launches with the matching request code. onActivityResult stores the
 * returned intent in mIntent. closeActivity then hands that intent back unchanged with RESULT_OK
 * and finishes. A cancelled pick or an exception finishes without setting a result. A number that
 * matches no case launches nothing and leaves this activity open.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.model.AccessoryRequest;
import com.cyrovio.cloudcontacts.utils.LogUtils;

import java.io.File;

/**
 * 
 * 此类用来打开指定的外部附件<br>
 */
public class AccessoryActivity extends BaseActivity {
    private static final String TAG = AccessoryActivity.class.getSimpleName();
    /**
     * 判断内存卡是否存在
     */
    private boolean mIsHasSdcard = false; 
    /**
     * 内存卡根目录路径
     */
    public static final String SDCARD_ROOT_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    
    /**
     * 内存卡上的保存目录
     */
    public static final String SAVE_PATH_IN_SDCARD = "/gmcc.data/";
    /**
     * A mutable static, so every instance shares it. onCreate resets it to "cameraTmp_" plus the
     * current time in milliseconds plus ".png".
     */
    public static String IMAGE_CAPTURE_NAME = "cameraTmp.png";
    private static final String PIC_NAME = "message_camera.jpg";
    /**
     * Evaluated once when the class loads. The camera always writes to the fixed file PIC_NAME
     * inside it, so each capture overwrites the previous one.
     */
    private static final File PHOTO_DIR = new File(Environment
                .getExternalStorageDirectory() + "/cloud_contacts");
    private int mNum;
    private Intent mIntent;
    private String cameraImgPath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which reaches the default branch unless a request code equals
        // 0.
        mNum = getIntent().getIntExtra("ACCESSORY_NUM", 0);  
        IMAGE_CAPTURE_NAME = "cameraTmp_" + System.currentTimeMillis() + ".png";
        mIntent = new Intent();
        selectStart();
    }
    
    private void selectStart() {
        LogUtils.e(TAG, "附件：" + mNum);
        Intent intent = new Intent();
        switch (mNum) {
        case Constants.REQUEST_CODE_ATTACH_IMAGE:
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, Constants.REQUEST_CODE_ATTACH_IMAGE);
            break;
        case Constants.REQUEST_CODE_TAKE_PICTURE:
            // EXTRA_OUTPUT tells the camera app to save the full picture to the given file.
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PHOTO_DIR, PIC_NAME)));
            startActivityForResult(intent, Constants.REQUEST_CODE_TAKE_PICTURE);           
            break;
        case Constants.REQUEST_CODE_ATTACH_SOUND:
            // The sound and video cases fill in the empty intent created above instead of building
            // a new one.
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, Constants.REQUEST_CODE_ATTACH_SOUND);
            break;
        case Constants.REQUEST_CODE_ATTACH_VIDEO:
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, Constants.REQUEST_CODE_ATTACH_VIDEO);
            break;
        default:
            break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning without setResult leaves the caller with RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();   
            return;
        }

        AccessoryRequest accessoryReq = null;

        LogUtils.e(TAG, "requestCode :" + requestCode);

        try {
            if (requestCode == Constants.REQUEST_CODE_ATTACH_IMAGE) {
                mIntent = data;
            } else if (requestCode == Constants.REQUEST_CODE_TAKE_PICTURE) {
                Log.e(TAG, "resultCode:" + resultCode);
                mIntent = data;
            } else if (requestCode == Constants.REQUEST_CODE_ATTACH_SOUND) {
                Uri uri = data.getData();
                LogUtils.e(TAG, "音频uri:" + uri);
                mIntent = data;
            } else if (requestCode == Constants.REQUEST_CODE_ATTACH_VIDEO) {
                Uri uri = data.getData();
                LogUtils.e(TAG, "视频uri:" + uri);
                mIntent = data;
            }

            // For sound and video, a null data intent makes getData throw. The catch then finishes
            // without a result.
            closeActivity(requestCode, accessoryReq);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }
    
    /**
     * Every known request code returns mIntent as it came back from the picker. Any other code
     * returns a new empty intent, still marked RESULT_OK.
     */
    public void closeActivity(int requestCode, AccessoryRequest accessoryReq) {
        Intent data = new Intent();

        if (requestCode == Constants.REQUEST_CODE_ATTACH_IMAGE) {
            data = mIntent;
            LogUtils.e(TAG, "result image");
        } else if (requestCode == Constants.REQUEST_CODE_TAKE_PICTURE) {
            data = mIntent;
            LogUtils.e(TAG, "result image");
        } else if (requestCode == Constants.REQUEST_CODE_ATTACH_SOUND) {
            data = mIntent;
            LogUtils.e(TAG, "result sound");
        } else if (requestCode == Constants.REQUEST_CODE_ATTACH_VIDEO) {
            data = mIntent;

            LogUtils.e(TAG, "result video");
        }
        setResult(RESULT_OK, data);
        finish();

    }
    
    /**
     * True only when the external storage state is exactly MEDIA_MOUNTED, so a read-only mount
     * counts as absent.
     */
    public static boolean isHasSdcard() {

        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
