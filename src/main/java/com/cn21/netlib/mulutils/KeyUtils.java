package com.cn21.netlib.mulutils;

/**
 * The key helper under the name the encrypted preferences use.
 */
public class KeyUtils extends KeyUtil {
}
