package com._21cn.cloudcontact.sdk.response;

import com._21cn.cloudcontact.sdk.model.SMSCloudBean;

import java.util.List;

/**
 * Messages the server returns for a restore; read with Gson, so the fields carry the JSON names.
 */
public class SMSRestoreResponse extends BaseResponse {
    private static final long serialVersionUID = 2305125985745541216L;

    /**
     * A string, not an int: parse it before counting with it.
     */
    private String count;

    /**
     * Gson leaves this null when the reply has no msgs field.
     */
    private List<SMSCloudBean> msgs;

    public String getCount() {
        return count;
    }

    public List<SMSCloudBean> getMsgs() {
        return msgs;
    }
}
