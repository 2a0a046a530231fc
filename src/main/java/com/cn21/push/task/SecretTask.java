package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cn21.push.net.NetAccessor;

/**
 * Single request: searches public accounts with the given key and token, delivering the raw
 * response.
 */
public class SecretTask  extends AsyncTask<Void, Integer, String> {
	private Context context;
	private long appId;
    private String key;
    private String token;
    private SecretListener listener;
	
    public SecretTask(Context context, 
    		long appId,
    		String key,
    		String token,
    		SecretListener listener) {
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
		return NetAccessor.searchPubAccount(context, appId, key, token);
	}

	@Override
    protected void onPostExecute(String result) {
		deliverResult(result);
	}

	protected void deliverResult(String result) {
		super.onPostExecute(result);
        // A null listener is allowed; the result is then dropped.
        if (listener != null) {
    	    listener.onResult(result);
        }
	}
}
