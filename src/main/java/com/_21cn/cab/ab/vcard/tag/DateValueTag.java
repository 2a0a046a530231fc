package com._21cn.cab.ab.vcard.tag;

import com._21cn.cab.ab.vcard.util.ISOUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Tag whose value is a date (BDAY, REV). Text that is no ISO 8601 date is kept as text only.
 */
public class DateValueTag extends Tag implements Serializable {
    private static final long serialVersionUID = -1675212733470466419L;

    protected Date value;

    protected String textValue;

    public DateValueTag() {
        super();
    }

    public DateValueTag(String name) {
        super(name);
    }

    public DateValueTag(String name, Date value) {
        super(name);
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The cast below needs super.equals to have accepted obj only when it is a DateValueTag.
        if (!super.equals(obj)) {
            return false;
        }
        DateValueTag other = (DateValueTag) obj;
        // textValue is not compared, so tags with equal dates but different source text are equal.
        // hashCode follows the same rule.
        return value == null ? other.value == null : value.equals(other.value);
    }

    public String getTextValue() {
        return textValue;
    }

    public Date getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (value == null ? 0 : value.hashCode());
    }

    /**
     * Keeps the text and sets the date parsed from it, e.g. "19960415" or "1996-04-15".
     */
    public void setTextValue(String textValue) {
        this.textValue = textValue;
        // When the text is no ISO 8601 date, value becomes null and only textValue keeps it.
        this.value = ISOUtils.parseISO8601Date(textValue);
    }

    public void setValue(Date value) {
        // textValue is left as it was, so it can disagree with the new date.
        this.value = value;
    }
}
