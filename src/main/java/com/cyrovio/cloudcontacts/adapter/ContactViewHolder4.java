/*
 * Holds the child views of one contact row, found once when the row is inflated and stored as the
 * row's tag so recycled rows skip the lookups.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表Item布局 
 */
class ContactViewHolder4 {
    
    final ContactListAdapter3 owner;
    
    ContactViewHolder4(ContactListAdapter3 owner) {
	this.owner = owner;
    }
    
    // 姓名
    TextView nameText;
    
    // 号码
    TextView labelText;
    
    // 分组图标
    ImageView groupIcon;
    
    // 呼叫类型
    ImageView typeIcon;
    
    // 时间
    TextView durationText;
    
    /**
     * getView puts the formatted phone location here.
     */
    TextView numberText;
    
    // 普通Item联系项
    LinearLayout itemLayout;
    
    // 多选Item联系项
    CheckBox checkBox;
    
}
