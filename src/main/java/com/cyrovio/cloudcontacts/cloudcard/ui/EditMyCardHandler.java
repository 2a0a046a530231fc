/*
 * Carries results from background work back to EditMyCardActivity. Codes 0 and 1 from
 * EditMyCardSaveThread end a card save, 7756 to 7758 from AvatarUploadTask report an avatar
 * upload, and 7760 and 7761 from EditMyCardLoadTask report the reminder switch.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.util.DebugLog;

import net.solradex.lib.image.ScalingUtil;

class EditMyCardHandler extends Handler {
	final EditMyCardActivity activity;

	EditMyCardHandler(EditMyCardActivity activity) {
		this.activity = activity;
	}


	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // On success, result code 101 is set before finish so the calling screen receives it,
            // and CloudCardState.currentCard is updated to the saved card.
            case 0:
                activity.progressLayout.setVisibility(View.GONE);
                Intent intent = new Intent();
                activity.setResult(101, intent);
                CloudCardState.currentCard = activity.cardInfo;
                Toast.makeText(activity, activity.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                activity.finish();
                DebugLog.debug(EditMyCardActivity.TAG, "success");
                break;
            case 1:
                activity.progressLayout.setVisibility(View.GONE);
                Toast.makeText(activity.getActivity(), "修改名片失败", Toast.LENGTH_LONG).show();
                DebugLog.debug(EditMyCardActivity.TAG, "failed");
                break;
            case 7756:// 设置头像成功广播消息
                activity.photoUrl = (String) msg.obj;
                // An empty URL skips reloading the image, but the success toast and the broadcast
                // still go out.
                if (!TextUtils.isEmpty(activity.photoUrl)) {
                    activity.imageLoader.clearCache();
                    activity.imageLoader.display(activity.photoUrl, activity.photoView, ScalingUtil.ScalingLogic.FIT);
                }
                Toast.makeText(activity, "设置头像成功",
                        Toast.LENGTH_LONG).show();
                activity.launchIntent = new Intent("com.updata.person.icon");
                activity.sendBroadcast(activity.launchIntent);
                break;
            case 7757:// 从服务器请求出错
                // msg.obj is the server's message text for a nonzero upload result.
                Toast.makeText(activity, (String) msg.obj,
                        Toast.LENGTH_LONG).show();
                break;
            case 7758:
                Toast.makeText(activity,
                        activity.getString(R.string.personal_setting_upload_pic_error),
                        Toast.LENGTH_LONG).show();
                break;
            case 7760:
                // arg1 holds the status returned by the reminder switch request.
                activity.setCardStatus(msg.arg1);
                break;
            case 7761:
                // Reached when the switch request gave no response or a nonzero result.
                activity.progressView.setVisibility(View.GONE);
                break;
        }
    }
}
