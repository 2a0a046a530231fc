/*
 * Polls the foreground task five times a second while the owning AppGuardService is guarding and
 * its switch_state preference is not stored as false. It turns the top activity's class name into
 * a handler message: what 100 for the listed dialer screens, 200 for the contact list screens and
 * 300 for the messaging screens. The watcher reads isGuarding, prefs, activityManager and handler
 * straight from the service on every pass, so changes to them take effect on the next loop.
 */
package com.cyrovio.cloudcontacts.service;

import android.app.ActivityManager;
import android.os.Message;

import java.util.List;

/**
 * 
 * @ClassName: com.cyrovio.cloudcontacts.service.ActivityWatcher
 * @Description: 活动监视器，用于监视前台页面的活动，并将其通知相关消息监听
 */
class ActivityWatcher implements Runnable {

	ActivityWatcher(AppGuardService owner) {
		this.service = owner;
	}

	@Override
	public void run() {
		try {
			// isGuarding is checked once per pass, so the loop ends within one 200 ms sleep of it
			// turning false.
			while (service.isGuarding) {
				if (service.prefs.getBoolean("switch_state", true)) {
					if (service.activityManager != null) {
						List<ActivityManager.RunningTaskInfo> tasks = service.activityManager.getRunningTasks(1);
						// A null or empty task list, or a task with no top activity, yields an
						// empty name, which matches no branch and sends nothing.
						ActivityManager.RunningTaskInfo task = (tasks == null || tasks.isEmpty()) ? null : tasks.get(0);
						String componentName = (task == null || task.topActivity == null) ? "" : task.topActivity.getClassName();

						if (componentName.equals("com.android.contacts.activities.DialtactsActivity")
								|| componentName.equals("com.android.contacts.activities.TwelveKeyDialer") 
								|| componentName.equals("com.sec.android.app.dialertab.DialerTabActivity")
								|| componentName.equals("com.android.htccontacts.BrowseLayerCarouselActivity")
								|| componentName.equals("com.htc.contacts.DialerTabActivity")
								|| componentName.equals("com.yulong.android.contacts.dial.DialActivity")
								|| componentName.equals("com.sec.android.app.contacts.RecntcallEntryActivity")) {

							Message message = service.handler.obtainMessage();
							message.what = 100;
							// dispatchMessage runs the handler's code at once on this watcher
							// thread rather than queueing it to the handler's looper.
							service.handler.dispatchMessage(message);

						}
						else if (componentName.equals("com.android.contacts.activities.PeopleActivity")
								|| componentName.equals("com.android.contacts.DialtactsContactsEntryActivity") 
								|| componentName.equals("com.sec.android.app.contacts.PhoneBookTopMenuActivity")
								|| componentName.equals("com.yulong.android.contacts.ui.main.ContactMainActivity") 
								|| componentName.equals("com.android.contacts.activities.PeopleActivity")
								|| componentName.equals("com.htc.contacts.BrowseLayerCarouselActivity")) {

							Message message = service.handler.obtainMessage();
							message.what = 200;
							service.handler.dispatchMessage(message);
						}
						else if (componentName.equals("com.android.mms.ui.ConversationComposer") 
								|| componentName.equals("com.android.mms.ui.ConversationList")
								|| componentName.equals("com.android.mms.ui.MmsTabActivity") 
								|| componentName.equals("com.android.mms.ui.ConversationList") 
								|| componentName.equals("com.yulong.android.mms.ui.MmsConversationListActivity")
								|| componentName.equals("com.android.mms.ui.ConversationComposer") 
								|| componentName.equals("com.htc.sense.mms.ui.ConversationList")) {

							Message message = service.handler.obtainMessage();
							message.what = 300;
							service.handler.dispatchMessage(message);
						}
					}
				}
				
				// An interrupt during the sleep throws InterruptedException, which the catch below
				// takes, ending the loop for good.
				Thread.sleep(200);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 父服务 */
	final AppGuardService service;
}
