/*
 * Holds a result code, a message and two URL strings. result, msg and headUrlLarge have getters,
 * while imgurl is only set and appears only in toString, which prints all four fields.
 */
package com.cyrovio.cloudcontacts.model.response;

public class SetImageResponse {
	private int result;
	private String headUrlLarge;
	private String msg;
	private String imgurl;
	public String getHeadUrlLarge() {
		return headUrlLarge;
	}
	public void setResult(int result) {
		this.result = result;
	}

	public void setHeadUrlLarge(String headUrlLarge) {
		this.headUrlLarge = headUrlLarge;
	}
	
	public int getResult() {
		return result;
	}
	
	public void setMsg(String msg){
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	@Override
	public String toString() {
		return "SetImageResponse [headUrlLarge=" + headUrlLarge + ", result="
				+ result + ", msg=" + msg + ", imgurl=" + imgurl + "]";
	}
	
	
}
