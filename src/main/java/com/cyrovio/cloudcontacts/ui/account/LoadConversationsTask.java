/*
 * Queries conversations through the SmsProvider singleton off the UI thread and hands the list to
 * the fragment's handler as message 30001. onPreExecute shows the loading view only while
 * firstLoad is true. onPostExecute hides the loading view and, for a non-null result, clears
 * firstLoad so later loads run without it. Its result type is declared as List<Conversation> but
 * passes through the raw Object signatures, so onPostExecute casts it back.
 */
package com.cyrovio.cloudcontacts.ui.account;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;

import com._21cn.cloudcontact.sdk.provider.SmsProvider;
import com._21cn.cloudcontact.sdk.util.RequestOptions;
import com._21cn.cloudcontact.sdk.model.Conversation;

import java.util.List;

class LoadConversationsTask extends AsyncTask {
    final ConversationListFragment fragment;

    LoadConversationsTask(ConversationListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected List<Conversation> queryConversations(Object... params) {
        List<Conversation> conversations = null;
        // Without an activity no query is made and null is returned, which deliverConversations
        // treats as nothing to deliver beyond hiding the loading view.
        if (fragment.getActivity() != null) {
            RequestOptions options = new RequestOptions();
            conversations = SmsProvider.getInstance().
                    queryConversations(fragment.getActivity(), null, options);
        }

        return conversations;
    }

    protected void deliverConversations(List<Conversation> conversations) {
        if (fragment.loadingView.getVisibility() == View.VISIBLE) {
            fragment.loadingView.setVisibility(View.GONE);
        }

        if (conversations != null) {
            fragment.firstLoad = false;

            // Posting through the handler keeps all adapter updates in ConversationHandler, and
            // obtainMessage reuses a pooled Message.
            Message message = fragment.handler.obtainMessage();
            message.what = 30001;
            message.obj = conversations;
            fragment.handler.sendMessage(message);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryConversations(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverConversations((List<Conversation>) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (fragment.firstLoad) {
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
    }
}
