/*
 * Updates FlockPersonalMessageNotiActivity from messages posted by its background tasks. Codes
 * 1221 (invitation log) and 1222 (apply details) both put the first entry's auto content into
 * detailView as the job title, and show actionLayout only while that entry is still pending. Codes
 * 1223 and 1224 both follow a successful confirm or validate call; 1223 is sent when the task's
 * showResult was true. The wording and the kind of popup depend on the activity's openMode.
 */
package com.cyrovio.cloudcontacts.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.flock2.ApplyFlockInfo;
import com.cyrovio.cloudcontacts.flock2.ApplyFlockInfoResponse;
import com.cyrovio.cloudcontacts.flock2.FlockEnterLogResponse;

import java.util.List;

class FlockPersonalMessageHandler extends Handler {

	final FlockPersonalMessageNotiActivity activity;
	
	FlockPersonalMessageHandler(final FlockPersonalMessageNotiActivity activity) {
		super();
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		//被邀请信息
		if(msg.what==1221){
			// obj comes from FlockPersonalMessageListTask, which posts only non-null responses
			// whose result code is 0.
			FlockEnterLogResponse response=(FlockEnterLogResponse)msg.obj;
			
			List<ApplyFlockInfo> list=response.getEnterLogs();
			// A missing or empty list falls back to the unknown-job text and hides the action
			// buttons.
			if(list==null||list.size()==0){
				this.activity.actionLayout.setVisibility(View.GONE);
				this.activity.detailView.setText(this.activity.getString(R.string.flock_job_title,this.activity.getString(R.string.flock_job_unknow)));
			}
			else{
				// Only the first entry is read; any later entries are ignored.
				ApplyFlockInfo info=list.get(0);
				String job=info.getAutoContent();
				// A null or empty auto content puts the unknown-job placeholder into the same
				// title format.
				if( !TextUtils.isEmpty(job)){
					this.activity.detailView.setText(this.activity.getString(R.string.flock_job_title, job));
				}else{
					this.activity.detailView.setText(this.activity.getString(R.string.flock_job_title,this.activity.getString(R.string.flock_job_unknow)));
				}
				//可以操作,只有未处理和有信息id才可以操作
				if(info.getEnterStatus()==0&&info.getEnterLogId()!=0){
					this.activity.actionLayout.setVisibility(View.VISIBLE);
				}else{
					this.activity.actionLayout.setVisibility(View.GONE);
				}
			
			}
			
		}
		//申请信息
		else if(msg.what==1222){
			// This is the same rendering as 1221, but the list comes from getApplyFlockInfos of
			// the response that FlockMessageSummaryTask posts.
			ApplyFlockInfoResponse response=(ApplyFlockInfoResponse)msg.obj;
			List<ApplyFlockInfo> list=response.getApplyFlockInfos();
			if(list==null||list.size()==0){
				this.activity.actionLayout.setVisibility(View.GONE);
				this.activity.detailView.setText(this.activity.getString(R.string.flock_job_title,this.activity.getString(R.string.flock_job_unknow)));
			}
			else{
				ApplyFlockInfo info=list.get(0);
				String job=info.getAutoContent();
				if(!TextUtils.isEmpty(job)){
					this.activity.detailView.setText(this.activity.getString(R.string.flock_job_title, job));
				}else{
					this.activity.detailView.setText(this.activity.getString(R.string.flock_job_title,this.activity.getString(R.string.flock_job_unknow)));
				}
				//如果验证状态是0，则显示操作界面，否则就都是已操作的状态
				if(info.getEnterStatus()==0&&info.getEnterLogId()!=0){
					this.activity.actionLayout.setVisibility(View.VISIBLE);
				}else{
					this.activity.actionLayout.setVisibility(View.GONE);
				}
			
			}
			
		}
		//消息详情验证成功，toast提示
		else if(msg.what==1223){
			// In openMode 0 a ToastDialog is shown, and arg1, which holds the response's error
			// code, picks the text. Values 0 and 1 each have their own message, and any other
			// value shows the applied-confirm text. openMode 1 shows a plain Toast, and any other
			// mode shows nothing.
			if(this.activity.openMode==0){
				if(msg.arg1==0){
					this.activity.helper=null;
					this.activity.helper = new ToastDialog(this.activity.getActivity(),this.activity.getString(R.string.flock_message_added_floctmp_str));
					this.activity.helper.show();
				}else if(1==msg.arg1){
					this.activity.helper=null;
					this.activity.helper = new ToastDialog(this.activity.getActivity(),this.activity.getString(R.string.flock_message_added_floc_str));
					this.activity.helper.show();
				}else{
					this.activity.helper=null;
					this.activity.helper = new ToastDialog(this.activity.getActivity(),this.activity.getString(R.string.flock_message_applied_confirm_flock));
					this.activity.helper.show();
				}
			}
			else if(1==this.activity.openMode){
				Toast.makeText(this.activity, R.string.flock_message_added_floc_str4c, Toast.LENGTH_SHORT).show();
			}
		}
		//消息详情处理结果，toast提示
		else if(msg.what==1224){
			// As with 1223, only openMode 0 and 1 produce a toast.
			if(this.activity.openMode==0){
				Toast.makeText(this.activity.getActivity(), R.string.flock_message_added_floc_faile, Toast.LENGTH_SHORT).show();
			}
			else if(1==this.activity.openMode){
				Toast.makeText(this.activity.getActivity(), R.string.flock_message_added_floc_faile4c, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	

}
