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

  DeleteContactsTask2(ConversationListFragment paramConversationListFragment, Context paramContext, boolean paramBoolean)
  {
    super(paramContext, paramBoolean);
    this.host = paramConversationListFragment;
  }

  protected Integer deleteContacts(Object[] paramArrayOfObject)
  {
    // The argument is a map whose keys are the thread ids to delete; the size is read without a
    // null check, so a null map throws before the null guard below.
    Map localMap = (Map)paramArrayOfObject[0];
    Log.i(">>", "size = " + localMap.size());
    List localList = null;
    if (localMap != null)
    {
      localList = new ArrayList();
      localList.addAll(localMap.keySet());
    }
    // This is the number requested, not the number actually removed.
    this.deletedCount = localMap.size();
    return Integer.valueOf(SmsProvider.getInstance().deleteThreads(this.host.activity, localList, null));
  }

  protected void onDeleteResult(Integer paramInteger)
  {
    super.onPostExecute(paramInteger);
    Log.i(">>", "delete result=" + paramInteger);
    // A result of 0 is shown as failure; any other count clears the group cache and tells the
    // fragment to reload through message 30002.
    if (paramInteger.intValue() == 0)
    {
      Toast.makeText(this.host.activity, this.host.getString(R.string.message_delete_thread_failed_tip), Toast.LENGTH_LONG).show();
    }
    else
    {
      ToastDialog localToastDialog = new ToastDialog(this.host.activity, this.host.getString(R.string.message_delete_thread_success_tip));
      localToastDialog.show();
      GroupCache.clearGroups();
      this.host.handler.sendEmptyMessage(30002);
    }
  }

  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    return deleteContacts(paramArrayOfObject);
  }

  protected void onPostExecute(Object paramObject)
  {
    onDeleteResult((Integer)paramObject);
  }
}
