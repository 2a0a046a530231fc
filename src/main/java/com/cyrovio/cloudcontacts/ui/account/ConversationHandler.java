/*
 * Applies conversation-list updates and UI requests to the shared ConversationListFragment by
 * reading and writing its package-private fields and views. Messages are handled on the thread
 * whose Looper was current when it was built, because the no-argument Handler constructor binds to
 * that Looper. The message codes are handled as follows. 30001 installs a loaded list. 30002
 * leaves select mode, reloads conversations and reloads groups. 30003 shows the compose button
 * unless a search is open. 30004 drops the push record and hides its header.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com._21cn.cloudcontact.sdk.model.Conversation;
import com.cyrovio.cloudcontacts.cache.GroupCache;

import java.util.List;

class ConversationHandler extends Handler {
    final ConversationListFragment fragment;

    ConversationHandler(ConversationListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 30001:
                if (msg.obj != null) {
                    // The cast is unchecked, so a sender of 30001 must put a List<Conversation> in
                    // obj, as LoadConversationsTask does.
                    List<Conversation> conversations = (List<Conversation>) msg.obj;
                    fragment.conversations = conversations;
                    fragment.adapter.setContacts(conversations);
                    fragment.adapter.notifyDataSetChanged();
                    // The empty placeholder appears only when there are no conversations and no
                    // push record; otherwise the same empty layout is hidden through
                    // setLoadingVisibility(GONE).
                    if (fragment.conversations.size() == 0
                            && fragment.pushMessage == null) {
                        fragment.setEmptyVisibility(View.VISIBLE);
                    } else {
                        fragment.setLoadingVisibility(View.GONE);
                    }
                }
                break;
            case 30002:
                if (fragment.isSelectMode()) {
                    fragment.setSelectMode(false);
                }
                fragment.startLoad();
                GroupCache.reloadGroups(fragment.activity);
                break;
            case 30003:
                if (!fragment.isSearching()) {
                    fragment.newMessageButton.setVisibility(View.VISIBLE);
                }
                break;
            case 30004:
                fragment.pushMessage = null;
                fragment.hidePushHeader();
            default:
                break;
        }
    }
}
