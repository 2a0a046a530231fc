/*
 * Holds one MMS with its ids, text, recipient, attachment details, SIM slot and send counters, and
 * moves it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same nine fields in the same order, and CREATOR hands each parcel to that constructor
 * through MmsBeanCreator. The other fields (timestamp, title, status, mmsType, data and the send
 * counters) come back as 0 or null after a round trip.
 */
package com.cyrovio.cloudcontacts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MmsBean implements Parcelable{
	private long smsId;//mms id
	private long threadId;//会话id
	private String content;
	private String recipient;
	private String attachment;
	private String attachmentType;
	private String attachmentPath;
	private String subject;
	private long timestamp;
	private String title;
	private int status;
	private int mmsType;
    /**
     * Starts at -1 and is parcelled, so the -1 survives a round trip unless it is changed.
     */
    private int simSlot=-1;
    private byte[] data;
    /** The number of recipients of a group send, and this copy's place among them (not parcelled). */
    private int countNum;
    private int currentNum;
	
	public MmsBean(){}

	public void setCountNum(int countNum) {
		this.countNum = countNum;
	}

	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
	}
	
	/**
	 * The reads must follow writeToParcel's order exactly, because a Parcel carries no field
	 * names. Swapping two reads of the same type silently swaps their values, and a type mismatch
	 * misreads every later field. This constructor is package-private and is reached through
	 * MmsBeanCreator.
	 */
	MmsBean(Parcel in) {
		simSlot = in.readInt();
		subject = in.readString();
        smsId = in.readLong();
        threadId = in.readLong();
        content = in.readString();
        recipient = in.readString();
        attachment = in.readString();
        attachmentType = in.readString();
        attachmentPath = in.readString();
    }

    public int getSimSlot() {
        return simSlot;
    }

    public void setSimSlot(int simSlot) {
        this.simSlot = simSlot;
    }

    public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	/**
	 * Stores the caller's array itself without copying it.
	 */
	public void setData(byte[] data){
		this.data = data;
	}

	public int getMmsType() {
		return mmsType;
	}

	public void setMmsType(int mmsType) {
		this.mmsType = mmsType;
	}

    public void setSmsId(long smsId) {
        this.smsId = smsId;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }
	
	public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public long getTimestamp() {
		return timestamp;
	}
    
    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public long getSmsId() {
        return smsId;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getContent() {
        return content;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getAttachment() {
        return attachment;
    }

    @Override
    public String toString() {
        // Prints only the ids, content, recipient and attachment fields.
        return "MmsBean [smsId=" + smsId + ", threadId=" + threadId + ", content=" + content + ", recipient=" + recipient
                + ", attachment=" + attachment + ", attachmentType=" + attachmentType + "]";
    }

    /**
     * Keep this in step with the Parcel constructor: a new field must be written here and read
     * there at the same position.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(simSlot);
        out.writeString(subject);
        out.writeLong(smsId);
        out.writeLong(threadId);
        out.writeString(content);
        out.writeString(recipient);
        out.writeString(attachment);
        out.writeString(attachmentType);
        out.writeString(attachmentPath);
    }

    /**
     * Android rebuilds beans from parcels through a public static field named CREATOR, so renaming
     * it breaks unparcelling.
     */
    public static final Parcelable.Creator<MmsBean> CREATOR = new MmsBeanCreator();
}
