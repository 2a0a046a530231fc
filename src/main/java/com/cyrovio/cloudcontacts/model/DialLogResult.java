package com.cyrovio.cloudcontacts.model;

import java.util.List;

/**
 * Answer of the call-log and message backup services (JSON): result code and the records.
 */
public class DialLogResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int result;
    private List<DialLogResultBoby> calls;

    public int getResult() {
        return result;
    }

    /**
     * Returns the calls field, which is null when the answer carried no calls list.
     */
    public List<DialLogResultBoby> getCall() {
        return calls;
    }

}
