/*
 * Contract for tags that can occur more than once, letting callers number each occurrence.
 */
package com._21cn.cab.ab.vcard.tag;

public interface RepeatableTag {
	/**
	 * 获得重复标签的顺序值
	 */
	public int getOrder();
	
	/**
     * 设置重复标签的顺序值
     */
    public void setOrder(int order);
}
