/*
 * Serialises a VCard object into vCard 3.0 text. The public buildVCardString methods write BEGIN,
 * VERSION, N and FN first. They then walk the card's tag map, send each tag by its VCardTagName to
 * a builder for its kind, and close with END. Each builder starts with buildTagNameAndParams and
 * then appends the value, either escaped (and possibly quoted-printable encoded) by escapeOrEncode
 * or Base64 encoded for binary data. The compatibility mode, folding schemes, line ending and
 * quoted-printable switches are shared state that every builder reads, so set them before a build
 * call.
 */
package com._21cn.cab.ab.vcard.engine;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.param.EncodingType;
import com._21cn.cab.ab.vcard.tag.AdrTag;
import com._21cn.cab.ab.vcard.tag.BinaryValueTag;
import com._21cn.cab.ab.vcard.tag.DateValueTag;
import com._21cn.cab.ab.vcard.tag.GeoTag;
import com._21cn.cab.ab.vcard.tag.ListValueTag;
import com._21cn.cab.ab.vcard.tag.NTag;
import com._21cn.cab.ab.vcard.tag.OrgTag;
import com._21cn.cab.ab.vcard.tag.SingleValueTag;
import com._21cn.cab.ab.vcard.tag.Tag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com._21cn.cab.ab.vcard.util.ISOUtils;
import com._21cn.cab.ab.vcard.util.ISOUtils.ISOFormat;
import com._21cn.cab.ab.vcard.util.MultiValueMap;
import com._21cn.cab.ab.vcard.util.VCardUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.net.QuotedPrintableCodec;

/**
 * <p>
 * Builds VCard formatted text from VCard object
 * </p>
 * 
 */
public class VCardWriter {
	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	protected Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * Controls three things together: quoted-printable encoding of values in escapeOrEncode, the
	 * ENCODING=QUOTED-PRINTABLE parameter, and quoted-printable line folding. When false, a value
	 * marked quoted-printable is only escaped and written without folding.
	 */
	private boolean keepQuotedPrintableCodec = false;
	/**
	 * When false, a CHARSET parameter is left out whenever the tag's charset is UTF-8.
	 */
	private boolean keepCharsetParamWhenUTF8 = false;

	/**
	 * Used only to fold lines whose values were quoted-printable encoded.
	 */
	private FoldingScheme foldingScheme = FoldingScheme.MIME_DIR;
	/**
	 * Folds PHOTO, LOGO, SOUND and KEY lines. Its indent also starts the separate data line in the
	 * Outlook and Mac address book layouts.
	 */
	private BinaryFoldingScheme binaryFoldingScheme = BinaryFoldingScheme.MIME_DIR;

	/**
	 * Picks the form of binary ENCODING parameters, the binary line layout, the trailing line
	 * endings of binary properties and whether URLs are escaped.
	 */
	private CompatibilityMode compatMode = CompatibilityMode.RFC2426;

	private QuotedPrintableCodec qpCodec = new QuotedPrintableCodec();

	/**
	 * Appended after each property and BEGIN/VERSION/END line, and passed to the binary folding
	 * calls.
	 */
	private String eol = "\r\n";
	
	/**
	 * Has effect only where quoted-printable encoding actually runs, that is with
	 * keepQuotedPrintableCodec set.
	 */
	private boolean forceEncodeQuotedPrintableSpaces = false;

	/**
	 * Null arguments become defaults in the setters: MIME_DIR for both folding schemes and RFC2426
	 * mode.
	 */
	public VCardWriter() {
		this(null, null, null);
	}

	public VCardWriter(CompatibilityMode compatMode) {
		this(null, null, compatMode);
	}

	public VCardWriter(FoldingScheme foldingScheme,
			BinaryFoldingScheme binaryFoldingScheme) {
		this(foldingScheme, binaryFoldingScheme, null);
	}

	/**
	 * Goes through the setters so that a null argument falls back to its default instead of
	 * leaving a null field.
	 */
	public VCardWriter(FoldingScheme foldingScheme,
			BinaryFoldingScheme binaryFoldingScheme, CompatibilityMode mode) {
		setFoldingScheme(foldingScheme);
		setBinaryfoldingScheme(binaryFoldingScheme);
		setCompatibilityMode(mode);
	}

