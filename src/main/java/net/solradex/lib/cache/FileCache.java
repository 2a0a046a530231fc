package net.solradex.lib.cache;

import android.content.Context;

import java.io.File;

/**
 * Files downloaded by url, kept in the app's cache directory under the url's hash code.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		// Kept under getCacheDir, so the system may remove these files when storage runs low.
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// Urls with the same hash code share one file.
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		// listFiles gives null when the directory is missing or unreadable.
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
