package cn.com.chinatelecom.account.lib.apk;

/**
 * What the installed account app answers through its proxy.
 */
public interface Authorizer {
	String getAppSelfVersion();
}
