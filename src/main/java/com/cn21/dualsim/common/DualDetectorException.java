/*
 * Checked exception that keeps its description in a separate field read by getDes. The superclass
 * message is left null.
 */
package com.cn21.dualsim.common;

public class DualDetectorException extends Exception{
    private static final long serialVersionUID = 5058228988826641188L;
    private String mDes;
    public DualDetectorException(String description) { 
    	super(); 
        mDes = description;
    }
    
    public String getDes(){
        return mDes;
    }
}
