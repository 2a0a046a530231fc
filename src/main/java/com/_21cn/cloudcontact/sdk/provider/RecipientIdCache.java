/*
 * Resolves recipient ids to phone addresses through the mms-sms canonical-address content provider
 * and keeps each address it finds in a map. One lazily created instance holds the Context from the
 * first getInstance call. getAddress serves cached values and falls back to loadAddress, which
 * queries the provider and fills the cache.
 */
package com._21cn.cloudcontact.sdk.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com._21cn.cloudcontact.sdk.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class RecipientIdCache {
    private static RecipientIdCache instance;
    private static final String tag = RecipientIdCache.class.getSimpleName();
    private static Map<Long,String> addressCache;
    private static Uri canonicalUri = Uri.parse("content://mms-sms/canonical-addresses");
    private static final Object lock = new Object();
    private Context context;

    private RecipientIdCache(Context context) {
        DebugLog.logInfo(tag, "RecipientIdCache()");
        addressCache = new HashMap<>();
        this.context = context;
    }

    /**
     * Lazy and unsynchronized; later calls ignore their context argument and reuse the one
     * captured first.
     */
    public static RecipientIdCache getInstance(Context context) {
        if (instance == null) {
            instance = new RecipientIdCache(context);
        }
        return instance;
    }
    public String getAddress(Long recipientId) {
        // A missing entry and an empty string both count as a miss, so an id whose lookup found
        // nothing is queried again on every call.
        if(addressCache.get(recipientId) == null || addressCache.get(recipientId).equals("")){
            return loadAddress(recipientId);
        }
        return addressCache.get(recipientId);
    }

    public String loadAddress(Long recipientId) {
        String address = "";
        if(context == null){
            return address;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]
                {
                        "address"
                };
        Cursor cursor = contentResolver.query(Uri.parse("content://mms-sms/canonical-address/"+recipientId),
                projection,
                null,
                null,
                null);
        try {
            if (cursor!=null && cursor.moveToFirst()) {
                int columnAddress = cursor.getColumnIndex("address");
                address = cursor.getString(columnAddress);
                // Only ids with a provider row are cached; with no context or no matching row the
                // method returns an empty string.
                addressCache.put(recipientId,address);
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return address;
    }
}
