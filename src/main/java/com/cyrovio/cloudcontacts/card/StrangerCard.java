/*
 * Card for a stranger looked up by phone, adding company, department, position, modifyTime and
 * queryResult to BaseCard. parseStrangers sets every added field except modifyTime.
 */
package com.cyrovio.cloudcontacts.card;

public class StrangerCard extends BaseCard {

	private static final long serialVersionUID = 1600721109181475158L;

	/** 公司 **/
	private String company;

	/** 部门 **/
	private String department;

	/** 岗位 **/
	private String position;

	/**
	 * 修改时间
	 */
	private String modifyTime;

	/**
	 * Copied from each reply entry's queryResult, 0 when the key is missing.
	 */
	private int queryResult;

	public void setQueryResult(int queryResult) {
		this.queryResult = queryResult;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getCompany() {
		return company;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDepartment() {
		return department;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getPosition() {
		return position;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public int getQueryResult() {
		return queryResult;
	}

	@Override
	public String toString() {
		// Prints only the fields declared here apart from queryResult; BaseCard's name, phone and
		// id are not included.
		return "StrangerCard [company=" + company + ", department=" + department + ", position=" + position
				+ ", modifyTime=" + modifyTime + "]";
	}

}
