package com.dorvonor.mms.lib.dom;

/**
 * A document that owns and makes its elements.
 */
public abstract class DocumentImpl {

    public abstract ElementImpl createElement(String tagName);
}
