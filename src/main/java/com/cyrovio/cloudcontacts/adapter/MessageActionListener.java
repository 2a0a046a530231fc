/*
 * Callbacks MessageListAdapter fires: the left download button calls onResend, the right retry
 * icon calls onDownload.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;

import com.cyrovio.cloudcontacts.model.MessageBean;

/**
 * 普通信息监听器
 * 
 * 
 */
public interface MessageActionListener {

    public void onResend(View v, MessageBean bean);

    public void onDownload(MessageBean bean);
    
}
