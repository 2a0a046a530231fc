/*
 * Fetches an account's cloud status from a remote service with one form POST and returns it as an
 * int. The singleton holds no per-call state. getCloudStatus builds the form fields, posts them
 * through HttpUtil.postForm with the caller's handler and options, and then hands the response
 * body to CallLogJson.parseStatusResponse.
 */
package com._21cn.cloudcontact.sdk.contacts;

import android.content.Context;
import android.os.Handler;

import com._21cn.cloudcontact.sdk.c.ContactException;
import com._21cn.cloudcontact.sdk.util.HandlerUtil;
import com._21cn.cloudcontact.sdk.util.HttpUtil;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com._21cn.cloudcontact.sdk.util.CallLogJson;
import com._21cn.cloudcontact.sdk.response.ContactVersionResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CloudStatusClient
{
	private static final String TAG = CloudStatusClient.class.getSimpleName();
	private static CloudStatusClient instance = null;
	public static boolean enabled = false;
	
	private CloudStatusClient()
	{
	}
	
	/**
	 * The instance is created under the class lock, so concurrent first calls get the same object.
	 */
	public static CloudStatusClient getInstance()
	{
		synchronized(CloudStatusClient.class)
		{
			if(null == instance)
			{
				instance = new CloudStatusClient();
			}
			return instance;
		}
	}
	
	/**
	 * Returns 0 both when the parsed status is 0 and when parsing yields null, because status
	 * keeps its initial value unless a response object comes back.
	 */
	public int getCloudStatus(Context context, String appKey, String accessToken, String accountName, int tag, Handler handler, RequestOptions options) throws ContactException, IOException
	{
		int status = 0;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("accessToken", accessToken));
		nameValuePairs.add(new BasicNameValuePair("appKey", appKey));
		nameValuePairs.add(new BasicNameValuePair("accountName", accountName));
		// The int tag is sent as its decimal text, so 3 is posted as "3".
		nameValuePairs.add(new BasicNameValuePair("tag", String.valueOf(tag)));
		
		String resposne = HttpUtil.postForm("https://contacts.example/api/v25/getCloudStatus.do", nameValuePairs, handler, options);
		
		// Checked only after the request returns, so a cancelled call still waits for
		// HttpUtil.postForm; the handler is sent 69638 before throwing, and the response is never
		// parsed.
		if(null != options && options.cancelled)
		{
			//user cancel operation
			HandlerUtil.sendMessage(handler, 69638);
			throw new CancellationException("User cancel the operation!");
		}
		
		ContactVersionResponse response = CallLogJson.parseStatusResponse(resposne);
		if(null != response)
		{
			status = response.getStatus();
		}
		return status;
	}
}
