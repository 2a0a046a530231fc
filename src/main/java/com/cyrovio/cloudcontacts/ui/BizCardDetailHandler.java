/*
 * Main-thread dispatcher for BizCardDetailActivity that turns result codes posted by the card
 * tasks into UI changes. BizCardFetchTask posts 2132 with the fetched response, BizCardSyncTask
 * posts 2133 after a delete, and BizCardLocalSaveTask and SaveDismissListener post 2135 after a
 * save. The 2135 path branches further on the activity's detailType, and unknown codes are
 * ignored.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.bizcard.BizCardDetailResponse;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;
import com.cyrovio.cloudcontacts.cloudcard.ui.CloudCardListActivity;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;

import java.lang.ref.WeakReference;

class BizCardDetailHandler extends Handler {
    final BizCardDetailActivity activity;
    private WeakReference<BizCardDetailActivity> activityRef;

    public BizCardDetailHandler(BizCardDetailActivity activity,
            BizCardDetailActivity context) {
        this.activity = activity;
        activityRef = new WeakReference<BizCardDetailActivity>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Messages that arrive after the weakly held context has been collected, or after the
        // activity has started finishing, are dropped.
        // Actions still go through the strong activity field.
        if (activityRef == null || activityRef.get() == null || activity.isFinishing()) {
            return;
        }

        // Stores the card on the activity before binding, so edit, delete and the popup menu see
        // it.
        if (msg.what == 2132) {
            BizCardDetailResponse result = (BizCardDetailResponse) msg.obj;
            activity.cardInfo = result.getCard();
            activity.bindCardInfo(activity.cardInfo);
        } else if (msg.what == 2131) {
            // Do nothing
        } else if (msg.what == 2133) {
            activity.resultDialog = null;
            // Closing this toast lets HandlerDismissListener broadcast a list refresh and finish
            // the activity.
            activity.resultDialog = new ToastDialog(
                    activity.getActivity(), activity.getString(R.string.bc_delete_suc));
            activity.resultDialog.show();
            activity.resultDialog.setOnDismissListener(new HandlerDismissListener(this)); 
        } else if (msg.what == 2135) {
            // detailType 0 hides the action button once the toast closes; 1 jumps to the card
            // list; 3 restores the top bar's right button at once; any other value changes
            // nothing.
            if (activity.detailType == 0) {
                activity.resultDialog = null;
                activity.resultDialog = new ToastDialog(
                        activity.getActivity(), activity.getString(R.string.bc_update_suc));
                activity.resultDialog.show();
                activity.resultDialog.setOnDismissListener(new HandlerLayoutDismissListener(this));
            } else if (activity.detailType == 1) {
                Intent intent = new Intent(activity.getActivity(),
                        CloudCardListActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else if (activity.detailType == 3) {
                activity.getTopBar().getRightButton().setVisibility(View.VISIBLE);
                activity.actionButton.setVisibility(View.GONE);
                // Resets the shared static pendingSave flag once this save has been handled.
                CloudCardState.pendingSave = false;
            }
        }
    }
}
