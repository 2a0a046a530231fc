/*
 * Downloads files over a URL connection into local files and reports progress and results through
 * message handlers and status-bar notifications. Each download is a DownloadTask kept in the
 * static downloadTasks map under the decimal string of its task id, and that same id serves as the
 * notification id and as the handler message code. downloadFile streams data in 1 MiB chunks,
 * checks the cancelled id list after each read and calls updateProgress, which posts a percentage
 * to progressHandler. Final outcomes go to progressHandler as codes, or through postStatus to
 * notifyHandler.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.model.DownloadState;
import com.cyrovio.cloudcontacts.model.DownloadTask;
import com.cyrovio.cloudcontacts.ui.DownloadToSelectedActivity;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {

	final static String TAG = DownloadService.class.getSimpleName();
	static int notifyCounter = 0;
	private DownloadBinder binder = new DownloadBinder(this);
	/**
	 * Static, so entries outlive a service instance; keys are task ids as strings, e.g. task 7 is
	 * stored under "7".
	 */
	public static Map<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
	public static Map<String, DownloadTask> taskCache = new HashMap<String, DownloadTask>();
	NotificationManager notificationManager;
	Context context = this;
	Notification notification ;
	boolean running;
	Map<String, Notification> notifications = new HashMap<String, Notification>();
	// 已取消的下载id
	List<Integer> cancelledIds = new ArrayList<Integer>();
	Map<String, String> filePaths = new HashMap<String, String>();
	Map<String, String> fileUrls = new HashMap<String, String>();
	String lastUrl;
	private List<Integer> failedIds = new ArrayList<Integer>();
	boolean paused = false;
	
	Handler progressHandler = new DownloadProgressHandler(this);
	
	private Handler notifyHandler = new DownloadResultHandler(this);

	private BroadcastReceiver cancelReceiver = new DownloadCancelReceiver(this);

	/**
	 * notificationManager is only set in onCreate, so this must run after the service is created.
	 */
	void showDownloadNotification(DownloadTask task) {
		int what = task.getTaskId();
		String url = task.getUrl();

		notification = new Notification(R.drawable.icon, "开始下载", System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.download_progress);
		view.setTextViewText(R.id.download_progress, "正在下载：" + url); 
		Intent intent = new Intent(DownloadService.this, DownloadToSelectedActivity.class);
		// A distinct timestamp URI makes each intent unequal under Intent.filterEquals, so
		// FLAG_UPDATE_CURRENT does not overwrite the extras of other tasks' pending intents that
		// share request code 0.
		intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
		intent.putExtra("notify_id", what + "");
		intent.putExtra("path", task.getResultMessage());
		intent.putExtra("tmpPath", task.getChecksum());
		notification.contentView = view;
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		notifications.put("" + what, notification);
		notificationManager.notify(what, notification);

	}

	// 实现下载
	final void downloadFile(final String url, final String path, final int what) {
		// Stays PREPARING until the stream opens; the catch blocks set CANCELED, and the finally
		// block writes whichever value remains to the task.
		DownloadState downloadState = DownloadState.PREPARING;
		URL myURL = null;
		URLConnection conn = null;
		int fileSize = 0;
		InputStream is = null;
		FileOutputStream fos = null;
		DownloadTask task = null;

		try {
			myURL = new URL(url);
			conn = myURL.openConnection();
			conn.connect();
			// URLConnection returns -1 when the server gives no length.
			fileSize = conn.getContentLength();
			is = conn.getInputStream();
			if (is != null) {
				// The task must already be registered under this id; if it is absent, the
				// resulting NullPointerException reaches the generic catch and reports status 0.
				task = downloadTasks.get("" + what);
				task.setProgress(fileSize);
				File file = FileUtils2.createFile(task.getChecksum());

				fos = new FileOutputStream(file);
				byte[] data = new byte[1024 * 1024];
				Log.d(TAG, "**********" + what + " , " + fileSize + " , " + 0 + " , " + 0);
				downloadState = DownloadState.LOADING;
				task.setState(downloadState);
				
				int downloadedSize = 0;
				// The loop exits when read returns 0 or -1 at end of stream, when the id is
				// cancelled, or when the task's finished flag is set.
				while (!task.isFinished()) { // 未下载完成
					// 读取网络数据
					int size = is.read(data);
					// 正常下载
					if (size > 0) {
						// Cancellation is checked only after a successful read, so the chunk just
						// read is never written.
						if (cancelledIds.contains(what)) {
							task.setFinished(true);
							break;
						}
						fos.write(data,0,size);
						downloadedSize += size;
						task.setDownloadedSize(downloadedSize);
						// 用消息将下载信息传给进度条，对进度条进行更新
						task.setTotalSize(size);

						// This blocks the download thread for 3 seconds on every chunk.
						updateProgress(what);
						Log.d(TAG, "" + what + " , " + fileSize + " , " + size + " , " + downloadedSize);
					} else {
						break;
					}
				}
				task.setFile(file);

				// Outcome codes: finished means cancelled, which sends 2 and removes the partial
				// file. An unknown length records the id as failed, posts -3 and deletes the file.
				// Otherwise the code is id plus 1000, e.g. task 7 sends 1007.
				if (task.isFinished()) {
					progressHandler.sendEmptyMessage(2);
					file.delete();
				} else if (fileSize == -1) { // 无法获取文件长度
					failedIds.add(what);
					postStatus(-3, what);
					file.delete();
				} else {
					progressHandler.sendEmptyMessage(what + 1000); // 下载完成
				}
			} else { // 输入流为空
				Log.d("tag", "error");
				throw new RuntimeException("stream is null");
			}
		} 
		
		catch (MalformedURLException e) {
			e.printStackTrace();
			// 发送消息使提示框出现
			postStatus(0, what);
			downloadState = DownloadState.CANCELED;
		}
		catch (IOException e) {
			e.printStackTrace();
			postStatus(1, what);
			downloadState = DownloadState.CANCELED; // 网络异常
		}
		catch (Exception e) {
			e.printStackTrace();
			postStatus(0, what);
			downloadState = DownloadState.CANCELED;
		} 
		finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 记录最终下载状态
			if (task != null) {
				task.setState(downloadState);
			}
		}
	}
	
	public void updateProgress(int what){
		try {
			// An interrupt throws here and is swallowed by the catch below, so that one update is
			// skipped.
			Thread.sleep(3000);
			DownloadTask task = downloadTasks.get("" + what);
			if(task != null){
				int downloadedSize = task.getDownloadedSize();
				int fileSize = task.getProgress();
				// With no known length, no message is sent.
				if(fileSize != -1){
					Message msg = progressHandler.obtainMessage();

					msg.what = what;
					// Uses doubles to avoid integer division, e.g. 524288 of 2097152 bytes gives
					// 25.
					msg.arg1 = (int)((double)downloadedSize/(double)fileSize * 100);
					progressHandler.sendMessage(msg);
				}
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void postStatus(int statusCode,int notifyId){
		Message msg = notifyHandler.obtainMessage();
		// what carries the status code (0, 1 or -3 from downloadFile) and arg1 carries the
		// notification id.
		msg.what = statusCode;
		msg.arg1 = notifyId;
		notifyHandler.sendMessage(msg);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.debug(TAG, "onCreate()");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		running = true;
		
		// 注册接收“取消下载”广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("APP_DOWN_CANCEL");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(cancelReceiver, filter);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		 running = true;
		 DebugLog.debug(TAG, "Download onDestroy()");
		 unregisterReceiver(cancelReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		DebugLog.debug(TAG, "onStart()");
	}

}
