/*
 * Adds the call-log list to the count and version of BackupResponse. setCalls writes the calls
 * field and getCallLogs reads it.
 */
package com._21cn.cloudcontact.sdk.response;

import com._21cn.cloudcontact.sdk.model.CallLog2;

import java.util.List;

/**
 * Call logs the server returns for a restore.
 */
public class CallLogResponse extends BackupResponse {
    private static final long serialVersionUID = -8232871733593826520L;

    private List<CallLog2> calls;

    public List<CallLog2> getCallLogs() {
        return calls;
    }

    public void setCalls(List<CallLog2> calls) {
        this.calls = calls;
    }
}
