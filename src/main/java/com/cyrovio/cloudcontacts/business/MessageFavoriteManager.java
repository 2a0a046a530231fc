/*
 * Saves, deletes and lists favorite messages by opening a new MessageFavoriteDao from the given
 * context on every call and returning the dao's result. The singleton itself holds no state.
 */
package com.cyrovio.cloudcontacts.business;

import android.content.Context;

import com.cyrovio.cloudcontacts.dao.MessageFavoriteDao;
import com.cyrovio.cloudcontacts.model.MessageBean;

import java.util.List;

public class MessageFavoriteManager {

	private static MessageFavoriteManager mManager;

	public static MessageFavoriteManager getInstance() {
		if (mManager == null) {
			mManager = new MessageFavoriteManager();
		}
		return mManager;
	}

	public long save(Context context, MessageBean messageBean) {
		return new MessageFavoriteDao(context).save(messageBean);
	}

	/**
	 * Both the id and the protocol are passed, so the dao receives the pair rather than the id
	 * alone.
	 */
	public long delete(Context context, long id, int protocol) {
		return new MessageFavoriteDao(context).delete(id, protocol);
	}

	public long deleteByThreadId(Context context, long threadId) {
		return new MessageFavoriteDao(context).deleteByThreadId(threadId);
	}

	public List<MessageBean> query(Context context) {
		return new MessageFavoriteDao(context).query();
	}
}
