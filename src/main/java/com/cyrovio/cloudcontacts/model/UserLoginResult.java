package com.cyrovio.cloudcontacts.model;

/**
 * Answer of the address book service's sign-in notice (userLoginNotify.do, JSON).
 */
public class UserLoginResult implements java.io.Serializable {

    /**
     * With no fields, parsing an answer into this class keeps nothing of its body.
     */
    private static final long serialVersionUID = 1L;

}
