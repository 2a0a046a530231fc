package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

/**
 * Resolves a device id from the token, then marks messages read with it; the result is the second
 * response.
 */
public class TokenTask extends AsyncTask<Void, Integer, String> {
	private Context context;
	private long appId;
	private String key;
	private String token;
	private TokenListener listener;
	
    public TokenTask(Context context, 
    		long appId,
    		String key,
    		String token,
    		TokenListener listener) {
    	this.context = context;
        this.appId = appId;
        this.key = key;
        this.token = token;
        this.listener = listener;
    }
	
	@Override
    protected String doInBackground(Void... params) {
		return fetchInBackground(params);
	}
    
	protected String fetchInBackground(Void... params) {
        String result = NetAccessor.getDeviceIdFromNetwork(context, appId, token);
        String markReadMsg = null;
        // Without a device id no mark-read request is made and null is delivered.
        if (!TextUtils.isEmpty(result)) {
        	markReadMsg = NetAccessor.markReadMsg(context, appId, key, result, token);
        }
        return markReadMsg;
	}

	@Override
    protected void onPostExecute(String result) {
		deliverResult(result);
	}

	protected void deliverResult(String result) {
		super.onPostExecute(result);
        // Unlike the sibling tasks, a null listener throws here.
        listener.onResult(result);
	}
}
