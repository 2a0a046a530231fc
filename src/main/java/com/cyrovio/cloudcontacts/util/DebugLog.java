/*
 * Logging helpers gated by static flags in ThreadPools. writeTestLog appends timestamped lines to
 * a file on external storage when testLogEnabled is set. The level methods forward to
 * android.util.Log only when debugEnabled is set and the message is non-empty.
 */
package com.cyrovio.cloudcontacts.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

/**
 * debug 日志
 * 
 */
public class DebugLog {

	/**
	 * I/O failures are printed and swallowed rather than passed to the caller.
	 */
	public static void writeTestLog(String log) {

		if (!ThreadPools.testLogEnabled) {
			return;
		}
		File file = null;
		file = new File("/sdcard/cloudcontact/testReminderLog.txt");

		RandomAccessFile raf = null;
		try {

			// 使用mode均为"rws"使得对文件内容或元数据的每个更新都同步写入到基础存储设备。
			int pos = file.getAbsolutePath().lastIndexOf("\\"); // 最后一个目录分隔符的下标
			// On Android the path uses '/', so the backslash search gives -1 and the slash search
			// finds the parent directory, /sdcard/cloudcontact.
			if (pos < 0) {
				pos = file.getAbsolutePath().lastIndexOf("/"); // 最后一个目录分隔符的下标
			}
			File filePath = new File(file.getAbsolutePath().substring(0, pos)); // 创建子目录
			if (!filePath.exists()) { // 如果指定的路径不存在
				filePath.mkdirs(); // 创建目录
			}

			if (!file.exists()) { // 若文件不存在
				file.createNewFile(); // 创建文件
			}

			raf = new RandomAccessFile(file, "rws");
			// Seeking to the current length makes each call append instead of overwriting.
			raf.seek(raf.length());
			Calendar cal = Calendar.getInstance();
			String dateTime = cal.getTime().toString();
			raf.writeBytes(dateTime + "--: " + log + "\r\n");

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			// Once the file is opened, it is closed on both the success and the failure path.
			if (raf != null) {

				try {

					raf.close();

				} catch (IOException e) {

					e.printStackTrace();

				}

			}

		}
	}

	public final static void debug(String tag, String msg) {

		// TextUtils.isEmpty treats null and "" alike, so neither is logged.
		if (ThreadPools.debugEnabled && !TextUtils.isEmpty(msg)) {

			Log.d(tag, msg);

		}
	}

	/**
	 * This uses the same gate as debug, so the throwable is logged only together with a non-empty
	 * message.
	 */
	public final static void error(String tag, String msg, Throwable tr) {

		if (ThreadPools.debugEnabled && !TextUtils.isEmpty(msg)) {

			Log.e(tag, msg, tr);

		}

	}

	public final static void info(String tag, String msg) {

		if (ThreadPools.debugEnabled && !TextUtils.isEmpty(msg)) {

			Log.i(tag, msg);

		}

	}

	public final static void warn(String tag, String msg) {

		if (ThreadPools.debugEnabled && !TextUtils.isEmpty(msg)) {

			Log.w(tag, msg);

		}

	}

	public final static void logError(String tag, String msg) {

		if (ThreadPools.debugEnabled && !TextUtils.isEmpty(msg)) {

			Log.e(tag, msg);

		}

	}

	public final static void verbose(String tag, String msg) {

		if (ThreadPools.debugEnabled && !TextUtils.isEmpty(msg)) {

			Log.v(tag, msg);

		}

	}

}
