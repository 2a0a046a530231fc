/*
 * Builds PinyinMatcherNew for one three-character name, then queries it with letters and T9
 * digits. The digit query is produced by T9keyConverter, so that test covers the two classes
 * together.
 */
package com.cyrovio.cloudcontacts.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Name search of the dialpad and contact lists: pinyin initials, full pinyin, T9 digits. */
@RunWith(RobolectricTestRunner.class)
public class PinyinMatchTest {

    @Test
    public void chineseNameMatchesInitialsFullPinyinAndT9() {
        PinyinMatcherNew matcher = new PinyinMatcherNew("张三丰");
        // isHeadCharsFullyMatched is read right after this call, so it reports state the matcher
        // keeps from its latest match.
        assertTrue(matcher.match("zsf", false));
        assertTrue(matcher.isHeadCharsFullyMatched());
        // "sanfeng" spells only the last two characters in full pinyin, so a match need not begin
        // at the first character.
        assertTrue(matcher.match("sanfeng", false));
        // true marks the query as T9 digits; "zs" converts to "97".
        assertTrue(matcher.match(T9keyConverter.convert("zs"), true));
        assertFalse(matcher.match("ls", false));
    }

    @Test
    public void t9ConverterMapsLettersAndKeepsDigits() {
        // Traced key by key: Z→9, h→4, a→2, n→6, g→4. Upper case maps like lower case.
        assertEquals("94264", T9keyConverter.convert("Zhang"));
        // Null input gives an empty string instead of throwing.
        assertEquals("", T9keyConverter.convert(null));
    }
}
