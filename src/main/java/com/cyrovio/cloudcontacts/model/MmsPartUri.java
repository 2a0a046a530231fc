/*
 * Collects the content URIs of one MMS's parts, together with the message id mid. Each URI is
 * stored separately and stays null until it is set, and toString prints all five.
 */
package com.cyrovio.cloudcontacts.model;

import android.net.Uri;

public class MmsPartUri {
    
    /**
     * Stays 0 until setMid is called.
     */
    private long mid;
    private Uri smilUri;
    private Uri textUri;
    private Uri imageUri;
    private Uri audioUri;
    
    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setSmilUri(Uri smilUri) {
        this.smilUri = smilUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setTextUri(Uri textUri) {
        this.textUri = textUri;
    }
    
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public String toString() {
        return "MmsPartUri [mid=" + mid + ", smilUri=" + smilUri + ", textUri=" + textUri + ", imageUri=" + imageUri
                                + ", audioUri=" + audioUri + "]";
    }
    
}
