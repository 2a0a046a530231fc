/*
 * Handles download outcomes for DownloadService. Code -3 is a failed download and -2 a
 * cancellation; both drop the task from downloadTasks, show a toast and broadcast
 * DOWN_OK_REFRESH_UI with the task's position. Codes 0 and 1 only post a -2 status through
 * postStatus, for id -1000 or for arg1, and show a message. After every code, unknown ones
 * included, a -1 message carrying arg1 goes to progressHandler.
 */
package com.cyrovio.cloudcontacts.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.DownloadState;
import com.cyrovio.cloudcontacts.model.DownloadTask;
import com.cyrovio.cloudcontacts.util.FileUtils2;

/**
 * 下载结果包含失败，成功，取消
 * 
 */
class DownloadResultHandler extends Handler {

	/**
	 * These are scratch fields shared across messages. Each case overwrites what it uses, so
	 * values from an earlier message can remain.
	 */
	DownloadTask task;
	String position, name;
	Intent intent;
	boolean active = false;
	String title = "";

	DownloadResultHandler(DownloadService service) {
		this.service = service;
	}
	
	private final DownloadService service;

	@Override
    public void handleMessage(Message msg){
		switch (msg.what) {
		case -3:
			Log.d(DownloadService.TAG, "msg.arg1 = " + msg.arg1);
			try {
				task = DownloadService.downloadTasks
						.get(String.valueOf(msg.arg1));
				// If the task is missing, this line throws before title is assigned, and the catch
				// toast shows whatever title an earlier message left.
				title = task.getUrl();
				Toast.makeText(service.context,
						title + " "
								+ service
										.getResources()
										.getString(
												R.string.download_error_txt),
						Toast.LENGTH_LONG).show();
				DownloadService.downloadTasks.remove(String
						.valueOf(msg.arg1));
				position = service.filePaths.get(String
						.valueOf(msg.arg1));
				name = service.fileUrls.get(position);
				intent = new Intent();
				intent.setAction("DOWN_OK_REFRESH_UI");
				intent.putExtra("pos", position);
				intent.putExtra("", name);
				service.context.sendBroadcast(intent);
			} catch (Exception e) {
				// Any failure in the lookup, toast or broadcast still shows the error toast and
				// asks progressHandler to clear the notification for arg1.
				Toast.makeText(service.context,
						title + " "
								+ service
										.getResources()
										.getString(
												R.string.download_error_txt),
						Toast.LENGTH_LONG).show();

				Message m = service.progressHandler
						.obtainMessage();
				m.what = -1;
				m.arg1 = msg.arg1;
				service.progressHandler.sendMessage(m);
			}
			break;
		case -2:
			String notifyIdStr = String.valueOf(msg.arg1);
			// String.valueOf never yields null or empty, so only the -1000 check matters; that is
			// the id case 0 passes to postStatus, and no cancellation is recorded for it.
			if (notifyIdStr != null
					&& !notifyIdStr.equals("")
					&& !notifyIdStr.equals("-1000")) {

				// The id enters cancelledIds first, so DownloadProgressHandler ignores later
				// progress for it even when no task is found.
				service.cancelledIds
						.add(Integer
								.valueOf(notifyIdStr));
				service.notificationManager.cancel(Integer
						.valueOf(notifyIdStr));
				// remove returns null when the task is already gone, which skips the file
				// deletion, toast and broadcast.
				task = DownloadService.downloadTasks.remove(notifyIdStr);
				if (task != null) {
					Log.i(">>", "notify down:" + task
							+ ", map size:"
							+ DownloadService.downloadTasks.size());
					Log.i(">>", "notifyId: "
							+ notifyIdStr
							+ ",handler state="
							+ task.getState()
							+ ", map size:"
							+ DownloadService.downloadTasks.size());
					task.setState(
							DownloadState.CANCELED);
					// 删除文件
					FileUtils2.deleteFile(task
							.getChecksum());
					Toast.makeText(
							service.context,
							service.getResources()
									.getString(
											R.string.down_canceled_txt),
							Toast.LENGTH_LONG).show();

					position = service.filePaths.get(String
							.valueOf(msg.arg1));
					name = service.fileUrls.get(position);
					// 需要更新界面
					intent = new Intent();
					intent.setAction("DOWN_OK_REFRESH_UI");
					intent.putExtra("pos", position);
					intent.putExtra("", name);
					service.context
							.sendBroadcast(intent);
				}
			}
			break;
		case 0: {
			service.postStatus(-2, -1000);
			Toast.makeText(
					service.context,
					service.getResources().getString(
							R.string.app_down_networking_error),
					Toast.LENGTH_LONG).show();
		}
			break;
		case 1: {
			service.postStatus(-2, msg.arg1);
			Toast.makeText(
					service.context,
					service.getResources().getString(
							R.string.app_down_networking_cancel_error),
					Toast.LENGTH_LONG).show();
		}
			break;
		default:
			break;
		}
		// This runs after every code, including unhandled ones.
		Message m = service.progressHandler.obtainMessage();
		m.what = -1;
		m.arg1 = msg.arg1;
		service.progressHandler.sendMessage(m);
	}

}