	/**
	 * Writes the seven ADR components in this order: PO box, extended address, street, locality,
	 * region, postal code, country. They are joined by ';'. Each part is escaped or encoded on its
	 * own, so a separator inside a part cannot shift the fields. No line ending is added; the
	 * caller appends eol.
	 */
	private String buildAdrTag(AdrTag tag) {
		String encoding = tag.getEncoding();
		boolean encodeQuotedPrintable = EncodingType.QUOTED_PRINTABLE.getType()
				.equalsIgnoreCase(encoding);

		StringBuilder result = new StringBuilder();
		buildTagNameAndParams(result, tag);
		result.append(":")
				.append(escapeOrEncode(tag.getValue("postOfficeBox"),
						encodeQuotedPrintable, tag.getCharset())).append(";")
				.append(escapeOrEncode(tag.getValue("extendedAddress"),
						encodeQuotedPrintable, tag.getCharset())).append(";")
				.append(escapeOrEncode(tag.getValue("streetAddress"),
						encodeQuotedPrintable, tag.getCharset())).append(";")
				.append(escapeOrEncode(tag.getValue("locality"),
						encodeQuotedPrintable, tag.getCharset())).append(";")
				.append(
						escapeOrEncode(tag.getValue("region"),
								encodeQuotedPrintable, tag.getCharset()))
				.append(";")
				.append(
						escapeOrEncode(tag.getValue("postalCode"),
								encodeQuotedPrintable, tag.getCharset()))
				.append(";")
				.append(
						escapeOrEncode(tag.getValue("country"),
								encodeQuotedPrintable, tag.getCharset()));
		String returnStr = result.toString();
		// Folding runs on the whole assembled line after encoding, because quoted-printable output
		// can make the line much longer.
		if (encodeQuotedPrintable && keepQuotedPrintableCodec) {
			// 注意，在vc2Str时需要折行
			returnStr = VCardUtils.foldQuotedPrintableLine(returnStr,
					foldingScheme);
		}
		return returnStr;
	}

	/**
	 * make a begin tag or an end tag.
	 * 
	 * result begins from a new line and starts from column 1 can ends with eol
	 * 
	 * @param result
	 *            builder the tag is appended to
	 * @param tagName
	 *            BEGIN or END
	 * @param vcard
	 *            card whose group prefix is used, if any
	 */
	private void buildBeginEndTag(StringBuilder result, String tagName,
			VCard vcard) {
		// Only the group of an existing BEGIN or END tag is used. The written value is always
		// VCARD, whatever the tag holds.
		SingleValueTag tag = (SingleValueTag) vcard.getOneTag(tagName);
		if (tag != null) {
			if (!VCardUtils.isEmpty(tag.getGroup())) {
				result.append(tag.getGroup());
				result.append(".");
			}
		}
		result.append(tagName).append(":VCARD").append(eol);
	}

	/**
	 * Writes the ENCODING parameter for binary values in the form each mode expects. RFC2426, KDE,
	 * iPhone and Evolution keep the given name. Outlook always writes ENCODING=BASE64, even for a
	 * BINARY-encoded tag. The Mac address book writes the bare BASE64 type with no ENCODING= key.
	 */
	private void buildBinaryEncodingParam(StringBuilder result, String encoding) {
		if (EncodingType.BINARY.getType().equalsIgnoreCase(encoding)
				|| EncodingType.BASE64.getType().equalsIgnoreCase(encoding)) {
			result.append(";");
			switch (compatMode) {
			case RFC2426:
			case KDE_ADDRESS_BOOK:
			case I_PHONE:
			case EVOLUTION:
				result.append("ENCODING=").append(encoding);
				break;
			case MS_OUTLOOK:
				result.append("ENCODING=").append(EncodingType.BASE64.getType());
				break;
			case MAC_ADDRESS_BOOK:
				result.append(EncodingType.BASE64.getType());
				break;
			default:
				break;
			}
		} else if (keepQuotedPrintableCodec
				&& EncodingType.QUOTED_PRINTABLE.getType().equals(encoding)) {
			result.append(";ENCODING=QUOTED-PRINTABLE");
		}
	}

	/**
	 * A parsed Date is formatted through a Calendar in the JVM default time zone using the given
	 * ISO 8601 format. BDAY uses the extended date form and REV the extended UTC time form.
	 */
	private String buildDateValueTag(DateValueTag tag,
			ISOUtils.ISOFormat format) {
		StringBuilder result = new StringBuilder();
		buildTagNameAndParams(result, tag);
		result.append(":");

		if (tag.getValue() != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(tag.getValue());

			String iso = ISOUtils.formatISO8601Date(cal, format);

			result.append(iso);
		} else {
			// skip parsing
			result.append(tag.getTextValue());
		}

		return result.toString();
	}

