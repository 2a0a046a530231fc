/*
 * Serializable holder for an authentication outcome, whose result fields are public and mutable;
 * nothing here fills or checks them.
 */
package cn.com.chinatelecom.account.lib.apk;

import java.io.Serializable;

public class AuthResult implements Serializable {
	
	private static final long serialVersionUID = -6002018112873139847L;

    public int result;
    
    public int newAccount;

    public String errorDescription;

    public String accessToken;

    public String atExpiresIn;

    public UserInfo accountInfo;
    
    public int loginType;    
}
