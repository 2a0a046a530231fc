/*
 * A result code plus an error description, held as public fields.
 */
package cn.com.chinatelecom.account.lib.apk;

public class UploadResult {
	public int result;
	public String errorDescription;
}
