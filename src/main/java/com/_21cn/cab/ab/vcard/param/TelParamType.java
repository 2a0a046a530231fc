/*
 * Lists telephone TYPE parameter tokens with their Chinese display descriptions. AdrTag uses this
 * enum's PREF token to skip the preference flag when it builds an address name, because the token
 * text is the same PREF used for addresses.
 */
package com._21cn.cab.ab.vcard.param;

public enum TelParamType {
	HOME("HOME", "住宅"),
	WORK("WORK", "工作"),
	OTHER("OTHER", "其他"),
	VOICE("VOICE", "电话"),
	FAX("FAX", "传真"),
	CELL("CELL", "手机"),
	PAGER("PAGER", "寻呼机"),
	BBS("BBS", "BBS"),
	MODEM("MODEM", "Modem"),
	CAR("CAR", "车载"),
	ISDN("ISDN", "ISDN"),
	VIDEO("VIDEO", "视频"),
	MSG("MSG", "语音信箱"),
	PREF("PREF", "常用");

	private final String type;
	private final String desc;

	TelParamType(String type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	public String getDescription() {
		return this.desc;
	}
	
	public String getType(){
		return this.type;
	}
}
