/*
 * Background task that gathers the call logs for every number in the activity's originalNumbers
 * list. When a dual-SIM interface is present, it tags each entry with SIM slot 0 or 1, then stores
 * the merged list in the activity. An empty result finishes the activity; otherwise message 0
 * tells the activity's handler to refresh the adapter.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Context;

import com._21cn.cloudcontact.sdk.calllog.CallLogHelper;
import com._21cn.cloudcontact.sdk.model.CallLog2;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;
import com.cyrovio.cloudcontacts.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

class CallLogLoadTask extends ProgressDialogTask {

	CallLogLoadTask(CallLogDetailActivity activity, Context context,
			boolean showDialog, String message) {
		super(context, showDialog, message);
		this.activity = activity;
	}

	final CallLogDetailActivity activity;
	
	protected List<CallLog2> loadCallLogsInBackground(Object[] params) {

		List<CallLog2> callLogs = new ArrayList<CallLog2>();
		// A failure for one number is printed and skipped, so the loop still collects logs for the
		// remaining numbers.
		for (int i = 0; i < activity.originalNumbers.size(); i++) {
			String number = activity.originalNumbers.get(i);
			try {
				// Without a dual-SIM interface these stay empty, the query gets an empty field
				// name and no SIM id is set.
				String sim = "";
				String sim1 = "";
				String sim2 = "";
				if (activity.simInterface != null) {
					sim = activity.simInterface.getCallLogDbAddedField();
					DebugLog.info("info", "通话记录的双卡双待字段：" + sim);
					sim1 = activity.simInterface.getCallLogDbAddedFieldValue(0);
					sim2 = activity.simInterface.getCallLogDbAddedFieldValue(1);
				}

				List<CallLog2> numberCallLogs = CallLogHelper
						.queryCallLogsByNumber(activity.getActivity(),
								number, sim);
				for (CallLog2 callLog : numberCallLogs) {
					if (activity.simInterface != null) {
						String simField = callLog.getSimFieldValue();
						// A field value that matches neither slot value leaves the entry's SIM id
						// unchanged.
						if (sim1.equals(simField)) {
							callLog.setSimId(0);
						} else if (sim2.equals(simField)) {
							callLog.setSimId(1);
						}
					}
				}
				
				callLogs.addAll(numberCallLogs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return callLogs;
	}

	protected void onCallLogsLoaded(List<CallLog2> result) {
		super.onPostExecute(result);

		if (result != null) {
			activity.items = result;
			if (activity.items.size() == 0) {
				activity.finish();
			} else {
				activity.handler
						.sendEmptyMessage(0);
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadCallLogsInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onCallLogsLoaded((List<CallLog2>) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
