/*
 * Turns vCard text into VCard objects in three stages. unfold rejoins continued lines,
 * parse2VCardList groups parsed lines into cards between BEGIN and END, and toTag maps each line
 * to a typed Tag, decoding quoted-printable and base64 values and splitting structured values at
 * unescaped separators. A card is added to the result only when its END line arrives, so an
 * unterminated card at the end of the text is dropped. The engine keeps no state between calls
 * apart from its logger.
 */
package com._21cn.cab.ab.vcard.engine;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.param.EncodingType;
import com._21cn.cab.ab.vcard.tag.BinaryValueTag;
import com._21cn.cab.ab.vcard.tag.DateValueTag;
import com._21cn.cab.ab.vcard.tag.GeoTag;
import com._21cn.cab.ab.vcard.tag.ListValueTag;
import com._21cn.cab.ab.vcard.tag.OrgTag;
import com._21cn.cab.ab.vcard.tag.SingleValueTag;
import com._21cn.cab.ab.vcard.tag.StructuredValueTag;
import com._21cn.cab.ab.vcard.tag.Tag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com._21cn.cab.ab.vcard.tag.AdrTag;
import com._21cn.cab.ab.vcard.tag.NTag;
import com._21cn.cab.ab.vcard.util.VCardUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.codec.net.QuotedPrintableCodec;

/**
 * <p>
 * Parses vCard text (versions 2.1 and 3.0) into VCard objects. A line that cannot be parsed, or
 * whose tag name is unknown, is logged and skipped; the rest of the card is kept.
 * </p>
 */
public class VCardEngine {
    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    protected Logger log = Logger.getLogger(this.getClass().getName());

    /**
     * Bare parameter values in this list are read as an encoding rather than a type.
     */
    private static final List<String> ENCODINGS = Arrays.asList("QUOTED-PRINTABLE", "BASE64", "B", "8BIT", "7BIT");

