package com.cyrovio.cloudcontacts.model;

import java.util.List;

/**
 * Body of the call-log backup request (JSON): the account, a tag and the calls.
 */
public class CallLogBackupBean implements java.io.Serializable {

    /**
     * Changing this value makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String accountName;
    private int tag;
    /**
     * Serializing the bean also serializes every LogBackupBean in this list.
     */
    private List<LogBackupBean> calls;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setCalls(List<LogBackupBean> calls) {
        this.calls = calls;
    }

}
