/*
 * Copies the activity's display metrics into CloudCardState statics, which createQrCode reads, so
 * it must run before a QR code is sized.
 */
package com.cyrovio.cloudcontacts.cloudcard.json;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.cyrovio.cloudcontacts.cloudcard.platform.CloudCardState;

public class ScreenUtil
{
	/**获取屏幕信息*/
	public static void initScreenMetrics(Activity activity)
	{
	    DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    CloudCardState.screenWidth = dm.widthPixels;
	    CloudCardState.screenHeight = dm.heightPixels;
	    CloudCardState.densityDpi = dm.densityDpi;
	    
	    // 获取状态栏高度  
	    try  
	    {  
	    	  //获得status_bar_height资源的ID  
	          Class<?> c = Class.forName("com.android.internal.R$dimen");  
	          // The internal dimen field holds a resource id; any reflection failure leaves
	          // statusBarHeight unchanged and only prints the trace.
	          Object r = c.newInstance();  
	          int stutusBarId = Integer.parseInt(c.getField("status_bar_height").get(r).toString());  
	          CloudCardState.statusBarHeight = activity.getResources().getDimensionPixelSize(stutusBarId); //根据资源ID获取响应的尺寸值  
	    }  
	    catch(Exception e)  
	    {  
	            e.printStackTrace();  
	    }  
	}
}
