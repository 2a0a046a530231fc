/*
 * Encodes a byte array as standard Base64 text with "=" padding, adding a space after each run of
 * 15 four-character groups.
 */
package com.hy114.SDK.util;

public final class Base64Encoder
{
    private static final char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    public static String encode(byte data[])
    {
        int start = 0;
        int len = data.length;
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);
        // end is the last index where a full three-byte group fits; for 7 bytes end is 4, so
        // groups start at 0 and 3, leaving i at 6.
        int end = len - 3;
        int i = start;
        int n = 0;
        do
        {
            if(i > end)
                break;
            // Masking with 255 stops negative bytes from sign-extending into the 24-bit value.
            int d = (data[i] & 255) << 16 | (data[i + 1] & 255) << 8 | data[i + 2] & 255;
            buf.append(ALPHABET[d >> 18 & 63]);
            buf.append(ALPHABET[d >> 12 & 63]);
            buf.append(ALPHABET[d >> 6 & 63]);
            buf.append(ALPHABET[d & 63]);
            i += 3;
            // a space after every 15 full groups
            if(n++ >= 14)
            {
                n = 0;
                buf.append(" ");
            }
        } while(true);
        // Two leftover bytes give three characters plus "=", one gives two plus "==", and none
        // adds nothing.
        if(i == start + len - 2)
        {
            int d = (data[i] & 255) << 16 | (data[i + 1] & 255) << 8;
            buf.append(ALPHABET[d >> 18 & 63]);
            buf.append(ALPHABET[d >> 12 & 63]);
            buf.append(ALPHABET[d >> 6 & 63]);
            buf.append("=");
        } else
        if(i == start + len - 1)
        {
            int d = (data[i] & 255) << 16;
            buf.append(ALPHABET[d >> 18 & 63]);
            buf.append(ALPHABET[d >> 12 & 63]);
            buf.append("==");
        }
        return buf.toString();
    }
}
