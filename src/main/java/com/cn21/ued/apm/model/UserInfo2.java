package com.cn21.ued.apm.model;

/**
 * The device the reports come from: its APM id, when it was first seen, IMEI and MAC.
 */
public class UserInfo2 {
	/**
	 * Mirrors a row of DbHelper's user table, where this column is spelt apmid.
	 */
	private String apmId;
	/**
	 * Text, as in that table.
	 */
	private String createTime;
	private String imei;
	private String mac;

	public String getApmId() {
		return apmId;
	}

	public void setApmId(String apmId) {
		this.apmId = apmId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
