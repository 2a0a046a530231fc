/*
 * Loads the latest push record and the push count off the UI thread, then updates the conversation
 * list's push header on the UI thread.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.AsyncTask;

import com.cyrovio.cloudcontacts.push.PushRecord;

class SimInfoLoadTask extends AsyncTask
{
  final ConversationListFragment host;
  int pushCount = 0;

  SimInfoLoadTask(ConversationListFragment host)
  {
    this.host = host;
  }

  protected PushRecord loadPushMessage(Void[] params)
  {
    PushRecord pushRecord = this.host.getPushMessage();
    // Runs off the main thread; pushCount holds the push count that is passed on to the header.
    this.pushCount = this.host.getPushCount();
    return pushRecord;
  }

  protected void applyPushMessage(PushRecord pushRecord)
  {
    if (pushRecord != null)
    {
      // The header is rebound only when the record differs from the one already shown by id or
      // type, so repeated loads of the same record do not rebind it. A null record hides the
      // header.
      if (this.host.pushMessage == null || this.host.pushMessage.getId() != pushRecord.getId() || this.host.pushMessage.getType() != pushRecord.getType())
      {
        this.host.pushMessage = pushRecord;
        this.host.bindPushHeader(this.host.pushMessage, this.pushCount);
      }
    }
    else
    {
      this.host.hidePushHeader();
    }
  }

  protected Object doInBackground(Object[] params)
  {
    return loadPushMessage((Void[])params);
  }

  protected void onPostExecute(Object result)
  {
    applyPushMessage((PushRecord)result);
  }
}
