package com.dorvonor.mms.lib.model;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.pdu.PduPart;

import java.io.Serializable;

/**
 * One part of a multimedia message: its content type, source name and data uri. Message beans
 * keep models, so they are serializable; the context is not kept across serialization.
 */
public class MediaModel implements Serializable {
    private static final long serialVersionUID = 1L;

    protected transient Context mContext;
    protected final String mContentType;
    protected final String mSrc;
    private transient Uri mUri;
    private String mUriString;

    public MediaModel(Context context, String contentType, String src, Uri uri) {
        mContext = context;
        mContentType = contentType;
        mSrc = src;
        setUri(uri);
    }

    /** Makes the model for a part by its content type, or null for a part that is no media. */
    static MediaModel fromPart(Context context, PduPart part) {
        String type = new String(part.getContentType());
        String src = partSrc(part);
        if (type.startsWith("text/")) {
            if ("text/plain".equals(type)) {
                return new TextModel(context, type, src, part.getCharset(), part.getData(), part.getDataUri());
            }
            return null;
        }
        if (type.startsWith("image/")) {
            return new ImageModel(context, type, src, part.getDataUri());
        }
        if (type.startsWith("video/")) {
            return new VideoModel(context, type, src, part.getDataUri());
        }
        if (type.startsWith("audio/")) {
            return new MediaModel(context, type, src, part.getDataUri());
        }
        return null;
    }

    private static String partSrc(PduPart part) {
        byte[] src = part.getContentLocation();
        if (src == null) src = part.getName();
        if (src == null) src = part.getFilename();
        if (src == null) src = part.getContentId();
        return src == null ? null : new String(src);
    }

    PduPart toPduPart() {
        PduPart part = new PduPart();
        part.setContentType(mContentType.getBytes());
        if (mSrc != null) {
            part.setContentLocation(mSrc.getBytes());
        }
        part.setDataUri(getUri());
        return part;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getSrc() {
        return mSrc;
    }

    public Uri getUri() {
        if (mUri == null && mUriString != null) {
            mUri = Uri.parse(mUriString);
        }
        return mUri;
    }

    void setUri(Uri uri) {
        mUri = uri;
        mUriString = uri == null ? null : uri.toString();
    }

    public boolean isText() {
        return mContentType.startsWith("text/");
    }

    public boolean isImage() {
        return mContentType.startsWith("image/");
    }

    public boolean isVideo() {
        return mContentType.startsWith("video/");
    }

    public boolean isAudio() {
        return mContentType.startsWith("audio/");
    }

    /** Forward-locked parts are not handled here: no part counts as DRM-protected. */
    public boolean isDrmProtected() {
        return false;
    }

    /** The object whose content type a viewer gets; without DRM that is the media itself. */
    public MediaModel getDrmObject() {
        return this;
    }
}
