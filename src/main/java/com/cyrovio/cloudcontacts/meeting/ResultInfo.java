/*
 * Serializable result with an integer code starting at 0, a message and a ResultCode detail.
 * Message and detail are also public fields, so they can be set directly.
 */
package com.cyrovio.cloudcontacts.meeting;

import java.io.Serializable;

public class ResultInfo implements Serializable
{

    private int code = 0;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String message;

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    public ResultCode detail;

    public ResultCode getDetail()
    {
        return detail;
    }
}
