package com.cyrovio.cloudcontacts.model;

/**
 * Answer of the avatar service (JSON): result, message and the large avatar URL.
 */
public class PersonalUserImag implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No setters: result is 0, and msg and headUrlLarge are null, unless the answer fills them.
     */
    private int result;
    private String msg;
    private String headUrlLarge;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getHeadUrlLarge() {
        return headUrlLarge;
    }

}
