package com.cyrovio.cloudcontacts.model;

/**
 * Answer of the number service (JSON): the phone number (MDN) of the account.
 */
public class GetNumber implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With no setter, this is filled only from the answer and is null otherwise.
     */
    private String MDN;

    public String getMDN() {
        return MDN;
    }

}
