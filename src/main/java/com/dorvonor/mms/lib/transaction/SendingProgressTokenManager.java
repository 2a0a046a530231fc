package com.dorvonor.mms.lib.transaction;

import java.util.HashMap;

public class SendingProgressTokenManager {
    public static final long NO_TOKEN = -1;

    private static final String TAG = SendingProgressTokenManager.class.getSimpleName();

    private static final boolean LOCAL_LOGV = false;

    /**
     * Static pool shared by every caller; access is guarded only by the synchronized methods on
     * this class.
     */
    private static final HashMap<Object, Long> TOKEN_POOL =
            new HashMap<Object, Long>();

    /**
     * Put a new sending token associated with the given key.
     * @param key the key of the messages which are sending out
     * @param token the new sending token
     */
    public static synchronized void put(Object key, long token) {
        TOKEN_POOL.put(key, token);
    }

    /**
     * Get the token for the given key.
     * @param key
     * @return token of the key. If there's no sending
     *  token associated with this key, then NO_TOKEN is returned
     */
    public static synchronized long get(Object key) {
        // A missing key yields null here, which is mapped to NO_TOKEN rather than unboxed.
        Long storedToken = TOKEN_POOL.get(key);
        // A stored value of -1 cannot be told apart from an absent key.
        return storedToken != null ? storedToken : NO_TOKEN;
    }

    /**
     * Remove the token.
     *
     * @param key
     */
    public static synchronized void remove(Object key) {
        TOKEN_POOL.remove(key);
    }
}
