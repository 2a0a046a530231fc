/*
 * Read-only record of one restored call. With no setters, its fields are filled only by
 * deserialization, and callTime and callDuration stay text that callers must parse themselves.
 */
package com.cyrovio.cloudcontacts.model;

/**
 * One call record of the call-log restore answer (JSON).
 */
public class DialLogResultBoby implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String mobile;
    private String callTime;
    private String callDuration;
    private int callType;

    public String getMobile() {
        return mobile;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public int getCallType() {
        return callType;
    }

}
