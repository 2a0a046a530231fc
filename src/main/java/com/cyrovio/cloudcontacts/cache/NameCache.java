package com.cyrovio.cloudcontacts.cache;

import android.content.Context;

import com.cyrovio.cloudcontacts.card.StrangerCard;
import com.cyrovio.cloudcontacts.dao.StrangerCardDao;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cards of strangers' numbers (StrangerCardDao) kept in memory by phone number, so the lists
 * can show a name for a number that is no contact. Null until first loaded.
 */
public class NameCache {

	private static volatile Map<String, StrangerCard> cards;

	/** Reloads the cards from the database. */
	public static void reload(Context context) {
		Map<String, StrangerCard> map = new ConcurrentHashMap<String, StrangerCard>();
		List<StrangerCard> list = StrangerCardDao.queryAllCardList(context);
		if (list != null) {
			for (StrangerCard card : list) {
				if (card.getPhone() != null) {
					map.put(card.getPhone(), card);
				}
			}
		}
		cards = map;
	}

	public static Map<String, StrangerCard> getNameMap() {
		return cards;
	}

	public static Map<String, StrangerCard> getCache() {
		return cards;
	}

	public static Map<String, StrangerCard> getCards() {
		return cards;
	}

	public static StrangerCard findCard(String phone) {
		Map<String, StrangerCard> map = cards;
		return map == null || phone == null ? null : map.get(phone);
	}

	public static StrangerCard findByNumber(String phone) {
		return findCard(phone);
	}
}
