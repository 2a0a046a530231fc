/*
 * Holds one full card together with BaseResponse's result and errorMsg, so parseCloudCardDetail
 * returns the status and the card in one object. buildCardRequest reads the text fields back out
 * to build an update body. Most fields take the key of the same name in the nested cloudCard
 * object. iconUrl comes from cloudCardIconUrl, and the parser fills neither remark nor status.
 */
package com.cyrovio.cloudcontacts.cloudcard.model;

import com._21cn.cloudcontact.sdk.response.BaseResponse;

public class CloudCardDetail extends BaseResponse
{
	/**
	 * buildCardRequest does not send this field. Type 1 sends CloudCardState.userIconUrl instead,
	 * and other types send no icon.
	 */
	private String iconUrl;

	private String name;

	private String position;

	private String department;

	private String company;

	private String mobile;

	private String telephone;

	private String email;

	private String address;

	private String postCode;

	private long cloudCardId;

	private String webSite;

	/**
	 * Copied from hasRelation, and 0 when that key is absent.
	 */
	private int hasRelation;

	/**
	 * Stays 0 unless the response has versionNo.
	 */
	private int versionNo;

	/**
	 * Stays null unless the response has createTime.
	 */
	private String createTime;

	private String modifyTime;

	/**
	 * Starts at -2 and changes only through setStatus, which parseCloudCardDetail does not call.
	 */
	private int status = -2;

	public int getHasRelation()
	{
		return hasRelation;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setCloudCardId(long cloudCardId)
	{
		this.cloudCardId = cloudCardId;
	}

	public void setHasRelation(int hasRelation)
	{
		this.hasRelation = hasRelation;
	}

	public void setVersionNo(int versionNo)
	{
		this.versionNo = versionNo;
	}

	public void setPostCode(String postCode)
	{
		this.postCode = postCode;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getAddress()
	{
		return address;
	}

	public void setWebSite(String webSite)
	{
		this.webSite = webSite;
	}

	public String getPostCode()
	{
		return postCode;
	}

	public String getWebSite()
	{
		return webSite;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}

	public long getCloudCardId()
	{
		return cloudCardId;
	}

	public void setDepartment(String department)
	{
		this.department = department;
	}

	public String getName()
	{
		return name;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public String getPosition()
	{
		return position;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getDepartment()
	{
		return department;
	}

	public void setTelephone(String telephone)
	{
		this.telephone = telephone;
	}

	public String getCompany()
	{
		return company;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public String getTelephone()
	{
		return telephone;
	}

	public void setModifyTime(String modifyTime)
	{
		this.modifyTime = modifyTime;
	}

	public String getEmail()
	{
		return email;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public String getModifyTime()
	{
		return modifyTime;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public int getStatus()
	{
		return status;
	}

	/** Remark the owner keeps on the card. */
	private String remark;

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}
}
