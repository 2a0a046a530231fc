package com.cyrovio.cloudcontacts.relative.model;

import java.io.Serializable;

/** Whom an apply goes to: the user id (fid) and account of the relative asked. */
public class RelativeRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The relative asked, not the sender; the sender's id comes from AppUtils.getUserId.
     */
    private String fid;
    private String account;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
