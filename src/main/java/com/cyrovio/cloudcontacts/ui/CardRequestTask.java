/*
 * Sends an admin-role change for the shown member through FlockApi.masterManageAdmin, using the
 * mode fixed at construction. Code -10 shows a not-exist toast that depends on the mode. Code 0
 * shows a success dialog that depends on the mode, reloads the member through loadMember(false)
 * and broadcasts a member-list refresh. Any other code, a null response or a null getActivity
 * produces no feedback.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

/**
 * Makes a member flock admin (mode 1, the role sent) or a plain member again (mode 0).
 */
class CardRequestTask extends ProgressDialogTask {

    final FlockMemberCardActivity activity;

    /**
     * Sent to the server unchanged as the role value. Only the values 0 and 1 get messages in
     * onRequestResult.
     */
    final int mode;

    CardRequestTask(FlockMemberCardActivity activity, Context context, boolean showDialog, int mode) {
        super(context, showDialog);
        this.activity = activity;
        this.mode = mode;
    }

    protected Response sendRequest(Object... args) {
        return FlockApi.masterManageAdmin(activity.accounts, 1, "1", activity.member.getMemberId(), activity.flock.getFlockId(), mode,
                ContactsUtils.getToken(activity.getActivity()));
    }

    protected void onRequestResult(Response result) {
        super.onPostExecute(result);

        if (activity.getActivity() != null && result != null) {
            if (result.getResult() == -10) {
                if (mode == 1) {// 任命为管理员
                    Toast.makeText(activity, R.string.admin_not_exist, Toast.LENGTH_SHORT).show();
                } else if (mode == 0) {// 取消管理员
                    Toast.makeText(activity, R.string.revoke_admin_not_exist, Toast.LENGTH_SHORT).show();
                }
            } else if (result.getResult() == 0) {// 操作成功
                if (mode == 1) {// 任命为管理员
                    // The dialog field is overwritten with a new ToastDialog, and the previous
                    // dialog is not dismissed here.
                    activity.dialog = null;
                    activity.dialog = new ToastDialog(activity.getActivity(), activity.getString(R.string.set_card_admin_success));
                    activity.dialog.show();
                } else if (mode == 0) {// 取消管理员
                    activity.dialog = null;
                    activity.dialog = new ToastDialog(activity.getActivity(), activity.getString(R.string.revoke_admin_success));
                    activity.dialog.show();
                }

                // The reload goes through FlockMemberCardHandler, which sets memberRole again. The
                // next popup menu is therefore built from the updated role.
                activity.loadMember(false);// 重新加载群成员的详情
                activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.flock.member.list"));
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return sendRequest(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        onRequestResult((Response) result);
    }

}
