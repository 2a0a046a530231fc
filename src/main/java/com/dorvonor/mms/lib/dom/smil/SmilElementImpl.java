/*
 * SMIL DOM element whose tag name is lowercased before reaching ElementImpl; getId always returns
 * null and setId stores nothing.
 */
package com.dorvonor.mms.lib.dom.smil;

import com.dorvonor.mms.lib.dom.ElementImpl;

import org.w3c.dom.smil.SMILElement;

public class SmilElementImpl extends ElementImpl implements SMILElement {

	SmilElementImpl(SmilDocumentImpl owner,String tagName){
		super(owner,tagName.toLowerCase());
	}
	
	
	@Override
	public String getId(){
		return null;
	}
	
	@Override
	public void setId(String id) {
		
	}

}
