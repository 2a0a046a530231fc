package com._21cn.cloudcontact.sdk.response;

/**
 * Summary of the address book on the server, with its version.
 */
public class SummaryResponse extends BackupStatusResponse {
    private static final long serialVersionUID = -2245470000153322185L;

    /**
     * Text as the server sends it; the version fields come from BackupStatusResponse.
     */
    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
