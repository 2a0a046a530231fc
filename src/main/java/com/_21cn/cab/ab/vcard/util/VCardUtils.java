package com._21cn.cab.ab.vcard.util;

import com._21cn.cab.ab.vcard.engine.BinaryFoldingScheme;
import com._21cn.cab.ab.vcard.engine.FoldingScheme;

import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

/**
 * Text helpers of the vCard engine: escaping, folding, base64 and value checks.
 */
public class VCardUtils {

	/**
	 * Needs at least one dot in the domain and a final part of two or more letters.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}$");

	/**
	 * Optional "86" or "+86", then 11 digits starting with 1 and a digit 3 to 9.
	 */
	private static final Pattern MOBILE = Pattern.compile("^(\\+?86)?1[3-9]\\d{9}$");

	/**
	 * Cuts the text to at most len characters.
	 */
	public static String cutString(String s, int len) {
		// len must not be negative, or substring throws.
		if (s == null || s.length() <= len) {
			return s;
		}
		return s.substring(0, len);
	}

	public static byte[] decodeBase64(String s) {
		return Base64.decodeBase64(s);
	}

	/**
	 * Escapes backslash, comma, semicolon and line breaks as RFC 2426 asks; null gives "".
	 */
	public static String escapeString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '\\':
			case ',':
			case ';':
				sb.append('\\').append(ch);
				break;
			case '\r':
				// A CRLF pair becomes one "\n" escape, not two.
				if (i + 1 < s.length() && s.charAt(i + 1) == '\n') {
					i++;
				}
				sb.append("\\n");
				break;
			case '\n':
				sb.append("\\n");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Breaks a binary line into lines of the scheme's length, each continuation starting with its
	 * indent.
	 */
	public static String foldLine(String line, String eol, BinaryFoldingScheme scheme) {
		int max = scheme.getMaxChars();
		// A null line, a short line or a max of 0 or less is returned unchanged.
		if (line == null || max <= 0 || line.length() <= max) {
			return line;
		}
		StringBuilder sb = new StringBuilder(line.length() + line.length() / max * 3);
		// The first line takes max characters. Each continuation takes max minus the indent
		// length, so with its indent it is also max long. For example, with max 76 and a one-space
		// indent: 76 characters, then 75 per line. The indent must be shorter than max, or the
		// step is not positive.
		sb.append(line, 0, max);
		for (int i = max; i < line.length(); i += max - scheme.getIndent().length()) {
			int end = Math.min(line.length(), i + max - scheme.getIndent().length());
			sb.append(eol).append(scheme.getIndent()).append(line, i, end);
		}
		return sb.toString();
	}

	/**
	 * Breaks a quoted-printable line with soft line breaks ("=" at the end of a line), never
	 * inside an "=XX" sequence.
	 */
	public static String foldQuotedPrintableLine(String line, FoldingScheme scheme) {
		int max = scheme.getMaxChars();
		if (line == null || max <= 0 || line.length() <= max) {
			return line;
		}
		StringBuilder sb = new StringBuilder();
		int start = 0;
		while (line.length() - start > max) {
			// One character is kept free for the "=" soft break, so each line is max long with it.
			// With max 76, a line holds 75 characters plus "=". max must be at least 4 so that end
			// stays past start.
			int end = start + max - 1;
			// An "=" at end-1 or end-2 starts an escape that would be split, so the break moves
			// before it.
			if (line.charAt(end - 1) == '=') {
				end -= 1;
			} else if (line.charAt(end - 2) == '=') {
				end -= 2;
			}
			sb.append(line, start, end).append("=\r\n");
			start = end;
		}
		// The rest fits in max characters and gets no soft break.
		sb.append(line.substring(start));
		return sb.toString();
	}

	public static String getBase64String(byte[] bytes) {
		// null gives "", not null.
		return bytes == null ? "" : Base64.encodeBase64String(bytes);
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	public static boolean isEmpty(String s) {
		// Whitespace-only text counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isMobilePhone(String s) {
		// Spaces and hyphens are dropped first, so "138 0013-8000" is checked as "13800138000".
		return s != null && MOBILE.matcher(s.replace(" ", "").replace("-", "")).matches();
	}

	/**
	 * Undoes escapeString: "\n" becomes a line break, "\," "\;" "\\" their character.
	 */
	public static String unescapeString(String s) {
		// With no backslash, the same instance comes back.
		if (s == null || s.indexOf('\\') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// A lone trailing backslash is kept as it is.
			if (ch == '\\' && i + 1 < s.length()) {
				char next = s.charAt(++i);
				// Both "\n" and "\N" give a line break. Any other escaped character gives itself.
				sb.append(next == 'n' || next == 'N' ? '\n' : next);
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
