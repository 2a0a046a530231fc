/*
 * Sends the user's answer to a flock invitation through FlockApi.confirmToFlock for the message in
 * FlockPersonalMessageNotiActivity. updateMessage runs from doInBackground and stores showResult,
 * which handleResult reads afterwards, so the field links the two phases of one task instance. On
 * success the handler receives 1223 or 1224, RESULT_OK with an update flag is set on the activity,
 * and loadDetail reloads the details.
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

class FlockPersonalMessageUpdateTask extends ProgressDialogTask {
	
	final FlockPersonalMessageNotiActivity activity;
	private boolean showResult = false;
	
	FlockPersonalMessageUpdateTask(final FlockPersonalMessageNotiActivity activity,
			Context context, boolean progressNeeded) {
		super(context, progressNeeded);
		this.activity = activity;
	}
	
	/**
	 * params[0] is unboxed, so it must be a non-null Boolean. When it is true, agree stays 0 and
	 * no summary is sent. When it is false, agree is 1 and params[1], if not null, becomes the
	 * summary. For example, (false, null) sends agree 1 with a null summary.
	 */
	protected Response updateMessage(Object... params){
		int agree = 0;
		showResult=(Boolean)params[0];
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
		
		return FlockApi.confirmToFlock(this.activity.account, 1, "",this.activity.message.getFlockId(), this.activity.message.getLogId(),agree,summary ,ContactsUtils.getToken(activity));
	}
	
	protected void handleResult(Response result){
		super.onPostExecute(result);
		if (this.activity.getActivity() != null) {
			if (result != null){
				
				if(result.getResult() == 0){
					if(showResult){
						Message msg = this.activity.handler.obtainMessage();
						msg.what = 1223;
						msg.arg1=result.getErrorCode();
						activity.handler.sendMessage(msg);
					}else{
						this.activity.handler.sendEmptyMessage(1224);
					}
					Intent it = new Intent();
					it.putExtra("isUpdatePersonalMessage", true);
					// RESULT_OK with the flag lets the calling screen know the message
					// changed.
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
