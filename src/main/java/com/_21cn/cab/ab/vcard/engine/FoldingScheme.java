package com._21cn.cab.ab.vcard.engine;

/**
 * Specifies the folding scheme for text property values: the maximum number of characters per
 * line and the indent used for continuation lines.
 */
public enum FoldingScheme {
    MIME_DIR(75, " "), MS_OUTLOOK(72, " "), MAC_ADDRESS_BOOK(76, "  "), NONE(-1, "");

    private int maxChars = -1;
    private String indent = "";

    private FoldingScheme(int maxChars, String indent) {
        this.maxChars = maxChars;
        this.indent = indent;
    }

    public String getIndent() {
        return indent;
    }

    public int getMaxChars() {
        return maxChars;
    }
}
