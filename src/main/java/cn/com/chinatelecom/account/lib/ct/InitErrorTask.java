package cn.com.chinatelecom.account.lib.ct;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the developer that the SDK was used before Authorizer.init gave it an app id and secret.
 */
class InitErrorTask implements Runnable {
	private final Context context;

	InitErrorTask(Context context) {
		this.context = context;
	}

	public void run() {
		Toast.makeText(context, "Authorizer.init(context, appId, appSecret) must be called first",
				Toast.LENGTH_LONG).show();
	}
}