	// 1. charset ,escape and QP
	private String buildEmailTag(SingleValueTag tag) {
		// For BINARY or BASE64 encoding, the email value is turned into bytes in the tag's charset
		// (or the JVM default when none is given) and written as Base64. Any other value goes
		// through escapeOrEncode.
		StringBuilder result = new StringBuilder();
		buildTagNameAndParams(result, tag);
		String encoding = tag.getEncoding();
		String charset = tag.getCharset();
		boolean encodeQuotedPrintable = EncodingType.QUOTED_PRINTABLE.getType()
				.equalsIgnoreCase(encoding);

		result.append(":");
		if (EncodingType.BINARY.getType().equalsIgnoreCase(encoding)
				|| EncodingType.BASE64.getType().equalsIgnoreCase(encoding)) {
			byte[] bytesValue = null;
			if (!VCardUtils.isEmpty(charset)) {
				try {
					bytesValue = tag.getValue().getBytes(charset);
				} catch (UnsupportedEncodingException e) {
					// An unknown charset name falls back to the platform default charset instead
					// of failing the whole card.
					bytesValue = tag.getValue().getBytes(
							Charset.defaultCharset());
					e.printStackTrace();
				}
			} else {
				bytesValue = tag.getValue().getBytes(Charset.defaultCharset());
			}
			result.append(VCardUtils.getBase64String(bytesValue));
		} else {
			result.append(escapeOrEncode(tag.getValue(), encodeQuotedPrintable,
					charset));
		}

		String returnStr = result.toString();
		if (encodeQuotedPrintable && keepQuotedPrintableCodec) {
			// 注意，在vc2Str时需要折行
			returnStr = VCardUtils.foldQuotedPrintableLine(returnStr,
					foldingScheme);
		}

		return returnStr;
	}

	/**
	 * GEO is written exactly as GeoTag.getValue renders it, with no escaping or quoted-printable
	 * handling.
	 */
	private String buildGeoTag(GeoTag tag) {
		StringBuilder builder = new StringBuilder();
		buildTagNameAndParams(builder, tag);
		builder.append(":").append(GeoTag.getValue(tag));

		return builder.toString();
	}

	/**
	 * Writes straight into the caller's builder, including its own line endings, unlike the
	 * builders that return a string. KEY data is Base64 encoded for BINARY/BASE64 encodings;
	 * otherwise the raw bytes are turned into text with the platform default charset.
	 */
	private void buildKeyTag(StringBuilder result, BinaryValueTag tag) {
		String returnStr = null;

		StringBuilder tmp = new StringBuilder();

		String encoding = tag.getEncoding();

		boolean isBinary = EncodingType.BINARY.getType().equalsIgnoreCase(
				encoding) // BINARY
				|| EncodingType.BASE64.getType().equalsIgnoreCase(encoding);// BASE64

		buildTagNameAndParams(tmp, tag);

		tmp.append(":");
		String base64Str = null;
		if (VCardUtils.isEmpty(base64Str)) {
			byte[] data = tag.getBytesValue();
			if (isBinary) {
				base64Str = VCardUtils.getBase64String(data);
			} else {
				base64Str = new String(data);
			}
		}

		// Outlook and the Mac address book put the name and parameters on one folded line. The
		// folded Base64 data goes on the next line, starting with the binary scheme's indent. The
		// other listed modes fold name, parameters and data as a single line.
		switch (compatMode) {
		case MS_OUTLOOK:
		case MAC_ADDRESS_BOOK:
			String tagStr = VCardUtils
					.foldLine(tmp.toString(), eol, binaryFoldingScheme);
			base64Str = VCardUtils.foldLine(base64Str, eol,
					binaryFoldingScheme);
			result.append(tagStr);
			result.append(eol);
			result.append(binaryFoldingScheme.getIndent());

			returnStr = base64Str;
			break;
		case RFC2426:
		case I_PHONE:
		case KDE_ADDRESS_BOOK:
		case EVOLUTION:
		case GMAIL:
		case IOS_EXPORTER:
			returnStr = VCardUtils.foldLine(
					tmp.append(base64Str).toString(), eol,
					binaryFoldingScheme);
			break;
		default:
			break;
		}

		result.append(returnStr);
		// Outlook ends a binary property with an empty line (two line endings); the other listed
		// modes with one.
		switch (compatMode) {
		case RFC2426:
		case I_PHONE:
		case MAC_ADDRESS_BOOK:
		case KDE_ADDRESS_BOOK:
		case EVOLUTION:
		case GMAIL:
		case IOS_EXPORTER:
			result.append(eol);
			break;
		case MS_OUTLOOK:
			result.append(eol).append(eol);
			break;
		default:
			break;
		}
	}

