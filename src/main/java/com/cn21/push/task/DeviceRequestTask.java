/*
 * Requests one public account's details by app id and pub id in the background and passes the raw
 * response to the listener on the main thread. There is no device-id step. deliverResult calls the
 * listener without a null check, so a non-null listener must be passed to the constructor.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cn21.push.net.NetAccessor;

public class DeviceRequestTask extends AsyncTask<Void, Integer, String> {
	private Context context;
	private long appId;
    private long pubId;
    private String appSecret;
    private DeviceRequestListener listener;

    public DeviceRequestTask(Context context, 
    		long appId,
        	long pubId,
        	String appSecret,
        	DeviceRequestListener listener) {
    	this.context = context;
        this.appId = appId;
        this.pubId = pubId;
        this.appSecret = appSecret;
        this.listener = listener;
    }
    
	@Override
    protected String doInBackground(Void... params) {
		return fetchInBackground(params);
	}
    
	protected String fetchInBackground(Void... params) {
		return NetAccessor.getPubAccount(context, appId, pubId, appSecret);
	}

	@Override
    protected void onPostExecute(String result) {
		deliverResult(result);
	}

	protected void deliverResult(String result) {
		super.onPostExecute(result);
    	listener.onResult(result);
	}

}
