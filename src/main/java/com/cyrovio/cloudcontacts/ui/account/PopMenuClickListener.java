/*
 * Handles the push-message popup menu opened by a conversation long press. Only position 0 acts,
 * and it deletes all push messages through SmsPushManager.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.widget.Toast;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.ToastDialog;
import com.cyrovio.cloudcontacts.push.SmsPushManager;
import com.cyrovio.cloudcontacts.widget.PopMenu;

class PopMenuClickListener implements PopMenu.OnPopMenuItemClickListener
{
  final ConversationLongClickListener host;

  PopMenuClickListener(ConversationLongClickListener host)
  {
    this.host = host;
  }

  public void onPopMenuItemClick(int position)
  {
    switch (position)
    {
    default:
      return;
    case 0:
    }
    // On success a confirmation dialog appears, the fragment's cached pushMessage is cleared and
    // the header is hidden. On failure only a toast appears, and the header and cache stay as they
    // were.
    if (SmsPushManager.getInstance(this.host.fragment.activity).deleteAll())
    {
      ToastDialog toastDialog = new ToastDialog(this.host.fragment.activity, this.host.fragment.getString(R.string.message_delete_list_item_success_tip));
      toastDialog.show();
      this.host.fragment.pushMessage = null;
      this.host.fragment.hidePushHeader();
      return;
    }
    Toast.makeText(this.host.fragment.activity, this.host.fragment.getText(R.string.message_delete_list_item_failed_tip), Toast.LENGTH_LONG).show();
  }
}
