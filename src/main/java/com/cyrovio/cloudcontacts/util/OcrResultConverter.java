/*
 * Converts a business-card OCR result (OCRItems) into two contact models. toSdkContact turns each
 * recognised field into a ContactDetail tagged with a ContactsContract MIME type and kind, keeping
 * the text exactly as recognised. toAppContact copies the fields into BizCard lists with every
 * space removed. In both, a null field array is skipped and multi-valued fields keep their input
 * order.
 */
package com.cyrovio.cloudcontacts.util;

import android.provider.ContactsContract;

import cn.sharp.android.ncr.ocr.OCRItems;

import com._21cn.cloudcontact.sdk.model.Contact;
import com._21cn.cloudcontact.sdk.model.ContactDetail;
import com.cyrovio.cloudcontacts.bizcard.BizCard;

import java.util.ArrayList;
import java.util.List;

public class OcrResultConverter {
	/**
	 * Details are added in a fixed order: names, faxes, home telephones, mobiles, organizations,
	 * emails, postal addresses, websites. ocr.postcode is not read here.
	 */
	public static Contact toSdkContact(OCRItems ocr) {
		Contact contact = new Contact();
		
		List<ContactDetail> details = new ArrayList<ContactDetail>();
		if (ocr.name != null) {
			for (String name : ocr.name) {
				ContactDetail detail = new ContactDetail();
				detail.setMimeType(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
				detail.setValue(name);
				details.add(detail);
				
				// setName runs on each pass, so with several recognised names the last one becomes
				// the contact's name, while all of them appear as details.
				contact.setName(name);
			}
		}
		if (ocr.fax != null) {
			for (String fax : ocr.fax) {
				ContactDetail detail = new ContactDetail();
				detail.setMimeType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				// Faxes are typed as work fax and telephone numbers as home, both under the Phone
				// MIME type.
				detail.setType(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
				detail.setValue(fax);
				details.add(detail);
			}
		}
		if (ocr.telephone != null) {
			for (String telephone : ocr.telephone) {
				ContactDetail detail = new ContactDetail();
				detail.setMimeType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				detail.setType(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				detail.setValue(telephone);
				details.add(detail);
			}
		}
		if (ocr.cellphone != null) {
			for (String cellphone : ocr.cellphone) {
				ContactDetail detail = new ContactDetail();
				detail.setMimeType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				detail.setType(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				detail.setValue(cellphone);
				details.add(detail);
			}
		}
		// Organization, department and title are zipped by index into one Organization detail
		// each, over the longest of the three arrays; a missing slot becomes "". Example: 2
		// organizations, 1 department and no titles give c = 2. Detail 0 has organization[0],
		// department[0] and title "", and detail 1 has organization[1] with an empty department
		// and title.
		if (ocr.organization != null || ocr.department != null || ocr.title != null) {
			int l1 = ocr.organization == null ? 0 : ocr.organization.length;
			int l2 = ocr.department == null ? 0 : ocr.department.length;
			int l3 = ocr.title == null ? 0 : ocr.title.length;
			int c = l1 > l2 ? l1 : l2;
			c = c > l3 ? c : l3;
			for (int i = 0; i < c; i++) {
				String organization = "";
				String department = "";
				String title = "";
				if (i < l1) {
					organization = ocr.organization[i];
				}
				if (i < l2) {
					department = ocr.department[i];
				}
				if (i < l3) {
					title = ocr.title[i];
				}
				
				ContactDetail detail = new ContactDetail();
				detail.setMimeType(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
				detail.setType(ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
				detail.setTitle(title);
				detail.setDepartment(department);
				detail.setValue(organization);
				details.add(detail);
			}
		}
		if (ocr.email != null) {
			for (String email : ocr.email) {
				ContactDetail detail = new ContactDetail();
				detail.setMimeType(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				// Emails, postal addresses and websites are all tagged as the work type.
				detail.setType(ContactsContract.CommonDataKinds.Email.TYPE_WORK);
				detail.setValue(email);
				details.add(detail);
			}
		}
		if (ocr.address != null) {
			for (String address : ocr.address) {
				ContactDetail detail = new ContactDetail();
				detail.setMimeType(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
				detail.setType(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
				detail.setValue(address);
				details.add(detail);
			}
		}
		if (ocr.url != null) {
			for (String url : ocr.url) {
				ContactDetail detail = new ContactDetail();
				detail.setMimeType(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
				detail.setType(ContactsContract.CommonDataKinds.Website.TYPE_WORK);
				detail.setValue(url);
				details.add(detail);
			}
		}
		// An OCR result with every field null yields a contact with an empty detail list and no
		// name set.
		contact.setContactDetailList(details);
		
		return contact;
	}
	
	/**
	 * Only the first recognised name is used; every other field keeps all its entries.
	 */
	public static BizCard toAppContact(OCRItems ocr) {
		BizCard contact = new BizCard();
		if (ocr.name != null && ocr.name.length > 0) {
			// replaceAll(" ", "") removes ASCII spaces only, so "A B C" becomes "ABC" while tabs
			// or full-width spaces stay.
			contact.setName(ocr.name[0].replaceAll(" ", ""));
		}
		
		if (ocr.organization != null && ocr.organization.length > 0) {
			List<String> organizations = new ArrayList<String>();
			// No setter is called for a null or empty array, so that field of BizCard keeps
			// whatever it held before.
			contact.setCompanies(organizations);
			for (String organization : ocr.organization) {
				// Each element is dereferenced, so a null element in any of these arrays throws
				// NullPointerException.
				organizations.add(organization.replaceAll(" ", ""));
			}
		}
		
		if (ocr.department != null && ocr.department.length > 0) {
			List<String> departments = new ArrayList<String>();
			contact.setDepartments(departments);
			for (String department : ocr.department) {
				departments.add(department.replaceAll(" ", ""));
			}
		}
		
		if (ocr.title != null && ocr.title.length > 0) {
			List<String> titles = new ArrayList<String>();
			contact.setTitles(titles);
			for (String title : ocr.title) {
				titles.add(title.replaceAll(" ", ""));
			}
		}
		
		if (ocr.cellphone != null && ocr.cellphone.length > 0) {
			List<String> cellphones = new ArrayList<String>();
			contact.setMobiles(cellphones);
			for (String cellphone : ocr.cellphone) {
				cellphones.add(cellphone.replaceAll(" ", ""));
			}
		}
		
		if (ocr.telephone != null && ocr.telephone.length > 0) {
			List<String> telephones = new ArrayList<String>();
			contact.setTelephones(telephones);
			for (String telephone : ocr.telephone) {
				telephones.add(telephone.replaceAll(" ", ""));
			}
		}
		
		if (ocr.email != null && ocr.email.length > 0) {
			List<String> emails = new ArrayList<String>();
			contact.setEmails(emails);
			for (String email : ocr.email) {
				emails.add(email.replaceAll(" ", ""));
			}
		}
		
		if (ocr.fax != null && ocr.fax.length > 0) {
			List<String> faxs = new ArrayList<String>();
			contact.setPhoneFaxs(faxs);
			for (String fax : ocr.fax) {
				faxs.add(fax.replaceAll(" ", ""));
			}
		}
		
		// Postcodes appear only in this conversion.
		if (ocr.postcode != null && ocr.postcode.length > 0) {
			List<String> postcodes = new ArrayList<String>();
			contact.setPostCodes(postcodes);
			for (String postcode : ocr.postcode) {
				postcodes.add(postcode.replaceAll(" ", ""));
			}
		}
		
		if (ocr.address != null && ocr.address.length > 0) {
			List<String> addresses = new ArrayList<String>();
			contact.setAddresses(addresses);
			for (String address : ocr.address) {
				addresses.add(address.replaceAll(" ", ""));
			}
		}
		
		if (ocr.url != null && ocr.url.length > 0) {
			List<String> urls = new ArrayList<String>();
			contact.setWebsites(urls);
			for (String url : ocr.url) {
				urls.add(url.replaceAll(" ", ""));
			}
		}
		return contact;
	}
}
