package com.dorvonor.mms.lib.dom.smil;

import org.w3c.dom.smil.ElementTime;
import org.w3c.dom.smil.SMILElement;

/**
 * Timing of a SMIL element; kept beside the element it times.
 */
public abstract class ElementTimeImpl implements ElementTime {
	final SMILElement mSmilElement;

	ElementTimeImpl(SMILElement element) {
		mSmilElement = element;
	}
}
