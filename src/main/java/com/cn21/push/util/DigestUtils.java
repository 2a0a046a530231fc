/*
 * Computes message digests of UTF-8 strings and renders them as lowercase hex. md5 goes through
 * digest, which turns the text and an optional extra string into bytes and passes them to
 * digestToHex. digestBytes hashes the message and then the extra bytes, and toHex writes each byte
 * as two hex characters. Blank input or any caught failure gives an empty string.
 */
package com.cn21.push.util;

import java.security.MessageDigest;

/**
 * @类名称：DigestUtils
 */
public class DigestUtils {

    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String md5(String msg) {
        return md5(msg, null);
    }

    public static String md5(String msg, String encode) {
        return digest(msg, encode, "MD5");
    }

    public static String digest(String msg, String encode, String type) {
        String hex = "";
        // Whitespace-only text counts as empty here, since isEmpty trims before checking.
        if (!isEmpty(msg)) {
            byte[] encodeBytes = null;
            try {
                if (!isEmpty(encode)) {
                    encodeBytes = encode.getBytes("utf-8");
                }
                hex = digestToHex(msg.getBytes("utf-8"), encodeBytes, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hex;
    }
    
    public static String toHex(byte msg[], int start, int length) {
        char c[] = new char[length * 2];
        int k = 0;
        for (int i = start; i < length; i++) {
            byte byte0 = msg[i];
            // The high nibble comes first, and & 0xf drops sign extension, so byte -85 (0xab)
            // becomes "ab".
            c[k++] = HEX_DIGITS[byte0 >> 4 & 0xf];
            c[k++] = HEX_DIGITS[byte0 & 0xf];
        }

        return new String(c);
    }

    public static byte[] digestBytes(byte[] msg, byte[] encode, String type) {
        byte[] bs = null;
        if (msg == null || msg.length == 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            digest.update(msg);
            // A non-empty encode is hashed after msg, so md5("ab", "c") equals md5("abc").
            bs = ((encode == null || encode.length == 0) ? digest.digest() : digest.digest(encode));
            digest.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bs;
    }

    public static String digestToHex(byte[] msg, byte[] encode, String type) {
        byte[] bs = digestBytes(msg, encode, type);
        // null from digestBytes, caused by empty input or an unknown algorithm, becomes "".
        if (bs == null) {
            return "";
        }
        
        return toHex(bs, 0, bs.length);
    }

    public static boolean isEmpty(String msg) {
        return msg == null || msg.trim().length() == 0;
    }

}
