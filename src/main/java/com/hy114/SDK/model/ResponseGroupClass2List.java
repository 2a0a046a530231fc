/*
 * Holds one group, named by code2 and name2, as an element of the list passed to
 * RequestGroupClass2ListCallback, with its entries in the nested ShopItem list. All fields are
 * plain properties without defaults or checks.
 */
package com.hy114.SDK.model;

import java.util.List;

public class ResponseGroupClass2List {
	private String code2;
	
	private String name2;
	
	/**
	 * shopList is null until setShopList is called; the getter returns that same list reference,
	 * so changes made through it affect this object.
	 */
	private List<ShopItem> shopList;

	/**
	 * ShopItem keeps a smaller per-entry record than ResponseCustList, with no address, distance
	 * or coordinates; groupid is carried as a plain string.
	 */
	public static class ShopItem{
		/**
		 * 唯一标记
		 */
		private String id;
		/**
		 * 客户名称
		 */
		private String custName;
		/**
		 * 子名称 属性值为"商圈" 时表明为商圈 信息；属性值为"区界" 时表明为行政区域边界 信息；属性值为"风景名 胜" 时表明为风景名胜信息 ；其他情况为""
		 */
		private String subname;
		/**
		 * 客户logo
		 */
		private String logo;
		
		private String tel;
		
		private String groupid;

		public String getCustName() {
			return custName;
		}

		public String getGroupid() {
			return groupid;
		}

		public String getId() {
			return id;
		}

		public String getLogo() {
			return logo;
		}

		

		public String getSubname() {
			return subname;
		}

		

		public String getTel() {
			return tel;
		}

		public void setCustName(String custName) {
			this.custName = custName;
		}

		public void setGroupid(String groupid) {
			this.groupid = groupid;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public void setSubname(String subname) {
			this.subname = subname;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}
	}
	
	public String getCode2() {
		return code2;
	}
	public String getName2() {
		return name2;
	}
	public List<ShopItem> getShopList() {
		return shopList;
	}
	public void setCode2(String code2) {
		this.code2 = code2;
	}
	public void setName2(String name2) {
		this.name2 = name2;
	}
	public void setShopList(List<ShopItem> shopList) {
		this.shopList = shopList;
	}
}
