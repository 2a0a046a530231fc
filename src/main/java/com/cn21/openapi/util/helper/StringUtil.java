/*
 * Converts between bytes and lowercase hexadecimal text: every toHex overload ends in the
 * offset/length version, which writes two characters per byte, and hex2Bytes reverses it,
 * accepting either letter case.
 */
package com.cn21.openapi.util.helper;

/**
 * 字符串帮助类
 * 简易的由byte转为HEX String的方法
 * 
 *
 */
public class StringUtil {
    /**
     * Indexed by a nibble value from 0 to 15, so output letters are always lowercase.
     */
    private static final char[] digits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	public static String toHex(byte[] ba){
		return toHex(ba, 0, ba.length);
	}
	
	public static String toHex(String source, String encode){
		String ret = "";
		
		try{
			ret = StringUtil.toHex(source.getBytes(encode));
		} catch (Exception ex){
			System.out.println("toHex:" + source + ",encode:" + encode);
		}
		
		return ret;
	}
	
	public static String toHex(byte data) {
		byte[] byteData = new byte[1];
		byteData[0] = data;
		
        return toHex(byteData);
    }
	
	public static String toHex(byte[] byteD, int off, int len) {
        char[] buf = new char[len * 2];
        for (int k = 0, i = off; i < off + len; i++) {
            // Masking with 0xff maps negative bytes to 128..255 so the index never goes negative;
            // for byte 0x3A, 58 >> 4 gives 3 and 58 % 16 gives 10, producing "3a".
            buf[k++] = digits[(byteD[i] & 0xff) >> 4];
            buf[k++] = digits[(byteD[i] & 0xff)  % 16];
        }
        return new String(buf);
    }
	
	public static boolean isEmpty(String s){
		return ((s == null) || (s.trim().length() == 0));
	}
	
	public static byte []hex2Bytes(String src)
	  {
	    // Null, blank or odd-length input returns null, as does any non-hex character found below.
	    if ((isEmpty(src)) || (src.length() % 2 > 0)) {
	      System.out.println("hex2Bytes: invalid HEX string:" + src);

	      return null;
	    }

	    int len = src.length() / 2;

	    byte[] ret = new byte[len];

	    int k = 0;

	    for (int i = 0; i < len; i++)
	    {
	      int c = src.charAt(k++);

	      if ((c >= 48) && (c <= 57)) {
	        c -= 48;
	      }else if ((c >= 97) && (c <= 102))
	        c = c - 97 + 10;
	      else if ((c >= 65) && (c <= 70))
	        c = c - 65 + 10;
	      else {
	        System.out.println("hex2Bytes: invalid HEX string:" + src);

	        return null;
	      }

	      // The high nibble is stored shifted; for "ff" this is (byte)240, which is -16, and
	      // adding the low 15 gives -1, which is 0xFF.
	      ret[i] = ((byte)(c << 4));

	      c = src.charAt(k++);

	      if ((c >= 48) && (c <= 57)) {
	        c -= 48;
	      }else if ((c >= 97) && (c <= 102))
	        c = c - 97 + 10;
	      else if ((c >= 65) && (c <= 70))
	        c = c - 65 + 10;
	      else {
	        System.out.println("hex2Bytes: invalid HEX string:" + src);

	        return null;
	      }

	      ret[i] = ((byte)(ret[i] + c));
	    }

	    return ret;
	  }
}
