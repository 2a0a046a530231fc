/*
 * Pairs a name with a phone number and renders them as two newline-ended lines.
 */
package com.cyrovio.cloudcontacts.model;

import java.io.Serializable;

public class ContactCard implements Serializable {

    private static final long serialVersionUID = -2157583532529472917L;

    private String name;

    private String phone;

    public ContactCard() {
    }

    public ContactCard(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    /**
     * The first line is the bare name and the second is phoneDesc followed by the phone. For
     * example, name "Ann", phone "123" and phoneDesc "Tel: " give "Ann\nTel: 123\n".
     */
    public String format(String nameDesc, String phoneDesc) {
        return name + "\n" + phoneDesc + phone + "\n";
    }

    @Override
    public String toString() {
        return "ContactCard [name=" + name + ", phone=" + phone + "]";
    }

}
