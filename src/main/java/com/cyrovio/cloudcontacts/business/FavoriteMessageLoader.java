/*
 * Loads favorited messages from MessageFavoriteManager on a background thread and caches them in
 * mRecords. The cache is delivered on start, and a reload runs only when the cache is empty or a
 * content change was flagged.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.cyrovio.cloudcontacts.model.MessageBean;

import java.util.List;

/**
 * 短信收藏加载
 */
public class FavoriteMessageLoader extends AsyncTaskLoader<List<MessageBean>>{

    private static final String TAG = FavoriteMessageLoader.class.getSimpleName();
    private List<MessageBean> mRecords;
    private Context mContext;
    public FavoriteMessageLoader(Context context){
		super(context);
		mContext = context;
	}
    
	@Override
	public void deliverResult(List<MessageBean> data) {
		Log.d(TAG, "deliverResult()");
		// Results after a reset are dropped; otherwise they are cached and forwarded only while
		// started.
		if (!isReset()) {
			mRecords = data;
			if (isStarted()) {
				super.deliverResult(data);
			}
		}
	}

	@Override
	protected void onStartLoading() {
		if (mRecords != null) {
			deliverResult(mRecords);
		}

		// No content observer is registered here, so after the first load a reload needs an
		// outside call to onContentChanged or a reset, which clears the cache.
		if (takeContentChanged() || mRecords == null) {
			forceLoad();
		}

		super.onStartLoading();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();

		onStopLoading();
		mRecords = null;
	}

	@Override
	public List<MessageBean> loadInBackground() {
		Log.d(TAG, "loadInBackground()");
		long time = System.currentTimeMillis();
		// Built locally on the worker thread; deliverResult assigns it to mRecords when posted.
		List<MessageBean> records = MessageFavoriteManager.getInstance().query(mContext);
		long time2 = System.currentTimeMillis();
		Log.d(TAG, "加载收藏短信耗时 " + (time2 - time));
		return records;
	}
	
}