    /**
     * Parses the first card of the text; null when the text holds none.
     */
    public VCard parse(String text) {
        // The whole text is parsed, so any cards after the first are read and then discarded.
        List<VCard> list = parse2VCardList(text);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<VCard> parse2VCardList(File file) throws IOException {
        // Reads the whole file and decodes it as UTF-8, whatever CHARSET parameters the cards
        // declare.
        return parse2VCardList(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public List<VCard> parse2VCardList(String text) {
        List<VCard> list = new ArrayList<VCard>();
        // Text that VCardUtils.isEmpty rejects gives an empty list, never null.
        if (VCardUtils.isEmpty(text)) {
            return list;
        }
        // The card being built. It is null between an END and the next BEGIN, so lines found there
        // are skipped.
        VCard vcard = null;
        for (String line : unfold(text)) {
            if (line.trim().length() == 0) {
                continue;
            }
            VCardLine vcardLine = VCardLine.parse(line);
            if (vcardLine == null) {
                log.warning("Skipping malformed line: " + line);
                continue;
            }
            String name = vcardLine.getTagName();
            // A BEGIN inside an unfinished card starts a fresh card, and the unfinished one is
            // lost.
            if (VCardTagName.BEGIN.getType().equals(name)) {
                vcard = new VCard();
            }
            if (vcard == null) {
                log.warning("Skipping line outside BEGIN:VCARD: " + line);
                continue;
            }
            // BEGIN and END lines also pass through toTag, so they are stored in the card whenever
            // their tag name is known.
            Tag tag = toTag(vcardLine);
            if (tag != null) {
                vcard.addTag(tag);
            }
            // The card closes only after its END tag has been added.
            if (VCardTagName.END.getType().equals(name)) {
                list.add(vcard);
                vcard = null;
            }
        }
        return list;
    }

    /**
     * Joins folded lines (a line starting with a space or tab continues the previous one) and
     * quoted-printable soft line breaks (a QP line ending in "=").
     */
    private List<String> unfold(String text) {
        List<String> lines = new ArrayList<String>();
        // Holds the logical line being assembled; it is null only before the first raw line.
        StringBuilder current = null;
        boolean qpSoftBreak = false;
        // Accepts CRLF, CR or LF line ends.
        for (String raw : text.split("\r\n|\r|\n")) {
            // After a soft break, the next raw line is trimmed and appended whole, even if it
            // starts with a space.
            if (current != null && qpSoftBreak) {
                current.append(raw.trim());
            } else if (current != null && raw.length() > 0 && (raw.charAt(0) == ' ' || raw.charAt(0) == '\t')) {
                // Drops only the single space or tab that marks the fold. For example, "NOTE:ab"
                // followed by " cd" gives "NOTE:abcd".
                current.append(raw.substring(1));
            } else {
                if (current != null) {
                    lines.add(current.toString());
                }
                current = new StringBuilder(raw);
            }
            // A line counts as soft-broken when it ends in '=' and the joined line mentions
            // QUOTED-PRINTABLE anywhere, in any case. For example,
            // "NOTE;ENCODING=QUOTED-PRINTABLE:a=" followed by "b" gives "...:ab".
            qpSoftBreak = current.length() > 0 && current.charAt(current.length() - 1) == '='
                    && current.toString().toUpperCase().contains("QUOTED-PRINTABLE");
            if (qpSoftBreak) {
                // Removes the '=' so that the decoder never sees the soft break.
                current.setLength(current.length() - 1);
            }
        }
        // Flushes the last line, since no following line remains to trigger the add.
        if (current != null) {
            lines.add(current.toString());
        }
        return lines;
    }

    private Tag toTag(VCardLine line) {
        String name = line.getTagName();
        VCardTagName tagName;
        try {
            // Unknown names are logged, and the line is dropped by returning null.
            tagName = VCardTagName.get(name);
        } catch (IllegalArgumentException e) {
            log.warning("Unrecognizable type name: " + name);
            return null;
        }
        // The tag class follows from the name; a null instance drops the line.
        Tag tag = tagName.newInstance(name);
        if (tag == null) {
            return null;
        }
        if (!VCardUtils.isEmpty(line.getGroup())) {
            tag.setGroup(line.getGroup());
        }
        for (String[] param : line.getParameters()) {
            String key = param[0];
            String value = param[1];
            // A parameter without a name is a bare vCard 2.1 value; its name is inferred from
            // ENCODINGS.
            if (key == null) {
                // vCard 2.1 writes bare values: TEL;HOME;PREF, PHOTO;BASE64
                key = ENCODINGS.contains(value.toUpperCase()) ? Tag.PARAM_NAME_ENCODING : Tag.PARAM_NAME_TYPE;
            }
            // Encoding and type values are upper-cased, so "type=home,work" is stored as HOME and
            // WORK.
            if (Tag.PARAM_NAME_ENCODING.equals(key) || Tag.PARAM_NAME_TYPE.equals(key)) {
                value = value.toUpperCase();
            }
            // Comma lists become separate values, so TYPE=HOME,PREF adds two values under one
            // name.
            tag.addParam(key, value.split(","));
        }

        String value = line.getValue();
        // getEncoding sees the parameters added above, so they must be added before this step.
        String encoding = tag.getEncoding();
        if (EncodingType.QUOTED_PRINTABLE.getType().equalsIgnoreCase(encoding)) {
            // Falls back to UTF-8 when there is no CHARSET parameter; on a decode error the raw
            // quoted-printable text is kept.
            String charset = tag.getCharset() == null ? "UTF-8" : tag.getCharset();
            try {
                value = new QuotedPrintableCodec().decode(value, charset);
            } catch (Exception e) {
                log.warning("Bad quoted-printable value of " + name + ": " + e);
            }
        }

        if (tag instanceof BinaryValueTag) {
            BinaryValueTag binTag = (BinaryValueTag) tag;
            if (EncodingType.BINARY.getType().equalsIgnoreCase(encoding)
                    || EncodingType.BASE64.getType().equalsIgnoreCase(encoding)) {
                // Whitespace left over from folding is stripped before base64 decoding.
                String base64 = value.replaceAll("\\s", "");
                // ENCODING is dropped once the value is held as both base64 text and decoded
                // bytes.
                binTag.removeParam(Tag.PARAM_NAME_ENCODING);
                binTag.setBase64Value(base64);
                binTag.setBytesValue(VCardUtils.decodeBase64(base64));
            } else {
                // Any other encoding treats the value as a URI, and the VALUE parameter is
                // dropped.
                binTag.removeParam(Tag.PARAM_NAME_VALUE);
                binTag.setUri(value);
            }
        } else if (tag instanceof DateValueTag) {
            ((DateValueTag) tag).setTextValue(value);
        } else if (tag instanceof ListValueTag) {
            // Splits at unescaped commas and unescapes each part only afterwards, so an escaped
            // comma stays inside its item.
            for (String part : split(value, ',')) {
                ((ListValueTag) tag).addValue(VCardUtils.unescapeString(part));
            }
        } else if (tag instanceof OrgTag) {
            // split returns at least one part, so get(0) exists even for an empty value; the first
            // part is the name and the rest are units.
            List<String> parts = split(value, ';');
            OrgTag orgTag = (OrgTag) tag;
            orgTag.setOrgName(VCardUtils.unescapeString(parts.get(0)));
            for (int i = 1; i < parts.size(); i++) {
                orgTag.getUnitList().add(VCardUtils.unescapeString(parts.get(i)));
            }
        } else if (tag instanceof StructuredValueTag) {
            // Field names by position. Any structured tag other than N and ADR gets the
            // latitude/longitude pair.
            String[] fields;
            if (tag instanceof NTag) {
                fields = NTag.VALUE_FIELDS;
            } else if (tag instanceof AdrTag) {
                fields = AdrTag.VALUE_FIELDS;
            } else {
                fields = new String[] { GeoTag.VALUE_LATITUDE, GeoTag.VALUE_LONGITUDE };
            }
            // GEO normally splits at ';' and falls back to ',' when no ';' appears, so
            // "37.38,-122.08" gives two parts.
            List<String> parts = split(value, tag instanceof GeoTag && value.indexOf(';') < 0 ? ',' : ';');
            // Parts beyond the known fields are ignored, and fields without a part are never
            // added.
            for (int i = 0; i < parts.size() && i < fields.length; i++) {
                ((StructuredValueTag) tag).addValue(fields[i], VCardUtils.unescapeString(parts.get(i)));
            }
        } else if (tag instanceof SingleValueTag) {
            ((SingleValueTag) tag).setValue(VCardUtils.unescapeString(value));
        }
        return tag;
    }

    /**
     * Splits at separators that are not escaped with a backslash; the parts stay escaped.
     */
    private static List<String> split(String value, char separator) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // A backslash skips the next character, so "a\;b;c" splits into "a\;b" and "c".
            if (ch == '\\') {
                i++;
            } else if (ch == separator) {
                parts.add(value.substring(start, i));
                start = i + 1;
            }
        }
        // The tail is always added, so an empty value gives one empty part and a trailing
        // separator adds a final empty part.
        parts.add(value.substring(start));
        return parts;
    }
}
