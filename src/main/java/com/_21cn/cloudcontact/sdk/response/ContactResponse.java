package com._21cn.cloudcontact.sdk.response;

/**
 * Result of a message backup request.
 */
public class ContactResponse extends BackupResponse {
    /**
     * Adds no fields. Count and version come from BackupResponse.
     */
    private static final long serialVersionUID = -3017646150012470375L;
}
