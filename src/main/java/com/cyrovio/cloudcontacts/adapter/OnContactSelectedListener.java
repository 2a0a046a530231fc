/*
 * Callback that receives the numeric id of the contact the user picked.
 */
package com.cyrovio.cloudcontacts.adapter;

public interface OnContactSelectedListener {
    
    public void onContactSelected(long contactId);
    
}
