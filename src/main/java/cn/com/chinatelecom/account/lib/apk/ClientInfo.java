/*
 * Collects device details and caller-set fields into one signed request map. Callers fill
 * currentVersion, logContent, userId, appId, openId, appVersion and secretKey on the public
 * fields, then call buildParams. buildParams reads the device values, writes every result back
 * onto this object and returns a map ready for HttpUtil.buildEntity.
 */
package cn.com.chinatelecom.account.lib.apk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.com.chinatelecom.account.util.Logger2;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class ClientInfo implements Serializable {

	public String clientType;

	public String phoneModels;

	public String currentVersion;

	public String appVersion;
	
	public String sysVersion;

	public String logContent;

	/**
	 * Used only by getImei to reach the telephony service, so it must be non-null before
	 * buildParams runs.
	 */
	private Context context;

	public String format;

	public String version;

	public String paras;

	public String sign;

	public String imei;

	public String ipAddress;

	public String openId;
	
	public long userId;
	
	public String appId;

	public String timeStamp;

	public String secretKey;

	/**
	 * Per-instance formatter that gives a local time to the second in the pattern yyyy-MM-dd
	 * HH:mm:ss for timeStamp.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public ClientInfo(Context c) {
		this.context = c;
	}

	// first non-loopback address of any network interface
	private static String getIpAddress() {
		String _ipStr = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Interfaces and addresses are walked in enumeration order, so the result may
					// be an IPv4 or an IPv6 literal; null comes back when only loopback addresses
					// exist or enumeration throws.
					if (!inetAddress.isLoopbackAddress()) {
						_ipStr = inetAddress.getHostAddress().toString();
						return _ipStr;
					}
				}
			}
		} catch (SocketException ex) {
			Logger2.logException("EAccount_SDK_DEBUG_TAG",ex);
		}
		return null;
	}

	private String getImei() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String mImei = telephonyManager.getDeviceId();
		// A null device id becomes "", so the imei entry is always a non-null string.
		if (mImei == null)
			mImei = "";

		return mImei;
	}

	private static String getSysVersion() {
		// No separator is added, so release 10 yields "android10".
		return "android" + Build.VERSION.RELEASE;
	}

	private static String getPhoneModel() {
		String phoneModel = android.os.Build.MODEL;
		if (phoneModel == null)
			phoneModel = "";
		return phoneModel;
	}

	/**
	 * Each call refreshes the device fields and the timestamp, so two calls a second apart produce
	 * different paras and sign values.
	 */
	public Map buildParams() {

		clientType = "30020";
		format = "json";
		version = "v1.3";
		imei = getImei();
		phoneModels = getPhoneModel();
		sysVersion = getSysVersion();
		ipAddress = getIpAddress();
		timeStamp = dateFormat.format(Calendar.getInstance().getTime());

		Map biz_params = new HashMap();
		biz_params.put("imei", imei);
		biz_params.put("phoneModels", phoneModels);
		biz_params.put("sysVersion", sysVersion);
		biz_params.put("ipAddress", ipAddress);
		biz_params.put("currentVersion", currentVersion);
		// The primitive long is turned into text, so an unset userId is sent as "0".
		biz_params.put("userId", userId + "");
		biz_params.put("logContent", logContent);
		biz_params.put("timeStamp", timeStamp);
		biz_params.put("appKey", appId);
		biz_params.put("openId", openId);
		biz_params.put("appVersion", appVersion);

		// paras is signed over the business entries alone, which is why it runs before appId and
		// the other request fields join the map; sign then covers appId, clientType, format,
		// version and paras together.
		paras = Logger2.buildSign(biz_params, secretKey);
		sign = Logger2.buildSign(appId, clientType, format, version, paras, secretKey);

		// the request fields are added to the same map as the business fields
		biz_params.put("appId", appId);
		biz_params.put("clientType", clientType);
		biz_params.put("format", format);
		biz_params.put("version", version);
		biz_params.put("paras", paras);
		biz_params.put("sign", sign);

		return biz_params;
	}

}
