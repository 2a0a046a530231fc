/*
 * Flattens one SMS or MMS message into a serializable bean: its thread, address, dates, status
 * codes, MMS attachment details and contact match data. Loaders fill it through setters and views
 * read it back, and no field is derived from another. The slideshow and image models are held by
 * reference next to the URI strings. mPinyinMatcherNew is transient, so it is null on any
 * deserialized copy.
 */
package com.cyrovio.cloudcontacts.model;

import com.dorvonor.mms.lib.model.ImageModel;
import com.dorvonor.mms.lib.model.SlideshowModel;

import java.io.Serializable;

public class MessageBean implements Serializable{
	
	/**
	 * A fixed version for serialized messages.
	 */
	private static final long serialVersionUID = 161059041533383205L;
	private long id;
	private long threadId;
	private String name;
	private String address;
	private int person;
	private long date;
	private int protocol;
	private int read;
	private int status;
	private int type;
	private String body;
	private String serviceCenter;
	private boolean outgoing;
	private String sendSuccessNum;
	
	private int attachmentType;
	private long expiry;
	private long size;
	private int snippetCs;
	private String subject;
	private int downloadState;
	private int priority;
	private String contentLocation;
	private long rawContactId;
	private boolean exist;
	/**
	 * These model references are not transient, so serializing the bean also serializes whatever
	 * objects they point to.
	 */
	private SlideshowModel slideshow;
    private ImageModel image;
    private String attachmentUri;
    private String textUri;
    /**
     * Starts at -1, so unless a caller sets it, getSimId returns -1 rather than 0.
     */
    private int simId=-1;
    private String simFieldValue;
    
    
    /**
     * Leaves every field at its Java default except simId.
     */
    public MessageBean() {
    }
    public int getSimId() {
        return simId;
    }
    public void setSimId(int simId) {
        this.simId = simId;
    }
	public void setId(long id) {
        this.id = id;
    }
	
	/**
	 * Stores the model object itself; the bean makes no copy.
	 */
	public void setImage(ImageModel image){
	    this.image= image;
	}
	
	public void setSlideshow(SlideshowModel slideshow){
        this.slideshow= slideshow;
    }
	
	public void setSimFieldValue(String simFieldValue) {
        this.simFieldValue = simFieldValue;
    }
	
    public long getId() {
		return id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}
	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}
	public long getThreadId(){
		return threadId;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setRead(int read) {
		this.read = read;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public String getAddress() {
		return address;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Writes the expiry field. getExp reads it back, and toString prints it under the label exp.
	 */
	public void setExp(long exp) {
		this.expiry = exp;
	}
	public long getDate() {
		return date;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * A long, so large MMS sizes do not overflow as an int would.
	 */
	public void setSize(long size) {
		this.size = size;
	}
	public int getProtocol() {
		return protocol;
	}
	public void setContentLocation(String contentLocation) {
		this.contentLocation = contentLocation;
	}
	public void setAttachmentType(int attachmentType) {
		this.attachmentType = attachmentType;
	}
	public int getStatus() {
		return status;
	}
	public void setAttachmentUri(String attachmentUri){
	    this.attachmentUri = attachmentUri;
	}
	public void setSnippetCs(int snippetCs) {
		this.snippetCs = snippetCs;
	}
	public int getType() {
		return type;
	}
	
	public void setTextUri(String textUri) {
        this.textUri = textUri;
    }
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
	public String getBody() {
		return body;
	}
	public void setPriority(int priority) {
	    this.priority = priority;
	}
	public int getAttachmentType() {
		return attachmentType;
	}
	public long getExp() {
		return expiry;
	}
	public long getSize() {
		return size;
	}
	public int getSnippetCs() {
		return snippetCs;
	}
	public String getSubject() {
		return subject;
	}
	public int getDownloadState() {
		return downloadState;
	}
	public int getPriority() {
		return priority;
	}
	public String getContentLocation() {
		return contentLocation;
	}
	public SlideshowModel getSlideshow(){
        return slideshow;
    }
	
	public ImageModel getImage(){
	    return image;
	}
	public String getAttachmentUri() {
        return attachmentUri;
    }
	
	@Override
	public String toString() {
		// Some labels differ from the field names: outgoing prints as isFSend, sendSuccessNum as
		// sendSucNum, size as mSize, subject as sub, and slideshow and image as slideshowModel and
		// imageModel. pingYin, nameToNum and t9Key are left out.
		return "MessageBean [id=" + id + ", threadId=" + threadId
				+ ", name=" + name + ", address=" + address + ", person="
				+ person + ", date=" + date + ", protocol=" + protocol
				+ ", read=" + read + ", status=" + status + ", type=" + type
				+ ", body=" + body + ", serviceCenter=" + serviceCenter
				+ ", isFSend=" + outgoing + ", sendSucNum=" + sendSuccessNum
				+ ", attachmentType=" + attachmentType + ", exp=" + expiry
				+ ", mSize=" + size + ", snippetCs=" + snippetCs
				+ ", sub=" + subject + ", downloadState=" + downloadState
				+ ", priority=" + priority + ", contentLocation="
				+ contentLocation + ", rawContactId=" + rawContactId
				+ ", exist=" + exist
				+ ", slideshowModel=" + slideshow
				+ ", imageModel=" + image
				+ ", attachmentUri=" + attachmentUri 
				+ ", textUri=" + textUri 
				+ ", simId=" + simId 
				+ ", simFieldValue=" + simFieldValue 
				+ "]";
	}
	public String getTextUri() {
		return textUri;
	}

	/**
	 * These name keys are plain serialized fields, unlike the transient matcher next to them.
	 */
	private String pingYin;
	private String nameToNum;
	/** Matcher of the contact name for the message search; made by the loader. */
	public transient com.cyrovio.cloudcontacts.utils.PinyinMatcherNew mPinyinMatcherNew;

	public String getName() {
		return name;
	}

	public long getRawContactId() {
		return rawContactId;
	}

	public boolean isExist() {
		return exist;
	}

	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public String getPingYin() {
		return pingYin;
	}

	public void setPingYin(String pingYin) {
		this.pingYin = pingYin;
	}

	public void setNameToNum(String nameToNum) {
		this.nameToNum = nameToNum;
	}

	private String t9Key;

	public void setT9Key(String t9Key) {
		this.t9Key = t9Key;
	}
}
