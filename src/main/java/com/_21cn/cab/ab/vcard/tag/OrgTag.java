/*
 * Models a repeatable vCard ORG property as an organization name plus an ordered list of unit
 * names. mergeValues folds another OrgTag into this one. getId appends the caller-set order to the
 * inherited id, so repeated ORG tags get distinct keys.
 */
package com._21cn.cab.ab.vcard.tag;

import com._21cn.cab.ab.vcard.util.VCardUtils;

import java.util.ArrayList;
import java.util.List;

public class OrgTag extends Tag implements RepeatableTag{
	
	private static final long serialVersionUID = -5485323745015802753L;

	protected String orgName;
	/**
	 * Starts as an empty list in the constructor. setUnitList stores the given list itself, so the
	 * caller and this tag then share it.
	 */
	protected List<String> unitList;
	
	private int order;
	
	public OrgTag(){
		super(VCardTagName.ORG.getType());
		orgName = null;
		unitList = new ArrayList<String>();
	}

	/**
	 * After the inherited checks, compares the unit list with order mattering and the organization
	 * name with case mattering. hashCode mixes in the same two fields.
	 */
	public boolean equals(Object obj){
		if(this == obj){
			return true;
		}
		
		if(!super.equals(obj)){
			return false;
		}
		if(getClass() != obj.getClass()){
			return false;
		}
		OrgTag other = (OrgTag) obj;
		
		if (unitList == null) {
			if (other.unitList != null){
				return false;
			}
		} else if (!unitList.equals(other.unitList)){
			return false;
		}
		
		if (orgName == null) {
			if (other.orgName != null){
				return false;
			}
		} else if (!orgName.equals(other.orgName)){
			return false;
		}
		
		return true;
	}
	
	public String getId() {
		StringBuilder sb = new StringBuilder(super.getId());
		sb.append("_").append(order);
		return sb.toString();
    }
	
	public int getOrder() {
		return order;
	}

	public String getOrgName() {
		return orgName;
	}
	
	public List<String> getUnitList() {
		return unitList;
	}

	public int hashCode(){
		final int prime = 31;
		
		int result = super.hashCode();
		
		result = prime * result + ((unitList == null) ? 0 : unitList.hashCode());
		
		result = prime * result + ((orgName == null) ? 0 : orgName.hashCode());
		
		return result;
	}
	
	public boolean mergeValues(OrgTag newOrgTag, boolean forceUpdate){
		boolean hasChange = false;
		
		if(newOrgTag == null){
			return hasChange;
		}

		String newOrgName = newOrgTag.getOrgName();
		// The name is replaced when the current one is empty or differs ignoring case. An incoming
		// null name therefore overwrites a non-empty one and counts as a change.
		if(VCardUtils.isEmpty(orgName) || !orgName.equalsIgnoreCase(newOrgName)){
			setOrgName(newOrgName);
			hasChange = true;
		}
		
		List<String> newUnitList = newOrgTag.getUnitList();
		// Without forceUpdate, units are appended in order only if not already present. With
		// forceUpdate, the list is cleared and refilled, and a change is always reported.
		if(!forceUpdate){
			for(String unit : newUnitList){
				if(!unitList.contains(unit)){
					unitList.add(unit);
					hasChange = true;
				}
			}
		} else {
			unitList.clear();
			unitList.addAll(newUnitList);
			hasChange = true;
		}
		
		return hasChange;
	}
	

	public void setOrder(int order) {
		this.order = order;
	}
	
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	
	public void setUnitList(List<String> unitList) {
		this.unitList = unitList;
	}

	
}
