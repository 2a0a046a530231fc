/*
 * A text part of a slide. Its bytes are decoded once, in the constructor, with the part's charset,
 * and encoded back with the same charset when the slide is turned into a PDU part. A charset of 0
 * falls back to UTF-8, and a charset Java can't name falls back to the platform default, both when
 * decoding and when encoding.
 */
package com.dorvonor.mms.lib.model;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.PduPart;

import java.io.UnsupportedEncodingException;

public class TextModel extends MediaModel {
    private static final long serialVersionUID = 1L;

    private final int mCharset;
    private String mText;

    public TextModel(Context context, String contentType, String src, int charset, byte[] data, Uri uri) {
        super(context, contentType, src, uri);
        mCharset = charset == 0 ? CharacterSets.UTF_8 : charset;
        mText = extractTextFromData(data);
    }

    private String extractTextFromData(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            return new String(data, CharacterSets.getMimeName(mCharset));
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public String getText() {
        return mText;
    }

    @Override
    PduPart toPduPart() {
        PduPart part = super.toPduPart();
        part.setCharset(mCharset);
        // The text travels as inline data, so any data uri set by the base method is cleared.
        part.setDataUri(null);
        try {
            part.setData(mText.getBytes(CharacterSets.getMimeName(mCharset)));
        } catch (UnsupportedEncodingException e) {
            part.setData(mText.getBytes());
        }
        return part;
    }
}
