/*
 * Base of every answer type. result and errorMsg hold the code and the message. The extra
 * accessors are aliases that let callers read them as the result code, the code or the msg, and
 * setMsg and setErrorMsg write the same field.
 */
package com._21cn.cloudcontact.sdk.response;

import java.io.Serializable;

/**
 * Result code and message that every server answer carries; 0 means success.
 */
public class BaseResponse implements Serializable {
    private static final long serialVersionUID = 4969473387592212207L;

    private int result;

    private String errorMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResultCode() {
        return result;
    }

    public int getCode() {
        return result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getMsg() {
        return errorMsg;
    }

    public void setMsg(String msg) {
        this.errorMsg = msg;
    }
}
