package com._21cn.cab.ab.vcard.engine;

/**
 * Holds the various vCard interpretations that vCard writers can handle.
 *
 */
public enum CompatibilityMode {
    /**
     * <p>
     * Uses the grammar rules specified by RFC 2426, which is the vCard
     * version 3.0 specification.
     * </p>
     */
    RFC2426,

    /**
     * <p>
     * The vCard mode used by Microsoft Outlook
     * </p>
     */
    MS_OUTLOOK,

    /**
     * <p>
     * The vCard mode used by the iPhone.
     * </p>
     */
    I_PHONE,

    /**
     * <p>
     * The vCard mode used by Mac Address Book
     * </p>
     */
    MAC_ADDRESS_BOOK,

    /**
     * <p>
     * The vCard mode used by KDE Address Book
     * </p>
     */
    KDE_ADDRESS_BOOK,

    /**
     * <p>
     * The vCard mode used by the iOS contact exporter.
     * </p>
     */
    IOS_EXPORTER,

    /**
     * <p>
     * The vCard mode used by Evolution
     * </p>
     */
    EVOLUTION,

    /**
     * <p>
     * The vCard mode used by the exporter in Google Mail Address Book
     * </p>
     */
    GMAIL;
}
