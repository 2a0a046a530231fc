/*
 * Keeps one field of the edited business card in step with one text box. beforeTextChanged records
 * the box's previous text, and afterTextChanged swaps that old value for the new one in the
 * matching list on activity.bizCard, or for SNS in a map entry under this watcher's key, creating
 * the list or map when the card has none. Any real change sets activity.edited to true.
 */
package com.cyrovio.cloudcontacts.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cyrovio.cloudcontacts.bizcard.FieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BizCardFieldTextWatcher implements TextWatcher {
    final BizCardEditActivity activity;
    /**
     * Selects which card collection this box feeds; a FieldType outside the eleven handled values
     * makes afterTextChanged do nothing.
     */
    final FieldType fieldType;
    /**
     * Map key used only by the SNS branch; list fields ignore it.
     */
    final String key;
    /**
     * Starts as "" so a box's first entry adds a value without removing any.
     */
    String lastText;

    BizCardFieldTextWatcher(BizCardEditActivity activity,
            FieldType fieldType, String key) {
        this.activity = activity;
        this.fieldType = fieldType;
        this.key = key;
        this.lastText = "";
    }

    /**
     * Each list branch removes the previous text if it changed and is present, then appends the
     * new text if it is non-empty and changed. Example: mobiles ["111","222"], box edited from
     * "111" to "1119": "111" is removed and "1119" appended, giving ["222","1119"], so edited
     * entries move to the end. Clearing a box removes its old value, adds nothing, and still marks
     * the card edited.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The whole update holds this watcher's lock, so two calls on one watcher never interleave
        // their remove and add steps.
        synchronized (this) {
            String text = String.valueOf(s);

            if (fieldType == FieldType.MOBILE) {
                List<String> mobiles = activity.bizCard.getMobiles();
                if (mobiles == null) {
                    mobiles = new ArrayList<String>();
                    activity.bizCard.setMobiles(mobiles);
                } else {
                    // List.remove drops only the first equal element; with boxes A and B both "5",
                    // editing A to "56" gives ["5","56"], still one entry per box.
                    if (!lastText.equals(text) && mobiles.contains(lastText)) {
                        mobiles.remove(lastText);
                    }
                }

                // An edit that leaves the text unchanged adds nothing and leaves edited untouched.
                if (!TextUtils.isEmpty(text) && !lastText.equals(text)) {
                    activity.edited = true;
                    mobiles.add(text);
                } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
                    activity.edited = true;
                }
            } else if (fieldType == FieldType.TELEPHONE) {
                // Telephone numbers follow the same rules in the card's telephone list.
                List<String> telephones = activity.bizCard.getTelephones();
                if (telephones == null) {
                    telephones = new ArrayList<String>();
                    activity.bizCard.setTelephones(telephones);
                } else {
                    if (!lastText.equals(text) && telephones.contains(lastText)) {
                        telephones.remove(lastText);
                    }
                }

                if (!TextUtils.isEmpty(text) && !lastText.equals(text)) {
                    activity.edited = true;
                    telephones.add(text);
                } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
                    activity.edited = true;
                }
            } else if (fieldType == FieldType.EMAIL) {
                List<String> emails = activity.bizCard.getEmails();
                if (emails == null) {
                    emails = new ArrayList<String>();
                    activity.bizCard.setEmails(emails);
                } else {
                    if (!lastText.equals(text) && emails.contains(lastText)) {
                        emails.remove(lastText);
                    }
                }

                if (!TextUtils.isEmpty(text) && !lastText.equals(text)) {
                    activity.edited = true;
                    emails.add(text);
                } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
                    activity.edited = true;
                }
            } else if (fieldType == FieldType.COMPANY) {
                List<String> companies = activity.bizCard.getCompanies();
                if (companies == null) {
                    companies = new ArrayList<String>();
                    activity.bizCard.setCompanies(companies);
                } else {
                    if (!lastText.equals(text) && companies.contains(lastText)) {
                        companies.remove(lastText);
                    }
                }

                if (!TextUtils.isEmpty(text) && !lastText.equals(text)) {
                    activity.edited = true;
                    companies.add(text);
                } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
                    activity.edited = true;
                }
            } else if (fieldType == FieldType.DEPARTMENT) {
                List<String> departments = activity.bizCard.getDepartments();
                if (departments == null) {
                    departments = new ArrayList<String>();
                    activity.bizCard.setDepartments(departments);
                } else {
                    if (!lastText.equals(text) && departments.contains(lastText)) {
                        departments.remove(lastText);
                    }
                }

                if (!TextUtils.isEmpty(text) && !lastText.equals(text)) {
                    activity.edited = true;
                    departments.add(text);
                } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
                    activity.edited = true;
                }
            } else if (fieldType == FieldType.POSITION) {
                // Position text is stored in the card's titles list.
                List<String> positions = activity.bizCard.getTitles();
                if (positions == null) {
                    positions = new ArrayList<String>();
                    activity.bizCard.setTitles(positions);
                } else {
                    if (!lastText.equals(text) && positions.contains(lastText)) {
                        positions.remove(lastText);
                    }
                }

                if (!TextUtils.isEmpty(text) && !lastText.equals(text)) {
                    activity.edited = true;
                    positions.add(text);
                } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
                    activity.edited = true;
                }
            } else if (fieldType == FieldType.PHONEFAX) {
                List<String> phonefaxs = activity.bizCard.getPhoneFaxs();
                if (phonefaxs == null) {
                    phonefaxs = new ArrayList<String>();
                    activity.bizCard.setPhoneFaxs(phonefaxs);
                } else {
                    if (!lastText.equals(text) && phonefaxs.contains(lastText)) {
                        phonefaxs.remove(lastText);
                    }
                }

                if (!TextUtils.isEmpty(text) && !lastText.equals(text)) {
                    activity.edited = true;
                    phonefaxs.add(text);
                } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
                    activity.edited = true;
                }
            } else if (fieldType == FieldType.POSTCODE) {
                List<String> postcodes = activity.bizCard.getPostCodes();
                if (postcodes == null) {
                    postcodes = new ArrayList<String>();
                    activity.bizCard.setPostCodes(postcodes);
                } else {
                    if (!lastText.equals(text) && postcodes.contains(lastText)) {
                        postcodes.remove(lastText);
                    }
                }

                if (!TextUtils.isEmpty(text) && !lastText.equals(text)) {
                    activity.edited = true;
                    postcodes.add(text);
                } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
                    activity.edited = true;
                }
            } else if (fieldType == FieldType.ADDRESS) {
                List<String> addresses = activity.bizCard.getAddresses();
                if (addresses == null) {
                    addresses = new ArrayList<String>();
                    activity.bizCard.setAddresses(addresses);
                } else {
                    if (!lastText.equals(text) && addresses.contains(lastText)) {
                        addresses.remove(lastText);
                    }
                }

                if (!TextUtils.isEmpty(text) && !lastText.equals(text)) {
                    activity.edited = true;
                    addresses.add(text);
                } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
                    activity.edited = true;
                }
            } else if (fieldType == FieldType.WEBSITE) {
                List<String> websites = activity.bizCard.getWebsites();
                if (websites == null) {
                    websites = new ArrayList<String>();
                    activity.bizCard.setWebsites(websites);
                } else {
                    if (!lastText.equals(text) && websites.contains(lastText)) {
                        websites.remove(lastText);
                    }
                }

                if (!TextUtils.isEmpty(text) && !lastText.equals(text)) {
                    activity.edited = true;
                    websites.add(text);
                } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
                    activity.edited = true;
                }
            } else if (fieldType == FieldType.SNS) {
                // SNS values live in a map, one per key, so each SNS box owns the entry under its
                // key instead of matching by old text.
                Map<String, String> sns = activity.bizCard.getSns();
                if (sns == null) {
                    sns = new HashMap<String, String>();
                    activity.bizCard.setSns(sns);
                } else {
                    // The entry is removed whenever the text changed; non-empty text is put back
                    // under the same key, while empty text leaves the key absent.
                    if (!lastText.equals(text) && sns.containsKey(key)) {
                        sns.remove(key);
                    }
                }

                if (!TextUtils.isEmpty(text) && !lastText.equals(text)) {
                    activity.edited = true;
                    sns.put(key, text);
                } else if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(lastText)) {
                    activity.edited = true;
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Captures the text as a String before the edit is applied; afterTextChanged compares
        // against it.
        lastText = "" + s.toString();
    }
}
