/*
 * Carries a numeric status code and a message, set through setters and serialized with a fixed
 * version of 1.
 */
package com.cyrovio.cloudcontacts.model;

import java.io.Serializable;

public class StatusInfo implements Serializable{
    
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
