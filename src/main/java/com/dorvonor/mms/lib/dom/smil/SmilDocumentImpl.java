package com.dorvonor.mms.lib.dom.smil;

import com.dorvonor.mms.lib.dom.DocumentImpl;
import com.dorvonor.mms.lib.dom.ElementImpl;

/**
 * A SMIL document; its elements are SMIL elements.
 */
public class SmilDocumentImpl extends DocumentImpl {

	@Override
	public ElementImpl createElement(String tagName) {
		return new SmilElementImpl(this, tagName);
	}
}
