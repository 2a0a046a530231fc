/*
 * Demonstrates building signed query strings for two account calls: each method fills a parameter
 * map, hands it with the shared app credentials, version, format and client type to
 * ReqeustParasParseHelper.setParas, and prints the endpoint URL joined to the returned string.
 * main runs login first and user info second; no request is sent, and nothing from the first call
 * reaches the second.
 */
package com.cn21.openapi.util.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于该helper类实现demo 请求客户端内容处理
 *
 * 	
 */
public class TestCase {
	public static final String appId = "YOUR_APP_ID";
	public static final String appSecret = "YOUR_APP_SECRET";
	public static final String clientType = "1";
	public static final String format = "json";
	public static final String version = "v1.0";
	/**
	 * Both endpoint URLs are built from this prefix, so changing it moves both.
	 */
	public static final String zhptServerUrlPrefix = "http://open.e.189.cn/api/account";
	public static final String testUserLoginUrl = zhptServerUrlPrefix + "/login.do";
	public static final String testGetUserInfoUrl = zhptServerUrlPrefix + "/getUserInfo.do";
	
	//请求示例
	public static void main(String[] args) {
		loginAndGetToken();
		getUserInfo();
	}
	
	//User login & get accessToken
	public static void loginAndGetToken(){
		
		Map<String, String> paraMap = new HashMap<String, String>();
				
		paraMap.put("userName", "user@mail.example");
		paraMap.put("password", "YOUR_PASSWORD");
				
		String requestParaStr = ReqeustParasParseHelper.setParas(paraMap, appId, appSecret, version, format, clientType);
		
		//Invoke web service with http get
		System.out.println(testUserLoginUrl + requestParaStr);
	}
		
	//获取用户信息(用户信息+移动客户端信息)
	public static void getUserInfo(){
		
		Map<String, String> paraMap = new HashMap<String, String>();
		
//		     accessToken  该token是调用登录接口返回的会话符accessToken
		paraMap.put("accessToken", "YOUR_ACCESS_TOKEN");
		
		String requestParaStr = ReqeustParasParseHelper.setParas(paraMap, appId, appSecret, version, format, clientType);
		
		//Invoke web service with http get
		System.out.println(testGetUserInfoUrl + requestParaStr);
	}
}