	/**
	 * 对ListValueTag的处理要不要进行escape？
	 */
	private String buildListValueTag2MultiLine(ListValueTag tag, String splitter) {
		String encoding = tag.getEncoding();
		boolean encodeQuotedPrintable = EncodingType.QUOTED_PRINTABLE.getType()
				.equalsIgnoreCase(encoding);
		
        boolean first = true;
        StringBuilder result = new StringBuilder();
        StringBuilder tmp = new StringBuilder();

		for (String str : tag.getValueSet()) {
			// The buffer is reused for every value, so it is cleared before the next line is
			// built.
			tmp.setLength(0);
			buildTagNameAndParams(tmp, tag);
			tmp.append(":");
			tmp.append(escapeOrEncode(str, encodeQuotedPrintable, tag.getCharset()));
			
			String returnStr = tmp.toString();
			// Each value line is folded on its own, so a fold never spans two properties.
			if (encodeQuotedPrintable && keepQuotedPrintableCodec) {
				// 注意，在vc2Str时需要折行
				returnStr = VCardUtils.foldQuotedPrintableLine(returnStr,
						foldingScheme);
			}							
			
			// eol goes only between lines, so the single eol the caller appends ends the last one.
			if (!first) {
				result.append(eol);				
			} else {
				first = false;
			}					
            result.append(returnStr);
		}
		
		return result.toString();
	}	

	/**
	 * Writes the five N components in this order: family name, given name, additional names,
	 * prefix, suffix. They are joined by ';', and each is escaped or encoded on its own.
	 */
	private String buildNTag(NTag tag) {
		String encoding = tag.getEncoding();
		boolean encodeQuotedPrintable = EncodingType.QUOTED_PRINTABLE.getType()
				.equalsIgnoreCase(encoding);

		StringBuilder result = new StringBuilder();
		buildTagNameAndParams(result, tag);
		result.append(":")
				.append(
						escapeOrEncode(tag.getValue("familyName"),
								encodeQuotedPrintable, tag.getCharset()))
				.append(";")
				.append(
						escapeOrEncode(tag.getValue("givenName"),
								encodeQuotedPrintable, tag.getCharset()))
				.append(";").append(
						escapeOrEncode(tag.getValue("additionalName"),
								encodeQuotedPrintable, tag.getCharset()))
				.append(";").append(
						escapeOrEncode(tag.getValue("prefix"),
								encodeQuotedPrintable, tag.getCharset()))
				.append(";").append(
						escapeOrEncode(tag.getValue("suffix"),
								encodeQuotedPrintable, tag.getCharset()));

		String returnStr = result.toString();
		if (encodeQuotedPrintable && keepQuotedPrintableCodec) {
			// 注意，在vc2Str时需要折行
			returnStr = VCardUtils.foldQuotedPrintableLine(returnStr,
					foldingScheme);
		}
		return returnStr;
	}

	/**
	 * Writes the organisation name, then each unit preceded by ';'. With no units the value is
	 * just the name.
	 */
	private String buildOrgTag(OrgTag tag) {
		String encoding = tag.getEncoding();
		boolean encodeQuotedPrintable = EncodingType.QUOTED_PRINTABLE.getType()
				.equalsIgnoreCase(encoding);

		StringBuilder result = new StringBuilder();
		buildTagNameAndParams(result, tag);
		result.append(":");

		result.append(escapeOrEncode(tag.getOrgName(), encodeQuotedPrintable,
				tag.getCharset()));

		for (String unit : tag.getUnitList()) {
			result.append(";").append(
							escapeOrEncode(unit, encodeQuotedPrintable, tag
									.getCharset()));
		}

		String returnStr = result.toString();
		if (encodeQuotedPrintable && keepQuotedPrintableCodec) {
			// 注意，在vc2Str时需要折行
			returnStr = VCardUtils.foldQuotedPrintableLine(returnStr,
					foldingScheme);
		}
		return returnStr;
	}

