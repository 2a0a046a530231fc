package com.cyrovio.cloudcontacts.model;

/**
 * Answer of the call-log count service (JSON): result code, count of records, error message.
 */
public class BackupDialLogResult implements java.io.Serializable {

    /**
     * Changing this value makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int result;
    private long count;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public long getCount() {
        return count;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

}
