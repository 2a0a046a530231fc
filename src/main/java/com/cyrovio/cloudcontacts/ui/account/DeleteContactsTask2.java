/*
 * Deletes message threads in the background for the conversation list and reports the outcome.
 * doInBackground takes a map whose keys are thread ids, copies those keys into a list for
 * SmsProvider.deleteThreads, and returns its integer result. onPostExecute passes that result to
 * onDeleteResult on the UI thread. A zero result shows a failure toast; any other result shows a
 * success dialog, clears the group cache and sends message 30002 to the host fragment's handler.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com._21cn.cloudcontact.sdk.provider.SmsProvider;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.cache.GroupCache;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.task.ProgressDialogTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DeleteContactsTask2 extends ProgressDialogTask
{
  private int deletedCount;
  final ConversationListFragment host;

  DeleteContactsTask2(ConversationListFragment host, Context context, boolean showDialog)
  {
    super(context, showDialog);
    this.host = host;
  }

  protected Integer deleteThreads(Object[] params)
  {
    Map threadIds = (Map)params[0];
    Log.i(">>", "size = " + threadIds.size());
    List threadIdList = null;
    if (threadIds != null)
    {
      threadIdList = new ArrayList();
      threadIdList.addAll(threadIds.keySet());
    }
    // Stores the number of threads requested, taken from the map's size and not from the
    // provider's result.
    this.deletedCount = threadIds.size();
    return Integer.valueOf(SmsProvider.getInstance().deleteThreads(this.host.activity, threadIdList, null));
  }

  protected void onDeleteResult(Integer result)
  {
    super.onPostExecute(result);
    Log.i(">>", "delete result=" + result);
    if (result.intValue() == 0)
    {
      Toast.makeText(this.host.activity, this.host.getString(R.string.message_delete_thread_failed_tip), Toast.LENGTH_LONG).show();
    }
    else
    {
      ToastDialog toastDialog = new ToastDialog(this.host.activity, this.host.getString(R.string.message_delete_thread_success_tip));
      toastDialog.show();
      GroupCache.clearGroups();
      this.host.handler.sendEmptyMessage(30002);
    }
  }

  protected Object doInBackground(Object[] params)
  {
    return deleteThreads(params);
  }

  protected void onPostExecute(Object result)
  {
    onDeleteResult((Integer)result);
  }
}
