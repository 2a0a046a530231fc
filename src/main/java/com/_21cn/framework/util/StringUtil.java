package com._21cn.framework.util;

import com._21cn.cab.ab.vcard.util.VCardUtils;

/**
 * String checks used by the vCard model.
 */
public class StringUtil {

    /**
     * Both checks delegate to VCardUtils, so they follow the vCard parser's rules.
     */
    public static boolean isEmail(String s) {
        return VCardUtils.isEmail(s);
    }

    public static boolean isEmpty(String s) {
        return VCardUtils.isEmpty(s);
    }
}
