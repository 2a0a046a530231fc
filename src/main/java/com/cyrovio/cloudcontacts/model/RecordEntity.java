package com.cyrovio.cloudcontacts.model;

/**
 * Answer of the profile-update services (JSON): result and message.
 */
public class RecordEntity implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is 0 when the answer has no result, as for any unset int.
     */
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

}
