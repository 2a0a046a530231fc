package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

import java.util.List;

/**
 * Like ListUploadTask but calls unsubscribePub and also passes the count along with the items.
 */
public class BatchUploadTask extends AsyncTask<Void, Integer, String> {
	private Context context;
	private long appId;
	private String key;
    private long timestamp;
    private int count;
    private List items;
    private BatchUploadListener listener;
    
    public BatchUploadTask(Context context, 
    		long appId,
    		String key,
    		long timestamp,
    		int count,
    		List items,
    		BatchUploadListener listener) {
    	this.context = context;
        this.appId = appId;
        this.key = key;
        this.timestamp = timestamp;
        this.count = count;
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
            subscribePub = NetAccessor.unsubscribePub(context, appId, result, timestamp, count, items,key);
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
