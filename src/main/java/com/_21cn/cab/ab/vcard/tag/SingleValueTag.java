/*
 * Holds one text value on top of Tag's name and parameters. Equality and hash extend Tag's with
 * the value, and two null values count as equal.
 */
package com._21cn.cab.ab.vcard.tag;

import java.io.Serializable;

/**
 * Tag holding one text value, e.g. FN, UID, TEL or EMAIL.
 */
public class SingleValueTag extends Tag implements Serializable {
    private static final long serialVersionUID = 2407195512286736375L;

    /**
     * Null until set; VCardEngine stores it already unescaped.
     */
    protected String value;

    public SingleValueTag() {
        super();
    }

    public SingleValueTag(String name) {
        super(name);
    }

    public SingleValueTag(String name, String value) {
        super(name);
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        SingleValueTag other = (SingleValueTag) obj;
        return value == null ? other.value == null : value.equals(other.value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Uses 0 for a null value, which keeps the hash consistent with equals treating two nulls
        // as equal.
        return 31 * super.hashCode() + (value == null ? 0 : value.hashCode());
    }

    public void setValue(String value) {
        this.value = value;
    }
}
