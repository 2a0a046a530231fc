/*
 * Loads a card's icon on a background thread and stores it as the photo of a contact;
 * saveCardToContacts starts it right after creating the raw contact.
 */
package com.cyrovio.cloudcontacts.cloudcard.json;

import android.content.Context;
import android.graphics.Bitmap;

import com._21cn.cloudcontact.sdk.contacts.ContactDataWriter;
import com.cyrovio.cloudcontacts.cloudcard.model.CloudCardDetail;
import com.cyrovio.cloudcontacts.util.FileImageLoader;

import net.solradex.lib.image.ScalingUtil.ScalingLogic;

/**
 * 图片保存
 *
 */
final class PhotoSaveThread extends Thread {
    final FileImageLoader imageLoader;
    final CloudCardDetail card;
    final Context context;

    PhotoSaveThread(FileImageLoader imageLoader, CloudCardDetail card, Context context,long contactId) {
        this.imageLoader =imageLoader;
        this.card = card;
        this.context = context;
        this.contactId = contactId;
    }

    /**
     * Holds the raw contact id that saveCardToContacts passes in.
     */
    final long contactId;

    @Override
    public void run() {
        Bitmap bitmap =imageLoader.loadBitmap(card.getIconUrl(), ScalingLogic.FIT);
        if(null!=bitmap)
        {
            ContactDataWriter.savePhoto(context, bitmap, contactId);
            // Recycled once saved; when the load returns null, nothing is written.
            bitmap.recycle();
        }
    }
}
