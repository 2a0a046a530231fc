/*
 * Carries one account's login name and storage figures as strings exactly as set, with no parsing
 * or unit handling.
 */
package com.cyrovio.cloudcontacts.model;

public class CloudUserInfo {

    private String loginName;
    private String capacity;
    private String available;
    private String maxFilesize;
    
    public String getAvailable() {
        return available;
    }
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }
    public void setAvailable(String available) {
        this.available = available;
    }
    public void setMaxFilesize(String maxFilesize) {
        this.maxFilesize = maxFilesize;
    }
    /**
     * Prints all four values, with null printed as null.
     */
    @Override
    public String toString() {
        return "CloudUserInfo [loginName=" + loginName + ", capacity=" + capacity + ", available=" + available
                                + ", maxFilesize=" + maxFilesize + "]";
    }
    
}
