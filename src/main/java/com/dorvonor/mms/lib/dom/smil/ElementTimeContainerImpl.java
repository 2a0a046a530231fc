/*
 * Abstract base for SMIL time containers, adding ElementTimeContainer on top of the
 * ElementTimeImpl timing for the given element.
 */
package com.dorvonor.mms.lib.dom.smil;

import org.w3c.dom.smil.ElementTimeContainer;
import org.w3c.dom.smil.SMILElement;

public abstract class ElementTimeContainerImpl extends ElementTimeImpl 
			implements ElementTimeContainer{

	ElementTimeContainerImpl(SMILElement element) {
		super(element);
	}

}
