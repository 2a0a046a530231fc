/*
 * Sends an admin's decision on a join request through FlockApi.adminValidateApply for the message
 * in FlockPersonalMessageNotiActivity. updateMessage runs from doInBackground and records
 * showResult, which handleResult reads later, so both must run on the same task instance in that
 * order. On success the handler receives 1223 or 1224, the activity result is set to RESULT_OK
 * with an update flag, and loadDetail reloads the screen.
 */
package com.cyrovio.cloudcontacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class FlockPersonalMessageSwitchTask extends ProgressDialogTask {
	
	final FlockPersonalMessageNotiActivity activity;
	boolean showResult = false;
	
	FlockPersonalMessageSwitchTask(final FlockPersonalMessageNotiActivity activity,
			Context context, boolean progressNeeded) {
		super(context, progressNeeded);
		this.activity = activity;
	}
	
	/**
	 * params[0] is unboxed, so it must be a non-null Boolean. When it is true, agree stays 0 and
	 * summary stays null. When it is false, agree becomes 1 and params[1], if present, is sent as
	 * the summary. For example, (false, "ok") sends agree 1 with "ok".
	 */
	protected Response updateMessage(Object... params){
		int agree = 0;
		showResult = (Boolean)params[0];
		String summary = null;
		if(!showResult){
			if(params[1]!=null){
				agree = 1;
				summary = (String)params[1];
			}
			else {
				agree = 1;
			}
		}
		
		return FlockApi.adminValidateApply(this.activity.account, 1, "",this.activity.message.getFlockId(), this.activity.message.getLogId(),agree,summary ,ContactsUtils.getToken(activity.getActivity()));
	}
	
	protected void handleResult(Response result){
		super.onPostExecute(result);
		if (this.activity.getActivity() != null) {
			if (result != null){
				
				if(result.getResult() == 0){
					if(showResult){
						Message msg = this.activity.handler.obtainMessage();
						msg.what = 1223;
						msg.arg1 = result.getErrorCode();
						activity.handler.sendMessage(msg);
					}else{
						this.activity.handler.sendEmptyMessage(1224);
					}
					Intent it = new Intent();
					it.putExtra("isUpdatePersonalMessage", true);
					// RESULT_OK tells the caller to refresh its message list.
					activity.setResult(Activity.RESULT_OK, it);
					
					this.activity.loadDetail();
				} else if(result.getResult() == 100101){
					Toast.makeText(activity, activity.getString(R.string.add_existing_flock_tip), Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return updateMessage(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		Response response = (Response) result;
		handleResult(response);
	}
	

}
