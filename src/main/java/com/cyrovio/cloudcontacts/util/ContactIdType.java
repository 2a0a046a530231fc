/*
 * Three contact id kinds; ContactPhotoLoader checks for CONTACT_ID to decide whether a key needs a
 * raw-contact lookup.
 */
package com.cyrovio.cloudcontacts.util;

public enum ContactIdType {
    CONTACT_ID,
    RAW_CONTACT_ID,
    CLOUD_CARD_ID
}
