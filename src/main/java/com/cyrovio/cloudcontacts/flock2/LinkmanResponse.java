/*
 * Reply carrying contact entries: base Response status plus a list of Linkman from the SDK model
 * package, a total, a version number and a version time. toString prints all four.
 */
package com.cyrovio.cloudcontacts.flock2;

import com._21cn.cloudcontact.sdk.model.Linkman;

import java.util.List;

/**
 * 联系人返回值对象
 */
public class LinkmanResponse extends Response {

	/** default serial id */
	private static final long serialVersionUID = -4136749660204951718L;
	
	/** 联系人数量 */
	private long total;

	/** 版本号 */
	private int versionNo;
	
	/** 版本时间 */
	private String versionTime;
	
	/** 联系人列表*/
	private List<Linkman> linkmans;

	public List<Linkman> getLinkmans(){
		return linkmans;
	}
	
	public void setTotal(long value) {
		total = value;
	}
	
	public void setLinkmans(List<Linkman> value) {
		linkmans = value;
	}

    @Override
	public String toString() {
		return "LinkmanResponse [mTotal=" + total + ", mVersionNo=" + versionNo
				+ ", mVersionTime=" + versionTime + ", mLinkmans=" + linkmans
				+ "]";
	}
}
