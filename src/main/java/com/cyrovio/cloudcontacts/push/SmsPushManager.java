/*
 * Process-wide entry point to the push store: a single SmsPushManager holds one SmsPushDao and
 * forwards each call to it unchanged. Each method returns the DAO's result, or the same fallback
 * the DAO uses on failure (-1, false, null, an empty list or 0) when no DAO is set.
 */
package com.cyrovio.cloudcontacts.push;

import android.content.Context;

import java.util.ArrayList;

public class SmsPushManager {

	/**
	 * Created lazily by the first getInstance call and kept for the life of the process.
	 */
	private static SmsPushManager instance;

	private SmsPushDao dao;

	private SmsPushManager(Context context) {
		dao = new SmsPushDao(context);
	}

	/**
	 * The context from the first call builds the DAO; contexts passed on later calls are ignored.
	 */
	public static SmsPushManager getInstance(Context context) {
		if (instance == null) {
			instance = new SmsPushManager(context);
		}
		return instance;
	}

	public int findIdByMid(String mid) {
		if (dao != null) {
			return dao.findIdByMid(mid);
		}
		return -1;
	}
	public long insertMessage(PushRecord push) {
		if (dao != null) {
			return dao.insertMessage(push);
		}
		return -1;
	}

	public boolean deleteAll() {
		if (dao != null) {
			return dao.deleteAll();
		}
		return false;
	}
	
	public boolean updateStatus(int from, int to) {
		if (dao != null) {
			return dao.updateStatus(from,to);
		}
		return false;
	}
	public PushRecord getLatest() {
		if (dao != null) {
			return dao.getLatest();
		}
		return null;
	}
	
	public boolean deleteMessage(PushRecord push) {
		if (dao != null) {
			return dao.deleteMessage(push);
		}
		return false;
	}

	public ArrayList<PushRecord> getAll() {
		if (dao != null) {
			return dao.getAll();
		}
		return new ArrayList<PushRecord>();
	}
	
	public int getPendingCount() {
		if (dao != null) {
			return dao.getPendingCount();
		}
		return 0;
	}
	
	
	
}
