/*
 * Subscribes this device to a publisher account off the main thread, then reports the server
 * response to an optional listener. fetchInBackground needs a non-empty device id from the network
 * before it sends the item list. Without one it returns null, and that null reaches the listener
 * like any other result.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

import java.util.List;

/**
 * Resolves a device id with the app secret, then sends the item list with the pubId via
 * subscribePub.
 */
public class ListUploadTask extends AsyncTask<Void, Integer, String> {
	private Context context;
	private long appId;
	private String appSecret;
    private long pubId;
    /**
     * Untyped list forwarded as-is to the subscribe request; this task neither reads nor copies
     * it.
     */
    private List items;
    private ListUploadListener listener;
    
    public ListUploadTask(Context context, 
    		long appId,
    		String appSecret,
    		long pubId,
    		List items,
    		ListUploadListener listener) {
    	this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.pubId = pubId;
        this.items = items;
        this.listener = listener;
    }
	
    @Override
    protected String doInBackground(Void... params) {
        return fetchInBackground(params);
    }

	protected String fetchInBackground(Void... params) {
		String deviceId = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
        String subscribePub = null;
        if (!TextUtils.isEmpty(deviceId)) {
        	subscribePub = NetAccessor.subscribePub(context, appId, deviceId, pubId, items, appSecret);
        }
        return subscribePub;
	}

	@Override
    protected void onPostExecute(String result) {
		deliverResult(result);
	}

	/**
	 * Reached from onPostExecute on the main thread, so the listener may update UI directly.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);
        if (listener != null) {
        	listener.onResult(result);
        }
	}
}
