/*
 * Decides which action the member card's main button offers. In the background, queryStatus looks
 * up the member's mobile number in ContactListCache and returns a state. showStatus then stores
 * that state in activity.buttonState and sets the button's text, background and clickability.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.text.TextUtils;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.ContactListCache;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

class CardStatusTask extends ProgressDialogTask {

    final FlockMemberCardActivity activity;

    CardStatusTask(FlockMemberCardActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    protected Integer queryStatus(Object... args) {
        // The states are: 0 for no matching local contact, or no phone or nickname; 1 for a
        // contact with a different name; 2 for a nickname equal to the contact's name. Example:
        // nickname "abc" with a cached contact named "abd" gives 1.
        int buttonState = 0;

        String phone = activity.member.getMobile();

        if (!TextUtils.isEmpty(phone)) {
            Contact localContact = ContactListCache.getContactByPhone(phone);

            if (localContact != null && !TextUtils.isEmpty(activity.member.getNickName())) {
                // The comparison uses String.equals, which is exact and case-sensitive, so "abc"
                // against "ABC" gives 1.
                buttonState = activity.member.getNickName().equals(localContact.getName()) ? 2 : 1;
            }
        }

        return buttonState;
    }

    protected void showStatus(Integer result) {
        super.onPostExecute(result);

        activity.buttonState = result;

        // 设备中不存在该联系人时，显示“拨打电话”
        if (result == 0) {
            activity.actionButton.setClickable(true);
            activity.actionButton.setBackgroundResource(R.drawable.risen_button);
            activity.actionButton.setText(R.string.op_call);
        }
        // 设备中存在该联系人但姓名不一致时，显示“更新”
        else if (result == 1) {
            activity.actionButton.setClickable(true);
            activity.actionButton.setBackgroundResource(R.drawable.risen_button);
            activity.actionButton.setText(R.string.sync_item);
        }
        // 设备中存在该联系人但且姓名也一致时，显示“已保存”
        else if (result == 2) {
            // State 2 disables the button because the device contact already matches the member.
            activity.actionButton.setClickable(false);
            activity.actionButton.setBackgroundResource(R.drawable.risen_button_disable);
            activity.actionButton.setText(R.string.sync_done);
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return queryStatus(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showStatus((Integer) result);
    }

}
