/*
 * Splits one vCard content line into its group, tag name, parameter pairs and value in a single
 * left-to-right scan. Backslash escapes and double quotes are handled only before the first
 * unquoted colon; everything after that colon is taken as the value without further processing. It
 * returns null when no tag name or no value is found.
 */
package com._21cn.cab.ab.vcard.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single line in a vCard stream.
 *
 */
public class VCardLine {
    /**
     * Holds the text before a '.' seen ahead of the tag name, and stays null if there is none.
     */
    private String group = null;
    private String tagName = null;
    private String value = null;
    /**
     * Each entry is {key, value}, kept in line order.
     */
    private List<String[]> parameters = new ArrayList<String[]>();

    private VCardLine() {
    }

    /**
     * <p>
     * Parses a line of text from a vCard file.
     * </p>
     *
     * @param line
     *            the line to parse
     * @return the parsed components of the line (Ex: tag name, parameters,
     *         value)
     */
    public static VCardLine parse(final String line) {
        // Example: "item1.TEL;TYPE=HOME:123" gives group "item1", tag name "TEL", parameters
        // [["TYPE","HOME"]] and value "123".
        VCardLine vcardLine = new VCardLine();

        StringBuilder sb = new StringBuilder();
        String parameterKey = null;
        boolean quotedSection = false;
        boolean lineEscaped = false;

        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            // An escaped 'n' or 'N' becomes CRLF, and any other escaped character, such as ';' or
            // ':', is kept literally.
            if (lineEscaped) {
                if (ch == 'n' || ch == 'N') {
                    sb.append("\r\n");
                } else {
                    sb.append(ch);
                }
                lineEscaped = false;
            } else if (ch == '\\') {
                lineEscaped = true;
            } else if (ch == '.' && vcardLine.group == null && vcardLine.tagName == null) {
                vcardLine.group = sb.toString();
                sb = new StringBuilder();
            } else if ((ch == ';' || ch == ':') && !quotedSection) {
                if (vcardLine.tagName == null) {
                    // The first unquoted ';' or ':' ends the name, which is trimmed and
                    // upper-cased.
                    vcardLine.tagName = sb.toString().trim().toUpperCase();
                } else {
                    // the key stays null when the parameter has no name,
                    // e.g. TEL;HOME;PREF:123-456-7890
                    vcardLine.parameters.add(new String[] { parameterKey, sb.toString().trim() });
                    parameterKey = null;
                }

                sb = new StringBuilder();

                if (ch == ':') {
                    if (i < line.length() - 1) {
                        // The value is trimmed but not unescaped. A trailing ':' gives "".
                        String value = line.substring(i + 1).trim();
                        vcardLine.value = value;
                    } else {
                        vcardLine.value = "";
                    }
                    break;
                }
            } else if (ch == '=' && !quotedSection) {
                // The parameter key is upper-cased, but its value keeps its case.
                parameterKey = sb.toString().trim().toUpperCase();
                sb = new StringBuilder();
            } else if (ch == '"') {
                if (quotedSection) {
                    quotedSection = false;
                } else {
                    quotedSection = true;
                }
            } else {
                sb.append(ch);
            }
        }

        //sanity check for result validity
        boolean illegalResult = vcardLine.tagName == null || vcardLine.value == null;
        // A line such as "END" with no unquoted ':' never sets a value and gives null.
        if (illegalResult) {
            return null;
        }

        return vcardLine;
    }

    public String getGroup() {
        return group;
    }

    public List<String[]> getParameters() {
        // The internal list itself is returned, so changes made by the caller alter this line.
        return parameters;
    }

    public String getTagName() {
        return tagName;
    }

    public String getValue() {
        return value;
    }
}