	// PHOTO , LOGO , SOUND
	private void buildPhotoLogoSoundTag(StringBuilder result,
			BinaryValueTag tag) {
		String returnStr = null;

		StringBuilder tmp = new StringBuilder();
		String encoding = tag.getEncoding();
		boolean isBinary = EncodingType.BINARY.getType().equalsIgnoreCase(
				encoding) // BINARY
				|| EncodingType.BASE64.getType().equalsIgnoreCase(encoding);// BASE64

		buildTagNameAndParams(tmp, tag);

		if (!VCardUtils.isEmpty(tag.getUri())) {
			// The check searches the text built so far, so a VALUE=URI already written among the
			// parameters is not repeated.
			if (tmp.indexOf("VALUE=URI") < 0) {
				tmp.append(";VALUE=URI");
			}
			returnStr = tmp.append(":").append(tag.getUri()).toString();
		} else if (isBinary) {
			String base64Str = null;
			tmp.append(":");
			if (VCardUtils.isEmpty(base64Str)) {
				base64Str = VCardUtils.getBase64String(tag.getBytesValue());
			}
			// Uses the same layout as buildKeyTag: a split header and indented data line for
			// Outlook and the Mac address book, one folded line for the other listed modes.
			switch (compatMode) {
			case MS_OUTLOOK:
			case MAC_ADDRESS_BOOK:
				String tagStr = VCardUtils.foldLine(tmp.toString(), eol,
						binaryFoldingScheme);
				base64Str = VCardUtils.foldLine(base64Str, eol,
						binaryFoldingScheme);
				result.append(tagStr);
				result.append(eol);
				result.append(binaryFoldingScheme.getIndent());

				returnStr = base64Str;
				break;
			case RFC2426:
			case I_PHONE:
			case KDE_ADDRESS_BOOK:
			case EVOLUTION:
			case GMAIL:
			case IOS_EXPORTER:
				returnStr = VCardUtils.foldLine(tmp.append(base64Str)
						.toString(), eol, binaryFoldingScheme);
				break;
			default:
				break;
			}
		} else {
			returnStr = VCardUtils.foldLine(tmp.append(":")
					.append(tag.getBytesValue() == null ? "" : new String(tag.getBytesValue())).toString(), eol,
					binaryFoldingScheme);
		}

		result.append(returnStr);
		switch (compatMode) {
		case RFC2426:
		case I_PHONE:
		case MAC_ADDRESS_BOOK:
		case KDE_ADDRESS_BOOK:
		case EVOLUTION:
		case GMAIL:
		case IOS_EXPORTER:
			result.append(eol);
			break;
		case MS_OUTLOOK:
			result.append(eol).append(eol);
			break;
		default:
			break;
		}
	}

	/**
	 * Common path for plain text properties: name and parameters, then the escaped or
	 * quoted-printable value, folded only when quoted-printable is in effect.
	 */
	private String buildSingleValueTag(SingleValueTag tag) {
		String encoding = tag.getEncoding();
		boolean encodeQuotedPrintable = EncodingType.QUOTED_PRINTABLE.getType()
				.equalsIgnoreCase(encoding);

		StringBuilder result = new StringBuilder();

		buildTagNameAndParams(result, tag);
		result.append(":").append(
				escapeOrEncode(tag.getValue(), encodeQuotedPrintable, tag
						.getCharset()));

		String returnStr = result.toString();
		if (encodeQuotedPrintable && keepQuotedPrintableCodec) {
			// 注意，在vc2Str时需要折行
			returnStr = VCardUtils.foldQuotedPrintableLine(returnStr,
					foldingScheme);
		}
		return returnStr;
	}

