/*
 * Worker job for ContactPhotoLoader. It drops requests whose view has since been given another
 * key, maps the key to a contact id when the loader asks for it, then decodes and caches the
 * scaled photo. The result goes to the loader's Handler if one is set, or else a PhotoDisplayTask
 * is posted to the view's Activity.
 */
package com.cyrovio.cloudcontacts.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Message;
import android.provider.ContactsContract;

import net.solradex.lib.image.ScalingUtil;

class ContactPhotoFetchTask implements Runnable {
    final ContactPhotoLoader loader;
    private ContactPhotoRequest request;
    private ScalingUtil.ScalingLogic scaling;

    ContactPhotoFetchTask(ContactPhotoLoader loader, ContactPhotoRequest request, ScalingUtil.ScalingLogic scaling) {
        this.loader = loader;
        this.request = request;
        this.scaling = scaling;
    }

    /**
     * Reads contact_id from the RawContacts row whose _id equals the given string, and returns 0
     * when no row matches. For example, "42" finds raw contact 42 and returns its contact id, say
     * 7.
     */
    private long queryContactId(String rawContactId) {
        long contactId = 0;
        String[] projection = null;
        String selection = "_id=?";
        String[] selectionArgs = {rawContactId};
        Cursor contactCursor = this.loader.context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
        if (contactCursor.moveToNext()) {
            int contactIdColumn = contactCursor.getColumnIndex("contact_id");
            contactId = contactCursor.getLong(contactIdColumn);
        }
        contactCursor.close();
        return contactId;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.loader.isRequestStale(this.request)) {
            String path = this.request.key;
            // Only CONTACT_ID mode maps the key through the raw-contact table. The result is still
            // cached under the original request key, so a later display of the same path finds it.
            if (this.loader.idType == ContactIdType.CONTACT_ID) {
                long contactId = queryContactId(path);
                path = String.valueOf(contactId);
            }
            Bitmap bitmap = this.loader.decodeScaledPhoto(path, this.request.fallbackId, this.scaling);
            if (bitmap != null) {
                this.loader.memoryCache.put(this.request.key, bitmap);
            }
            // With a Handler set, the bitmap (possibly null) goes out as message.obj with the
            // loader's messageWhat, and the view is left untouched.
            if (this.loader.handler != null) {
                Message message = this.loader.handler.obtainMessage();
                message.what = this.loader.messageWhat;
                message.obj = bitmap;
                this.loader.handler.sendMessage(message);
                return;
            }
            // The view's context must be an Activity for this cast. The display task checks
            // staleness again once it runs on the UI thread.
            PhotoDisplayTask photoToDisplay = new PhotoDisplayTask(this.loader, bitmap, this.request);
            ((Activity) this.request.imageView.getContext()).runOnUiThread(photoToDisplay);
        }
    }
}
