package com.cn21.ued.apm.model;

import com.cn21.ued.apm.util.StringUtils;

/**
 * Flat log record whose only read-out is the tab-separated line built by toString.
 */
public final class LogRecord {
	private String appId;

	private String sdkVersion;

	private String version;

	private String osType;

	private String netType;

	private String startTime;

	private String errorCode;

	private String extraA;

	private String extraB;

	private String pubId;

	private String deviceModel;

	private String tagName;

	private String statusCode;
	
	private String messageId;

	/**
	 * @param sdkVersion
	 *            the sdkVersion to set
	 */
	public final void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	/**
	 * @param osType
	 *            the osType to set
	 */
	public final void setOsType(String osType) {
		this.osType = osType;
	}

	/**
	 * @param messageId the messageId to set
	 */
	public final void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * @param netType
	 *            the netType to set
	 */
	public final void setNetType(String netType) {
		this.netType = netType;
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public final void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @param extraA
	 *            the extraA to set
	 */
	public final void setExtraA(String extraA) {
		this.extraA = extraA;
	}

	/**
	 * @param extraB
	 *            the extraB to set
	 */
	public final void setExtraB(String extraB) {
		this.extraB = extraB;
	}

	/**
	 * @param pubId
	 *            the pubId to set
	 */
	public final void setPubId(String pubId) {
		this.pubId = pubId;
	}

	/**
	 * @param deviceModel
	 *            the deviceModel to set
	 */
	public final void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	/**
	 * @param tagName
	 *            the tagName to set
	 */
	public final void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * @param statusCode
	 *            the statusCode to set
	 */
	public final void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public final void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @return the appId
	 */
	public final String getAppId() {
		return appId;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public final void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The output always has fourteen tab-separated columns in a fixed order, and a null field
	 * prints as "-". Readers depend on this order.
	 */
	public final String toString() {
		final StringBuffer sbf = new StringBuffer();
		// Write order differs from declaration order: pubId and messageId come before netType, and
		// deviceModel comes last.
		sbf.append(StringUtils.valueOrDefault(appId, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(sdkVersion, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(version, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(osType, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(pubId, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(messageId, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(netType, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(startTime, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(errorCode, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(extraA, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(extraB, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(statusCode, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(tagName, "-"))
				.append("\t")
				.append(StringUtils.valueOrDefault(deviceModel, "-"));

		return sbf.toString();
	}

}