	/**
	 * Parameters are written in the map's key order. ENCODING is passed upper-cased to
	 * buildBinaryEncodingParam. Other keys become ;KEY=V1,V2, with the values upper-cased and the
	 * key kept as stored; TYPE with values home and pref gives ;TYPE=HOME,PREF.
	 */
	private void buildTagNameAndParams(StringBuilder result, Tag tag) {
		if (!VCardUtils.isEmpty(tag.getGroup())) {
			result.append(tag.getGroup());
			result.append(".");
		}
		result.append(tag.getName());

		MultiValueMap<String, String> map = tag.getParamMap();
		if (map != null && !map.isEmpty()) {
			for (String key : map.keySet()) {
				if ("ENCODING".equalsIgnoreCase(key)) {
					buildBinaryEncodingParam(result, tag.getEncoding()
							.toUpperCase());
				} else if ("CHARSET".equalsIgnoreCase(key)
						&& "UTF-8".equalsIgnoreCase(tag.getCharset())
						&& !keepCharsetParamWhenUTF8) {
					// a UTF-8 charset param is dropped unless asked to keep it
					continue;
				} else {
					result.append(";");
					boolean first = true;
					result.append(key).append("=");
					for (String k : map.get(key)) {
						if (!first) {
							result.append(",");
						} else {
							first = false;
						}
						result.append(k.toUpperCase());
					}
				}
			}
		}
	}

	/**
	 * URL values are escaped only in the iPhone, iOS exporter and Gmail modes; other modes write
	 * them raw. No mode quoted-printable encodes the value, but the line is still folded when
	 * quoted-printable is declared and kept.
	 */
	private String buildUrlTag(SingleValueTag tag) {
		String encoding = tag.getEncoding();
		boolean encodeQuotedPrintable = EncodingType.QUOTED_PRINTABLE.getType()
				.equalsIgnoreCase(encoding);

		StringBuilder result = new StringBuilder();
		buildTagNameAndParams(result, tag);

		result.append(":");
		switch (compatMode) {
		case I_PHONE:
		case IOS_EXPORTER:
		case GMAIL:
			String str = VCardUtils.escapeString(tag.getValue());
			result.append(str);

			break;
		default:
			result.append(tag.getValue());
			break;
		}

		String returnStr = result.toString();
		if (encodeQuotedPrintable && keepQuotedPrintableCodec) {
			// 注意，在vc2Str时需要折行
			returnStr = VCardUtils.foldQuotedPrintableLine(returnStr,
					foldingScheme);
		}
		return returnStr;
	}

	/**
	 * The version is always written as 3.0, whatever the card's VERSION tag holds. Only that tag's
	 * group is carried over.
	 */
	private void buildVersionTag(StringBuilder result, String tagName,
			VCard vcard) {
		SingleValueTag tag = (SingleValueTag) vcard.getOneTag(tagName);
		if (tag != null) {
			if (!VCardUtils.isEmpty(tag.getGroup())) {
				result.append(tag.getGroup());
				result.append(".");
			}
		}
		result.append(tagName).append(":3.0").append(eol);
	}

	/**
	 * Escaping always runs first. Quoted-printable encoding in the given charset (the JVM default
	 * when it is null) follows only if the tag asks for it and keepQuotedPrintableCodec is set, so
	 * escape characters are encoded along with the value.
	 */
	private String escapeOrEncode(String str, boolean encodeQuotedPrintable,
			String charset) {
		String returnStr = VCardUtils.escapeString(str);
		if (encodeQuotedPrintable && keepQuotedPrintableCodec) {
			if (charset == null) {
				Charset defaultCharset = Charset.defaultCharset();
				charset = defaultCharset.name();
			}
			String str1 = returnStr;
			returnStr = null;
			try {
				returnStr = qpCodec.encode(str1, charset);
			} catch (UnsupportedEncodingException e) {
				log.log(Level.WARNING, "str1:" + str1 + ",charset:" + charset, e);
				e.printStackTrace();
			}
			// The replacement runs on the encoded output, so a space the codec left as it was, as
			// in a b, ends up as a=20b.
			if(forceEncodeQuotedPrintableSpaces && returnStr != null)
			{
				//强制编码空格
				returnStr = returnStr.replaceAll(" " , "=20");
			}
		}

		return returnStr;
	}

