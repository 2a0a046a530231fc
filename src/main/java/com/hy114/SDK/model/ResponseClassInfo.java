/*
 * Holds one category entry, with codes, names, logo, msg and errorCode, as an element of the list
 * passed to RequestListener.RequestClassInfoCallback. All fields are strings without defaults, so
 * any value the response omits stays null.
 */
package com.hy114.SDK.model;

public class ResponseClassInfo {
	/**
	 * 二级小类代码
	 */
	private String classCode2;
	/**
	 * 二级小类名称
	 */
	private String classname2;
	/**
	 * 一级大类代码
	 */
	private String CODE1;
	/**
	 * 一级大类名称
	 */
	private String NAME1;
	/**
	 * 分类logo
	 */
	private String LOGO;
	
	private String msg;
	
	private String errorCode;

	public String getCODE1() {
		return CODE1;
	}

	public String getClassCode2() {
		return classCode2;
	}

	public String getClassname2() {
		return classname2;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getLOGO() {
		return LOGO;
	}

	public String getMsg() {
		return msg;
	}

	public String getNAME1() {
		return NAME1;
	}

	/**
	 * The parameter cODE1 differs from the field CODE1 only by case, so the bare assignment sets
	 * the field; setLOGO and setNAME1 work the same way.
	 */
	public void setCODE1(String cODE1) {
		CODE1 = cODE1;
	}

	public void setClassCode2(String classCode2) {
		this.classCode2 = classCode2;
	}

	public void setClassname2(String classname2) {
		this.classname2 = classname2;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setLOGO(String lOGO) {
		LOGO = lOGO;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNAME1(String nAME1) {
		NAME1 = nAME1;
	}
}
