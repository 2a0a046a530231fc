/*
 * Turns status codes posted by worker threads into UI changes on the activity: 0–5 and 12 come
 * from ExchangeThread, 13 and 14 from DeleteRelationThread, and 110 sets the button text. A
 * successful apply or confirm hides the progress layout, sets RESULT_OK and leaves through
 * onBackPressed. Exchange failures show a toast and re-enable the exchange button so the user can
 * try again. Posting here lets the workers change views only from this Handler's thread.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.EventTracker;

import java.lang.ref.WeakReference;

class ExchangeHandler extends Handler {
    final ExchangeCloudCardsActivity activity;
    private WeakReference<ExchangeCloudCardsActivity> activityRef;
    
    public ExchangeHandler(ExchangeCloudCardsActivity activity, ExchangeCloudCardsActivity watchedActivity) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this must
        // be created on the UI thread.
        super();
        this.activity = activity;
        activityRef = new WeakReference<ExchangeCloudCardsActivity>(watchedActivity);
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only the weak reference is checked for liveness: once the watched activity has been
        // collected, every message is dropped, while the UI work itself goes through activity.
        if (activityRef == null || activityRef.get() == null)
            return;
        
        switch (msg.what) {
        // The apply request returned result code 0, so the screen closes with RESULT_OK and an
        // empty Intent.
        case 0: {
            // 申请交换
            activity.progressLayout.setVisibility(View.GONE);
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.onBackPressed();
            break;
        }
        // The apply request returned a non-zero result code; the progress layout is hidden and the
        // button gets its label back for a retry.
        case 1:
            // 申请交换失败
            activity.progressLayout.setVisibility(View.GONE);
            DebugLog.debug(ExchangeCloudCardsActivity.TAG, "apply exchange failed");
            Toast.makeText(activity.getActivity(), R.string.change_failed,
                    Toast.LENGTH_LONG).show();
            
            activity.exchangeButton.setEnabled(true);
            activity.exchangeButton.setText(R.string.exchange_card);
            break;
        // The apply request got no response at all, and the handling matches case 1.
        case 2:
            // 申请交换 服务器请求失败
            activity.progressLayout.setVisibility(View.GONE);
            Toast.makeText(activity.getActivity(), R.string.change_failed,
                    Toast.LENGTH_LONG).show();
            activity.exchangeButton.setEnabled(true);
            activity.exchangeButton.setText(R.string.exchange_card);
            DebugLog.debug(ExchangeCloudCardsActivity.TAG, "apply exchange err");
            break;
        case 3:
            // 确认交换 保存成功！
            activity.progressLayout.setVisibility(View.GONE);
            // Code 3 carries the confirmed CloudCardDetail in msg.obj, which is tracked and passed
            // to startExchangeRequest before the screen closes with RESULT_OK.
            CloudCardDetail cloudCardDetail = (CloudCardDetail)msg.obj;
            EventTracker.trackEvent(activity.getActivity(),
                    "CloudCard_Save", "key", "value");
            activity.startExchangeRequest(cloudCardDetail);
            DebugLog.debug(ExchangeCloudCardsActivity.TAG, "confirm exchange successs");
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.onBackPressed();
            break;
        case 4:
            // 确认交换失败
            activity.progressLayout.setVisibility(View.GONE);
            DebugLog.debug(ExchangeCloudCardsActivity.TAG, "confirm exchange failed");
            Toast.makeText(activity.getActivity(),
                    R.string.change_to_mycard_fail, Toast.LENGTH_LONG)
                    .show();
            activity.exchangeButton.setEnabled(true);
            activity.exchangeButton.setText(R.string.exchange_card);
            break;
        // The confirm request got no response; here only the toast and the button enabling run.
        case 5:
            // 确认交换 服务器请求失败
            DebugLog.debug(ExchangeCloudCardsActivity.TAG, "confirm exchange successs");
            Toast.makeText(activity.getActivity(),
                    R.string.change_to_mycard_fail, Toast.LENGTH_LONG)
                    .show();
            activity.exchangeButton.setEnabled(true);
            break;
        // Code 12 is any exception thrown inside ExchangeThread, in either mode.
        case 12:
            activity.progressLayout.setVisibility(View.GONE);
            Toast.makeText(activity.getActivity(),
                    R.string.change_to_mycard_fail, Toast.LENGTH_LONG)
                    .show();
            activity.exchangeButton.setEnabled(true);
            break;
        case 14:
            Toast.makeText(activity.getActivity(), "删除关系失败", Toast.LENGTH_LONG).show();
            break;
        case 13:
            Toast.makeText(activity.getActivity(), "删除关系成功", Toast.LENGTH_LONG)
                    .show();
            break;
        case 110: {
            // The button text is picked from loadingTexts by the status string's length: length 10
            // maps to index 0, any other length to length - 6, e.g. length 8 gives index 2, so the
            // length must keep the index inside the array.
            String status = (String)msg.obj;
            if (status.length() == 10) {
                activity.loadingString = ExchangeCloudCardsActivity.loadingTexts[0];
                activity.exchangeButton.setText(activity.loadingString);
            } else {
                activity.loadingString = ExchangeCloudCardsActivity.loadingTexts[status.length() - 6];
                activity.exchangeButton.setText(activity.loadingString);
            }
            
            break;
        }
        default:
            break;
        }
    }
    
}
