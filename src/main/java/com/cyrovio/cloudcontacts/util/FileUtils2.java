package com.cyrovio.cloudcontacts.util;

import java.io.File;
import java.io.IOException;

/**
 * The file steps of the update download: the APK's path, the temporary file it is written to
 * while it downloads, and the rename once it is complete.
 */
public class FileUtils2 {

	/**
	 * dir + name + suffix + extension, e.g. ".../download/" + "app" + "_2.1" + ".apk".
	 */
	public static String concatPath(String dir, String name, String suffix, String extension) {
		// This is plain concatenation: dir must end with a separator, and suffix and extension
		// must carry their own leading "_" or ".".
		return dir + name + suffix + extension;
	}

	/**
	 * The path the download is written to before it is complete: the final path plus ".tmp".
	 */
	public static String buildTempFilePath(String dir, String name, String suffix, String extension) {
		// The temp path is the final name plus ".tmp", so renameFileByPath(temp, final) finishes
		// the download in one step.
		return concatPath(dir, name, suffix, extension) + ".tmp";
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * An empty file at path, made anew (an old one is removed), with its directories.
	 */
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		if (file.exists()) {
			// Any old file is removed first, so the download starts from an empty file.
			file.delete();
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		file.createNewFile();
		return file;
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/**
	 * Renames from to to, replacing a file already at to.
	 */
	public static boolean renameFileByPath(String from, String to) {
		File target = new File(to);
		if (target.exists()) {
			// File.renameTo does not replace an existing target on every platform, so the target
			// is deleted first.
			target.delete();
		}
		return new File(from).renameTo(target);
	}
}
