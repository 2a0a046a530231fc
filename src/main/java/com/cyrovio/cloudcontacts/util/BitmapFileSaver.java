/*
 * Compresses a Bitmap into a file and reports the outcome as a boolean rather than throwing.
 */
package com.cyrovio.cloudcontacts.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 将Bitmap保存到文件
 */
public class BitmapFileSaver {

	private static final String TAG = BitmapFileSaver.class.getSimpleName();

	/**
	 * Returns true only after compress, flush and close all run without throwing; any exception is
	 * printed and leaves false.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file,
			Bitmap.CompressFormat format, int quality) {
		boolean result = false;

		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(format, quality, out);
			out.flush();
			out.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
