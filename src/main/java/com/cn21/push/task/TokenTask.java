/*
 * Marks a message as read for this device on a background thread and hands the response to a
 * listener on the main thread. The device-id lookup must return a non-empty value before the
 * mark-read request is sent; otherwise the listener receives null.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

/**
 * Resolves a device id with the app secret, then marks messages read with it; the result is the second
 * response.
 */
public class TokenTask extends AsyncTask<Void, Integer, String> {
	private Context context;
	private long appId;
	/**
	 * Message identifier, sent unchanged in the mark-read request.
	 */
	private String msgId;
	private String appSecret;
	private TokenListener listener;
	
    public TokenTask(Context context, 
    		long appId,
    		String msgId,
    		String appSecret,
    		TokenListener listener) {
    	this.context = context;
        this.appId = appId;
        this.msgId = msgId;
        this.appSecret = appSecret;
        this.listener = listener;
    }
	
	@Override
    protected String doInBackground(Void... params) {
		return fetchInBackground(params);
	}
    
	protected String fetchInBackground(Void... params) {
        String deviceId = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
        String markReadMsg = null;
        if (!TextUtils.isEmpty(deviceId)) {
        	markReadMsg = NetAccessor.markReadMsg(context, appId, msgId, deviceId, appSecret);
        }
        return markReadMsg;
	}

	@Override
    protected void onPostExecute(String result) {
		deliverResult(result);
	}

	/**
	 * A listener must be passed to the constructor, because it is called here without a null
	 * check.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);
        listener.onResult(result);
	}
}
