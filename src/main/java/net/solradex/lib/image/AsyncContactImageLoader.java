/*
 * Loads contact pictures off the UI thread into ImageViews and keeps an in-memory LRU bitmap
 * cache. displayImage is the entry point: it records which id each view now wants, then shows a
 * cached bitmap at once or shows the default image. On a miss it submits a PhotosLoader to a
 * five-thread pool. That task resolves the id, builds a bitmap from the contact photo or, failing
 * that, from the display name as text, caches the bitmap and posts a BitmapDisplayer to the view's
 * Activity. The view-to-id map is checked before loading and again before display, so a view
 * rebound to another contact never gets a stale picture.
 */
package net.solradex.lib.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.solradex.lib.utils.LogUtil;

public class AsyncContactImageLoader {
	public static final int SCALE_SMALL = 0x0;
	public static final int SCALE_ORGINAL = 0x1;

	/**
	 * Holds the latest id requested for each view. Weak keys let discarded views be collected. The
	 * synchronized wrapper is needed because worker threads read this map.
	 */
	private Map<ImageView, String> mImageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	LruCache<String, Bitmap> mMemoryCache;

	private ExecutorService mExecutorService = Executors.newFixedThreadPool(5);

	Context mContext;
	/**
	 * Resource shown while a load is pending and whenever no bitmap could be made.
	 */
	int mDefaultImage;

	private int mDstWidth;
	private int mDstHeight;
	private int mFontSize;
	private int mTextBackgroup;

	private boolean mRoundCorner;

	private static final String TAG = AsyncContactImageLoader.class
			.getSimpleName();
	/**
	 * Decides in PhotosLoader whether the incoming id is first mapped through RawContacts.
	 */
	IdType mType;

