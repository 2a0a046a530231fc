/*
 * Uploads a new avatar in the background and reports the outcome to activity.handler with the
 * codes that EditMyCardHandler switches on. doInBackground passes its arguments to uploadAvatar,
 * whose first argument must be a File. onPostExecute casts the result back and hands it to
 * applyUploadResult. After a successful upload the large head URL is stored in
 * CloudCardState.userIconUrl, and the card is modified again before the result returns.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Context;
import android.os.Message;

import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.io.File;

class AvatarUploadTask extends ProgressDialogTask {
	final EditMyCardActivity activity;

	public AvatarUploadTask(EditMyCardActivity activity, Context context, boolean cancelable) {
		super(context, cancelable);
		this.activity = activity;
	}


    /**
     * Returns null when userAccount is empty or the upload call throws; if only modifyCard throws,
     * the successful response is still returned and success is reported.
     */
    protected com.cyrovio.cloudcontacts.model.response.SetImageResponse uploadAvatar(Object... objs) {
        File file = (File) objs[0];
        com.cyrovio.cloudcontacts.model.response.SetImageResponse setImageResponse = null;
        if ("".equals(activity.userAccount)) {
            // the response built here is not returned; the caller gets null
            new com.cyrovio.cloudcontacts.model.response.SetImageResponse().setResult(-10);
            return null;
        }
        try {
            setImageResponse = CloudApi.uploadPersonalPhoto(activity, activity.userAccount,
                    file);
            if (setImageResponse.getResult() == 0) {
                CloudCardState.userIconUrl = setImageResponse.getHeadUrlLarge();
                CloudCardApi.modifyCard(activity, 1, activity.cardInfo, null, new RequestOptions());
            }
        } catch (Exception e) {
            DebugLog.debug(EditMyCardActivity.TAG, "setUserImag异步加载数据错误");
        }

        return setImageResponse;
    }

    /**
     * Maps the response to a message: result 0 sends 7756 with the large head URL, any other
     * result sends 7757 with the server message, and null sends 7758.
     */
    protected void applyUploadResult(com.cyrovio.cloudcontacts.model.response.SetImageResponse result) {
        super.onPostExecute(result);
        // The message is obtained from activity.handler, so sendToTarget delivers it to that
        // handler.
        Message msg = activity.handler.obtainMessage();
        if (result != null) {
            if (result.getResult() == 0) {
                DebugLog.debug(EditMyCardActivity.TAG, result.toString());
                msg.what = 7756;
                msg.obj = result.getHeadUrlLarge();
                msg.sendToTarget();
            } else {
                msg.what = 7757;
                msg.obj = result.getMsg();
                msg.sendToTarget();
            }
        } else {
            msg.what = 7758;
            msg.sendToTarget();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object doInBackground(Object[] objects) {
        return uploadAvatar(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        applyUploadResult((com.cyrovio.cloudcontacts.model.response.SetImageResponse) o);
    }
}
