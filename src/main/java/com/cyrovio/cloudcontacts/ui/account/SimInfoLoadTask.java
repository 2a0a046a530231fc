package com.cyrovio.cloudcontacts.ui.account;

import android.os.AsyncTask;

import com.cyrovio.cloudcontacts.push.PushRecord;

class SimInfoLoadTask extends AsyncTask
{
  final ConversationListFragment host;
  int selectedSim = 0;

  SimInfoLoadTask(ConversationListFragment paramConversationListFragment)
  {
    this.host = paramConversationListFragment;
  }

  protected PushRecord loadSimInfo(Void[] paramArrayOfVoid)
  {
    PushRecord localPushRecord = this.host.getPushMessage();
    // Runs off the main thread; despite its name, selectedSim holds the push count that is passed
    // on to the header.
    this.selectedSim = this.host.getPushCount();
    return localPushRecord;
  }

  protected void applySimInfo(PushRecord paramPushRecord)
  {
    if (paramPushRecord != null)
    {
      // The header is rebound only when the id or type differs from the one shown, so repeat loads
      // do not redraw it.
      if (this.host.pushMessage == null || this.host.pushMessage.getId() != paramPushRecord.getId() || this.host.pushMessage.getType() != paramPushRecord.getType())
      {
        this.host.pushMessage = paramPushRecord;
        this.host.bindPushHeader(this.host.pushMessage, this.selectedSim);
      }
    }
    else
    {
      // A null record means there is no push message, so the header is hidden.
      this.host.hidePushHeader();
    }
  }

  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    return loadSimInfo((Void[])paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject)
  {
    applySimInfo((PushRecord)paramObject);
  }
}
