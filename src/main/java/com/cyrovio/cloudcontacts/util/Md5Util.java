/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package com.cyrovio.cloudcontacts.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5Hex(String msg) {
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            byte[] bs = md.digest(msg.getBytes());
            // 把数组每一字节换成16进制连成md5字符串
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < bs.length; i++)
            {
                // %02x keeps leading zeros and prints a negative byte as its unsigned value, so
                // 0x0a gives "0a" and -1 gives "ff".
                buf.append(String.format("%02x", bs[i]));
            }
            return buf.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, so callers then get an empty string.
        return "";
    }
}
