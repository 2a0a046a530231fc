package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

import java.util.List;

/**
 * Resolves a device id from the key, then sends the item list with the timestamp via
 * subscribePub.
 */
public class ListUploadTask extends AsyncTask<Void, Integer, String> {
	private Context context;
	private long appId;
	private String key;
    private long timestamp;
    private List items;
    private ListUploadListener listener;
    
    public ListUploadTask(Context context, 
    		long appId,
    		String key,
    		long timestamp,
    		List items,
    		ListUploadListener listener) {
    	this.context = context;
        this.appId = appId;
        this.key = key;
        this.timestamp = timestamp;
        this.items = items;
        this.listener = listener;
    }
	
    @Override
    protected String doInBackground(Void... params) {
        return fetchInBackground(params);
    }

	protected String fetchInBackground(Void... params) {
		String result = NetAccessor.getDeviceIdFromNetwork(context, appId, key);
        String subscribePub = null;
        // The second request runs only if the first returned a non-empty id; otherwise null is
        // delivered.
        if (!TextUtils.isEmpty(result)) {
        	subscribePub = NetAccessor.subscribePub(context, appId, result, timestamp, items, key);
        }
        return subscribePub;
	}

	@Override
    protected void onPostExecute(String result) {
		deliverResult(result);
	}

	protected void deliverResult(String result) {
		super.onPostExecute(result);
        if (listener != null) {
        	listener.onResult(result);
        }
	}
}
