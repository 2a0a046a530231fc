package com.cyrovio.cloudcontacts.model;

/**
 * Answer of the account sign-in service (JSON): result, message, access token and its lifetime.
 */
public class PersonalLogin implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No setters: result is 0 and the strings are null unless the answer fills them.
     */
    private int result;
    private String msg;
    private String accessToken;
    /**
     * expiresIn is kept as text.
     */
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
