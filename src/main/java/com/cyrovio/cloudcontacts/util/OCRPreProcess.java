/*
 * Loads the native OCRPreProcess library at class load and exposes preProcess.
 */
package com.cyrovio.cloudcontacts.util;

public class OCRPreProcess {
	public OCRPreProcess(){
	}
	static {
		System.loadLibrary("OCRPreProcess");
	}
	
	public static native void preProcess(int[] indata,int[] outdata,int rolCount,int clmCount);
}
