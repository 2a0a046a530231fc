/*
 * Fixed composing limits: images are held to 640x480 pixels and a whole message to 300 KiB
 * (307,200 bytes); nothing can change them at run time.
 */
package com.dorvonor.mms.lib.transaction;

/**
 * Size limits for composed multimedia messages.
 */
public class MmsConfig {
    private static final int MAX_IMAGE_WIDTH = 640;
    private static final int MAX_IMAGE_HEIGHT = 480;
    private static final int MAX_MESSAGE_SIZE = 300 * 1024;

    public static int getMaxImageWidth() {
        return MAX_IMAGE_WIDTH;
    }

    public static int getMaxImageHeight() {
        return MAX_IMAGE_HEIGHT;
    }

    public static int getMaxMessageSize() {
        return MAX_MESSAGE_SIZE;
    }
}