	public AsyncContactImageLoader(Context context, IdType idType,
			int defaultImage, int fontSize, int txtBackground, int width,
			int height, boolean roundCorner) {
		mContext = context;
		mDefaultImage = defaultImage;
		mTextBackgroup = txtBackground;
		mDstWidth = width;
		mDstHeight = height;
		mFontSize = fontSize;

		mType = idType;

		mRoundCorner = roundCorner;

		// sizeOf is overridden below, so this limit is in kilobytes;
		// for a 64 MB heap it is 65536 / 4 = 16384.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/4th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 4;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Pixel bytes divided by 1024. For example, a 96x96 ARGB_8888 bitmap has 384 row
				// bytes, so 384 * 96 / 1024 = 36 KB.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	/**
	 * Returns null when there is neither a photo nor a non-empty name, or when anything throws. A
	 * non-numeric id fails in Long.valueOf and so yields null. An OutOfMemoryError also empties
	 * the memory cache to free bitmaps for later loads.
	 */
	final Bitmap getBitmap(String id, String name,
			ScalingUtil.ScalingLogic logic) {
		try {
			Bitmap bitmap;

			bitmap = getHeadImage(mContext, Long.valueOf(id));
			if (null != bitmap) {
				// Photos are scaled to the configured size; text bitmaps are created at that size
				// directly.
				bitmap = ScalingUtil.createScaledBitmap(bitmap, mDstWidth,
						mDstHeight, logic);
			} else if (null != name && name.length() > 0) {
				bitmap = BeautifyUtil.toTextBitmap(mContext, name,
						mTextBackgroup, mDstWidth, mDstHeight, mFontSize);
			}

			if (null == bitmap) {
				return null;
			}

			if (mRoundCorner) {
				// Applies to photo and text bitmaps alike, with radius 10.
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
	 * Reads the photo stream the contacts provider gives for this contact id. The stream is closed
	 * even if decoding throws, and any exception is printed and yields null.
	 */
	private Bitmap getHeadImage(Context context, long contactId) {
		Bitmap bmp = null;
		try {
			Uri baseUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
					contactId);
			InputStream input = Contacts.openContactPhotoInputStream(context
					.getContentResolver(), baseUri);

			try {
				bmp = BitmapFactory.decodeStream(input);
			} finally {
				if (input != null)
					input.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return bmp;
	}

	/**
	 * True means the task is stale: the view now wants another id or has no entry.
	 */
	final boolean imagesViewReused(PhotoToLoad photoToLoad) {
		String tag = mImageViews.get(photoToLoad.imageView);
		LogUtil.d(TAG, "tag:" + tag);
		if (tag == null || !tag.equals(photoToLoad.contactId))
			return true;
		return false;
	}

	private void queuePhoto(String id, String displayName, ImageView imageView,
			ScalingUtil.ScalingLogic logic) {
		PhotoToLoad p = new PhotoToLoad(this, id, displayName,
				imageView);
		mExecutorService.submit(new PhotosLoader(this, p, logic));
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * Must run on the UI thread because it sets the view directly. The binding is recorded before
	 * the lookup, so tasks already queued for this view under an earlier id drop their result.
	 */
	public void displayImage(String id, String name, ImageView imageView,
			ScalingUtil.ScalingLogic logic) {

		Bitmap bitmap = mMemoryCache.get(id);
		mImageViews.put(imageView, id);
		if (bitmap != null) {
			LogUtil.d(TAG, "memory missed:" + id);
			imageView.setImageBitmap(bitmap);
		} else {
			LogUtil.d(TAG, "memory missed:" + id);
			queuePhoto(id, name, imageView, logic);
			imageView.setImageResource(mDefaultImage);
		}
	}

	/**
	 * Drops one cached bitmap, so the next displayImage for that id loads it again.
	 */
	public void removeCache(String key) {
		mMemoryCache.remove(key);
	}

	public enum IdType {
		CONTACT_ID, RAW_CONTACT_ID,
	}

	//Used to display bitmap in the UI thread
	static class BitmapDisplayer implements Runnable {

		final AsyncContactImageLoader loader;

		private Bitmap bitmap;
		private PhotoToLoad photoToLoad;

		public BitmapDisplayer(AsyncContactImageLoader loader, Bitmap b,
				PhotoToLoad p) {
			this.loader = loader;
			bitmap = b;
			photoToLoad = p;
		}

		/**
		 * Runs on the UI thread. It rechecks the binding because the view may have been reused
		 * while decoding. A null bitmap falls back to the default image.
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
		final AsyncContactImageLoader loader;
		public String contactId;
		public String displayName;
		public ImageView imageView;

		public PhotoToLoad(AsyncContactImageLoader asyncLoader,
				String _contactId, String name, ImageView _imageView) {
			loader = asyncLoader;
			contactId = _contactId;
			displayName = name;
			imageView = _imageView;
		}
	}

	//Task for the queue
	static class PhotosLoader implements Runnable {

		final AsyncContactImageLoader loader;

		private PhotoToLoad photoToLoad;
		private ScalingUtil.ScalingLogic scaleLogic;

		PhotosLoader(AsyncContactImageLoader asyncLoader,
				PhotoToLoad photoToLoad, ScalingUtil.ScalingLogic logic) {
			loader = asyncLoader;
			this.photoToLoad = photoToLoad;
			this.scaleLogic = logic;
		}

		/**
		 * Finds the raw contact row whose _ID equals rawId and returns its CONTACT_ID column, or 0
		 * when no row matches.
		 */
		private long getContactId(String rawId) {
			String[] where = new String[] { rawId };
			long id = 0;
			ContentResolver resolver = loader.mContext.getContentResolver();
			Cursor cursor = resolver.query(RawContacts.CONTENT_URI, null,
					RawContacts._ID + "=?", where, null);
			if (cursor.moveToNext()) {
				id = cursor.getLong(cursor
						.getColumnIndex(RawContacts.CONTACT_ID));
			}
			cursor.close();
			return id;
		}

		public void run() {
			// Checked first so no decoding is done for views that are already rebound.
			if (loader.imagesViewReused(photoToLoad))
				return;
			String id = photoToLoad.contactId;
			// With CONTACT_ID, the given id is treated as a raw contact id and replaced by the
			// contact it belongs to.
			if (loader.mType == IdType.CONTACT_ID) {
				id = String.valueOf(getContactId(id));
			}
			Bitmap bmp = loader.getBitmap(id, photoToLoad.displayName, scaleLogic);
			// A null result is not cached, so a later displayImage tries again.
			if (bmp != null) {
				// Cached under the id the caller passed rather than the resolved one, so lookups
				// in displayImage match.
				loader.mMemoryCache.put(photoToLoad.contactId, bmp);
			}

			BitmapDisplayer bd = new BitmapDisplayer(loader, bmp,
					photoToLoad);
			// The view's context must be an Activity, since the result is posted through
			// runOnUiThread.
			Activity a = (Activity) photoToLoad.imageView.getContext();
			a.runOnUiThread(bd);
		}
	}
}
