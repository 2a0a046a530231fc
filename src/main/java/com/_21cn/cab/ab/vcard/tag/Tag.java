/*
 * Base vCard property holding a name, an optional group and a parameter map, with subclasses
 * adding the value itself. Parameters go in through addParam, which rewrites every value through
 * regulateTypeValue so Chinese or free-text descriptions become standard type words. From the TYPE
 * values two strings are derived: getTypeTagName, used as the id for ordering, and getLabel, a
 * Chinese display label built from VCardTagName and the parameter enums. The parameter map stays
 * null until the first addParam or emptyParam, and every reader checks for that.
 */
package com._21cn.cab.ab.vcard.tag;

import com._21cn.cab.ab.vcard.param.AdrParamType;
import com._21cn.cab.ab.vcard.param.EmailParamType;
import com._21cn.cab.ab.vcard.param.ImppParamType;
import com._21cn.cab.ab.vcard.param.TelParamType;
import com._21cn.cab.ab.vcard.param.UrlParamType;
import com._21cn.cab.ab.vcard.util.MultiValueMap;
import com._21cn.cab.ab.vcard.util.VCardUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * VCARD标签
 * 
 */
public class Tag implements Serializable, Comparable<Tag> {
    public static final String TYPE_VALUE_CELL = "CELL";
    public static final String TYPE_VALUE_WORK = "WORK";
    public static final String TYPE_VALUE_PREF = "PREF";
    public static final String TYPE_VALUE_HOME = "HOME";
    public static final String TYPE_VALUE_INTERNET = "INTERNET";
    public static final String TYPE_VALUE_OTHER = "OTHER";
    public static final String TYPE_VALUE_FAX = "FAX";
    public static final String TYPE_VALUE_VOICE = "VOICE";
    public static final String PARAM_NAME_TYPE = "TYPE";
    public static final String PARAM_NAME_VALUE = "VALUE";
    public static final String PARAM_NAME_LANGUAGE = "LANGUAGE";
    public static final String PARAM_NAME_CHARSET = "CHARSET";
    public static final String PARAM_NAME_ENCODING = "ENCODING";
    public static final String PARAM_VALUE_URI = "URI";

    /**
     * Length limit handed to VCardUtils.cutString for type text that regulateTypeValue cannot map.
     */
    public static final int VCARD_TYPE_VALUE_LEN = 30;

    /**
     * 将中文或自定义的类型描述规整为标准类型值，无法识别时截断后原样保留
     */
    public static List<String> regulateTypeValue(String typeString) {
        // Each keyword group is tested on its own in a fixed order (OTHER, CELL, PREF, WORK,
        // HOME), so one description can yield several values: "工作手机" gives [CELL, WORK]. Matching
        // is by substring, with the English words checked after lower-casing.
        List<String> typeList = new ArrayList<String>();

        boolean flag = false;

        if (typeString.indexOf("其他") > -1 || typeString.toLowerCase().indexOf("other") > -1) {
            flag = true;
            typeList.add(TYPE_VALUE_OTHER);
        }

        if (typeString.indexOf("移动") > -1 || typeString.indexOf("电信") > -1 || typeString.indexOf("联通") > -1
                || typeString.indexOf("手机") > -1 || typeString.toLowerCase().indexOf("mobile") > -1) {
            flag = true;
            typeList.add(TYPE_VALUE_CELL);
        }

        if (typeString.indexOf("常用") > -1 || typeString.indexOf("主要") > -1) {
            flag = true;
            typeList.add(TYPE_VALUE_PREF);
        }

        if (typeString.indexOf("工作") > -1 || typeString.indexOf("单位") > -1 || typeString.indexOf("公司") > -1
                || typeString.indexOf("商务") > -1) {
            flag = true;
            typeList.add(TYPE_VALUE_WORK);
        }

        if (typeString.indexOf("住宅") > -1 || typeString.indexOf("家庭") > -1) {
            flag = true;
            typeList.add(TYPE_VALUE_HOME);
        }

        // Only when no group matched is the raw text kept, passed through VCardUtils.cutString
        // with the 30-character limit.
        if (!flag) {
            typeList.add(VCardUtils.cutString(typeString, VCARD_TYPE_VALUE_LEN));
        }

        return typeList;
    }

    private static final long serialVersionUID = -4691226327362926277L;

    protected String name; // 标签名

