/*
 * Wraps a LocationClient and rebroadcasts each fix as an Intent with
 * SearchCloudCardsActivity.LOCATION_ACTION. The client calls LocationListener, which calls
 * onLocation here. startLocation applies options, re-registers the listener if stopLocation
 * dropped it, starts the client and requests a fix; stopLocation unregisters the listener and
 * stops the client.
 */
package com.cyrovio.cloudcontacts.cloudcard.json;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyrovio.cloudcontacts.cloudcard.ui.SearchCloudCardsActivity;
import com.cyrovio.cloudcontacts.util.DebugLog;

public class LocationHelper {
	public static String TAG = "GetLocationUtils";
	
	private Context context;
	
	public LocationClient locationClient = null;
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor registers it.
	 */
	public LocationListener listener = new LocationListener(this); 
	
	public LocationHelper(Context context)
	{
		this.context = context;
		
        // locationClient is always null at this point, so every helper creates its own client.
        if(locationClient == null)
        {
        	locationClient = new LocationClient(context);
        }
        
        //百度API注册接口
        locationClient.registerLocationListener(listener);//注册监听函数
        
  		DebugLog.debug(TAG, "... Application onCreate... pid=" + android.os.Process.myPid());
	}
    
    /**
     * 设置定位参数
     */
    private void setLocationOptions()
    {
    		// Options are rebuilt and applied on every startLocation call, before the client is
    		// started.
    		LocationClientOption option = new LocationClientOption();
    		option.setOpenGps(true);// 是否打开GPS
    		option.setCoorType("bd09ll");// 设置返回值的坐标类型。
    		option.setServiceName("com.baidu.location.service_v2.9");// 设置定位服务的名字
    		option.setPoiExtraInfo(true);// 是否需要POI的电话和地址等详细信息
    		option.setAddrType("all");// 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
    		option.setPoiNumber(10);// 最多返回POI个数
    		option.disableCache(true);// 禁止启用缓存定位
    		option.setScanSpan(500);// 设置发起定位请求的间隔时间
    		option.setPriority(1);// GPS优先
    		locationClient.setLocOption(option);// 设置定位参数
    }
    
    public void stopLocation()
    {
		// Stopping does nothing unless the client is started; the listener is dropped here and is
		// registered again on a later start.
		if (null != locationClient && locationClient.isStarted()) {
			if (null != listener) {
				locationClient.unRegisterLocationListener(listener);
				listener = null;
			}
			locationClient.stop();
		}
    }
    
    public void onLocation(BDLocation location) {
		Intent intent = new Intent(SearchCloudCardsActivity.LOCATION_ACTION);
		// A null fix is sent as {0, 0}, so receivers get an extra of the same shape either way.
		if (location == null) {
			intent.putExtra("location", new double[] { 0, 0 });
		} else {
			StringBuffer sb = new StringBuffer(1024);

			{
				sb.append("poiLocation 经度：");
				sb.append(location.getLatitude());
				sb.append(" 纬度：");
				sb.append(location.getLongitude());
			}
			DebugLog.debug(TAG, sb.toString());
			// The "location" extra is a double array ordered latitude, then longitude.
			intent.putExtra("location", new double[] { location.getLatitude(),
					location.getLongitude() });
		}
		context.sendBroadcast(intent);
	}
    
	
    public void startLocation()
    {
    	//百度API开启定位
      setLocationOptions();
      
      // Needed after stopLocation, which sets listener to null; without it a restarted client
      // would have no listener.
      if (locationClient != null && null == listener) {
        listener = new LocationListener(this);
        locationClient.registerLocationListener(listener);
      }
      
      if (locationClient != null && !locationClient.isStarted()) 
        locationClient.start();

      // Checked again after start so that a request is made only on a started client.
      if (locationClient != null && locationClient.isStarted()) 
        locationClient.requestLocation();
    }
}
