/*
 * Deletes the member's card in the background through CardUtils.deleteCard, passing the mode given
 * at construction. It then shows a success ToastDialog on the activity, and dismissing that dialog
 * finishes the activity through CardDeleteDismissListener.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.util.CardUtils;

class CardDeleteTask extends ProgressDialogTask<Object, Object> {

    final FlockMemberCardActivity activity;

    final int mode;

    CardDeleteTask(FlockMemberCardActivity activity, Context context, boolean showDialog, String message, int mode) {
        super(context, showDialog, message);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected Object doInBackground(Object... args) {

        // The outcome of deleteCard is not checked. The success dialog appears whenever the call
        // returns without throwing.
        CardUtils.deleteCard(activity.getActivity(), activity.member, mode);

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {

        super.onPostExecute(result);

        activity.dialog = null;
        activity.dialog = new ToastDialog(activity.getActivity(), activity.getString(R.string.delete_card_success));
        activity.dialog.show();
        activity.dialog.setOnDismissListener(new CardDeleteDismissListener(this));
    }

}
