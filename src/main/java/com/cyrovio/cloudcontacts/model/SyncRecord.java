/*
 * Public-field record of an id, a name, a path, a timestamp and an integer flag.
 */
package com.cyrovio.cloudcontacts.model;

public class SyncRecord {

	public long id;

	public String name;

	public String path;

	public long timestamp;
	
	public int flag;
	
	
}
