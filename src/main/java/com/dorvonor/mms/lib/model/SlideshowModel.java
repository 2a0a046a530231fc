package com.dorvonor.mms.lib.model;

import android.content.Context;
import android.net.Uri;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;

import java.util.ArrayList;

/**
 * The slides of a multimedia message, built from its stored parts in order: a part starts a new
 * slide when the current slide already holds media of its kind. SMIL layout parts are skipped.
 */
public class SlideshowModel extends ArrayList<SlideModel> {
    private static final long serialVersionUID = 1L;

    /**
     * A stored PDU that is not a MultimediaMessagePdu is refused with MmsException rather than
     * giving an empty slideshow.
     */
    public static SlideshowModel createFromMessageUri(Context context, Uri uri) throws MmsException {
        GenericPdu pdu = PduPersister.getPduPersister(context).load(uri);
        if (!(pdu instanceof MultimediaMessagePdu)) {
            throw new MmsException("Unsupported message type: " + uri);
        }
        return createFromPduBody(context, ((MultimediaMessagePdu) pdu).getBody());
    }

    public static SlideshowModel createFromPduBody(Context context, PduBody pb) {
        SlideshowModel slideshow = new SlideshowModel();
        SlideModel slide = null;
        // A null body gives an empty slideshow.
        int count = pb == null ? 0 : pb.getPartsNum();
        for (int i = 0; i < count; i++) {
            MediaModel media = MediaModel.fromPart(context, pb.getPart(i));
            // Parts that fromPart gives no model for are dropped and start no slide.
            if (media == null) {
                continue;
            }
            // Order matters: text, image, text gives two slides, since the second text finds the
            // first slide's text slot taken.
            if (slide == null || !slide.hasRoomFor(media)) {
                slide = new SlideModel();
                slideshow.add(slide);
            }
            slide.add(media);
        }
        return slideshow;
    }

    /** One slide with either an image or a video (not both): shown directly by a viewer. */
    public boolean isSimple() {
        if (size() != 1) {
            return false;
        }
        SlideModel slide = get(0);
        // XOR: a slide with both an image and a video, or with neither, is not simple.
        return slide.hasImage() ^ slide.hasVideo();
    }

    /**
     * Parts come out in slide order, then media order within each slide; no SMIL layout part is
     * added.
     */
    public PduBody toPduBody() {
        PduBody pb = new PduBody();
        for (SlideModel slide : this) {
            for (MediaModel media : slide) {
                pb.addPart(media.toPduPart());
            }
        }
        return pb;
    }

    /** Points each media at the part with its source name in the stored body. */
    public void sync(PduBody pb) {
        for (SlideModel slide : this) {
            for (MediaModel media : slide) {
                // Media without a source name can't be matched to a stored part and keep their
                // current uri.
                if (media.getSrc() == null) {
                    continue;
                }
                PduPart part = pb.getPartByContentLocation(media.getSrc());
                // A name not found in pb leaves the media's uri as it was.
                if (part != null) {
                    media.setUri(part.getDataUri());
                }
            }
        }
    }
}
