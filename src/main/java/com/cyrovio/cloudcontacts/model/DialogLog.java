/*
 * Mutable holder of one call. dialID has a setter but no getter, so outside code can store it but
 * not read it back.
 */
package com.cyrovio.cloudcontacts.model;

/**
 * One call with a number, as the call-log detail screen lists it.
 */
public class DialogLog implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String dialID;
    private long date;
    private long duration;
    /**
     * tepy is a plain int with no range check, starting at 0 until set.
     */
    private int tepy;

    public void setDialID(String dialID) {
        this.dialID = dialID;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTepy() {
        return tepy;
    }

    public void setTepy(int tepy) {
        this.tepy = tepy;
    }

}
