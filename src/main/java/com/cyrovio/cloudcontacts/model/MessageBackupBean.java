/*
 * Request body filled through setters before it is turned into JSON. The message list is stored as
 * given, so changes made to it after setMsgs still show when the body is serialized.
 */
package com.cyrovio.cloudcontacts.model;

import java.util.List;
import com._21cn.cloudcontact.sdk.model.SMSCloudBean;

/**
 * Body of the message backup request (JSON): the account, a tag and the messages.
 */
public class MessageBackupBean implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String accountName;
    /**
     * tag starts at 0 until set.
     */
    private int tag;
    private List<SMSCloudBean> msgs;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public List<SMSCloudBean> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<SMSCloudBean> msgs) {
        this.msgs = msgs;
    }

}
