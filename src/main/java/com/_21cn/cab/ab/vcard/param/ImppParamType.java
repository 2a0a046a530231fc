/*
 * Lists instant-messaging TYPE tokens, covering usage kinds such as HOME and WORK as well as named
 * services. Each token is paired with a display description returned by getDescription, next to
 * the token from getType.
 */
package com._21cn.cab.ab.vcard.param;

public enum ImppParamType
{
    HOME("HOME", "家庭"),
    WORK("WORK", "工作"),
    MOBILE("MOBILE","移动"),
    PREF("PREF", "常用"),
    QQ("QQ","QQ"),
    MSN("MSN","MSN"),
    GTALK("GTALK","GTalk"),
    NON_STANDARD("NON_STANDARD","非标准IM");
    
    private String type;
    
    private String desc;

    ImppParamType(String type, String desc)
    {
        this.type = type;
        this.desc = desc;
    }

    public String getDescription()
    {
        return desc;
    }
    
    public String getType(){
    	return type;
    }

}
