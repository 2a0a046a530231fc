/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cyrovio.cloudcontacts.adapter;

class EmptyHolder2 {
}
