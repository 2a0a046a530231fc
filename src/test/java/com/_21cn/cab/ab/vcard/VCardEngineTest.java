/*
 * Checks parsing of a two-card vCard text, then round trips through the writer and the JSON
 * engine. The first card is version 3.0, with an escaped comma in the address, a folded note and a
 * line with no colon. The second is version 2.1, with a quoted-printable UTF-8 name split by a
 * soft line break.
 */
package com._21cn.cab.ab.vcard;

import static org.junit.Assert.assertEquals;

import com._21cn.cab.ab.vcard.engine.JsonVCardEngine;
import com._21cn.cab.ab.vcard.engine.VCardEngine;
import com._21cn.cab.ab.vcard.engine.VCardWriter;
import com._21cn.cab.ab.vcard.tag.AdrTag;
import com._21cn.cab.ab.vcard.tag.NTag;
import com._21cn.cab.ab.vcard.tag.SingleValueTag;

import java.util.List;

import org.junit.Test;

public class VCardEngineTest {

    private static final String TEXT = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Wang;Li;;;\r\nFN:Wang Li\r\n"
            + "TEL;TYPE=CELL:13800138000\r\nADR;TYPE=HOME:;;12 Garden Road\\, Unit 3;Guangzhou;;;\r\n"
            + "NOTE:folded\r\n  text\r\nNO COLON HERE\r\nEND:VCARD\r\n"
            + "BEGIN:VCARD\r\nVERSION:2.1\r\nFN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E5=BC=A0=\r\n=E4=B8=89\r\n"
            + "TEL;CELL:13912345678\r\nEND:VCARD\r\n";

    @Test
    public void parsesWritesAndReadsBack() {
        List<VCard> cards = new VCardEngine().parse2VCardList(TEXT);
        assertEquals(2, cards.size());
        VCard first = cards.get(0);
        // The expected full name is the family and given names joined with no space.
        assertEquals("WangLi", ((NTag) first.getOneTag("N")).getFullName());
        assertEquals("12 Garden Road, Unit 3", ((AdrTag) first.getOneTag("ADR")).getStreetAddress());
        // Unfolding drops the line break and the first leading space of the continuation, so
        // "folded" and " text" join as "folded text".
        assertEquals("folded text", ((SingleValueTag) first.getOneTag("NOTE")).getValue());
        assertEquals("张三", ((SingleValueTag) cards.get(1).getOneTag("FN")).getValue());
        assertEquals("13912345678", ((SingleValueTag) cards.get(1).getOneTag("TEL")).getValue());

        String written = new VCardWriter().buildVCardString(first);
        // Both round trips must give back a card equal to the one first parsed.
        assertEquals(first, new VCardEngine().parse(written));
        assertEquals(first, JsonVCardEngine.parse(JsonVCardEngine.toJsonString(first)));
    }
}
