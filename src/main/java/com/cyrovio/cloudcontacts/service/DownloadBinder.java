/*
 * Starts an APK download for the bound DownloadService, or launches the install screen when a
 * matching APK is already on external storage. The shortcut is taken only when the saved
 * DOWNLOAD_UP type is positive, equals downloadType and the versioned file exists. Otherwise a
 * DownloadTask keyed by a new notification id goes into the static DownloadService.downloadTasks
 * map and runs on a DownloadThread. The binder writes the service's paused, running, lastUrl and
 * map fields directly, so the service and the thread see the same state.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.util.Log;

import com.cyrovio.cloudcontacts.model.DownloadState;
import com.cyrovio.cloudcontacts.model.DownloadTask;
import com.cyrovio.cloudcontacts.ui.DownloadToInstallActivity;
import com.cyrovio.cloudcontacts.util.DebugLog;
import com.cyrovio.cloudcontacts.util.FileUtils2;
import com.cyrovio.cloudcontacts.util.SettingManager;

import java.util.HashMap;

/**
 *
 * 下载绑定器
 *
 *
 */
public class DownloadBinder extends Binder {

	/** 下载服务*/
	final DownloadService service;

	public DownloadBinder(DownloadService service) {
		super();

		this.service = service;
	}

	public void startDownload(
			String url,
			String appName, 
			Long codeFlowId,
			Integer forceUpdate,
			int downloadType,
			String versionName) {
		
		SettingManager settingsManager = new SettingManager(service.context);

		String apkPath = "";
		// Any exception here, including one from sending the PendingIntent, is logged and the call
		// goes on to a normal download.
		try {
			// 上一次保存的下载方式类型，默认为0.
			int up = settingsManager.getIntParam("DOWNLOAD_UP", 0);

			// 上次下载路径的APK
			apkPath = FileUtils2.concatPath(
					Environment.getExternalStorageDirectory().getAbsolutePath()+"/ExampleVendor_AddressBook/download/",
					appName, "_"+versionName,
					".apk");
			
			// A saved 0, which is the default when nothing was saved yet, skips the shortcut. For
			// example, saved 2, downloadType 2 and the file present installs directly.
			if (up > 0){
				// 点击的方式是否和上一次下载的方式一致
				boolean isSame = (downloadType == up);
				// 是否存在记录的文件
				boolean isExsit = FileUtils2.fileExists(apkPath);
				if (isSame && isExsit) {
					// 当前点击方式和上一次的保存方式一样且文件存在时，直接安装
					Intent intent = new Intent();
					intent.putExtra("notifyId", "1000");
					intent.putExtra("apkPath", apkPath);
					intent.setClass(service.context, DownloadToInstallActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0,
					// so the activity receives this apkPath.
					PendingIntent pending = PendingIntent.getActivity(
							service.context, 0, intent,
							PendingIntent.FLAG_CANCEL_CURRENT);
					pending.send();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.debug(DownloadService.TAG,"重复下载失败");
		}
		
		// 通知的一个标识符，唯一确保每一个通知
		int notifyId =  DownloadService.notifyCounter++;
		
		// code_flow_id不为空时，记录其与通知id及forceUpdate的对应关系
		if (codeFlowId != null && codeFlowId != -1) {
			
			// notifyCounter is post-incremented above, so each call gets a new id. The maps link
			// notifyId to codeFlowId and codeFlowId to forceUpdate, all as strings.
			service.paused = true;

			// 例如：notifyId-->codeFlowId
			service.filePaths.put(String.valueOf(notifyId), String.valueOf(codeFlowId));
			// 例如：codeFlowId-->forceUpdate
			service.fileUrls.put(String.valueOf(codeFlowId), String.valueOf(forceUpdate));
		}else{
			service.paused = false;
		}
			

		// 下载参数副本不存在时，新建一个
		if (DownloadService.downloadTasks == null) {
			DownloadService.downloadTasks = new HashMap<String, DownloadTask>();
			
		}
		// 临时文件路径，应用名加上版本名加上.apk
		String checkSum = FileUtils2.buildTempFilePath(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ExampleVendor_AddressBook/download/", appName, "_"+versionName, ".apk");
		// A same-checksum task in LOADING ends the call before DOWNLOAD_UP is saved. A CANCELED
		// one has its id recorded and its notification removed once. The scan then stops and a new
		// task is still created.
		for (String key : DownloadService.downloadTasks.keySet()) {
			// 判断下载是否有任务
			
			DownloadTask downloadTask = DownloadService.downloadTasks.get(key);

			Log.i(">>", "down notifyId: " + notifyId + ", key:" + key
					+ ", map size:" + DownloadService.downloadTasks.size());
			Log.i(">>", downloadTask.getChecksum() + ", " + checkSum + "->"
					+ downloadTask.getChecksum().equals(checkSum) + ",state="
					+ downloadTask.getState());
		
			if (downloadTask.getChecksum().equals(checkSum)) {
				// 是否在当前的任务列表已经存在该任务，避免重复下载
				
				if (DownloadState.LOADING == downloadTask.getState()) {
					// 正在下载，不再重新执行下载任务
					return;
				}
				if (DownloadState.CANCELED == downloadTask.getState()) {
					// 任务已被取消
					if (!service.cancelledIds.contains(Integer.valueOf(key))) {
						// 取消的状态中不存在该任务
						service.cancelledIds.add(Integer.valueOf(key));
						//在取消事件中干掉通知栏
						service.notificationManager.cancel(Integer.valueOf(key));
					}
					break;
				}
			}
		
		}

		DownloadTask task = new DownloadTask();
		if(DownloadService.downloadTasks.size()==0){
			
			task.setUrl(appName);
			task.setFileName(url);
			task.setTaskId(notifyId);
			
		}else{
			task.setUrl(appName);
			task.setFileName(url);
			task.setTaskId(notifyId);
		}
		
		service.lastUrl = appName;

		
		Log.d(DownloadService.TAG, "通知ID " + notifyId + "4应用名称："+appName+", url:" + url + " , " + codeFlowId + " , " + forceUpdate);
	
		// running stays false until DownloadThread returns from downloadFile.
		service.running = false;
		task.setState(DownloadState.PREPARING);
		task.setFinished(false);
		task.setChecksum(checkSum);
		task.setResultMessage(apkPath);
		
		// 放入下载实体对象以通知id作为key
		DownloadService.downloadTasks.put(notifyId + "", task);
		Log.d(DownloadService.TAG, "1 maps.size()="+DownloadService.downloadTasks.size());

		// The task was stored under the String form of notifyId, which is the key DownloadThread
		// uses to mark it finished. DOWNLOAD_UP is saved after the start, so the next call
		// compares against this type.
		new DownloadThread(this,task,url, appName, notifyId).start();
		// 不管是否确认取消，都把现在点击的下载方式保存起来
		settingsManager.saveIntParam("DOWNLOAD_UP",downloadType);
	}
	 
}
