package com.dorvonor.mms.lib.model;

import java.util.ArrayList;

/**
 * One slide: at most one media of each kind (text, image, video, audio).
 */
public class SlideModel extends ArrayList<MediaModel> {
    private static final long serialVersionUID = 1L;

    /**
     * First media whose content type starts with kind, e.g. "image/" matches image/jpeg and
     * image/png; null when none.
     */
    private MediaModel find(String kind) {
        for (MediaModel m : this) {
            if (m.getContentType().startsWith(kind)) {
                return m;
            }
        }
        return null;
    }

    /** True when the slide has no media of that kind yet. */
    boolean hasRoomFor(MediaModel media) {
        // The kind is the type up to its slash: "video/mp4" gives "video/". A type without a slash
        // gives "", which matches any media, so there is room only on an empty slide.
        return find(media.getContentType().substring(0, media.getContentType().indexOf('/') + 1)) == null;
    }

    public boolean hasImage() {
        return find("image/") != null;
    }

    public boolean hasVideo() {
        return find("video/") != null;
    }

    public boolean hasText() {
        return find("text/") != null;
    }

    public boolean hasAudio() {
        return find("audio/") != null;
    }

    public ImageModel getImage() {
        return (ImageModel) find("image/");
    }

    public VideoModel getVideo() {
        return (VideoModel) find("video/");
    }

    public TextModel getText() {
        return (TextModel) find("text/");
    }
}
