/*
 * Kinds of media part that MmsComposer.buildMultimediaMessage can attach.
 */
package com.cyrovio.cloudcontacts.mms;

public enum PartType {

	IMAGE, 
	
	AUDIO,
	
	VIDEO
}
