/*
 * Fetches the device's subscription list in the background and passes it to an optional listener
 * on the main thread. The device id is first requested over the network with the app id and
 * secret. If that id comes back empty, the list request is skipped and the listener receives null.
 */
package com.cn21.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;

public class DeviceIdTask extends AsyncTask<Void, Integer, String> {
	private Context context;
	private long appId;
	private String appSecret;
	private DeviceIdListener listener;
	
    public DeviceIdTask(Context context, 
    		long appId,
    		String appSecret,
    		DeviceIdListener listener) {
    	this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.listener = listener;
    }
    
	@Override
    protected String doInBackground(Void... params) {
		return fetchInBackground(params);
	}
    
	protected String fetchInBackground(Void... params) {
		String deviceId = NetAccessor.getDeviceIdFromNetwork(context, appId, appSecret);
        String subList = null;
        if (!TextUtils.isEmpty(deviceId)) {
        	subList = NetAccessor.getSubscribeList(context, appId, deviceId, appSecret);
        }
        return subList;
	}

	@Override
    protected void onPostExecute(String result) {
		deliverResult(result);
	}

	/**
	 * super.onPostExecute is AsyncTask's empty default; a null listener simply drops the result.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);
        if (listener != null) {
        	listener.onResult(result);
        }
	}

}