    /**
     * Public, and part of equals and hashCode, but not of getId or compareTo.
     */
    public String group = null;

    /**
     * Null until the first addParam with values or an emptyParam call.
     */
    protected MultiValueMap<String, String> paramMap; // 属性参数，如TYPE，VALUE等，这里是被排序的

    public Tag() {
    }

    public Tag(String name) {
        super();
        this.name = name;
    }

    /**
     * Tries the parameter enum for the tag kind, using the type as the constant name. An unknown
     * type makes valueOf throw, and the exception is swallowed; kinds outside the five cases fall
     * through. Either way the fixed table below follows, and unmatched text comes back unchanged.
     */
    private String getTypeLabel(VCardTagName tagName, String type) {

        try {
            switch (tagName) {
            case ADR:
                return AdrParamType.valueOf(type).getDescription();
            case EMAIL:
                return EmailParamType.valueOf(type).getDescription();
            case TEL:
                return TelParamType.valueOf(type).getDescription();
            case IMPP:
                return ImppParamType.valueOf(type).getDescription();
            case URL:
                return UrlParamType.valueOf(type).getDescription();
            }
        } catch (Exception e) {
        }

        if (TYPE_VALUE_PREF.equalsIgnoreCase(type)) {
            return "常用";
        } else if (TYPE_VALUE_CELL.equalsIgnoreCase(type)) {
            return "手机";
        } else if (TYPE_VALUE_HOME.equalsIgnoreCase(type)) {
            return "家庭";
        } else if (TYPE_VALUE_WORK.equalsIgnoreCase(type)) {
            return "工作";
        } else if (TYPE_VALUE_OTHER.equalsIgnoreCase(type)) {
            return "其他";
        } else {
            return type;
        }
    }

    /**
     * Every value, under any parameter name and not only TYPE, goes through regulateTypeValue
     * before being stored, so "手机" is kept as CELL. An empty name or an empty collection leaves
     * the tag untouched, and the map is created on first use.
     */
    public Tag addParam(String paramName, Collection<String> paramValues) {
        if (VCardUtils.isEmpty(paramName)) {
            return this;
        }

        if (paramValues != null && !paramValues.isEmpty()) {
            if (paramMap == null) {
                emptyParam();
            }

            Iterator<String> iterator = paramValues.iterator();

            while (iterator.hasNext()) {
                String value = iterator.next();
                paramMap.put(paramName, regulateTypeValue(value));
            }
        }

        return this;
    }

    public Tag addParam(String paramName, String... paramValues) {
        if (VCardUtils.isEmpty(paramName)) {
            return this;
        }

        if (paramValues != null && paramValues.length != 0) {
            return addParam(paramName, Arrays.asList(paramValues));
        } else {
            return this;
        }
    }

    @Override
    public int compareTo(Tag another) {
        if (another == null) {
            return 1;
        }

        return this.getId().compareToIgnoreCase(another.getId());
    }

    /**
     * Tests the stored, already regulated values, so a raw description such as "手机" will not match
     * once it has been stored as CELL.
     */
    public boolean contains(String paramName, String paramValue) {
        if (paramMap != null && paramMap.containsKey(paramName)) {
            return paramMap.get(paramName).contains(paramValue);
        } else {
            return false;
        }
    }

