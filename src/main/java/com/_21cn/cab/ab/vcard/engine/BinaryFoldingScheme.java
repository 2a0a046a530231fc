package com._21cn.cab.ab.vcard.engine;

/**
 * Specifies the folding scheme for binary property values, such as the
 * "PHOTO" property: the maximum number of characters per line and the indent
 * used for continuation lines.
 *
 */
public enum BinaryFoldingScheme {
    /**
     * NONE carries -1 and an empty indent, marking that binary values are written on one line
     * without folding.
     */
    MIME_DIR(75, " "), MS_OUTLOOK(72, " "), MAC_ADDRESS_BOOK(76, "  "), NONE(-1, "");

    private int maxChars = -1;
    private String indent = "";

    private BinaryFoldingScheme(int maxChars, String indent) {
        this.maxChars = maxChars;
        this.indent = indent;
    }

    /**
     * Gets the indent for continuation lines
     *
     * @return the indent
     */
    public String getIndent() {
        return indent;
    }

    /**
     * Gets the maximum number of characters per line
     *
     * @return the number of characters
     */
    public int getMaxChars() {
        return maxChars;
    }
}
