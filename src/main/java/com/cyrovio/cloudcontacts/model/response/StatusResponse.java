/*
 * Holds a code, a message, a result and a count. Only code and result have getters, so msg and
 * count can be set but not read back here.
 */
package com.cyrovio.cloudcontacts.model.response;

public class StatusResponse {

	private int code;
	
	private String msg;
	
	private int result;
	
	private int count;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
	public void setMsg(String msg){
		this.msg = msg;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setCount(int count){
		this.count = count;
	}
}
