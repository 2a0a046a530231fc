/*
 * Maps encoding kinds to their vCard ENCODING tokens. toString returns the token, so a constant
 * can be concatenated straight into output text.
 */
package com._21cn.cab.ab.vcard.param;

public enum EncodingType {

	QUOTED_PRINTABLE("QUOTED-PRINTABLE"), 
	BASE64("BASE64"), 
	EIGHT_BIT("8BIT"), 
	SEVEN_BIT("7BIT"),
	BINARY("B"),
	PHONETIC("");

	private String encoding;

	private EncodingType(String encoding) {
		this.encoding = encoding;
	}

	public String getType() {
		return encoding;
	}

	@Override
	public String toString() {
		return encoding;
	}
}
