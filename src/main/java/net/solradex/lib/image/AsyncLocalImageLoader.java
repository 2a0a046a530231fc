/*
 * Decodes image files off the UI thread into ImageViews and caches bitmaps in memory, keyed by
 * file path. displayImage records the path each view wants, then shows a cached bitmap or the
 * default image. On a miss it submits a PhotosLoader to a five-thread pool. The task decodes and
 * scales the file, optionally rounds its corners, caches the result and posts a BitmapDisplayer to
 * the view's Activity. Both the task and the displayer first compare the view's current path with
 * their own and give up if it changed, so a reused view keeps only its latest image.
 */
package net.solradex.lib.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.solradex.lib.utils.LogUtil;

public class AsyncLocalImageLoader {
	public static final int SCALE_SMALL = 0x0;
	public static final int SCALE_ORGINAL = 0x1;

	/**
	 * Holds the latest path requested for each view. Weak keys let discarded views be collected,
	 * and synchronization is needed because worker threads read this map.
	 */
	private Map<ImageView, String> mImageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	LruCache<String, Bitmap> mMemoryCache;

	private ExecutorService mExecutorService = Executors.newFixedThreadPool(5);

	int mDefaultImage;

	private int mDstWidth;
	private int mDstHeight;

	private boolean mRoundCorner;

	private static final String TAG = AsyncLocalImageLoader.class
			.getSimpleName();

	public AsyncLocalImageLoader(Context context, int defaultImage, int width,
			int height, boolean roundCorner) {
		mDefaultImage = defaultImage;
		mDstWidth = width;
		mDstHeight = height;
		mRoundCorner = roundCorner;

		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/4th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 4;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	/**
	 * A missing file is printed and gives null; other exceptions pass up to getBitmap.
	 */
	private Bitmap decodeFile(File file, ScalingUtil.ScalingLogic logic) {
		try {
			return ScalingUtil.decodeStream(file,
					mDstWidth, mDstHeight, logic);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null when decoding gives nothing or anything throws. An OutOfMemoryError also
	 * empties the memory cache so later loads have room.
	 */
	final Bitmap getBitmap(String path, ScalingUtil.ScalingLogic logic) {
		try {
			final File file = new File(path);
			Bitmap bitmap = decodeFile(file, logic);
			if (null == bitmap) {
				return null;
			}

			if (mRoundCorner) {
				// Corner radius 10 is applied after scaling, on the bitmap that gets cached.
				bitmap = BeautifyUtil.toRoundCorner(bitmap, 10);
			}

			return bitmap;
		} catch (Throwable e) {
			e.printStackTrace();
			if (e instanceof OutOfMemoryError) {
				mMemoryCache.evictAll();
			}

			return null;
		}
	}

	/**
	 * True means the task is stale: the view now wants another path or has no entry.
	 */
	final boolean imagesViewReused(PhotoToLoad photoToLoad) {
		final String tag = mImageViews.get(photoToLoad.imageView);
		LogUtil.d(TAG, "tag:" + tag);
		if (tag == null || !tag.equals(photoToLoad.filePath))
			return true;
		return false;
	}

	private void queuePhoto(String path, ImageView imageView,
			ScalingUtil.ScalingLogic logic) {
		final PhotoToLoad p = new PhotoToLoad(this, path, imageView);
		mExecutorService.submit(new PhotosLoader(this, p, logic));
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * Must run on the UI thread because it sets the view directly.
	 */
	public void displayImage(String path, ImageView imageView,
			ScalingUtil.ScalingLogic logic) {
		Log.d(TAG, "filePath:" + path);
		final Bitmap bitmap = mMemoryCache.get(path);
		// Recorded before the cache lookup, so a pending task for this view's previous path
		// discards its result.
		mImageViews.put(imageView, path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			Log.d(TAG, "memory missed.");
			queuePhoto(path, imageView, logic);
			imageView.setImageResource(mDefaultImage);
		}
	}

	//Used to display bitmap in the UI thread
	static class BitmapDisplayer implements Runnable {

		final AsyncLocalImageLoader loader;

		private Bitmap bitmap;
		private PhotoToLoad photoToLoad;

		public BitmapDisplayer(AsyncLocalImageLoader loader, Bitmap b,
				PhotoToLoad p) {
			this.loader = loader;
			bitmap = b;
			photoToLoad = p;
		}

		/**
		 * Runs on the UI thread and rechecks the binding, because the view may have been rebound
		 * while the file decoded. A null bitmap falls back to the default image.
		 */
		public void run() {
			if (loader.imagesViewReused(photoToLoad))
				return;
			if (bitmap != null)
				photoToLoad.imageView.setImageBitmap(bitmap);
			else
				photoToLoad.imageView.setImageResource(loader.mDefaultImage);
		}
	}

	static class PhotoToLoad {
		final AsyncLocalImageLoader loader;
		public String filePath;
		public ImageView imageView;

		public PhotoToLoad(AsyncLocalImageLoader asyncLoader, String path,
				ImageView _imageView) {
			loader = asyncLoader;
			filePath = path;
			imageView = _imageView;
		}
	}

	//Task for the queue
	static class PhotosLoader implements Runnable {

		final AsyncLocalImageLoader loader;

		private PhotoToLoad photoToLoad;
		private ScalingUtil.ScalingLogic scaleLogic;

		PhotosLoader(AsyncLocalImageLoader asyncLoader,
				PhotoToLoad photoToLoad, ScalingUtil.ScalingLogic logic) {
			loader = asyncLoader;
			this.photoToLoad = photoToLoad;
			this.scaleLogic = logic;
		}

		public void run() {
			// Checked first so no file is decoded for a view that is already rebound.
			if (loader.imagesViewReused(photoToLoad))
				return;
			Bitmap bmp = loader.getBitmap(photoToLoad.filePath, scaleLogic);
			// Failures are not cached, so a later displayImage for the same path tries again.
			if (bmp != null)
				loader.mMemoryCache.put(photoToLoad.filePath, bmp);

			BitmapDisplayer bd = new BitmapDisplayer(loader, bmp,
					photoToLoad);
			// The view's context must be an Activity, since the result is posted through
			// runOnUiThread.
			Activity a = (Activity) photoToLoad.imageView.getContext();
			a.runOnUiThread(bd);
		}
	}
}
