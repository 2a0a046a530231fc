/*
 * Saves personal info edits. In the background, submitCard asks the activity's collectChanges for
 * the changed fields and sends them with FlockApi.modifyPersonalInfo. onSubmitResult reports the
 * outcome with toasts. On success it also reloads the member and broadcasts member-list and
 * member-info refreshes.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.FlockMemberInfo;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class CardSubmitTask extends ProgressDialogTask {

    final FlockMemberCardActivity activity;

    CardSubmitTask(FlockMemberCardActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    protected Response submitCard(Object... args) {
        Response response;

        FlockMemberInfo memberInfo = activity.collectChanges();// 获取各个字段的修改

        // A null from collectChanges means no field changed. It becomes a local response with code
        // -10, so onSubmitResult shows the unchanged toast without any server call.
        if (memberInfo == null) {
            response = new Response();
            response.setResult(-10);
        } else {
            response = FlockApi.modifyPersonalInfo(activity.accounts, 1, "", memberInfo, ContactsUtils.getToken(activity.getActivity()));
        }

        return response;
    }

    protected void onSubmitResult(Response result) {
        super.onPostExecute(result);

        // Codes other than -10 and 0 count as failure. A null response or a null getActivity shows
        // nothing.
        if (activity.getActivity() != null && result != null) {
            if (result.getResult() == -10) {// 提示未修改
                Toast.makeText(activity.getActivity(), R.string.data_unchanged, Toast.LENGTH_SHORT).show();
            } else if (result.getResult() == 0) {// 保存成功
                Toast.makeText(activity.getActivity(), R.string.modify_personal_info_success, Toast.LENGTH_SHORT).show();
                activity.loadMember(true);
                activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.flock.member.list"));
                activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.flock.member.info"));
            } else {// 保存失败
                Toast.makeText(activity.getActivity(), R.string.modify_personal_info_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return submitCard(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSubmitResult((Response) result);
    }

}
