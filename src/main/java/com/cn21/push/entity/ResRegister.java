/*
 * Carries a registration reply: error code and text, the device id, the keepalive value and the
 * MQTT server's address and login.
 */
package com.cn21.push.entity;

/**
 * 设备注册/获取Mqtt服务器信息的返回结果
 */
public class ResRegister {
	public int errorCode;
	public String errorMsg;
	public String deviceId;
	public int keepalive;
	public ServerInfo server;

	public static class ServerInfo {
		public String ip;
		public String port;
		public String user;
		public String passwd;
	}
}
