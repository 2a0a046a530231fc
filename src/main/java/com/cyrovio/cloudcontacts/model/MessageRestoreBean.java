/*
 * Holder of a restore answer. count arrives as text, and nothing here compares it with the size of
 * msgs, which stays null until set or filled from the answer.
 */
package com.cyrovio.cloudcontacts.model;

import java.util.List;
import com._21cn.cloudcontact.sdk.model.SMSCloudBean;

/**
 * Answer of the message restore service (JSON): the count and the messages.
 */
public class MessageRestoreBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String count;
    private List<SMSCloudBean> msgs;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<SMSCloudBean> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<SMSCloudBean> msgs) {
        this.msgs = msgs;
    }

}
