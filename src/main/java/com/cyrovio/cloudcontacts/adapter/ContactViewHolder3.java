/*
 * Caches the views of one contact row; getView stores it as the row view's tag so recycled rows
 * skip repeated findViewById calls.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class ContactViewHolder3 {   
        TextView sectionLetter;
        View sectionDivider;
        View topDivider;
        TextView nameText;
        TextView phoneText;
        CheckBox checkBox;
        TextView labelText;
    	final ContactAdapter adapter;
    	ContactViewHolder3(ContactAdapter adap){
    		adapter = adap;
    	}    	
}
