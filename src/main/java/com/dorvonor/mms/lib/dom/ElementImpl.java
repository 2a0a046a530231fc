package com.dorvonor.mms.lib.dom;

/**
 * An element of a document: its tag name and the document that made it.
 */
public class ElementImpl {
    private final DocumentImpl mOwnerDocument;
    private final String mTagName;

    protected ElementImpl(DocumentImpl owner, String tagName) {
        mOwnerDocument = owner;
        mTagName = tagName;
    }

    public String getTagName() {
        return mTagName;
    }

    public DocumentImpl getOwnerDocument() {
        return mOwnerDocument;
    }
}
