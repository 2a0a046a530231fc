/*
 * Broadcast receiver that makes its conversation-list fragment reload push messages on
 * MMS_REFRESH_PUSH_MESSAGE_ACTION and ignores every other action.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MmsPushReceiver extends BroadcastReceiver
{
  final ConversationListFragment host;

  MmsPushReceiver(ConversationListFragment host)
  {
    this.host = host;
  }

  public void onReceive(Context context, Intent intent)
  {
    if ("MMS_REFRESH_PUSH_MESSAGE_ACTION".equals(intent.getAction()))
      this.host.refreshPushMessages();
  }
}
