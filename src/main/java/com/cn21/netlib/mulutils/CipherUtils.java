package com.cn21.netlib.mulutils;

/**
 * The XXTEA helper under the name the encrypted preferences use.
 */
public class CipherUtils extends CryptUtil {
}
