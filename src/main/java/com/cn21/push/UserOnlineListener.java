/*
 * Callback with no arguments that tells an implementer the user has come online.
 */
package com.cn21.push;

public interface UserOnlineListener {
	public void onUserOnline();
}
