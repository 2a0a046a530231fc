/*
 * Runs a two-step unsubscribe off the main thread and hands the server response to a listener on
 * the main thread. The background step first asks the network for the device id and sends the
 * unsubscribe request only when that id is non-empty; otherwise the result is null. onPostExecute
 * routes every result, null included, through deliverResult.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

import java.util.List;

/**
 * Like ListUploadTask but calls unsubscribePub and also passes the event along with the items.
 */
public class BatchUploadTask extends AsyncTask<Void, Integer, String> {
	private Context context;
	private long appId;
	private String appSecret;
    private long pubId;
    private int event;
    /**
     * Raw list forwarded unchanged to the request; the task holds the caller's reference, not a
     * copy.
     */
    private List items;
    private BatchUploadListener listener;
    
    public BatchUploadTask(Context context, 
    		long appId,
    		String appSecret,
    		long pubId,
    		int event,
    		List items,
    		BatchUploadListener listener) {
    	this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.pubId = pubId;
        this.event = event;
        this.items = items;
        this.listener = listener;
    }
    
    @Override
    protected String doInBackground(Void... params) {
        return fetchInBackground(params);
    }

    /**
     * Protected, so a subclass can override the network steps and keep the same delivery path.
     */
    protected String fetchInBackground(Void... params) {
        String deviceId = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
        String unsubscribeResult = null;
        if (!TextUtils.isEmpty(deviceId)) {
            unsubscribeResult = NetAccessor.unsubscribePub(context, appId, deviceId, pubId, event, items,appSecret);
        }
        return unsubscribeResult;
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
