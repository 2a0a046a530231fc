/*
 * Ties each vCard property name to a Chinese display label and the Tag subclass that models it.
 * get resolves a property name to a constant, newInstance builds the matching subclass by
 * reflection, and Tag.getLabel reads the label.
 */
package com._21cn.cab.ab.vcard.tag;

public enum VCardTagName {
    BEGIN("BEGIN", null, SingleValueTag.class),
    END("END", null, SingleValueTag.class),
    VERSION("VERSION", null, SingleValueTag.class),
    NAME("NAME", "NAME", SingleValueTag.class),
    PROFILE("PROFILE", "PROFILE", SingleValueTag.class),
    SOURCE("SOURCE", "SOURCE", SingleValueTag.class),
    FN("FN", "姓名", SingleValueTag.class),
    N("N", "姓名", NTag.class),
    NICKNAME("NICKNAME", "昵称", ListValueTag.class),
    PHOTO("PHOTO", "头像", BinaryValueTag.class),
    BDAY("BDAY", "生日", DateValueTag.class),

    ADR("ADR", "地址", AdrTag.class),
    LABEL("LABEL", "邮寄地址", RepeatableSingleValueTag.class),

    TEL("TEL", "电话", TelTag.class),
    EMAIL("EMAIL", "邮箱", RepeatableSingleValueTag.class),
    MAILER("MAILER", "MAILER", SingleValueTag.class),
    IMPP("IMPP", "", RepeatableSingleValueTag.class),
    TZ("TZ", "时区", RepeatableSingleValueTag.class),
    GEO("GEO", "地理位置", GeoTag.class),

    TITLE("TITLE", "头衔", RepeatableSingleValueTag.class),
    ROLE("ROLE", "职业", RepeatableSingleValueTag.class),
    LOGO("LOGO", "LOGO", BinaryValueTag.class),
    AGENT("AGENT", "代理", SingleValueTag.class),
    ORG("ORG", "组织", OrgTag.class),

    CATEGORIES("CATEGORIES", "分类", ListValueTag.class),
    NOTE("NOTE", "备注", RepeatableSingleValueTag.class),
    PRODID("PRODID", "PRODIS", SingleValueTag.class),
    REV("REV", "修改时间", DateValueTag.class),
    SORT_STRING("SORT-STRING", "缩写", SingleValueTag.class),
    SOUND("SOUND", "SOUND", BinaryValueTag.class),
    UID("UID", "UID", SingleValueTag.class),
    URL("URL", "网址", RepeatableSingleValueTag.class),
    CLASS("CLASS", "安全级别", SingleValueTag.class),
    KEY("KEY", "公钥", BinaryValueTag.class),
    EXTENDED("X-", "扩展", RepeatableSingleValueTag.class);

    /**
     * Any X- prefixed name maps to EXTENDED. Otherwise hyphens become underscores to fit constant
     * names, so SORT-STRING resolves to SORT_STRING, and an unknown name makes valueOf throw
     * IllegalArgumentException.
     */
    public static VCardTagName get(String tagName) {
        if (tagName.startsWith("X-")) {
            return EXTENDED;
        } else {
            return VCardTagName.valueOf(tagName.replaceAll("-", "_"));
        }
    }

    private String type = null;

    /**
     * Null for BEGIN, END and VERSION, and empty for IMPP.
     */
    private String label = null;

    private Class<? extends Tag> clazz = null;

    VCardTagName(String type, String label, Class<? extends Tag> clazz) {
        this.type = type;
        this.label = label;
        this.clazz = clazz;
    }

    public Class<? extends Tag> getClazz() {
        return clazz;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    /**
     * Uses the property name itself, so EXTENDED yields a tag named X-.
     */
    public Tag newInstance() {
        return newInstance(type);
    }

    /**
     * Calls the class's no-argument constructor reflectively and then sets the name. Any failure
     * is printed and null is returned, so callers must check for null.
     */
    public Tag newInstance(String name) {
        Tag tagObject = null;

        try {
            tagObject = clazz.newInstance();
            tagObject.setName(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tagObject;
    }

    @Override
    public String toString() {
        return this.type;
    }
}
