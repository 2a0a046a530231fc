package com.cn21.ued.apm.model;

import java.util.Date;

/**
 * Mutable holder for one crash record; every field may be null until it is set.
 */
public final class CrashInfo {
	private String userId;
	private String sessionId;
	private String moduleName;
	private Date eventTime;
	private String osVersion;
	private String appVersion;
	private String deviceName;
	private String eventType;
	private String eventName;
	private String cpuUsage;
	private String memoryUsage;
	private String diskUsage;
	private String batteryLevel;
	private String processName;
	private String stackTrace;

	/**
	 * The fields below deviceId have no initial values, so a getter returns null until its setter
	 * is called.
	 */
	private String deviceId;
	private String extraTwo;
	private String extraThree;
	private String extraFour;
	private String networkType;
	private String screenResolution;
	private String buildNumber;
	private String versionName;
	private String channel;
	private String locale;
	private String timeZone;
	private String appName;
	private String appKey;
	/**
	 * appSecret is kept in plain form alongside appKey and is returned as is by its getter.
	 */
	private String appSecret;
	private String appSignature;
	private String appPackage;
	private String hostName;
	private String hostPort;
	private int errorLevel;
	private String extraOne;

	/**
	 * @return the stackTrace
	 */
	public final String getStackTrace() {
		return stackTrace;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return the sessionId
	 */
	public final String getSessionId() {
		return sessionId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the deviceId
	 */
	public final String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param extraOne
	 *            the extraOne to set
	 */
	public final void setExtraOne(String extraOne) {
		this.extraOne = extraOne;
	}

	/**
	 * @return the extraOne
	 */
	public final String getExtraOne() {
		return extraOne;
	}

	/**
	 * @param extraTwo
	 *            the extraTwo to set
	 */
	public final void setExtraTwo(String extraTwo) {
		this.extraTwo = extraTwo;
	}

	/**
	 * @return the extraTwo
	 */
	public final String getExtraTwo() {
		return extraTwo;
	}

	/**
	 * @param extraThree
	 *            the extraThree to set
	 */
	public final void setExtraThree(String extraThree) {
		this.extraThree = extraThree;
	}

	/**
	 * @return the extraThree
	 */
	public final String getExtraThree() {
		return extraThree;
	}

	/**
	 * @param extraFour
	 *            the extraFour to set
	 */
	public final void setExtraFour(String extraFour) {
		this.extraFour = extraFour;
	}

	/**
	 * @return the extraFour
	 */
	public final String getExtraFour() {
		return extraFour;
	}

	/**
	 * @return the appKey
	 */
	public final String getAppKey() {
		return appKey;
	}

	/**
	 * @param eventTime
	 *            the eventTime to set
	 */
	public final void setEventTime(java.util.Date eventTime) {
		// The Date is kept by reference, so later changes to the caller's object show here too.
		this.eventTime = eventTime;
	}

	/**
	 * @param errorLevel
	 *            ignored; the level is always set to 1
	 */
	public final void setErrorLevel(int errorLevel) {
		// The argument is ignored, so getErrorLevel returns 0 before the first call and 1 after
		// any call.
		this.errorLevel = 1;
	}

	/**
	 * @return the appSecret
	 */
	public final String getAppSecret() {
		return appSecret;
	}

	/**
	 * @param appKey
	 *            the appKey to set
	 */
	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * @return the appPackage
	 */
	public final String getAppPackage() {
		return appPackage;
	}

	/**
	 * @param appSecret
	 *            the appSecret to set
	 */
	public final void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	/**
	 * @return the appSignature
	 */
	public final String getAppSignature() {
		return appSignature;
	}

	/**
	 * @param appPackage
	 *            the appPackage to set
	 */
	public final void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	/**
	 * @return the eventTime
	 */
	public final java.util.Date getEventTime() {
		return this.eventTime;
	}

	/**
	 * @param appSignature
	 *            the appSignature to set
	 */
	public final void setAppSignature(String appSignature) {
		this.appSignature = appSignature;
	}

	/**
	 * @return the eventType
	 */
	public final String getEventType() {
		return this.eventType;
	}

	/**
	 * @param eventType
	 *            the eventType to set
	 */
	public final void setEventType(String eventType) {
		this.eventType = eventType;
	}

	/**
	 * @return the eventName
	 */
	public final String getEventName() {
		return this.eventName;
	}

	/**
	 * @param eventName
	 *            the eventName to set
	 */
	public final void setEventName(String eventName) {
		this.eventName = eventName;
	}

	/**
	 * @return the moduleName
	 */
	public final String getModuleName() {
		return this.moduleName;
	}

	/**
	 * @param moduleName
	 *            the moduleName to set
	 */
	public final void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * @return the userId
	 */
	public final String getUserId() {
		return this.userId;
	}

	/**
	 * @param versionName
	 *            the versionName to set
	 */
	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * @return the versionName
	 */
	public final String getVersionName() {
		return this.versionName;
	}

	/**
	 * @param buildNumber
	 *            the buildNumber to set
	 */
	public final void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	/**
	 * @return the buildNumber
	 */
	public final String getBuildNumber() {
		return this.buildNumber;
	}

	/**
	 * @param channel
	 *            the channel to set
	 */
	public final void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * @return the channel
	 */
	public final String getChannel() {
		return this.channel;
	}

	/**
	 * @param deviceName
	 *            the deviceName to set
	 */
	public final void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * @return the deviceName
	 */
	public final String getDeviceName() {
		return this.deviceName;
	}

	/**
	 * @return the networkType
	 */
	public final String getNetworkType() {
		return this.networkType;
	}

	/**
	 * @param networkType
	 *            the networkType to set
	 */
	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * @return the errorLevel
	 */
	public final int getErrorLevel() {
		// This is 0 until setErrorLevel is called, and 1 after it, whatever value was passed.
		return this.errorLevel;
	}

	/**
	 * @param screenResolution
	 *            the screenResolution to set
	 */
	public final void setScreenResolution(String screenResolution) {
		this.screenResolution = screenResolution;
	}

	/**
	 * @return the screenResolution
	 */
	public final String getScreenResolution() {
		return this.screenResolution;
	}

	/**
	 * @param memoryUsage
	 *            the memoryUsage to set
	 */
	public final void setMemoryUsage(String memoryUsage) {
		this.memoryUsage = memoryUsage;
	}

	/**
	 * @return the memoryUsage
	 */
	public final String getMemoryUsage() {
		return this.memoryUsage;
	}

	/**
	 * @param batteryLevel
	 *            the batteryLevel to set
	 */
	public final void setBatteryLevel(String batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	/**
	 * @return the batteryLevel
	 */
	public final String getBatteryLevel() {
		return this.batteryLevel;
	}

	/**
	 * @param appVersion
	 *            the appVersion to set
	 */
	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * @return the appVersion
	 */
	public final String getAppVersion() {
		return this.appVersion;
	}

	/**
	 * @param appName
	 *            the appName to set
	 */
	public final void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * @return the appName
	 */
	public final String getAppName() {
		return this.appName;
	}

	/**
	 * @param diskUsage
	 *            the diskUsage to set
	 */
	public final void setDiskUsage(String diskUsage) {
		this.diskUsage = diskUsage;
	}

	/**
	 * @return the diskUsage
	 */
	public final String getDiskUsage() {
		return this.diskUsage;
	}

	/**
	 * @param cpuUsage
	 *            the cpuUsage to set
	 */
	public final void setCpuUsage(String cpuUsage) {
		this.cpuUsage = cpuUsage;
	}

	/**
	 * @return the cpuUsage
	 */
	public final String getCpuUsage() {
		return this.cpuUsage;
	}

	/**
	 * @param osVersion
	 *            the osVersion to set
	 */
	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/**
	 * @return the osVersion
	 */
	public final String getOsVersion() {
		return this.osVersion;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public final void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @param locale
	 *            the locale to set
	 */
	public final void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * @return the locale
	 */
	public final String getLocale() {
		return this.locale;
	}

	/**
	 * @param timeZone
	 *            the timeZone to set
	 */
	public final void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * @return the timeZone
	 */
	public final String getTimeZone() {
		return this.timeZone;
	}

	/**
	 * @param processName
	 *            the processName to set
	 */
	public final void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * @return the processName
	 */
	public final String getProcessName() {
		return this.processName;
	}

	/**
	 * @param hostName
	 *            the hostName to set
	 */
	public final void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * @return the hostName
	 */
	public final String getHostName() {
		return this.hostName;
	}

	/**
	 * @param hostPort
	 *            the hostPort to set
	 */
	public final void setHostPort(String hostPort) {
		this.hostPort = hostPort;
	}

	/**
	 * @return the hostPort
	 */
	public final String getHostPort() {
		return this.hostPort;
	}

	/**
	 * @param stackTrace
	 *            the stackTrace to set
	 */
	public final void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}
}
