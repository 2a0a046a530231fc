package com.cyrovio.cloudcontacts.model;

/**
 * Answer of the sign-in check (JSON): result, message, access token and its lifetime.
 */
public class RecordLogin implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No setters: result is 0 and the strings are null unless the answer fills them. expiresIn
     * stays text.
     */
    private int result;
    private String msg;
    private String accessToken;
    private String expiresIn;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

}
