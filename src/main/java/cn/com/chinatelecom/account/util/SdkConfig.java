package cn.com.chinatelecom.account.util;

public class SdkConfig {
	public static String VERSION = "3.0.8.5";
	public static boolean debugEnabled = true;

	public static String logTag = "EAccount_SDK_TAG";
	public static String extraInfo = "";

	public static String overrideUrl = null;

	/**
	 * Fourteen digits, from year down to seconds, with no separators.
	 */
	public static String timestampPattern = "yyyyMMddHHmmss";

	/** host:port of the city lookup service that turns a location into a city. */
	public static String cityServer = "203.0.113.10:6060";
}
