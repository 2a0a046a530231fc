package com.cyrovio.cloudcontacts.model;

public class FileInfo {

	// file path
	public String path;

	// file type
	public int type;

	// file size
	public long size;

	/**
	 * The time unit is set by whoever fills these fields.
	 */
	public long modifiedTime;
	public long createdTime;

}
