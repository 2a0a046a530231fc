/*
 * Saves an edited member card name. saveCard compares nameEdit with the member's stored name in
 * the background and calls FlockApi.adminModifyMemberCard only when they differ; otherwise it
 * builds a local response. onSaveResult then shows one of three things: an unchanged toast; a
 * success dialog followed by loadMember(true) and two refresh broadcasts; or a failure toast.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class CardSaveTask extends ProgressDialogTask {

    final FlockMemberCardActivity activity;

    CardSaveTask(FlockMemberCardActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    protected Response saveCard(Object... args) {
        Response response;

        String newname = activity.nameEdit.getText().toString();
        // A change is either clearing a name that was set, or a non-empty name whose trimmed form
        // differs from the stored one. Example: with stored "abc", the field "abc " trims to "abc"
        // and counts as unchanged, while an empty field counts as changed. The untrimmed text is
        // what gets sent.
        if (!TextUtils.isEmpty(activity.member.getMemberName()) && TextUtils.isEmpty(newname)
                || (!TextUtils.isEmpty(newname) && !newname.trim().equals(activity.member.getMemberName()))) {

            response = FlockApi.adminModifyMemberCard(activity.accounts, 1, "1", activity.member.getMemberId(), activity.flock.getFlockId(), newname,
                    ContactsUtils.getToken(activity.getActivity()));
        } else {
            // -10 is the local "nothing changed" code, read back through getResult below.
            response = new Response();
            response.setResult(-10);
        }

        return response;
    }

    protected void onSaveResult(Response result) {
        super.onPostExecute(result);

        if (activity.getActivity() != null && result != null) {
            if (result.getResult() == -10) {// 提示未修改
                Toast.makeText(activity.getActivity(), R.string.data_unchanged, Toast.LENGTH_SHORT).show();
            } else if (result.getResult() == 0) {// 保存成功
                activity.dialog = null;
                activity.dialog = new ToastDialog(activity.getActivity(), activity.getString(R.string.modify_card_success));
                activity.dialog.show();
                activity.loadMember(true);

                activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.flock.member.list"));
                // Both the member list and the flock info are told to refresh.
                // FlockUpdateReceiver2 maps these two actions to loadMembers and loadFlockInfo.
                activity.sendBroadcast(new Intent("com.cyrovio.cloudcontacts.action.update.flock.info"));
            } else {// 保存失败
                Toast.makeText(activity.getActivity(), R.string.modify_card_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return saveCard(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSaveResult((Response) result);
    }
}
