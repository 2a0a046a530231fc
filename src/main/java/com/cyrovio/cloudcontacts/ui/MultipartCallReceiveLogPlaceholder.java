/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cyrovio.cloudcontacts.ui;

class MultipartCallReceiveLogPlaceholder {
}