	/**
	 * Builds a single line: name and parameters once, then every value escaped or encoded and
	 * joined by splitter. CATEGORIES with values a and b and a ',' splitter gives CATEGORIES:a,b.
	 * The build paths in this class use the multi-line form instead.
	 */
	protected String buildListValueTag(ListValueTag tag, String splitter) {
		String encoding = tag.getEncoding();
		boolean encodeQuotedPrintable = EncodingType.QUOTED_PRINTABLE.getType()
				.equalsIgnoreCase(encoding);

		boolean first = true;
		StringBuilder result = new StringBuilder();
		buildTagNameAndParams(result, tag);
		result.append(":");// 只有一个

		for (String str : tag.getValueSet()) {
			if (!first) {
				result.append(splitter);// 可能有多个
			} else {
				first = false;
			}

			result.append(escapeOrEncode(str, encodeQuotedPrintable, tag.getCharset()));
		}
		
		String returnStr = result.toString();
		if (encodeQuotedPrintable && keepQuotedPrintableCodec) {
			// 注意，在vc2Str时需要折行
			returnStr = VCardUtils.foldQuotedPrintableLine(returnStr,
					foldingScheme);
		}		

		return returnStr;
	}

	/**
	 * Build a String data of a VCard vCard.
	 * 
	 * @param vcard
	 *            the card to write
	 * @return the vCard text, or null if vcard is null
	 */
	public String buildVCardString(VCard vcard) {
		return buildVCardString(vcard, true);
	}

	/**
	 * Build a String data of a VCard vCard.
	 * 
	 * @param vcard
	 *            the card to write
	 * @param withBinary
	 *            whether SOUND, PHOTO, LOGO and KEY are written
	 * @return the vCard text, or null if vcard is null
	 */
	public String buildVCardString(VCard vcard, boolean withBinary) {
		// A null card gives null and a severe log entry rather than an exception.
		if (vcard == null) {
			log.severe("Cannot build a null VCard.");
			return null;
		}

		StringBuilder b = new StringBuilder();

		// BEGIN
		buildBeginEndTag(b, VCardTagName.BEGIN.getType(), vcard);

		// VERSION
		buildVersionTag(b, VCardTagName.VERSION.getType(), vcard);

		// N
		Tag tag = vcard.getOneTag(VCardTagName.N.getType());
		// N and FN are written right after VERSION, so they lead the card wherever they sit in the
		// tag map. The loop below skips them so they are not written twice.
		if (tag != null) {
			String returnStr = buildNTag((NTag) tag);
			b.append(returnStr).append(eol);
		}

		// FN
		tag = vcard.getOneTag(VCardTagName.FN.getType());
		if (tag != null) {
			String returnStr = buildSingleValueTag((SingleValueTag) tag);
			b.append(returnStr).append(eol);
		}

		// Tags are written in the iteration order of the tag map.
		Collection<Tag> tagList = vcard.getTagMap().allValues2Collection();
		for (Tag t : tagList) {
			String type = t.getName();

			VCardTagName tagName = null;
			try {
				// A name that VCardTagName.get rejects is logged and skipped, so one unknown tag
				// does not stop the rest of the card.
				tagName = VCardTagName.get(type);
			} catch (IllegalArgumentException e) {
				log.severe("Unrecognizable type name: " + type + "," + e);
				continue;
			}

			String returnStr = null;
			switch (tagName) {
			// BEGIN, END, VERSION, N and FN are written outside this loop, so they are ignored
			// here.
			case BEGIN:
				break;
			case END:
				break;
			case VERSION:
				break;
			case FN:// required, only one
				break;
			case N:// required, only one
				break;
			case NICKNAME: // 支持复合值,和category一样,用逗号间隔
				returnStr = buildListValueTag2MultiLine((ListValueTag) t, ",");
				b.append(returnStr).append(eol);
				break;
			// Binary properties write into b themselves, including their line endings, and are
			// left out entirely when withBinary is false.
			case PHOTO:
				if (withBinary) {
					buildPhotoLogoSoundTag(b, (BinaryValueTag) t);
				}
				break;
			case BDAY:
				returnStr = buildDateValueTag((DateValueTag) t,
						ISOFormat.ISO8601_DATE_EXTENDED);
				b.append(returnStr).append(eol);
				break;
			case ADR:
				returnStr = buildAdrTag((AdrTag) t);
				b.append(returnStr).append(eol);
				break;
			case LABEL:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case TEL:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case EMAIL:
				returnStr = buildEmailTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case MAILER:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case TZ:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case GEO:
				returnStr = buildGeoTag((GeoTag) t);
				b.append(returnStr).append(eol);
				break;
			case TITLE:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case ROLE:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case LOGO:
				if (withBinary) {
					buildPhotoLogoSoundTag(b, (BinaryValueTag) t);
				}
				break;
			case ORG:
				returnStr = buildOrgTag((OrgTag) t);
				b.append(returnStr).append(eol);
				break;
			case CATEGORIES: // 用逗号间隔
				returnStr = buildListValueTag2MultiLine((ListValueTag) t, ",");
				b.append(returnStr).append(eol);
				break;
			case NOTE:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case PRODID:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case REV:
				returnStr = buildDateValueTag((DateValueTag) t,
						ISOFormat.ISO8601_UTC_TIME_EXTENDED);
				b.append(returnStr).append(eol);
				break;
			case SORT_STRING:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case SOUND:
				if (withBinary) {
					buildPhotoLogoSoundTag(b, (BinaryValueTag) t);
				}
				break;
			case UID:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case URL:
				returnStr = buildUrlTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case CLASS:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			case KEY:
				if (withBinary) {
					buildKeyTag(b, (BinaryValueTag) t);
				}
				break;
			case NAME:
			case PROFILE:
			case SOURCE:
			case IMPP:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			// Extension tags are written the same way as plain text properties.
			case EXTENDED:
				returnStr = buildSingleValueTag((SingleValueTag) t);
				b.append(returnStr).append(eol);
				break;
			default:
				log.warning("not supported:" + type);
				break;
			}
		}

		// END
		buildBeginEndTag(b, VCardTagName.END.getType(), vcard);

		return b.toString();
	}

