/*
 * Forwards two refresh broadcasts to the conversation-list fragment's handler as message codes:
 * MMS_REFRESH_CONVERSATION_ACTION sends 30002, the same code the thread-deletion task sends, and
 * MMS_REFRESH_NO_PUSH_ACTION sends 30004. Other actions are ignored.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MmsRefreshReceiver extends BroadcastReceiver
{
  final ConversationListFragment host;

  MmsRefreshReceiver(ConversationListFragment host)
  {
    this.host = host;
  }

  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("MMS_REFRESH_CONVERSATION_ACTION".equals(action)){
    	this.host.handler.sendEmptyMessage(30002);
    }else if ("MMS_REFRESH_NO_PUSH_ACTION".equals(action)){
    	this.host.handler.sendEmptyMessage(30004);
    }
  }
}
