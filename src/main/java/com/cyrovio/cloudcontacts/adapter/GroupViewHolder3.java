/*
 * Caches a group row's header text and the container that holds one child view per contact in the
 * group.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表搜索分组Item布局 
 */
class GroupViewHolder3 {
    
    final GroupedContactAdapter owner;
    
    GroupViewHolder3(GroupedContactAdapter owner) {
	this.owner = owner;
    }
    
    TextView headerText;
    
    LinearLayout container;
    
}
