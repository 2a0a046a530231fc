/*
 * Manual driver for the vCard pipeline. main parses a .vcf file into VCard objects, pauses for a
 * key press, round-trips each card through JSON and back, then builds one card by hand through the
 * wrapper, and finally parses a fixed JSON string. Every path ends in testWriter, which renders
 * the card as vCard text with fixed writer settings.
 */
package com._21cn.cab.ab.vcard.test;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.engine.BinaryFoldingScheme;
import com._21cn.cab.ab.vcard.engine.CompatibilityMode;
import com._21cn.cab.ab.vcard.engine.FoldingScheme;
import com._21cn.cab.ab.vcard.engine.JsonVCardEngine;
import com._21cn.cab.ab.vcard.engine.VCardEngine;
import com._21cn.cab.ab.vcard.engine.VCardWrapper;
import com._21cn.cab.ab.vcard.engine.VCardWriter;
import com._21cn.cab.ab.vcard.tag.AdrTag;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public class TestVcardEngine {

	protected static Logger log = Logger.getLogger(TestVcardEngine.class.getName());

	public static void main(String[] args) throws IOException {
		{
			List<VCard> vcardList = testVcardEngine(new File("D:/user/workspace/DEV_CLOUDADDRESS/sample/contacts.vcf"));
			System.out.println("\npress any key to testJsonVCardEngine...");
			// Each pause blocks on a single byte from standard input, so the steps run strictly in
			// order.
			System.in.read();
			testJsonVCardEngine(vcardList);
			
			System.out.println("\npress any key to testVcardWrapper...");
			System.in.read();
			testVcardWrapper();
			
			System.out.println("\npress any key to testJsonVCardEngine...");
			System.in.read();
			testJsonVCardEngine();
		}
	}

	public static void testJsonVCardEngine() {
		// The JSON has the shape this engine's JSON output uses: fullName plus a tagMap keyed by
		// tag name, each key holding a list of tag objects, with TEL types carried in paramMap.
		String s = "{ \"fullName\":\"etqt\", \"tagMap\":{ \"BEGIN\":[{\"name\":\"BEGIN\",\"value\":\"VCARD\"}], \"END\":[{\"name\":\"END\",\"value\":\"VCARD\"}],\"FN\":[{\"name\":\"FN\",\"value\":\"etqt\"}],\"N\":[{\"fullName\":\"etqt\",\"name\":\"N\",\"valueMap\":{\"familyName\":\"etqt\"}}],\"TEL\":[{\"name\":\"TEL\",\"order\":0,\"paramMap\":{\"TYPE\":[\"CELL\",\"PREF\"]},\"value\":\"2222222222\"}],\"VERSION\":[{\"name\":\"VERSION\",\"value\":\"3.0\"}]}}";
		VCard card = JsonVCardEngine.parse(s);
		testWriter(card);
	}

	public static void testJsonVCardEngine(List<VCard> vcardList) {
		for (VCard vcard : vcardList) {
			// regulateTag runs before serialization, and the JSON is parsed back before writing,
			// so the printed vCard shows what survives the round trip.
			vcard.regulateTag();
			String s = JsonVCardEngine.toPrettyFormatJsonString(vcard);
			System.out.println(s);
			System.out.println("*************************");
			
			testWriter(JsonVCardEngine.parse(s));
		}
	}

	public static List<VCard> testVcardEngine(File file) throws IOException {
		VCardEngine engine = new VCardEngine();
		List<VCard> vcardList = null;
		long beginTime = System.currentTimeMillis();
		// The loop runs once, so the timing covers one parse; a larger bound repeats the parse and
		// keeps only the last list.
		for (int i = 0; i < 1; i ++) {
			vcardList = engine.parse2VCardList(file);
		}
		long endTime = System.currentTimeMillis();
		// A loop bound of zero would leave vcardList null and fail here.
		System.out.println("cost:" + (endTime - beginTime) + ",size:" + vcardList.size());
		String s = com.alibaba.fastjson.JSON.toJSONStringWithDateFormat(vcardList, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat,
				SerializerFeature.WriteDateUseDateFormat);
		System.out.println(s);
		System.out.println("*************************" + com.alibaba.fastjson.JSON.toJSONStringWithDateFormat(new java.util.Date(), "yyyy-MM-dd HH:mm:ss",
				SerializerFeature.PrettyFormat, SerializerFeature.WriteDateUseDateFormat));
		return vcardList;
	}
	
	static VCardWrapper testVcardWrapper() {
		VCardWrapper vcard = new VCardWrapper();
		vcard.setFN("张三");
		vcard.setN("张", "三");
		
		// addADR returns the new tag, so address fields are filled in on it after it is added.
		AdrTag adrTag = vcard.addADR((String[])null, "work");
		adrTag.setLocality("广州");
		adrTag.setPostalCode("510630");
		adrTag.setStreetAddress("示例区示例路1号");
		
		vcard.addTEL("13812345678", "CELL", "WORK");
		vcard.addEMAIL("contact@corp.example", "WORK");

		// A failure from addPHOTO is only printed, and the card is still serialized and written.
		try {
			vcard.addPHOTO("1232345345".getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String s = com.alibaba.fastjson.JSON.toJSONString(vcard.getVcard(), true);
		System.out.println(s);

		// testWriter already prints its result, so this card's vCard text appears twice.
		System.out.println(testWriter(vcard.getVcard()));
		return vcard;
	}
	
	private static String testWriter(VCard vcard) {
		VCardWriter writer = new VCardWriter();
		writer.setCompatibilityMode(CompatibilityMode.RFC2426);
		writer.setFoldingScheme(FoldingScheme.MIME_DIR);
		writer.setBinaryfoldingScheme(BinaryFoldingScheme.MIME_DIR);
		String s = writer.buildVCardString(vcard);
		System.out.println(s);
		return s;
	}

}
