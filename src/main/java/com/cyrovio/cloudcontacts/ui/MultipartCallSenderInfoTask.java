/*
 * Fetches user info for the stored token and fills the sender fields of the activity's meeting.
 * onPostExecute hands the response to applyUserInfo. Result 0 with personal info sets the phone,
 * name and location labels and shows the meeting; any other answer shows a toast and closes the
 * screen.
 */
package com.cyrovio.cloudcontacts.ui;

import android.widget.Toast;
import android.content.Context;

import com._21cn.cloudcontact.sdk.util.CommonUtils;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com.cyrovio.cloudcontacts.model.response.PersonalInfoResponse;
import com.cyrovio.cloudcontacts.api2.CloudApi;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * 获取发起人信息任务
 *
 */
class MultipartCallSenderInfoTask extends ProgressDialogTask<Void, Object> {

    final MultipartCallModifyActivity activity;

    /**
     * The address passed to CloudApi.getUserInfo for the user-info request.
     */
    private final String userInfoUrl = "https://open.e.189.cn/api/account/getUserInfo.do";

    public MultipartCallSenderInfoTask(MultipartCallModifyActivity activity, Context context) {
        super(context, true);
        this.activity = activity;
    }

    protected PersonalInfoResponse fetchUserInfo(Void... params) {
        String token = ContactsUtils.getToken(activity);
        return CloudApi.getUserInfo(activity, userInfoUrl, token, null, new RequestOptions());
    }

    protected void applyUserInfo(PersonalInfoResponse response) {
        super.onPostExecute(response);
        // A cancelled task or a null response returns here, so the screen is neither updated nor
        // closed.
        if (isCancelled() || response == null) {
            return;
        }

        if (response.getResult() == 0 && response.getPersonalInfo() != null) {
            activity.meeting.setPhoneLabel(response.getPersonalInfo().getMobileName());
            activity.meeting.setNameLabel(response.getPersonalInfo().getUserName());
            // The location is looked up from the phone label set just above, so these two calls
            // must stay in this order.
            activity.meeting
                    .setAddressLabel(CommonUtils.getPhoneLocation(activity, activity.meeting
                            .getPhoneLabel()));
            activity.showMeeting(activity.meeting);
        } else {
            activity.showToast("获取发起人信息失败", Toast.LENGTH_SHORT);
            activity.finish();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        return fetchUserInfo(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyUserInfo((PersonalInfoResponse) result);
    }

}
