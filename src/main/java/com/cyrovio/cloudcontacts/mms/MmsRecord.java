/*
 * Declares no members of its own beyond those of MmsContentHolder.
 */
package com.cyrovio.cloudcontacts.mms;

public interface MmsRecord extends MmsContentHolder {
}
