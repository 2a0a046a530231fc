/*
 * Lazily created singleton that forwards conversation deletion to ConversationDao and holds no
 * state of its own.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.Context;

import com.cyrovio.cloudcontacts.dao.ConversationDao;

import java.util.List;

public class ConversationManager {

    private static ConversationManager mConversationManager = null;

    public ConversationManager() {
    }

    public static ConversationManager getInstance() {
        if (mConversationManager == null) {
            mConversationManager = new ConversationManager();
        }
        return mConversationManager;
    }

    /**
     * Returns the count ConversationDao reports for deleting the given thread ids.
     */
    public int deleteByThreadIds(Context context, List<Long> mSelectedList) {
        return ConversationDao.getInstance().deleteByThreadIds(context, mSelectedList);

    }

}