	/**
	 * Build a String data of a VCard
	 * 
	 * @param vCardWapper
	 *            wrapper holding the card to write
	 * @return the vCard text, or null if the wrapper is null
	 */
	public String buildVCardString(VCardWrapper vCardWapper) {
		if (vCardWapper == null) {
			log.severe("Cannot build a null VCard.");
			return null;
		}
		// The wrapped card is written with binary properties included. A null card inside the
		// wrapper also gives null.
		VCard vCard = vCardWapper.getVcard();
		return buildVCardString(vCard);
	}

	public boolean isKeepCharsetParamWhenUTF8() {
		return keepCharsetParamWhenUTF8;
	}

	public boolean isKeepQuotedPrintableCodec() {
		return keepQuotedPrintableCodec;
	}

	/**
	 * Restores the folding schemes, compatibility mode and line ending to their defaults. The
	 * quoted-printable and UTF-8 charset switches keep their current values.
	 */
	public void reset() {
		setFoldingScheme(null);
		setBinaryfoldingScheme(null);
		setCompatibilityMode(null);
		setEOL(null);
	}

	/**
	 * Null falls back to MIME_DIR.
	 */
	public void setBinaryfoldingScheme(BinaryFoldingScheme binaryfoldingScheme) {
		if (binaryfoldingScheme == null)
			this.binaryFoldingScheme = BinaryFoldingScheme.MIME_DIR;
		else
			this.binaryFoldingScheme = binaryfoldingScheme;

	}

	public void setCompatibilityMode(CompatibilityMode mode) {
		if (mode == null) {
			this.compatMode = CompatibilityMode.RFC2426;
		} else {
			this.compatMode = mode;
		}
	}

	/**
	 * Null restores CRLF; any other value is copied into a new string.
	 */
	public void setEOL(String eol) {
		if (eol == null)
			this.eol = "\r\n";
		else
			this.eol = new String(eol);
	}

	public void setFoldingScheme(FoldingScheme foldingScheme) {
		if (foldingScheme == null)
			this.foldingScheme = FoldingScheme.MIME_DIR;
		else
			this.foldingScheme = foldingScheme;

	}

	public void setKeepCharsetParamWhenUTF8(boolean keepCharsetParamWhenUTF8) {
		this.keepCharsetParamWhenUTF8 = keepCharsetParamWhenUTF8;
	}

	/**
	 * Besides value encoding, this also controls whether ENCODING=QUOTED-PRINTABLE is written and
	 * whether such lines are folded.
	 */
	public void setKeepQuotedPrintableCodec(boolean keepQuotedPrintableCodec) {
		this.keepQuotedPrintableCodec = keepQuotedPrintableCodec;
	}

	/**
	 * Spaces become =20 only in values that escapeOrEncode actually quoted-printable encodes.
	 */
	public void setForceEncodeQuotedPrintableSpaces(
			boolean forceEncodeQuotedPrintableSpaces) {
		this.forceEncodeQuotedPrintableSpaces = forceEncodeQuotedPrintableSpaces;
	}
}
