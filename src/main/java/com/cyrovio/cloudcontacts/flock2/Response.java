/*
 * Base class the reply types in this package extend. It holds the call result code, error message,
 * error code, flock id, timestamp string and server time, each with a setter and a getter. Being
 * Serializable, it passes that to every subclass. Subclasses reach these private fields only
 * through the getters, as their toString methods do.
 */
package com.cyrovio.cloudcontacts.flock2;

import java.io.Serializable;

/**
 * response base.
 */
public class Response implements Serializable{
	
	/**
	 * Java checks this id when reading the Response part of any subclass instance, so changing it
	 * affects reading all of them, not just plain Response objects.
	 */
	private static final long serialVersionUID = 1L;
	/** 调用结果 */
	private int result;
	
	/** 接口调用出错时返回的提示消息 */
	private String errorMsg;
	
	/** 群ID */
	private long flockId;
	
	/** 时间戳 */
	private String timeStamp;
	
	/** 服务器时间 */
	private long serverTime;
	
	/** 错误码 */
	private int errorCode;
	
	
	public void setErrorMsg(String value) {
		errorMsg = value;
	}
	
	public void setFlockId(long value) {
		flockId = value;
	}
	
	public void setTimeStamp(String value) {
		timeStamp = value;
	}
	
	public int getResult() {
		return result;
	}
	
	public void setResult(int value) {
		result = value;
	}
	
	public void setServerTime(long value){
		serverTime = value;
	}
	
	public String getErrorMsg(){
		return errorMsg;
	}
	

	
	public void setErrorCode(int value){
		errorCode = value;
	}
	
	public long getFlockId(){
		return flockId;
	}
	
	public String getTimeStamp(){
		return timeStamp;
	}
	
	public long getServerTime() {
		return serverTime;
	}
	
	public int getErrorCode(){
		return errorCode;
	}
	
	@Override
	public String toString() {
		// serverTime and errorCode are not included in this text.
		return "Response [result=" + result + ", errorMsg=" + errorMsg
				+ ", flockId=" + flockId + ", timeStamp=" + timeStamp + "]";
	}
	
}
