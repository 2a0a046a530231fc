/*
 * Telephone tag named TEL that adds a free region string, which this class leaves out of equals
 * and hashCode.
 */
package com._21cn.cab.ab.vcard.tag;

import java.io.Serializable;

public class TelTag extends RepeatableSingleValueTag implements Serializable {
    private static final long serialVersionUID = -2839565753751574197L;

    private String region;

    public TelTag() {
        super(VCardTagName.TEL.getType());
    }

    /**
     * The argument goes to setValue as the number, and the name stays TEL from this().
     */
    public TelTag(String name) {
        this();
        this.setValue(name);
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
