/*
 * Performs a keyword search for public accounts on a background thread and delivers the response
 * to an optional listener on the main thread. The search runs as a single network call with no
 * device-id lookup. Whatever it returns, including null, is passed straight through.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cn21.push.net.NetAccessor;

/**
 * Single request: searches public accounts with the given keyword and app secret, delivering the raw
 * response.
 */
public class SecretTask  extends AsyncTask<Void, Integer, String> {
	private Context context;
	private long appId;
    private String keyword;
    private String appSecret;
    private SecretListener listener;
	
    public SecretTask(Context context, 
    		long appId,
    		String keyword,
    		String appSecret,
    		SecretListener listener) {
    	this.context = context;
        this.appId = appId;
        this.keyword = keyword;
        this.appSecret = appSecret;
        this.listener = listener;
    }
	
	@Override
    protected String doInBackground(Void... params) {
		return fetchInBackground(params);
	}
    
	protected String fetchInBackground(Void... params) {
		return NetAccessor.searchPubAccount(context, appId, keyword, appSecret);
	}

	@Override
    protected void onPostExecute(String result) {
		deliverResult(result);
	}

	/**
	 * The callback is skipped when no listener was given, and the result is then dropped.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);
        if (listener != null) {
    	    listener.onResult(result);
        }
	}
}
