/*
 * Checked exception for account operations; each constructor passes its message, cause, both or
 * neither straight to Exception.
 */
package cn.com.chinatelecom.account.exception;

public class TelecomAccountException extends Exception {

	private static final long serialVersionUID = 2873637147221897346L;

	public TelecomAccountException() {

	}

	public TelecomAccountException(String detailMessage) {
		super(detailMessage);
	}

	public TelecomAccountException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TelecomAccountException(Throwable throwable) {
		super(throwable);
	}

}
