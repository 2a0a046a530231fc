package com.cn21.ued.apm.model;

import java.util.Date;

/**
 * Mutable holder for one report; every field may be null until it is set.
 */
public final class ReportData {
	private String appKey;
	/**
	 * Duration is stored as given and is never computed from startDate and endDate.
	 */
	private long duration;
	private String userId;
	private Date startDate;
	private Date endDate;
	private String networkType;
	private int errorLevel;
	private String channel;
	private String versionName;
	private String buildNumber;
	private String eventType;
	private String eventName;
	private String moduleName;
	private Date createTime;
	private String osVersion;
	private String appName;
	private String appVersion;
	private String deviceName;
	private String screenResolution;
	private String diskUsage;
	private String memoryUsage;
	private String batteryLevel;
	private String cpuUsage;
	private String locale;
	private String timeZone;
	private String processName;
	private String hostName;
	private String hostPort;
	private String region;
	private String country;
	private String reportUrl;

	private String uploadKey;
	private String sessionTag;
	private String appChannel;
	private String deviceKey;
	private String buildId;
	private String appSecret;
	private String appSignature;
	private String appPackage;

	private String extraOne;
	private String extraTwo;
	private String extraThree;
	private String extraFour;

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
	 * @param startDate
	 *            the startDate to set
	 */
	public final void setStartDate(Date startDate) {
		// The Date is kept by reference, and the same holds for endDate and createTime.
		this.startDate = startDate;
	}

	/**
	 * @param endDate
	 *            the endDate to set
	 */
	public final void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public final Date getStartDate() {
		return this.startDate;
	}

	public final Date getEndDate() {
		return this.endDate;
	}

	/**
	 * @return the duration
	 */
	public final long getDuration() {
		return this.duration;
	}

	/**
	 * @param sessionTag
	 *            the sessionTag to set
	 */
	public final void setSessionTag(String sessionTag) {
		this.sessionTag = sessionTag;
	}

	/**
	 * @return the sessionTag
	 */
	public final String getSessionTag() {
		return this.sessionTag;
	}

	/**
	 * @return the reportUrl
	 */
	public final String getReportUrl() {
		return this.reportUrl;
	}

	/**
	 * @return the uploadKey
	 */
	public final String getUploadKey() {
		return this.uploadKey;
	}

	/**
	 * @return the appChannel
	 */
	public final String getAppChannel() {
		return this.appChannel;
	}

	/**
	 * @return the deviceKey
	 */
	public final String getDeviceKey() {
		return this.deviceKey;
	}

	/**
	 * @param reportUrl
	 *            the reportUrl to set
	 */
	public final void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	/**
	 * @return the buildId
	 */
	public final String getBuildId() {
		return this.buildId;
	}

	/**
	 * @param uploadKey
	 *            the uploadKey to set
	 */
	public final void setUploadKey(String uploadKey) {
		this.uploadKey = uploadKey;
	}

	/**
	 * @return the region
	 */
	public final String getRegion() {
		return this.region;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public final void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @param appChannel
	 *            the appChannel to set
	 */
	public final void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	/**
	 * @param deviceKey
	 *            the deviceKey to set
	 */
	public final void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	/**
	 * @param buildId
	 *            the buildId to set
	 */
	public final void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	/**
	 * @param region
	 *            the region to set
	 */
	public final void setRegion(String region) {
		this.region = region;
	}

	/**
	 * @return the appKey
	 */
	public final String getAppKey() {
		return appKey;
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
	 * @param duration
	 *            the duration to set
	 */
	public final void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public final void setCreateTime(Date createTime) {
		this.createTime = createTime;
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
	 * @return the createTime
	 */
	public final java.util.Date getCreateTime() {
		return this.createTime;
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
	 * @return the country
	 */
	public final String getCountry() {
		// country has a setter and getter, but nothing in this class fills it from AppConfig.
		return this.country;
	}
}