    /**
     * Replaces any existing map with a fresh empty one, discarding all parameters.
     */
    public Tag emptyParam() {
        paramMap = MultiValueMap.newTreeSetValueTreeMap();
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Tag other = (Tag) obj;
        if (group == null) {
            if (other.group != null) {
                return false;
            }
        } else if (!group.equals(other.group)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (paramMap == null) {
            if (other.paramMap != null) {
                return false;
            }
        } else if (!paramMap.equals(other.paramMap)) {
            return false;
        }
        return true;
    }

    public String getCharset() {
        return getOneParam(PARAM_NAME_CHARSET);
    }

    public String getEncoding() {
        return getOneParam(PARAM_NAME_ENCODING);
    }

    public String getGroup() {
        return group;
    }

    /**
     * 返回本标签的唯一的Id值<br/>
     * ID值需要区分类型，例如： TEL.CELL,EMAIL.WORK, EMAIL.OTHER
     * EMAIL.X_TEST,X-EMAIL,ADR.WORK,ADR.HOME,ADR等等
     */
    public String getId() {
        return getTypeTagName();
    }

    /**
     * 获取本标签对应的中文标签
     */
    public String getLabel() {
        VCardTagName tagName = VCardTagName.get(name);

        StringBuilder sb = new StringBuilder();

        // Without parameters the TYPE branch is skipped. With parameters but no TYPE values, the
        // kind's bare label is returned at once.
        if (paramMap != null && !paramMap.isEmpty()) {
            Collection<String> types = paramMap.get(PARAM_NAME_TYPE);

            if (types == null || types.isEmpty()) {
                return tagName.getLabel();
            }

            for (String type : types) {
                // Hyphens become underscores so hyphenated types can match enum constant names.
                // Labels of all types are joined in the collection's order.
                sb.append(getTypeLabel(tagName, type.replace('-', '_')));
            }

            String typeLabel = sb.toString();

            // Moves a non-leading 常用 to the front. Example: LABEL with TYPE values WORK then PREF
            // gets 工作常用 from the table, which becomes 常用工作; appending the kind's label gives
            // 常用工作邮寄地址.
            if (typeLabel.indexOf("常用") > 0) {
                typeLabel = "常用" + typeLabel.replace("常用", "");
            }

            // For TEL the word 电话 is stripped. A mobile or fax word is moved to the end and
            // returned without the kind's label; otherwise 电话 is appended below.
            if (tagName == VCardTagName.TEL) {
                typeLabel = typeLabel.replace("电话", "");
                if (typeLabel.indexOf("手机") > -1) {
                    typeLabel = typeLabel.replace("电话", "").replace("手机", "");
                    return typeLabel + "手机";
                } else if (typeLabel.indexOf("传真") > -1) {
                    typeLabel = typeLabel.replace("电话", "").replace("传真", "");

                    return typeLabel + "传真";
                }
            } else if (tagName == VCardTagName.EMAIL) {
                // Mailbox words are removed so the appended kind label 邮箱 is not doubled.
                typeLabel = typeLabel.replace("电子邮箱", "").replace("邮箱", "").replace("电邮", "");
            }

            sb.setLength(0);
            sb.append(typeLabel);
        }

        sb.append(tagName.getLabel());

        String label = sb.toString();

        // Only a bare extended tag gets its own name, minus X-, in brackets: X-QQ with no
        // parameters gives 扩展[QQ], while parameters without TYPE return plain 扩展 above.
        if (tagName == VCardTagName.EXTENDED && label.equalsIgnoreCase("扩展")) {
            label = sb.append("[").append(name.substring(2)).append("]").toString();
        }

        return label;
    }

    public String getName() {
        return name;
    }

    /**
     * First value under the name, or null when the name or the whole map is absent.
     */
    public String getOneParam(String paramName) {
        if (paramMap != null && paramMap.containsKey(paramName)) {
            return paramMap.getFirst(paramName);
        } else {
            return null;
        }
    }

    /**
     * Returns the field itself, which is null before any parameter is added.
     */
    public MultiValueMap<String, String> getParamMap() {
        return paramMap;
    }

    public Collection<String> getParamValues(String paramName) {
        if (paramMap != null && paramMap.containsKey(paramName)) {
            return paramMap.get(paramName);
        } else {
            return null;
        }
    }

    public String getTypeTagName() {
        // Appends each TYPE value except PREF, VOICE and INTERNET (compared ignoring case) in
        // collection order, with hyphens turned into underscores. TEL with CELL, PREF, WORK gives
        // TEL.CELL.WORK, and EMAIL with only INTERNET gives plain EMAIL.
        StringBuilder sb = new StringBuilder(name);

        if (paramMap == null || paramMap.isEmpty()) {
            return sb.toString();
        }

        if (paramMap.containsKey("TYPE")) {
            Collection<String> type = paramMap.get("TYPE");
            if (type == null || type.isEmpty()) {
                return sb.toString();
            }

            for (String value : type) {
                if (!"PREF".equalsIgnoreCase(value) && !"VOICE".equalsIgnoreCase(value)
                        && !"INTERNET".equalsIgnoreCase(value)) {
                    sb.append(".").append(value.replace('-', '_'));
                }
            }
        }

        return sb.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((group == null) ? 0 : group.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((paramMap == null) ? 0 : paramMap.hashCode());
        return result;
    }

    /**
     * Does nothing while the map is absent.
     */
    public void removeParam(String paramName) {
        if (paramMap != null) {
            paramMap.remove(paramName);
        }
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setName(String name) {
        this.name = name;
    }
}
