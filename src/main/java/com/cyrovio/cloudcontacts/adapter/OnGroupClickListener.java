package com.cyrovio.cloudcontacts.adapter;

import com._21cn.cloudcontact.sdk.model.Contact;

import java.util.List;

/**
 * 搜索列表分组项点击监听器 
 */
public interface OnGroupClickListener {

    /**
     * 分组点击回调 
     */
    void onGroupClick(List<Contact> contacts);

}
