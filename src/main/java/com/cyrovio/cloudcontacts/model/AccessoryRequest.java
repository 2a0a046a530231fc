/*
 * Holds one attachment's description and raw bytes, filled through setters and read through
 * getters, with no checks or conversion between fields. The size is kept as text, so any numeric
 * use has to parse it.
 */
package com.cyrovio.cloudcontacts.model;

import java.io.Serializable;
import java.util.Arrays;

public class AccessoryRequest implements Serializable{

	/**
	 * A fixed version, so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = -2369935029783949582L;
	
	private String fileName;
	private String fileSize;
	private String filePath;
	private String uri;
	private String fileType;
	private byte[] data;
	
	public void setFileType(String fileType){
		this.fileType = fileType;
	}
	
	/**
	 * Keeps the caller's array itself rather than a copy.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}
	
	public byte[] getData(){
		return this.data;
	}
	
	public String getFileType(){
		return this.fileType;
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getUri() {
		return this.uri;
	}
	
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	@Override
	public String toString() {
		// Arrays.toString writes out every byte, so this text grows with the attachment; a null
		// array prints as null.
		return "AccessoryRequest [fileName=" + fileName + ", fileSize="
				+ fileSize + ", filePath=" + filePath + ", uri=" + uri
				+ ", fileType=" + fileType + ", data="
				+ Arrays.toString(data) + "]";
	}
}
