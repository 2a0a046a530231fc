/*
 * Creates the multi-party meeting on the server from a ContactDetail. On success it fills that
 * same object with the data the main list shows before handing it to the activity. doInBackground
 * returns the detail on status 0, or the MeetingResult on failure. onPostExecute shows a failure's
 * label, or calls finishWithMeeting with the detail.
 */
package com.cyrovio.cloudcontacts.ui;

import android.widget.Toast;
import android.content.Context;
import android.text.TextUtils;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.meeting.MeetingApi;
import com.cyrovio.cloudcontacts.meeting.MeetingResult;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.ContactsUtils;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.TextFormatUtil;

/**
 * 创建多方通话任务
 *
 */
class MultipartCallModifyTask extends ProgressDialogTask<ContactDetail,Object> {
	
	final MultipartCallModifyActivity activity;
	/**
	 * 呼叫会议接口
	 */
	private MeetingApi api = null;

	/**
	 * 创建多方通话任务
	 * @param activity 多方通话设置界面
	 * @param context  多方通话设置上下文
	 */
	public MultipartCallModifyTask(MultipartCallModifyActivity activity,Context context) {
		super(context,true,context.getString(R.string.multiparty_call_summit));
		this.activity = activity;
		api = new MeetingApi(context);
	}
	
	@Override
	protected Object doInBackground(ContactDetail... params) {
		if (isCancelled())return null;
		String token = ContactsUtils.getToken(activity);
		
		ContactDetail detail = params[0];
		// The detail is the success result and is changed in place, so the caller's object carries
		// the new values.
		Object result = detail;
		MeetingResult webResult = api.createMeeting(token,"1008",detail.getPhoneLabel(),detail, "");
		if (webResult.getStatus() == 0) {
			// The name is rebuilt only when the activity reports changes. For example, members
			// named Ann and an unnamed 139 give "Ann,139", and no members give an empty name.
			if (activity.hasChanges()) {
				//用成员名称（无名称时用号码）拼接显示名称
				StringBuffer nameBuffer = new StringBuffer();
				for (int i = 0; i < detail.getItems().size(); i++) {
					String name = detail.getItemName(i);
					if (TextUtils.isEmpty(name)) {
						name = detail.getItemPhone(i);
					}
					nameBuffer.append(name);
					if(i < detail.getItems().size()-1){
						nameBuffer.append(",");
					}
				}
				detail.setDisplayName(nameBuffer.toString());
			}
			//将其他信息存在联系人的其他属性中
			detail.setEmail(TextFormatUtil.getCurrentDateTimeText());
			detail.setPosition(1);
			detail.setFlag(webResult.getMeetingId());
		}else {
			DebugLog.debug("MultipartCallModifyActivity","CreateMultipartCallMeetingTask->web response error:"+webResult.getStatus()+
					"(" + webResult.getLabel() + ")");
			result = webResult;
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (isCancelled() || result == null)return;
		if (result instanceof MeetingResult) {
			MeetingResult webResult = (MeetingResult)result;
			// Only the failure path returns a MeetingResult, so this check holds for every such
			// result.
			if (webResult.getStatus() != 0) {
				activity.showToast(webResult.getLabel(), Toast.LENGTH_SHORT);
			}
		}else {
			ContactDetail detail = (ContactDetail)result;
			activity.finishWithMeeting(detail);
		}
	}
}
