/*
 * Loads the card for MyCardDetailActivity while a progress dialog and the loading layout show,
 * stores it in activity.card and reports to activity.handler. It sends 0 with the card when the
 * result code is 0, 1 with the error message for any other code, and 2 when there is no response
 * or reporting throws.
 */
package com.cyrovio.cloudcontacts.cloudcard.ui;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardApi;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;

class MyCardLoadTask extends ProgressDialogTask<Void, CloudCardDetail> {

	final MyCardDetailActivity activity;

	MyCardLoadTask(MyCardDetailActivity activity, Context context, boolean autoShow) {
		super(context, autoShow);
		this.activity = activity;
	}

	@Override
	protected CloudCardDetail doInBackground(Void... params) {
		long id = activity.cardInfoItem == null ? 0 : activity.cardInfoItem.getCloudCardId(); // 名片信息为空时id取0
		// The background thread writes the card into the activity; message 0 later sends this
		// field, not the result argument.
		activity.card = CloudCardApi.getPersonCardInfo(activity, id, 1, null, null, null);
		return activity.card;
	}

	@Override
	protected void onPostExecute(CloudCardDetail result) {
		// All the post-processing is in showResult, which also runs the superclass onPostExecute.
		showResult(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Shown here and hidden again in showResult whatever the outcome.
		activity.loadingLayout.setVisibility(View.VISIBLE);
	}

	protected void showResult(CloudCardDetail result) {
		super.onPostExecute(result);
		activity.loadingLayout.setVisibility(View.GONE);
		Message msg = null;
		try {
			msg = new Message();
			if (result != null) {
				if (result.getResultCode() == 0) {
					// 成功查询到名片
					DebugLog.debug(MyCardDetailActivity.TAG, result.toString());
					msg.what = 0;
					msg.obj = activity.card;
					activity.handler.sendMessage(msg);
				} else {
					// 获取名片信息存在已知异常
					msg.what = 1;
					msg.obj = result.getErrorMsg();
					activity.handler.sendMessage(msg);
				}
			} else {
				// 未获取到结果
				msg.what = 2;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building or sending the message falls back to code 2.
			msg.what = 2;
			activity.handler.sendMessage(msg);
		}
	}
}
