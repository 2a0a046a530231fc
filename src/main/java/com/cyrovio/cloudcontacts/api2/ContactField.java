package com.cyrovio.cloudcontacts.api2;

/**
 * Field keys for contact updates; the enum order gives each constant's ordinal, so keep appends at
 * the end.
 */
public enum ContactField {
	SET_SIGNATURE, // 签名
	SET_MAIL, // 邮箱
	SET_POST, // 岗位
	SET_BIRTHDAY, // 生日
	SET_QQ, // QQ 号码
	SET_ADDRESS, // 地址
	GENDER, //性别
}
