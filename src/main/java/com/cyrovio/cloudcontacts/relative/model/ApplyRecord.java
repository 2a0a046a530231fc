/*
 * Plain bean for one apply record, filled from the relatives service's JSON (getRecordDetail reads
 * it from the "record" field) and extended by the list row, detail and card models; being
 * Serializable lets a list row travel in an Intent extra to the detail screen.
 */
package com.cyrovio.cloudcontacts.relative.model;

import java.io.Serializable;

/**
 * One relative apply record as the relatives service answers it: who applied (name, phone,
 * company, position, email), its type (1 sent by the user, 2 received) and status (0 waiting,
 * 1 agreed, 2 rejected).
 */
public class ApplyRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The record id, sent as recordId when the record is handled or loaded again, and the key
     * under which ApplyRecordCache keeps its local contact.
     */
    private String id;
    private String name;
    /**
     * Searched in the local contacts once the record is agreed, to find the contact kept for it.
     */
    private String phone;
    private String company;
    private String position;
    private String email;
    /**
     * ApplyRecordItem.getItemState falls back to this status only while its own handleResult is
     * still 0.
     */
    private int status;
    private int type;
    private int flag;
    private int mode;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
