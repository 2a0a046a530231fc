/*
 * Updates DownloadService's download notifications, keyed by notification id. Code -1 cancels the
 * notification in arg1. A code of 1000 or more marks task (code minus 1000) finished, flags an app
 * update and opens the install screen. Any other code not in cancelledIds carries a progress
 * percentage in arg1, which is drawn into that id's notification. Any exception becomes a -1
 * message for the same id.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.DownloadState;
import com.cyrovio.cloudcontacts.model.DownloadTask;
import com.cyrovio.cloudcontacts.ui.DownloadToInstallActivity;
import com.cyrovio.cloudcontacts.util.FileUtils2;
import com.cyrovio.cloudcontacts.util.SettingManager;

/**
 * 下载进度处理Handler
 * 
 */
class DownloadProgressHandler extends Handler {

	DownloadProgressHandler(DownloadService service) {
		this.service = service;
	}

	private final DownloadService service;

	@Override
    public void handleMessage(Message msg){
		Log.d(DownloadService.TAG, "msg.what=" + msg.what);
		// Records the id being handled so the catch block can report it; it stays "-1" when no id
		// was read.
		String notifyIdStr = "-1";	
		try {
			// 出错了
			if (msg.what == -1) {
				if (msg.arg1 >= 0) {
					notifyIdStr = String.valueOf(msg.arg1);
					service.notificationManager.cancel(msg.arg1);
				}
			}else if (msg.what >= 1000) {
				// For example, what 1003 refers to task and notification 3; downloadTasks and
				// filePaths use the string "3" as the key.
				notifyIdStr = String.valueOf(msg.what - 1000);
				// 当前任务下载完成
				DownloadTask task = DownloadService.downloadTasks.get(""
						+ (msg.what - 1000));
				task.getUrl();
				// The finished task is also stored in taskCache under the same key; it stays in
				// downloadTasks here.
				DownloadService.taskCache.put("" + (msg.what - 1000), task);
				Log.d(DownloadService.TAG, ""+DownloadService.downloadTasks.size());
				service.notificationManager.cancel(msg.what - 1000);
				// The result message passed here is also handed to the install screen as apkPath.
				FileUtils2.renameFileByPath(
						task.getChecksum(),
						task.getResultMessage());
				task.setState(DownloadState.FINISHED);
				//标识新版本
				SettingManager prefUtil=new SettingManager(service.context);
				prefUtil.saveBooleanParam("KEY_IS_APP_UPDATED", true);
				
				Intent intent = new Intent();
				intent.putExtra("notifyId", ""+(msg.what - 1000));
				intent.putExtra("apkPath", task.getResultMessage());
				intent.setClass(service.context, DownloadToInstallActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The PendingIntent is sent right away, not attached to a notification, so the
				// install screen opens when the download finishes.
				PendingIntent.getActivity(service.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT).send();
				
				// Only while paused is DOWN_OK_REFRESH_UI broadcast, with the position looked up
				// from the id and the url looked up from that position.
				if (service.paused) {
					String pos = service.filePaths.get(""
							+ (msg.what - 1000));
					String url = service.fileUrls.get(pos);
					Intent intent2 = new Intent();
					intent2.setAction("DOWN_OK_REFRESH_UI");
					intent2.putExtra("pos", pos);
					intent2.putExtra("", url);
					service.context.sendBroadcast(intent2);
				}
			} else if (!service.cancelledIds.contains(msg.what)) {
				notifyIdStr = String.valueOf(msg.what);
				Notification temp = null;
				// List downloads keep one notification per id; otherwise the single shared
				// notification is reused for whatever id arrives.
				if (service.notifications != null
						&& service.notifications.size() > 0) {// 列表下载
					temp = service.notifications.get(""
							+ msg.what);
				} else {// 普通下载
					temp = service.notification;
				}
				Log.d(DownloadService.TAG, ""+DownloadService.downloadTasks.size());
				RemoteViews contentView = temp.contentView;
				contentView.setTextViewText(
						R.id.download_progress_txt,
						msg.arg1 + "%");
				// For example, arg1 = 42 shows "42%" and a bar at 42 of 100.
				contentView.setProgressBar(
						R.id.download_progress_bar, 100,
						msg.arg1, false);
				
				temp.contentView = contentView;
				service.notificationManager.notify(msg.what, temp);
			}
		} catch (Exception ex) {
			Log.e(DownloadService.TAG, ""+ex.getMessage());
			Message m = service.progressHandler.obtainMessage();
			m.what = -1;
			int v = msg.arg1;
			// notifyIdStr is never null or empty here, so v becomes the parsed id. For a progress
			// message that id is msg.what, not the percentage in arg1.
			if (notifyIdStr != null && !notifyIdStr.equals("")
					&& !"-100".equals(notifyIdStr)) {
				v = Integer.valueOf(notifyIdStr);
				// 已取消的下载没有任务
				if (DownloadService.downloadTasks.get(notifyIdStr) != null)
					DownloadService.downloadTasks.get(notifyIdStr).getUrl();
			}
			m.arg1 = v;
			service.progressHandler.sendMessage(m);
		}
	}
}
