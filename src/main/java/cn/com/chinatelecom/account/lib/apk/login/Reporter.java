package cn.com.chinatelecom.account.lib.apk.login;

import android.content.Context;

/**
 * The request reporter under the name the one-key login uses.
 */
class Reporter extends cn.com.chinatelecom.account.lib.apk.net.Reporter {
	Reporter(Context context) {
		super(context);
	}
}
