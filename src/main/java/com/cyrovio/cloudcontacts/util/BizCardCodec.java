package com.cyrovio.cloudcontacts.util;

import com.cyrovio.cloudcontacts.bizcard.BizCard;
import com.cyrovio.cloudcontacts.bizcard.BizCardDetailResponse;
import com.cyrovio.cloudcontacts.bizcard.BizCardListResponse;
import com.cyrovio.cloudcontacts.bizcard.BizCardResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * JSON of business cards: the card data kept in the database and the request bodies and
 * responses of the business card API.
 */
public class BizCardCodec {

	/**
	 * A Gson instance is thread-safe, so this one shared instance serves every call.
	 */
	private static final Gson GSON = new Gson();

	/** The card's JSON, without the database-only fields (raw contact id, stored JSON). */
	public static String encode(BizCard card) {
		JsonObject json = GSON.toJsonTree(card).getAsJsonObject();
		// Gson names properties after the fields, so these two strings must match BizCard's field
		// names, or the fields stay in the output.
		json.remove("rawContactId");
		json.remove("jsonData");
		return json.toString();
	}

	public static BizCard fromJson(String json) {
		return GSON.fromJson(json, BizCard.class);
	}

	public static String buildDetailParams(String account, String sid, String cardId) {
		JsonObject json = new JsonObject();
		json.addProperty("account", account);
		json.addProperty("sid", sid);
		json.addProperty("cardId", cardId);
		return json.toString();
	}

	public static String buildListParams(String account, int pageNumber, int pageSize, int status) {
		JsonObject json = new JsonObject();
		json.addProperty("account", account);
		json.addProperty("pageNumber", pageNumber);
		json.addProperty("pageSize", pageSize);
		json.addProperty("status", status);
		return json.toString();
	}

	public static String buildAddParams(String account, BizCard card) {
		JsonObject json = new JsonObject();
		json.addProperty("account", account);
		// The card is nested as an object, not as a string. It goes through encode so that the
		// database-only fields stay out of the request body.
		json.add("card", GSON.fromJson(encode(card), JsonObject.class));
		return json.toString();
	}

	public static String buildUpdateParams(String account, BizCard card) {
		// An update sends the same body as an add: the account plus the card.
		return buildAddParams(account, card);
	}

	public static String buildDeleteParams(String account, List<String> cardIds) {
		JsonObject json = new JsonObject();
		json.addProperty("account", account);
		// A null list becomes JSON null, and an empty list becomes [].
		json.add("cardIds", GSON.toJsonTree(cardIds));
		return json.toString();
	}

	public static BizCardResponse parseResponse(String json) {
		return GSON.fromJson(json, BizCardResponse.class);
	}

	/** The card comes with its JSON (jsonData), which the card store keeps as its data. */
	public static BizCardDetailResponse parseDetailResponse(String json) {
		// Gson gives null for null or empty input; a null response or a response without a card is
		// returned as it is.
		BizCardDetailResponse response = GSON.fromJson(json, BizCardDetailResponse.class);
		if (response != null && response.getCard() != null) {
			// encode removes jsonData itself, so the stored JSON never holds an older copy of
			// itself.
			response.getCard().setJsonData(encode(response.getCard()));
		}
		return response;
	}

	/** Each card comes with its JSON (jsonData), which the card store keeps as its data. */
	public static BizCardListResponse parseListResponse(String json) {
		BizCardListResponse response = GSON.fromJson(json, BizCardListResponse.class);
		if (response != null && response.getCards() != null) {
			for (BizCard card : response.getCards()) {
				card.setJsonData(encode(card));
			}
		}
		return response;
	}
}
