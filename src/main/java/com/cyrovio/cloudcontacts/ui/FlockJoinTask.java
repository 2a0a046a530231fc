/*
 * Sends a request to join the flock shown in FlockSimpleDetailActivity and reports the outcome.
 * doInBackground hands its parameters to joinFlock, which calls FlockApi.applyToFlock.
 * onPostExecute casts the result to Response and passes it to handleResult. On success a
 * ToastDialog is stored in the activity's helper field and given a FlockJoinDismissListener, so
 * closing it refreshes the lists and finishes the screen.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.flock.FlockApi;
import com.cyrovio.cloudcontacts.flock2.Response;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;

class FlockJoinTask extends ProgressDialogTask {

	final FlockSimpleDetailActivity activity;
	
	FlockJoinTask(final FlockSimpleDetailActivity activity,
			Context context, boolean progressNeeded) {
		super(context, progressNeeded);
		this.activity = activity;
	}
	
	/**
	 * params needs at least three entries: an invite code, a number and a cover text. The invite
	 * code wins when both are set, so only one reaches the API. With neither, no request is sent
	 * and a Response with result -10 is returned, which handleResult shows as a network error.
	 */
	protected Response joinFlock(Object... params){
		String invitecode = null;
		String iNumber = null;
		String cover = "";
		if(params[0]!=null){
			invitecode = (String)params[0];
		}else if(params[1]!=null){
			iNumber = (String)params[1];
		}else{
			Response r = new Response();
			r.setResult(-10);
			return r;
		}
		
		if(params[2]!=null){
			cover = (String)params[2];
		}
		return FlockApi.applyToFlock(this.activity.account, 1, "", this.activity.flock.getFlockId(), invitecode, iNumber, cover,ContactsUtils.getToken(this.activity.getActivity()));
	}
	
	protected void handleResult(Response result){
		super.onPostExecute(result);
		
		if(this.activity.getActivity()!=null){
			if(result!=null&&result.getResult() == 0){
				this.activity.helper = null;
				this.activity.helper = new ToastDialog(activity.getActivity(),activity.getString(R.string.flock_apply_success));
				this.activity.helper.show();
				this.activity.helper.setOnDismissListener(new FlockJoinDismissListener(this));
			}
			else if(result!=null&&12==result.getResult()){
				Toast.makeText(activity.getActivity(), R.string.flock_add_invisible, Toast.LENGTH_SHORT).show();
			}else if(result!=null&&100101 == result.getResult()){
				Toast.makeText(activity.getActivity(), R.string.add_existing_flock_tip, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(activity.getActivity(), R.string.network_error, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return joinFlock(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		Response response = (Response) result;
		handleResult(response);
	}
	
	

}
