/*
 * Bridges the Android contacts provider and a remote address-book service. Single-property edits
 * go straight to the Data table through a static ContentResolver shared by the instance methods.
 * Bulk inserts and deletes are built as ContentProviderOperation batches, and each vCard's data
 * rows back-reference the insert of its own raw contact. The read methods turn Data rows into
 * ContactBean objects holding ContactDetail lists. ContactSync ties these together on a worker
 * thread under Constants.SYNC_LOCK: it checks the cloud version, gathers changed contacts and
 * groups from the sync tables, posts them as XML, then either re-inserts server cards locally or
 * rewrites sync rows. The static CONTACT_SYNC_STATUS flag must be true for a sync to proceed,
 * progress goes to a Handler as percentages, and completion goes out as a SYNC_ACTION_FINISH
 * broadcast.
 */
package com.cyrovio.cloudcontacts.business;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Base64;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.tag.AdrTag;
import com._21cn.cab.ab.vcard.tag.BinaryValueTag;
import com._21cn.cab.ab.vcard.tag.DateValueTag;
import com._21cn.cab.ab.vcard.tag.ListValueTag;
import com._21cn.cab.ab.vcard.tag.OrgTag;
import com._21cn.cab.ab.vcard.tag.RepeatableSingleValueTag;
import com._21cn.cab.ab.vcard.tag.TelTag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com.cyrovio.cloudcontacts.CloudContactsApplication;
import com.cyrovio.cloudcontacts.Constants;
import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dao.SyncDao;
import com.cyrovio.cloudcontacts.model.Card;
import com.cyrovio.cloudcontacts.model.ContactBean;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.model.ContactsSync;
import com.cyrovio.cloudcontacts.model.GroupBean;
import com._21cn.cloudcontact.sdk.model.GroupRelation;
import com.cyrovio.cloudcontacts.ui.ContactResult;
import com.cyrovio.cloudcontacts.utils.ContactXmlPullParser;
import com.cyrovio.cloudcontacts.utils.HttpUtils;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.MiscUtils;
import com.cyrovio.cloudcontacts.utils.SettingManagerUtils;
import com.cyrovio.cloudcontacts.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Most members are static. The instance methods share the static contentResolver, and each of them
 * except addContact falls back to the application context's resolver when that field is still
 * null.
 */
public class ContactManager {

	private static final String TAG = ContactManager.class.getSimpleName();

	//删除联系人时的批量值 
	public static final int DELETE_CONTACTS_BATCH = 32;

	//同步是否进行中，为false时中止同步 
	public static boolean CONTACT_SYNC_STATUS = false;

	/**
	 * Seeded once with the class-load time. getAccount draws from it to pick one contact-sync
	 * account.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss"; 
	/**
	 * Static, so every ContactManager instance shares it and the most recent constructor call
	 * decides which context's resolver is used.
	 */
	private static ContentResolver contentResolver;

	/**
	 * Overwrites the shared static resolver rather than keeping a per-instance one.
	 */
	public ContactManager(Context context){
		contentResolver = context.getContentResolver();
	}

	/**
	 * Single-method callback that hands over one result of the caller's chosen type.
	 */
	public interface Callback<Result> {
		public void onGetResult(final Result t); 
	}

	//===============================================================================================
	//========================================删除联系人=============================================
	//===============================================================================================


	public static void deleteContact(long... rawContactIds) {
		// Only an explicit null array returns here. An empty varargs call builds an empty batch
		// and still reaches applyBatch.
		if (rawContactIds == null) {
			return;
		} 
		// One delete operation is queued per raw contact id, keyed on RawContacts._ID, so the
		// whole set is removed in a single provider batch.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		StringBuilder ids = new StringBuilder();
		int i = 0, max = rawContactIds.length;
		for (; i < max; i++) {
			buildDeleteContactOperation(ops, rawContactIds[i]);
			if (i > 0) {
				ids.append(",");
			}
			ids.append(rawContactIds[i]);
		}
		// The batch goes through the application context's resolver, not the shared static field.
		// RemoteException and OperationApplicationException are printed and swallowed, so the
		// caller gets no signal that the delete failed.
		try { 
			CloudContactsApplication.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

		} catch (RemoteException e) {;
		e.printStackTrace(); 
		} catch (OperationApplicationException e) {
			e.printStackTrace(); 
		}
	}




	public static void deleteAllContact() {
		// Every raw contact id the provider returns is put into the batch here.
		List<ContactBean> all = newReadAllId();
		// newReadAllId returns null when the provider query returns no cursor. That case becomes a
		// zero-length array, so the batch stays empty. Rows already flagged DELETED are also
		// listed, because that query has no DELETED filter.
		long[] rawContactIds = new long[all == null ? 0 : all.size()];
		for (int k = 0; k < rawContactIds.length; k++) {
			// The ids come from newReadAllId, which writes them from a long, so parsing them back
			// cannot fail.
			rawContactIds[k] = Long.parseLong(all.get(k).getId());
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		StringBuilder ids = new StringBuilder();
		// The ids are joined with a comma before every id after the first; for ids 3, 7 and 12 the
		// text is "3,7,12".
		int i = 0, max = rawContactIds.length;
		for (; i < max; i++) {
			buildDeleteContactOperation(ops, rawContactIds[i]);
			if (i > 0) {
				ids.append(",");
			}
			ids.append(rawContactIds[i]);
		}
		String idsString = ids.toString();
		// Unlike deleteContactBulkSync, every id goes into a single batch with no size limit. The
		// helper receives the failure and success messages with the joined ids embedded.
		MiscUtils.tryApplyingBatch(ops, "Failed to delete raw contact (ids = " + idsString + ")", "Succeeded in deleting raw contact (ids = " + idsString + ")");
	}

	public static void deleteContactBulkSync(final List<ContactBean> rawContactsIds) {
		// A null list is a no-op. An empty list never enters the loop, so no batch is applied.
		if (rawContactsIds == null) {
			return;
		} 
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		int i = 0,  numContacts = rawContactsIds.size();
		// Walks the list in windows of DELETE_CONTACTS_BATCH. With 70 contacts, i is 0, 32 and 64,
		// and the inner end is min(i+32, 70), giving chunks of 32, 32 and 6.
		for(; i < numContacts; i += DELETE_CONTACTS_BATCH){ 
			// The list is reused across chunks, so it must be emptied, or each batch would resend
			// every earlier delete.
			ops.clear();
			for (int j = i, end = j + DELETE_CONTACTS_BATCH > numContacts ? numContacts : j + DELETE_CONTACTS_BATCH; j < end; j++) {
				// Each ContactBean id must be a decimal raw contact id; a non-numeric id throws
				// NumberFormatException out of this method. An id of -1 matches no row.
				buildDeleteContactOperation(ops, Long.parseLong(rawContactsIds.get(j).getId()));
			}  
			// Each chunk is applied separately, so a failure in one chunk leaves the deletions of
			// earlier chunks in place.
			MiscUtils.tryApplyingBatchSync(ops);
		}
	} 

	/** 删除所有联系人 */  
	public static void deleteAllContacts(Context con) { 
		// Passes no selection, so every row of RawContacts is targeted in one call, with no
		// batching and no id list.
		con.getContentResolver().delete(RawContacts.CONTENT_URI, null, null); 
	} 
	/** 给Operation添加一条联系人的删除 */  
	private static void buildDeleteContactOperation(ArrayList<ContentProviderOperation> ops, long rawContactId) {
		// The id is passed as a bound selection argument, so each operation matches at most the
		// one raw contact with that _ID.
		ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
				.withSelection(RawContacts._ID + "=?", new String[]{String.valueOf(rawContactId)})
				.build());
	} 

	//===============================================================================================
	//========================================插入修改属性============================================
	//===============================================================================================


	/** 根据条件删除指定联系人的指定属性 */
	public void deleteProperty(String dataId){
		// dataId is the _id of a single Data row, so only that one property row goes, never the
		// raw contact itself.
		String strName = "_id = ?  ";
		String[] strArray  = {dataId}; 
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.delete(Data.CONTENT_URI, strName, strArray);
	}

	/** 根据联系人id添加一个姓名  */
	public void addName(long contactId,String name){ 
		// The contactId argument is stored as RAW_CONTACT_ID, so callers must pass a raw contact
		// id. The same holds for every add method below.
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);  
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.insert(Data.CONTENT_URI, values);
	}

	/** 根据columnid更新一个姓名 */
	public void updateName(String dataid,String name){ 
		// Matches one Data row by its _id and rewrites only DISPLAY_NAME; other name columns of
		// that row keep their values.
		String strName = "_id = ?  ";
		String[] strArray  = {dataid};  
		ContentValues values = new ContentValues();  
		values.put(StructuredName.DISPLAY_NAME, name);   
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.update(Data.CONTENT_URI, values, strName, strArray);
	}
	
	public void addProperty(Context context,long id,ContactDetail bean){
		 // Routes one ContactDetail to the matching add method by MIME type. The detail's category
		 // becomes the type or protocol, its mark becomes the label, and getOther supplies the job
		 // title for organizations.
		 String mimetype = bean.getMimetype();
         int type = bean.getContentCategory();
         String value = bean.getContentText(); 
         String label = bean.getContentMark();  
         LogUtils.e(TAG, "rawId:"+id + " , text:"+value + " ,type:"+type);
         // A null or empty MIME type is turned into "" so the equals calls below cannot throw.
         // Such a detail matches no branch and inserts nothing.
         if (TextUtils.isEmpty(mimetype)) {
                 mimetype = "";  
         }
         if (mimetype.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                 addName(id, value);
         } else if (mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
                 addMobilePhone(id, type, value,label);
         } else if (mimetype.equals(Email.CONTENT_ITEM_TYPE)) { 
                 addEmail(id, value,type,label);
         } else if (mimetype.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
                 addAddress(id, type, value,label);
         } else if (mimetype.equals(Organization.CONTENT_ITEM_TYPE)) {
        	 	 // For organizations the detail's getOther value is the job title written to
        	 	 // Organization.TITLE.
        	 	 addOrganization(id, type, value, label,bean.getOther());
         } else if (mimetype.equals(Photo.CONTENT_ITEM_TYPE)) {
         } else if (mimetype.equals(Im.CONTENT_ITEM_TYPE)) {
                 // The IM branch passes the content mark as the custom protocol name, which addIM
                 // writes whenever it is non-empty.
                 addIM(id, type, value,bean.getContentMark());
         } else if (mimetype.equals(Event.CONTENT_ITEM_TYPE)) {
                 addEvent(id, type, value);
         }else if (mimetype.equals(Note.CONTENT_ITEM_TYPE)) {
        	 	 addRemark(id, value);
         }else if (mimetype.equals(Nickname.CONTENT_ITEM_TYPE)) {
        	 	addNickName(id, value);
         }else if (mimetype.equals(Website.CONTENT_ITEM_TYPE)) {
        	 	addWebSite(id, value);
         }
	}
	/**添加号码根据手机/座机/fax/其它
	 * 插入之前要判断一下他的类型 
	 * 我们在添加联系人的时候一定要有mimeType和联系人id ，不然无法操作数据库
	 * */
	public Uri addMobilePhone(long contactId,int type,String mobileNum,String mobileTitle){  
		// Phone rows get the label whenever one is given, whatever the type. updateMobile, in
		// contrast, writes the label only for TYPE_CUSTOM.
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, mobileNum); 
		if(!TextUtils.isEmpty(mobileTitle)){
			values.put(Phone.LABEL, mobileTitle); 
		}
		values.put(Phone.TYPE, type);  
		if(contentResolver == null) contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}
	
	/**根据类型更新联系人属性*/
	public void updateProperty(ContactDetail bean){
		 // Same dispatch as addProperty, but each branch updates the existing Data row named by
		 // getColumnId instead of inserting a new one.
		 LogUtils.e(TAG, "updateProperty: type :"+bean.getContentCategory() + " text:"+bean.getContentText());
         String mimetype = bean.getMimetype();
         int type = bean.getContentCategory();
         String value = bean.getContentText(); 
         String label = bean.getContentMark();  
         String sourceId = bean.getColumnId(); 
         // Unlike addProperty there is no guard here, so the detail's MIME type must be non-null.
         if (mimetype.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                 updateName(sourceId, value);
         } else if (mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
                 updateMobile(sourceId,type,value,label);
         } else if (mimetype.equals(Email.CONTENT_ITEM_TYPE)) {
                 updateEmail(sourceId,type,value,label);
         } else if (mimetype.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
                 updateAddress(sourceId,type,value,label);
         } else if (mimetype.equals(Organization.CONTENT_ITEM_TYPE)) {
        	 	 updateCompany(sourceId,type,value,label,bean.getOther());
         } else if (mimetype.equals(Photo.CONTENT_ITEM_TYPE)) {
         } else if (mimetype.equals(Im.CONTENT_ITEM_TYPE)) {
                 updateIM(sourceId,type,value,label);
         } else if (mimetype.equals(Event.CONTENT_ITEM_TYPE)) {
        	 	 updateEvent(sourceId,value);
         }else if (mimetype.equals(Note.CONTENT_ITEM_TYPE)) {
        	 	 updateNote(sourceId,value);
         }else if (mimetype.equals(Nickname.CONTENT_ITEM_TYPE)) {
        	 	 updateNickName(sourceId,value);
         }else if (mimetype.equals(Website.CONTENT_ITEM_TYPE)) {
         	 	 updateWebSite(sourceId,value);
          }
	}
	
	/**根据字段名更新号码*/
	public static void updateMobile(String columnId,int type,String mobileNum,String mobileTitle){
		// The selection binds the Data row _id, so exactly one phone row is rewritten.
		String strName = "_id = ?  ";
		String[] strArray  = {columnId};  
		ContentValues values = new ContentValues();   
		values.put(Phone.NUMBER, mobileNum);   
		values.put(Phone.TYPE, type);
		// The label is written only for a custom type; moving a row to a standard type leaves any
		// earlier label in that column.
		if(!TextUtils.isEmpty(mobileTitle) && type == Phone.TYPE_CUSTOM){
			values.put(Phone.LABEL, mobileTitle);
		}
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.update(Data.CONTENT_URI, values, strName, strArray);
	}
	
	/**根据字段名更新电子邮件*/
	public static void updateEmail(String columnId,int type,String email,String emailTitle){ 
		String strName = "_id = ?  ";
		String[] strArray  = {columnId};  
		ContentValues values = new ContentValues();  
		values.put(Email.ADDRESS, email);  
		values.put(Email.TYPE,type);
		// Phone.TYPE_CUSTOM and Email.TYPE_CUSTOM both have the value 0 in the platform contract,
		// so this tests for a custom email type.
		if(!TextUtils.isEmpty(emailTitle) && type == Phone.TYPE_CUSTOM){
			values.put(Email.LABEL, emailTitle);
		} 
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.update(Data.CONTENT_URI, values, strName, strArray);
	}
	
	/**根据字段名更新地址*/
	public void updateAddress(String columnId,int type,String adress,String addressTitle){
		// Only FORMATTED_ADDRESS, type and optional label are written; the structured street, city
		// and postcode columns are left as they were.
		String strName = "_id = ?  ";
		String[] strArray  = {columnId};  
		ContentValues values = new ContentValues();   
		values.put(StructuredPostal.FORMATTED_ADDRESS, adress);   
		values.put(StructuredPostal.TYPE, type);
		if(!TextUtils.isEmpty(addressTitle) && type == StructuredPostal.TYPE_CUSTOM){
			values.put(StructuredPostal.LABEL, addressTitle);
		}
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.update(Data.CONTENT_URI, values, strName, strArray);
	}
	
	/**根据字段名更新公司*/
	public void updateOrgnization(String columnId,int type,String company,String companyTitle,String jobTitle){
		// Unlike updateCompany, which updateProperty uses, this variant never writes
		// Organization.TYPE.
		String strName = "_id = ?  ";
		String[] strArray  = {columnId};  
		ContentValues values = new ContentValues();   
		values.put(Organization.COMPANY, company);   
		if(!TextUtils.isEmpty(companyTitle) && type == Organization.TYPE_CUSTOM){
			values.put(Organization.LABEL, companyTitle);
		}
		if(!TextUtils.isEmpty(jobTitle)){
			values.put(Organization.TITLE, jobTitle);
		}
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.update(Data.CONTENT_URI, values, strName, strArray);
	}
	
	/**根据字段名更新即时通讯*/
	public void updateIM(String columnId,int type,String imName,String imTitle){
		// For IM rows the int passed as type is the protocol. The custom protocol name is stored
		// only when the protocol is PROTOCOL_CUSTOM.
		String strName = "_id = ?  ";
		String[] strArray  = {columnId};  
		ContentValues values = new ContentValues();   
		values.put(Im.DATA, imName);   
		values.put(Im.PROTOCOL, type);
		if(!TextUtils.isEmpty(imTitle) && type == Im.PROTOCOL_CUSTOM){
			values.put(Im.CUSTOM_PROTOCOL, imTitle);
		}
		if(contentResolver == null) contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.update(Data.CONTENT_URI, values, strName, strArray);
	}
	
	/**根据字段名更新事件*/
	public void updateEvent(String columnId,String imName){
		// Event.DATA1 is the same column as Event.START_DATE, so this replaces the event date
		// text.
		String strName = "_id = ?  ";
		String[] strArray  = {columnId};  
		ContentValues values = new ContentValues();   
		values.put(Event.DATA1, imName);    
		if(contentResolver == null) contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.update(Data.CONTENT_URI, values, strName, strArray);
	}
	
	/**根据字段名更新备注*/
	public void updateNote(String columnId,String imName){
		// Note.NOTE is the DATA1 column of the note row.
		String strName = "_id = ?  ";
		String[] strArray  = {columnId};  
		ContentValues values = new ContentValues();   
		values.put(Note.NOTE, imName);    
		if(contentResolver == null) contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.update(Data.CONTENT_URI, values, strName, strArray);
	}
	
	/**根据字段名更新昵称*/
	public void updateNickName(String columnId,String imName){
		String strName = "_id = ?  ";
		String[] strArray  = {columnId};  
		ContentValues values = new ContentValues();   
		// Nickname.DATA1 holds the nickname text, the column addNickName fills.
		values.put(Nickname.DATA1, imName);    
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.update(Data.CONTENT_URI, values, strName, strArray);
	}
	
	/**更新铃声*/
	public static void updateRingtone(Context context,String rawid,String uri){
		// Ringtones live on the aggregate Contacts row, so the raw id is first mapped to its
		// contact id. Every raw contact joined into that contact then shares the new ringtone.
		long id = Tools.getContactId(context, rawid); 
		String valuse = Contacts.CUSTOM_RINGTONE; 
		ContentValues mContentValues = new ContentValues(); 
		mContentValues.put(valuse, uri); 
		// The contact id is a long, so joining it into the where clause produces a plain numeric
		// comparison.
		context.getContentResolver().update(Contacts.CONTENT_URI, mContentValues, Contacts._ID + " = " + id,null); 
	}
	
	/**根据字段名更新网址*/
	public void updateWebSite(String columnId,String imName){
		String strName = "_id = ?  ";
		String[] strArray  = {columnId};  
		ContentValues values = new ContentValues();   
		// Website.DATA is the URL column written by addWebSite.
		values.put(Website.DATA, imName);    
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.update(Data.CONTENT_URI, values, strName, strArray);
	}
 
	/**根据字段名更新公司*/
	public void updateCompany(String columnId,int type,String compay,String compayTitle,String jobTitle){
		// Writes the company, the type, the label only for TYPE_CUSTOM, and the job title only
		// when non-empty. An empty title keeps the old one.
		String strName = "_id = ?  ";
		String[] strArray  = {columnId};  
		ContentValues values = new ContentValues();   
		values.put(Organization.COMPANY, compay);    
		values.put(Organization.TYPE, type);  
		if(!TextUtils.isEmpty(compayTitle) && type == Organization.TYPE_CUSTOM){
			values.put(Organization.LABEL, compayTitle);
		}
		if(!TextUtils.isEmpty(jobTitle)){
			values.put(Organization.TITLE, jobTitle);
		}
		if(contentResolver == null) contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.update(Data.CONTENT_URI, values, strName, strArray);
	}

	//============================以下为根据最外层添加号码的子类型====================================
	/**添加住宅电话 */
	public Uri addHomePhone(long contactId,String mobileNum){  
		// Fixed-type variant of addMobilePhone: always TYPE_HOME and no label.
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, mobileNum); 
		values.put(Phone.TYPE, Phone.TYPE_HOME);   
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加单位电话 */
	public Uri addWorkNumber(long contactId,String mobileNum){  
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, mobileNum); 
		values.put(Phone.TYPE, Phone.TYPE_WORK); 
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加传真电话 */
	public Uri addFaxWorkNumber(long contactId,String faxNum){  
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, faxNum); 
		values.put(Phone.TYPE, Phone.TYPE_FAX_WORK); 
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加自定义电话 */
	public Uri addCustomNumber(long contactId,String customNum,String customLable){  
		// The label is paired with TYPE_CUSTOM; the provider shows a custom label only with that
		// type.
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, customNum);  
		values.put(Phone.LABEL, customLable); 
		values.put(Phone.TYPE, Phone.TYPE_CUSTOM);
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加电子邮件 */
	public Uri addEmail(long contactId,String email,int type,String label){ 
		// The label is stored only for a custom email type, and then even when it is null.
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		values.put(Email.ADDRESS, email);  
		values.put(Email.TYPE, type);
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		if(type == Email.TYPE_CUSTOM){
			values.put(Email.LABEL, label);
		}
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}
	
	
	/**添加手机邮件 */
	public Uri addMobileEmail(long contactId,String email){ 
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		values.put(Email.ADDRESS, email);  
		values.put(Email.TYPE, Email.TYPE_MOBILE);  
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加家庭邮件 */
	public Uri addHomeEmail(long contactId,String email){ 
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		values.put(Email.ADDRESS, email);  
		values.put(Email.TYPE, Email.TYPE_HOME);  
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}
	/**添加其他邮件 */
	public Uri addOtherEmail(long contactId,String email){ 
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		values.put(Email.ADDRESS, email);  
		values.put(Email.TYPE,Email.TYPE_OTHER);
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}
	
	/**添加工作地址 可以输入sip地址设计 */
	public Uri addWorkAddress(long contactId,String address){ 
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		// These rows use the SIP address MIME type. Email.ADDRESS, Email.TYPE and Email.LABEL name
		// DATA1, DATA2 and DATA3, the same columns SipAddress uses for its address, type and
		// label.
		values.put(StructuredName.MIMETYPE, "vnd.android.cursor.item/sip_address");
		values.put(Email.ADDRESS, address);  
		values.put(Email.TYPE, Email.TYPE_WORK);  
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加地址 */
	public Uri addAddress(long contactId,int type,String adress,String addressTitle){ 
		// The label is written whenever it is non-empty, whatever the type; only FORMATTED_ADDRESS
		// carries the address text.
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
		values.put(StructuredPostal.FORMATTED_ADDRESS, adress);  
		if(!TextUtils.isEmpty(addressTitle)){
			values.put(StructuredPostal.LABEL, addressTitle);
		}
		values.put(StructuredPostal.TYPE, type); 
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加其他地址 */
	public Uri addOtherAddress(long contactId,String address){ 
		// Stores a SIP address row with TYPE_OTHER; see addWorkAddress for the shared column
		// layout.
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, "vnd.android.cursor.item/sip_address");
		values.put(Email.ADDRESS, address);  
		values.put(Email.TYPE,Email.TYPE_OTHER);  
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加自定义地址 */
	public Uri addCustomAddress(long contactId,String address,String addressTitle){ 
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, "vnd.android.cursor.item/sip_address");
		values.put(Email.ADDRESS, address);  
		values.put(Email.LABEL,addressTitle);  
		values.put(Email.TYPE,Email.TYPE_CUSTOM);  
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加公司 */
	public Uri addOrganization(long contactId,int type,String compay,String compayTitle,String jobTitle){ 
		// Company text always goes in. The label and job title are written only when non-empty,
		// and the type int is stored as given.
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
		values.put(Organization.COMPANY, compay);    
		if(!TextUtils.isEmpty(compayTitle)){
			values.put(Organization.LABEL, compayTitle);
		}
		if(!TextUtils.isEmpty(jobTitle)){
			values.put(Organization.TITLE, jobTitle);
		}
		values.put(Organization.TYPE, type); 
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加其他公司 */
	public Uri addOtherOrganization(long contactId,String compay){ 
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
		values.put(Organization.COMPANY, compay); 
		values.put(Organization.TYPE, Organization.TYPE_OTHER); 
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}
	
	/**添加自定义公司 */
	public Uri addCustomOrganization(long contactId,String compay,String compayTitle){ 
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
		values.put(Organization.COMPANY, compay);  
		values.put(Organization.LABEL, compayTitle);
		values.put(Organization.TYPE, Organization.TYPE_CUSTOM); 
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加即时通讯 */
	public Uri addIM(long contactId,int type,String imName,String imTitle){ 
		// Stores the handle in Im.DATA (DATA1), with the int as protocol. A non-empty title
		// becomes the custom protocol name.
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Im.CONTENT_ITEM_TYPE);
		values.put(Im.DATA, imName);   
		if(!TextUtils.isEmpty(imTitle)){
			values.put(Im.CUSTOM_PROTOCOL, imTitle);
		}
		values.put(Im.PROTOCOL, type); 
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}

	/**添加事件*/
	public Uri addEvent(long contactId,int type,String imName){ 
		// The date text is stored as given with no parsing; addContacts writes birthdays in
		// yyyy-MM-dd form.
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Event.CONTENT_ITEM_TYPE);
		values.put(Event.START_DATE, imName);    
		values.put(Event.TYPE, type); 
		if(contentResolver == null)contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}
	
	
	/**添加备注*/
	public Uri addRemark(long contactId,String imName){ 
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Note.CONTENT_ITEM_TYPE);
		values.put(Note.NOTE, imName);   
		if(contentResolver == null) contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}
	
	/**添加昵称*/
	public Uri addNickName(long contactId,String imName){ 
		ContentValues values = new ContentValues();  
		values.put(Data.RAW_CONTACT_ID, contactId);  
		values.put(StructuredName.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
		values.put(Nickname.DATA1, imName);   
		// Every nickname inserted here is TYPE_CUSTOM with no label.
		values.put(Nickname.TYPE, Nickname.TYPE_CUSTOM);   
		if(contentResolver == null) contentResolver = CloudContactsApplication.getContext().getContentResolver();
		return  contentResolver.insert(Data.CONTENT_URI, values);
	}
	
	/**添加网址*/
		public Uri addWebSite(long contactId,String url){ 
			// Every website inserted here is typed TYPE_WORK.
			ContentValues values = new ContentValues();  
			values.put(Data.RAW_CONTACT_ID, contactId);  
			values.put(StructuredName.MIMETYPE, Website.CONTENT_ITEM_TYPE);
			values.put(Website.DATA, url);   
			values.put(Website.TYPE, Website.TYPE_WORK);   
			if(contentResolver == null) contentResolver = CloudContactsApplication.getContext().getContentResolver();
			return  contentResolver.insert(Data.CONTENT_URI, values);
	}
	/**添加联系人 */
	public long addContact(String name){ 
		// Inserts an empty raw contact with no account columns, reads its id from the returned
		// URI, then adds a name row for it and returns the raw contact id.
		ContentValues values = new ContentValues();  
		values.clear(); 
		// This first insert needs contentResolver already set by the constructor or an earlier
		// fallback. The null check runs only before the second insert.
		Uri uri = contentResolver.insert(RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(uri);
		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);  
		values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name); 
		if(contentResolver == null) contentResolver = CloudContactsApplication.getContext().getContentResolver();
		contentResolver.insert(Data.CONTENT_URI, values); 
		return rawContactId;
	} 

	/**添加或更新联系人头像*/
	public static void setContactPhoto(ContentResolver c, byte[] bytes, long personId) { 
		// Keeps at most one photo row per raw contact: an existing photo row is updated in place,
		// otherwise a new one is inserted.
		ContentValues values = new ContentValues();
		int photoRow = -1;
		String where = android.provider.ContactsContract.Data.RAW_CONTACT_ID + " = " + personId +
				" AND " + android.provider.ContactsContract.Data.MIMETYPE + "=='" + android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
		// The query result is used without a null check, so the provider must return a cursor.
		Cursor cursor = c.query(android.provider.ContactsContract.Data.CONTENT_URI, null, where, null, null); 
		int idIdx = cursor.getColumnIndexOrThrow(android.provider.ContactsContract.Data._ID);
		// Only the first matching photo row is taken; photoRow stays -1 when the raw contact has
		// no photo.
		if (cursor.moveToFirst()) {
			photoRow = cursor.getInt(idIdx);
		} 		
		cursor.close(); 

		values.put(android.provider.ContactsContract.Data.RAW_CONTACT_ID, personId);
		// The row is flagged super primary, and the bytes go into DATA15, the column Photo.PHOTO
		// names.
		values.put(android.provider.ContactsContract.Data.IS_SUPER_PRIMARY, 1);
		values.put(android.provider.ContactsContract.Data.DATA15, bytes);
		values.put(android.provider.ContactsContract.Data.MIMETYPE, android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		// A found row id of 0 or more selects the update path by _id; -1 means insert.
		if (photoRow >= 0) {
			long count = c.update(android.provider.ContactsContract.Data.CONTENT_URI, values, android.provider.ContactsContract.Data._ID + " = " + photoRow, null);
		} else {
			c.insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
		}
	}

	//===============================================================================================
	//========================================查询联系人============================================
	//===============================================================================================


	/**查询sim通讯录*/
	public static List<Long> getSimContactId(Context context){
		// Lists raw contacts that are not flagged deleted and whose account name contains "sim" in
		// any case.
		final ContentResolver cr = context.getContentResolver();
		final String[] projection = {RawContacts._ID,RawContacts.ACCOUNT_NAME};
		final String selection = RawContacts.DELETED + "=0";
		Cursor cursor = cr.query(RawContacts.CONTENT_URI,
				projection, selection, null, null);
		List<Long> simIds = new ArrayList<Long>();
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					final long contactId = cursor.getLong(cursor.getColumnIndex(RawContacts._ID));
					ContactBean bean = new ContactBean();
					bean.setId(contactId+"");
					String name = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME));
					if(!TextUtils.isEmpty(name)){
						// The name is lower-cased first, so "SIM1" and "sim" both match. A null or
						// empty account name is never treated as SIM.
						if(name.toLowerCase().contains("sim")){ 
							simIds.add(contactId); 
						}
					}
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return simIds;
	}
	
	/**获取当前联系人数量，不包括sim卡联系人数量*/
	public static int getContactCount(Context context){
		// Counts raw contacts with DELETED=0, skipping those whose account name contains "sim".
		// Rows with no account name are counted. Any exception leaves the count reached so far.
		int nums = 0;
		final ContentResolver cr = context.getContentResolver();
		final String[] projection = {RawContacts._ID,RawContacts.ACCOUNT_NAME};
		final String selection = RawContacts.DELETED + "=0";
		Cursor cursor = cr.query(RawContacts.CONTENT_URI,
				projection, selection, null, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					final long contactId = cursor.getLong(cursor.getColumnIndex(RawContacts._ID));
					ContactBean bean = new ContactBean();
					bean.setId(contactId+"");
					String name = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME));
					// The increment follows the if, so it runs for every row the continue did not
					// skip.
					if(!TextUtils.isEmpty(name)){
						if(name.toLowerCase().contains("sim")){ 
							continue;
						}
					}nums++;
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return nums;
	}
	
	/**添加联系人，vcard格式，头像格式是二进制 */
	public static boolean addContacts(Context context,List<VCard> vcardlist,List<String> uuidList,List<GroupRelation> groupRelations ) {  
		// A null or empty list counts as success without touching the provider.
		boolean success = true;
		if(null == vcardlist || vcardlist.size() < 1){
			return success;
		} 
		// Keyed by uuid: the ringtone URI and the "[ID_n]," group list for each card. Both are
		// applied once the batch has returned the new raw contact ids.
		Map<String, String> mRingTone = new HashMap<String, String>();  //uuid/铃声地址
		Map<String, String> mGroupId = new HashMap<String, String>();  //uuid/分组id列表
		Map<String, GroupBean> groups = GroupManager.getInstance().getGroups(context);
		try {
			// mGroups is the same map as groups, so a group created for one card is reused by
			// later cards in this call.
			Map<String, GroupBean> mGroups = groups;
			SyncDao dao = new SyncDao(context);  
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			int count = 0;
			for(VCard info : vcardlist){ 
				// The raw contact insert for this card lands at this index, and every data insert
				// below back-references it. A first card with four data rows spans indexes 0 to 4,
				// so the second card's raw contact is at 5.
				int rawContactInsertIndex = ops.size();
				// Null account type and name make the contact a local, account-less raw contact.
				ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, null)
						.withValue(RawContacts.ACCOUNT_NAME, null)
						.build()); 
				// The name row is always added, even when getFullName is null.
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex)
						.withValue(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.DISPLAY_NAME, info.getFullName())
						.build());  
				//解析铃声
				List<BinaryValueTag> soundList = (List<BinaryValueTag>) info.getTags(VCardTagName.SOUND.name());
				// The ringtone cannot be set inside the batch because it is stored on the
				// aggregate contact. Only the card's uuid is recorded here, and with several SOUND
				// tags the last non-empty URI wins.
				if(null != soundList){
					for (BinaryValueTag binaryValueTag : soundList) {
						LogUtils.e(TAG, "insert ring"+binaryValueTag.getUri());
						if(uuidList != null && uuidList.size() > count && !TextUtils.isEmpty(binaryValueTag.getUri()) ){  
							mRingTone.put(uuidList.get(count),binaryValueTag.getUri());  
						} 
					}
				}
				//解析头像 
				List<BinaryValueTag> faceList = (List<BinaryValueTag>) info.getTags(VCardTagName.PHOTO.name()); 
				if(null != faceList){
					for (BinaryValueTag binaryValueTag : faceList) { 
						// Each PHOTO tag adds its own photo row, so a card with two photos gets
						// two rows.
						ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
								.withValue(StructuredName.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
								.withValue(Photo.PHOTO, binaryValueTag.getBytesValue()) 
								.build());
					}
				}
				//解析号码
				List<TelTag> phoneList = (List<TelTag>) info.getTags(VCardTagName.TEL.name()); 
				if(null != phoneList){
					for (TelTag telTag : phoneList) {
						// The type comes from the last dot-separated segment of the tag's type
						// name. A name ending in ".WORK" gives TYPE_WORK; an unknown ending keeps
						// TYPE_CUSTOM and stores the full type name as the label.
						String[] typeNames = telTag.getTypeTagName().split("\\.");
						int type = Phone.TYPE_CUSTOM;
						String typeName = "";
						// A type name made only of dots splits to an empty array, which this guard
						// leaves as an empty typeName and so a custom type.
						if (typeNames.length > 0)
							typeName = typeNames[typeNames.length - 1];
						if ("CELL".equals(typeName)) {
							type = Phone.TYPE_MOBILE;
						} else if ("WORK".equals(typeName)) {
							type = Phone.TYPE_WORK;
						} else if ("HOME".equals(typeName)) {
							type = Phone.TYPE_HOME;
						} else if ("FAX".equals(typeName)) {
							type = Phone.TYPE_FAX_WORK;
						} else if ("OTHER".equals(typeName)) {
							type = Phone.TYPE_OTHER;
						}
						// The custom branch differs only in writing the whole type name to
						// Phone.LABEL.
						if(type == Phone.TYPE_CUSTOM){
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
									.withValue(StructuredName.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER, telTag.getValue()) 
									.withValue(Phone.TYPE, type)
									.withValue(Phone.LABEL, telTag.getTypeTagName())
									.build());
						}else{
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
									.withValue(StructuredName.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
									.withValue(Phone.NUMBER, telTag.getValue()) 
									.withValue(Phone.TYPE, type)
									.build());
						}
					}
				} 

				//解析地址 
				List<AdrTag> addressList = (List<AdrTag>) info.getTags(VCardTagName.ADR.name()); 
				if(null != addressList){
					for (AdrTag adrTag : addressList) {  
						String typelabel = adrTag.getTypeTagName();
						// Address type names are split on underscores, not dots. The last segment
						// picks HOME, WORK or OTHER, and anything else is custom with the full
						// name as label.
						String[] typeNames = typelabel.split("_");
						String typeTest = typeNames[typeNames.length-1];
						int type = StructuredPostal.TYPE_CUSTOM; 
						// FORMATTED_ADDRESS is filled from getStreetAddress in both branches
						// below; no other address part is written.
						if ("HOME".equals(typeTest)) {
							type = StructuredPostal.TYPE_HOME;
						} else if ("WORK".equals(typeTest)) {
							type = StructuredPostal.TYPE_WORK;
						} else if("OTHER".equals(typeTest)){
							type = StructuredPostal.TYPE_OTHER;
						} 
						if(type == StructuredPostal.TYPE_CUSTOM){
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, rawContactInsertIndex)
									.withValue(StructuredName.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
									.withValue(StructuredPostal.FORMATTED_ADDRESS, adrTag.getStreetAddress()) 
									.withValue(StructuredPostal.TYPE, type)
									.withValue(StructuredPostal.LABEL, adrTag.getTypeTagName())
									.build());
						}else{
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(StructuredPostal.RAW_CONTACT_ID, rawContactInsertIndex)
									.withValue(StructuredName.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
									.withValue(StructuredPostal.FORMATTED_ADDRESS, adrTag.getStreetAddress()) 
									.withValue(StructuredPostal.TYPE, type)
									.build());
						}
					}
				}


				//解析邮箱
				List<RepeatableSingleValueTag> emailList = (List<RepeatableSingleValueTag>) info.getTags(VCardTagName.EMAIL.name()); 
				if(null != emailList){
					for (RepeatableSingleValueTag respeatTag : emailList) {
						// Email types follow the same last-segment rule as phones, but only CELL,
						// WORK and OTHER are mapped. A HOME ending becomes TYPE_CUSTOM with the
						// full type name as label.
						String[] typeNames = respeatTag.getTypeTagName().split("\\.");
						int type = Email.TYPE_CUSTOM;
						String typeName = "";
						if (typeNames.length > 0)
							typeName = typeNames[typeNames.length - 1];
						if ("CELL".equals(typeName)) {
							type = Email.TYPE_MOBILE;
						} else if ("WORK".equals(typeName)) {
							type = Email.TYPE_WORK;
						} else if ("OTHER".equals(typeName)) {
							type = Email.TYPE_OTHER;
						}
						if(type == Email.TYPE_CUSTOM){
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex)
									.withValue(StructuredName.MIMETYPE, Email.CONTENT_ITEM_TYPE)
									.withValue(Email.ADDRESS, respeatTag.getValue()) 
									.withValue(Email.TYPE, type)
									.withValue(Email.LABEL, respeatTag.getTypeTagName())
									.build());
						}else{
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Email.RAW_CONTACT_ID, rawContactInsertIndex)
									.withValue(StructuredName.MIMETYPE, Email.CONTENT_ITEM_TYPE)
									.withValue(Email.ADDRESS, respeatTag.getValue()) 
									.withValue(Email.TYPE, type)
									.build());
						}
					}
				} 

				//解析单位  
				List<OrgTag> orgList = (List<OrgTag>) info.getTags(VCardTagName.ORG.name());  
				if(null != orgList){
					for (OrgTag orgTag : orgList) { 
						// When the last segment is ROLE and there are at least three segments, the
						// one before it is used. For "X.WORK.ROLE" the value is WORK.
						String[] typeNames = orgTag.getTypeTagName().split("\\.");
						String typeNameTest = typeNames[typeNames.length-1];
						if(typeNameTest.equals("ROLE")){
							if(typeNames.length > 2){
								typeNameTest = typeNames[typeNames.length-2];
							}
						}
						String jobTitle = "";
						// Only the last unit of the unit list survives as the job title; an empty
						// list leaves it "".
						for(String x : orgTag.getUnitList()){
							jobTitle = x;
						}
						// 0 is Organization.TYPE_CUSTOM, so an unmatched segment stays custom and
						// the segment itself is written as the label below.
						int type = 0;
						if ("WORK".equals(typeNameTest)) {
							type = Organization.TYPE_WORK;
						} else if ("OTHER".equals(typeNameTest)) {
							type = Organization.TYPE_OTHER;
						}  

						ContentValues values = new ContentValues();
						values.put(StructuredName.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
						values.put(Organization.COMPANY, orgTag.getOrgName());
						values.put(Organization.TYPE, type);
						if(!TextUtils.isEmpty(jobTitle)){
							values.put(Organization.TITLE, jobTitle);
						}
						if (type == Organization.TYPE_CUSTOM) {
							values.put(Organization.LABEL, typeNameTest);
						}
						ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(Organization.RAW_CONTACT_ID, rawContactInsertIndex)
								.withValues(values)
								.build());
					}
				} 


				//解析备注 
				List<RepeatableSingleValueTag> noteList = (List<RepeatableSingleValueTag>) info.getTags(VCardTagName.NOTE.name());  
				if(null != noteList){
					for(RepeatableSingleValueTag respeatTag : noteList){ 
						ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(Note.RAW_CONTACT_ID, rawContactInsertIndex)
								.withValue(StructuredName.MIMETYPE, Note.CONTENT_ITEM_TYPE)
								.withValue(Note.NOTE, respeatTag.getValue())
								.build());
					}
				}

				//解析网址  
				List<RepeatableSingleValueTag> uriList = (List<RepeatableSingleValueTag>) info.getTags(VCardTagName.URL.name());  
				if(null != uriList){
					for(RepeatableSingleValueTag respeatTag : uriList){ 
						ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(Website.RAW_CONTACT_ID, rawContactInsertIndex)
								.withValue(StructuredName.MIMETYPE, Website.CONTENT_ITEM_TYPE)
								.withValue(Website.DATA, respeatTag.getValue())
								.build());
					}
				}

				//解析生日
				List<DateValueTag> BdyList = (List<DateValueTag>) info.getTags(VCardTagName.BDAY.name()); 
				if(null != BdyList){
					for(DateValueTag respeatTag : BdyList){ 
						// A new formatter is built for each birthday and renders it in
						// year-month-day form.
						SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");    
						// String concatenation turns a null value into "null", so this skips
						// birthdays whose value is null.
						if(!TextUtils.isEmpty(""+respeatTag.getValue()) && !"null".equals(""+respeatTag.getValue())){
							String date = dateformat1.format(respeatTag.getValue());  
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Event.RAW_CONTACT_ID, rawContactInsertIndex)
									.withValue(StructuredName.MIMETYPE, Event.CONTENT_ITEM_TYPE) 
									.withValue(Event.START_DATE,date )
									.withValue(Event.TYPE, Event.TYPE_BIRTHDAY)
									.build());
						}
					}
				}

				//解析即时通讯
				List<RepeatableSingleValueTag> ImList = (List<RepeatableSingleValueTag>) info.getTags(VCardTagName.IMPP.name()); 
				if(null != ImList){
					for(RepeatableSingleValueTag respeatTag : ImList){ 
						// QQ and GTALK map to their protocols. OTHER becomes a custom protocol
						// named by the fixed label below, and any other last segment is stored as
						// the custom protocol name itself.
						String[] typeNames = respeatTag.getTypeTagName().split("\\.");
						String typeNameTest = "";
						int type = Im.PROTOCOL_CUSTOM;
						if (typeNames.length > 0)
							typeNameTest = typeNames[typeNames.length - 1];
						if ("QQ".equals(typeNameTest)) {
							type = Im.PROTOCOL_QQ;
						} else if ("GTALK".equals(typeNameTest)) {
							type = Im.PROTOCOL_GOOGLE_TALK;
						} else if ("OTHER".equals(typeNameTest)) {
							type = Im.PROTOCOL_CUSTOM;
							typeNameTest = "其它";
						}
						if(type == Im.PROTOCOL_CUSTOM){
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Im.RAW_CONTACT_ID, rawContactInsertIndex)
									.withValue(StructuredName.MIMETYPE, Im.CONTENT_ITEM_TYPE)
									.withValue(Im.DATA, respeatTag.getValue()) 
									.withValue(Im.PROTOCOL, type)
									.withValue(Im.CUSTOM_PROTOCOL, typeNameTest)
									.build());
						}else{
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Im.RAW_CONTACT_ID, rawContactInsertIndex)
									.withValue(StructuredName.MIMETYPE, Im.CONTENT_ITEM_TYPE)
									.withValue(Im.DATA, respeatTag.getValue()) 
									.withValue(Im.PROTOCOL, type)
									.build());
						}
					}
				}

				//解析昵称
				List<ListValueTag> NickNameList = (List<ListValueTag>) info.getTags(VCardTagName.NICKNAME.name());
				if(null != NickNameList){
					for(ListValueTag respeatTag : NickNameList){ 
						// Each value in a NICKNAME tag's set becomes its own nickname row.
						Iterator<String> nkItlist = respeatTag.getValueSet().iterator();
						while(nkItlist.hasNext()){
							String item = nkItlist.next();
							ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
									.withValueBackReference(Nickname.RAW_CONTACT_ID, rawContactInsertIndex)
									.withValue(StructuredName.MIMETYPE, Nickname.CONTENT_ITEM_TYPE)
									.withValue(Nickname.DATA1, item)  
									.build());
						}
					}
				}
				//解析分组
				List<ListValueTag> CatList = (List<ListValueTag>) info.getTags(VCardTagName.CATEGORIES.name());
				if(null != CatList){
					for(ListValueTag respeatTag : CatList){ 
						Iterator<String> nkItlist = respeatTag.getValueSet().iterator();
						while(nkItlist.hasNext()){
							String item = nkItlist.next(); 
							long groupid = -1;  
							// Each category name is trimmed and looked up among existing groups by
							// name. An unknown name creates a group at once, outside the batch, so
							// it stays even if applyBatch later fails.
							if(!TextUtils.isEmpty(item)){ 
								if(mGroups.containsKey(item.trim())){
									groupid = mGroups.get(item.trim()).getId(); 
								}else{
									groupid = GroupManager.getInstance().createNewGroup(context, item.trim()); 
									GroupBean group = new GroupBean();
									group.setId(groupid);
									group.setName(item.trim());
									mGroups.put(item, group);
								}
							}
							// An empty category name leaves groupid at -1, so no membership row or
							// group-id entry is written for it.
							if(groupid != -1){
								ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
										.withValueBackReference(GroupMembership.RAW_CONTACT_ID, rawContactInsertIndex)
										.withValue(StructuredName.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
										.withValue(GroupMembership.GROUP_ROW_ID, groupid)  
										.build());
								// Membership is also recorded per uuid as "[ID_n]," pieces. Groups
								// 5 and 9 give "[ID_5],[ID_9]," and the trailing comma is cut
								// after the batch.
								if(uuidList != null && uuidList.size()>count){
									String uuid = uuidList.get(count);
									if(mGroupId.containsKey(uuid)){
										String groupIds = mGroupId.get(uuid);
										groupIds += String.format("[ID_%s]", groupid)+",";
										mGroupId.put(uuid, groupIds);
									}else{
										mGroupId.put(uuid, String.format("[ID_%s]", groupid)+",");
									}
								}
							}
						}
					}
				}
				// count advances once per card, keeping it aligned with the position in uuidList
				// for the ringtone and group maps.
				count++;
			}
			// All cards go in one batch. If it throws, the catch below marks the call failed and
			// no sync rows are written.
			ContentProviderResult[] cprs = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY,ops);

			//初始化同步表内容，这里解析新插入联系人的id 
			List<ContactsSync> beans = new ArrayList<ContactsSync>(); 
			// With a null uuidList no sync rows are built, though dao.insert is still called with
			// the empty list.
			if(uuidList != null){
				int index = 0;
				for (ContentProviderResult result : cprs) {
					String uri = result.uri.toString();  
					if(!TextUtils.isEmpty(uri)){
						// Only the raw contact inserts are counted. Since each card starts with
						// exactly one, the nth raw contact result belongs to the nth card and
						// pairs with uuidList entry n.
						if (uri.contains("content://com.android.contacts/raw_contacts")) {//如果是联系人
							final long id = ContentUris.parseId(result.uri); 
							String uuid = "";
							// Results past the end of uuidList get an empty uuid, so their
							// ringtone and group lookups find nothing.
							if(index<uuidList.size()){
								uuid = uuidList.get(index); 
							}
							if(mRingTone.containsKey(uuid)){
								updateRingtone(context, id+"", mRingTone.get(uuid));
							}
							String group_id = "";
							if(mGroupId.containsKey(uuid)){
								group_id = mGroupId.get(uuid); 
							}
							// Strips the trailing comma; "[ID_5],[ID_9]," becomes "[ID_5],[ID_9]".
							if(!TextUtils.isEmpty(group_id) && group_id.endsWith(",")){
								group_id = group_id.substring(0, group_id.lastIndexOf(","));
							}
							// New sync rows start with version 2, deleted 0 and sync 0, holding
							// the card's uuid and group-id string.
							ContactsSync bean = new ContactsSync();
							bean.setRawContactId(id);
							bean.setVersion(2);
							bean.setDeleted(0);
							bean.setSync(0);
							bean.setUuid(uuid); 
							bean.setGroup_id(group_id);
							beans.add(bean); 
							index++;
						}
					}
				}
			}
			// The sync rows are written only after the provider batch succeeded, because they need
			// the new raw contact ids.
			dao.insert(beans);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**查询联系人ＩＤ*/
	public static List<ContactBean> newReadAllId() {
		// Reads every raw contact, including those flagged deleted, in ascending _ID order,
		// carrying each row's version and deleted flag.
		List<ContactBean> mRecords = new ArrayList<ContactBean>();
		final ContentResolver cr = CloudContactsApplication.getContext().getContentResolver(); 
		final String sortOrder = RawContacts._ID + " ASC"; 
		final String[] projection = {RawContacts._ID,RawContacts.VERSION,RawContacts.DELETED};
		Cursor cursor = cr.query(RawContacts.CONTENT_URI,
				projection, null, null, sortOrder);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) { 
					ContactBean bean = new ContactBean();
					final long id = cursor.getLong(cursor.getColumnIndex(RawContacts._ID));  
					int delete = cursor.getInt(cursor.getColumnIndex(RawContacts.DELETED));
					int version = cursor.getInt(cursor.getColumnIndex(RawContacts.VERSION));
					bean.setId(id+"");
					bean.setDelete(delete);
					bean.setVersion(version);
					mRecords.add(bean); 
				}  
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A null cursor yields null instead of an empty list, so callers can tell a failed query
		// from a provider with no contacts.
		if (cursor == null) {
			return null;
		}
		return mRecords;
	}

	/**查询所有未删除的非sim联系人ＩＤ*/
	public static List<ContactBean> newReadExitsAllId() {
		// Same query as newReadAllId but limited to DELETED=0 and skipping SIM accounts; it also
		// returns null when the provider gives no cursor.
		List<ContactBean> mRecords = new ArrayList<ContactBean>();
		final ContentResolver cr = CloudContactsApplication.getContext().getContentResolver();
		final String selection = RawContacts.DELETED + "=0";
		final String sortOrder = RawContacts._ID + " ASC";
		final String[] projection = {RawContacts._ID,RawContacts.ACCOUNT_NAME};
		Cursor cursor = cr.query(RawContacts.CONTENT_URI,
				projection, selection, null, sortOrder);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					final long id = cursor.getLong(cursor.getColumnIndex(RawContacts._ID)); 
					ContactBean bean = new ContactBean();
					bean.setId(id+""); 
					String name = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME));
					// Rows without an account name are kept; only names containing "sim" in any
					// case are skipped.
					if(!TextUtils.isEmpty(name)){
						if(name.toLowerCase().contains("sim")){ 
							continue;
						}
					}
					mRecords.add(bean);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (cursor == null) {
			return null;
		}
		return mRecords;
	}


	/**获取联系人账号*/
	public static  Account getAccount(Context mContext) {
		// Keeps only accounts whose type has a contacts sync adapter that supports uploading, then
		// returns one of them at random, or null when none qualify.
		AccountManager am = AccountManager.get(mContext); 
		Account[] accounts = am.getAccounts();  
		HashSet<String> contactAccountTypes = new HashSet<String>();
		for (SyncAdapterType sync : ContentResolver.getSyncAdapterTypes()) {
			if (ContactsContract.AUTHORITY.equals(sync.authority) &&
					sync.supportsUploading()) {
				contactAccountTypes.add(sync.accountType);
			}
		} 
		ArrayList<Account> contactAccounts = new ArrayList<Account>();
		for (Account acct : accounts) {
			if (contactAccountTypes.contains(acct.type)) {
				contactAccounts.add(acct);
			}
		}
		if (contactAccounts.size() == 0) {
			return null;
		} else { 
			// Negative draws are negated, then reduced modulo the count. A draw of -7 with three
			// accounts gives 7 % 3 = 1, the second account.
			int index = random.nextInt(); 
			if (index < 0) {
				index = -index;
			}
			index %= contactAccounts.size(); 
			return contactAccounts.get(index);
		}
	}  

	//===============================================================================================
	//========================================同步============================================
	//===============================================================================================

	/** 更新进度  */
	public static void sendUpdateProgress(int progress,Handler mHandler){
		// mHandler must be non-null; its message carries the progress in arg1 with 100 as the
		// total in arg2.
		Message msg = mHandler.obtainMessage(); 
		msg.arg1 = progress;
		msg.arg2 = 100;
		msg.what = Constants.UPDATE_PROGRESS;
		msg.sendToTarget();
	}


	/** 获取云端通讯录版本号，与本地版本相同返回-1，失败返回-2 */
	private static int getCloudVersion(){
		// Loops until a definite answer is reached. A reply without a usable version waits one
		// second and retries while the network is connected, and returns -2 once it is not. An
		// exception is handled the same way.
		while(true){
			try {
				// The stored account name is Base64-decoded. A missing token or account name
				// returns -2 without any network call.
				SettingManagerUtils mUtils = new SettingManagerUtils(CloudContactsApplication.getContext());
				String accessToKen = Tools.getToken(CloudContactsApplication.getContext()); 
				String accessName =  new String(Base64.decode(mUtils.getParam("SEVE_ACCOUNTS", ""), Base64.DEFAULT)); 
				if(TextUtils.isEmpty(accessToKen) || TextUtils.isEmpty(accessName)){
					return -2;
				}
				String response = new String(); 
				// Every parameter is carried in the query string, and the POST body is an empty
				// list.
				String url =  String.format("https://contacts-sync.example/api/v25/getCloudStatus.do?accessToken=%s&appKey=%s&accountName=%s&tag=%s",accessToKen,"YOUR_APP_KEY",accessName,"0");
				response = HttpUtils.httpPost(url, new ArrayList<>());
				// The reply is parsed as an ISO-8859-1 stream, while the sync reply in ContactSync
				// is read as UTF-8.
				ContactResult mResult = ContactXmlPullParser.ContactBookAddressInfoParser(Tools.StringTOInputStream(response, "ISO-8859-1"));
				// Only result "0" with a non-empty version counts. A non-numeric version makes
				// parseInt throw and takes the catch path below.
				if(mResult != null && "0".equals(mResult.getResult()) && !TextUtils.isEmpty(mResult.getVersionNo())){
					int cloudVersion = Integer.parseInt(mResult.getVersionNo());
					// The local version defaults to 0. With local 12, a cloud version of 12
					// returns -1 and 13 returns 13.
					int localVersion = mUtils.getParam("CLOUD_CONTACT_VERSION", 0);
					LogUtils.e(TAG, "localVersion:"+localVersion + ", cloudVersion:"+cloudVersion);
					if(localVersion == cloudVersion){
						return -1;
					}else{
						return cloudVersion;
					} 
				}
				// Reached when the reply had no usable version; the one-second retry happens only
				// while connected.
				if(HttpUtils.isNetWorkConnected(CloudContactsApplication.getContext())){
					Thread.sleep(1000);
					continue;
				}
				return -2;
			} catch (Exception e) {
				e.printStackTrace();
				// With no network the loop stops at once with -2, whatever the exception was.
				if(!HttpUtils.isNetWorkConnected(CloudContactsApplication.getContext())){
					return -2;
				}
				// An interrupt during the back-off ends the loop with -2 instead of retrying.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					return -2;
				}
			}
		}
	}


	/**同步联系人，type为0时先比较云端版本，并把服务器上的数据写入本地
	 * @param type 同步类型
	 * @param mHandler
	 * */
	public static void ContactSync(final int type, final Handler mHandler){
		// type 0 first checks the cloud version and writes the server's cards into the local
		// provider; any other type only sends local changes and rewrites the sync table from the
		// reply.
		LogUtils.e(TAG, "ContactSync");
		// The token and the decoded account name are read on the calling thread before the worker
		// starts, so a sync uses the credentials present at call time.
		final SettingManagerUtils mUtils = new SettingManagerUtils(CloudContactsApplication.getContext());
		final String accessToKen = Tools.getToken(CloudContactsApplication.getContext()); 
		final String accessName =  new String(Base64.decode(mUtils.getParam("SEVE_ACCOUNTS", ""), Base64.DEFAULT)); 
		// Each call starts a new thread; the lock below makes concurrent calls run one after
		// another.
		new Thread(new Runnable() {

			@Override
			public void run() { 
				// Every sync step, including the local provider writes, happens while holding
				// Constants.SYNC_LOCK.
				synchronized (Constants.SYNC_LOCK) {
					Context context = CloudContactsApplication.getContext();
					sendUpdateProgress(1, mHandler);
					// -1 is kept for non-zero types, so only type 0 can enter the sync branch on a
					// version change alone.
					int cloudVersion = -1;
					if(type == 0){
						cloudVersion = getCloudVersion();
						// -2 ends the sync with a failure broadcast and clears
						// Constants.CONTACT_STATUS.
						if(cloudVersion == -2){
							Intent intent = new Intent("SYNC_ACTION_FINISH");
							Bundle bundle = new Bundle();
							bundle.putString("result", "1");
							intent.putExtras(bundle);
							context.sendBroadcast(intent);
							Constants.CONTACT_STATUS = false;
							return;
						}
					}

					// This and each later return on a cleared flag skip the finish broadcast and
					// leave Constants.CONTACT_STATUS unchanged.
					if(CONTACT_SYNC_STATUS == false) return;
					sendUpdateProgress(3, mHandler);
					SyncManager syncMgr = SyncManager.getInstance();
					GroupSyncManager groupSyncMgr = GroupSyncManager.getInstance();
					// The group sync table is filled first, when it has no rows. The group list
					// and the contact sync table are then read in that order.
					if(groupSyncMgr.getGroupCount(context) < 1){
						//初始化分组同步表
						groupSyncMgr.initSyncTable(context);
					}
					if(CONTACT_SYNC_STATUS == false) return;
					List<GroupBean> groups = groupSyncMgr.getGroups(context);   
					SyncDao dao = new SyncDao(context);
					// An empty contact sync table is filled from the current provider contents
					// before changes are computed.
					if(dao.getCount() < 1){
						//初始化联系人同步表
						syncMgr.initSyncTable(context);
					}
					sendUpdateProgress(5, mHandler);
					if(CONTACT_SYNC_STATUS == false) return;
					final long start = System.currentTimeMillis();
					// The changed-contact list comes from the sync manager's comparison of the
					// provider with the sync table.
					List<ContactsSync> contactList = syncMgr.contactsChanged(context); 
					sendUpdateProgress(10, mHandler);
					List<GroupBean> syncGroupList = groupSyncMgr.groupsChanged(context);  
					LogUtils.e(TAG,"映射表遍历耗时："+(System.currentTimeMillis()-start));
					sendUpdateProgress(15, mHandler);
					long time2 = System.currentTimeMillis();
					List<ContactBean> SyncList = new ArrayList<ContactBean>(); 
					final long start1 = System.currentTimeMillis();
					// Rows in sync state 4 are sent only when they carry a uuid. Rows in any other
					// non-zero state are sent, and state 0 rows are dropped.
					for(ContactsSync sync : contactList){
						if(CONTACT_SYNC_STATUS == false) return;  
						if(sync != null){ 
							if(sync.getSync() == 4){
								ContactBean contact = new ContactBean();
								contact.setId(sync.getRawContactId()+"");
								contact.setSync(4);
								contact.setUuid(sync.getUuid());
								contact.setGroup_id(sync.getGroup_id());
								if(!TextUtils.isEmpty(sync.getUuid())){//uuid存在
									SyncList.add(contact);
								} 
							}else{
								ContactBean contact = new ContactBean();
								contact.setId(sync.getRawContactId()+"");
								contact.setSync(sync.getSync()); 
								contact.setUuid(sync.getUuid());
								contact.setGroup_id(sync.getGroup_id());
								if(sync.getSync()!=0){
									SyncList.add(contact);
								} 
							}
						}
					}
					sendUpdateProgress(20, mHandler);
					LogUtils.e(TAG,"同步状态耗时："+(System.currentTimeMillis()-start1));
					final long start2 = System.currentTimeMillis();
					LogUtils.e(TAG, "需要备份的联系人："+SyncList.size());
					String response = "";
					boolean suc = false;
					ContactResult result = null;
					// The branch runs when a contact or group changed locally, or when a type 0
					// sync found the cloud version differs. With nothing changed but cloud 13
					// against local 12, cloudVersion is 13 and the branch runs.
					if(SyncList.size() > 0 || syncGroupList.size() > 0 || (cloudVersion != -1 && type == 0)){

						if(CONTACT_SYNC_STATUS == false) return;
						// Loads every Data row of every raw contact into beans keyed by raw id
						// text, so this pass reads the whole address book.
						Map<String,ContactBean> allContact = ContactManager.queryContact();  
						// Sync rows are keyed by raw contact id, which is why the string keys are
						// parsed to long before each lookup.
						Map<Long,ContactsSync> allSyncContact = dao.getAll();  
						boolean ischecked = false;
						Map<String, GroupBean> groupMap = GroupManager.getInstance().getGroups(context); 
						Map<Long, GroupBean> tempGroupList = groupSyncMgr.getAll(context);
						// Only contacts that already have a sync row and groups present in the
						// group sync table are added, all with state 6. ischecked then keeps the
						// type 0 pass below from adding them a second time.
						if(SyncList.size() < 1 && syncGroupList.size() < 1){//如果当前备份联系人和当前备份分组都小于1,则所有同步信息修改为修改  
							if(allContact != null && allContact.size()>0){
								if(CONTACT_SYNC_STATUS == false) return;
								ischecked = true;
								SyncList.clear();
								syncGroupList.clear();
								for (String rawId : allContact.keySet()) { 
									if(CONTACT_SYNC_STATUS == false) return;
									ContactBean bean = allContact.get(rawId); 
									// Contacts without a sync row are left out of this full
									// resend.
									if(allSyncContact.containsKey(Long.parseLong(rawId))){ 
										ContactsSync sync = allSyncContact.get(Long.parseLong(rawId));
										bean.setUuid(sync.getUuid());
										bean.setSync(sync.getSync());
										bean.setId(sync.getRawContactId()+"");
										bean.setGroup_id(sync.getGroup_id());
										bean.setSync(6);
										SyncList.add(bean); 
									} 
								} 
								// Groups come from the provider's group map. Each one found in the
								// group sync table gets state 6 and the stored uuid.
								for (String id : groupMap.keySet()) {
									if(CONTACT_SYNC_STATUS == false) return;
									GroupBean group = groupMap.get(id);
									if(group != null && tempGroupList.containsKey(group.getId())){
										GroupBean temp = tempGroupList.get(group.getId());

										group.setSync(6); 
										group.setuUid(temp.getuUid());
										syncGroupList.add(group);
									}
								}

							}
						}
						sendUpdateProgress(23, mHandler);
						// For type 0 every remaining contact with a sync row, and every remaining
						// known group, is appended in state 6. The server therefore receives the
						// whole synced address book, not just the changes.
						if(!ischecked && type == 0){//获取所有备份联系
							List<Long> exitsContactIds = new ArrayList<Long>();
							List<Long> exitsGroupIds = new ArrayList<Long>();
							for(ContactBean bean : SyncList){
								if(!TextUtils.isEmpty(bean.getId()))exitsContactIds.add(Long.parseLong(bean.getId()));
							}
							for(GroupBean bean : syncGroupList){
								exitsGroupIds.add(bean.getId());
							}

							// The exitsContactIds check skips contacts already queued from the
							// change list, so none is sent twice.
							for (String rawId : allContact.keySet()) { 
								if(CONTACT_SYNC_STATUS == false) return;
								ContactBean bean = allContact.get(rawId); 
								if(allSyncContact.containsKey(Long.parseLong(rawId)) && !exitsContactIds.contains(Long.parseLong(rawId))){
									ContactsSync sync = allSyncContact.get(Long.parseLong(rawId));
									bean.setUuid(sync.getUuid());
									bean.setSync(sync.getSync());
									bean.setId(sync.getRawContactId()+"");
									bean.setGroup_id(sync.getGroup_id());
									bean.setSync(6);
									SyncList.add(bean); 
								} 
							} 
							for (String id : groupMap.keySet()) {
								if(CONTACT_SYNC_STATUS == false) return;
								GroupBean group = groupMap.get(id);
								if(group != null && tempGroupList.containsKey(group.getId()) && !exitsGroupIds.contains(group.getId())){
									GroupBean temp = tempGroupList.get(group.getId());
									group.setSync(6); 
									group.setuUid(temp.getuUid());
									syncGroupList.add(group);
								}
							}



						}
						sendUpdateProgress(25, mHandler);
						LogUtils.e(TAG, "需要备份的联系人："+SyncList.size());
						// list collects the full ContactBean for each queued entry, with its sync
						// state and the groups it belongs to, for the request XML.
						List<ContactBean> list = new ArrayList<ContactBean>(); 
						for(ContactBean bean : SyncList){
							if(CONTACT_SYNC_STATUS == false) return;
							// allContact is keyed by raw id text. A contact deleted from the
							// provider is absent and gets a bare bean below holding only uuid,
							// state, id and group-id text.
							ContactBean contact = allContact.get(bean.getId());
							if(contact != null){
								contact.setUuid(bean.getUuid());
								contact.setSync(bean.getSync());
								contact.setId(bean.getId());
								contact.setGroup_id(bean.getGroup_id());
							}else{
								contact = new ContactBean();
								contact.setUuid(bean.getUuid()); 
								contact.setSync(bean.getSync());
								contact.setId(bean.getId());
								contact.setGroup_id(bean.getGroup_id());
							} 
							list.add(contact);
							if(contact != null){
								List<GroupBean> tempList = new ArrayList<GroupBean>();    
								// Each group is checked against this contact. groupId is the
								// "[ID_n]" token that the stored group_id strings are built from.
								for(GroupBean group : groups){
									if(CONTACT_SYNC_STATUS == false) return;
									if(group != null){
										String groupId = String.format("[ID_%s]",group.getId());
										if(group.getRawContactIdList() != null && !TextUtils.isEmpty(contact.getId())){

											GroupBean tempGroup = null;
											if(tempGroupList.containsKey(group.getId())){
												tempGroup = tempGroupList.get(group.getId());
											}

											// When the group's member list holds this raw contact,
											// the group takes its stored uuid and state and joins
											// the contact's list if the sync table has it. The
											// state then becomes 5, or 4 for a group already in
											// state 4, when the stored group-id text names it, and
											// 2 otherwise.
											if(group.getRawContactIdList().contains(Long.parseLong(contact.getId()))){//如果分组包含该联系人 
												if(tempGroup != null){
													group.setuUid(tempGroup.getuUid());
													group.setSync(tempGroup.getSync());
													tempList.add(group);
												} 

												if(!TextUtils.isEmpty(bean.getGroup_id())){

													if(bean.getGroup_id().contains(groupId)){
														// A group with no sync-table row is treated as
														// not being in state 4.
														if(tempGroup == null || tempGroup.getSync() != 4){
															group.setSync(5);
														}else{
															group.setSync(4);
														}
													}else{
														group.setSync(2);
													}  
												}else{
													group.setSync(2);
												} 
											}else if(!TextUtils.isEmpty(bean.getGroup_id())){
												if(bean.getGroup_id().contains(groupId)){
													if(tempGroup != null){
														group.setuUid(tempGroup.getuUid());
														group.setSync(4);
														tempList.add(group); 
													}
												} 
											} 
										}
									}
								}
								// Also adds groups that the sync table holds in state 4 when their
								// id text occurs in the contact's stored group_id string.
								Iterator<Long> it = tempGroupList.keySet().iterator();
								while(it.hasNext()){  
									if(CONTACT_SYNC_STATUS == false) return;
									long id = it.next();
									GroupBean group = tempGroupList.get(id);
									if(group != null){
										if(group.getSync() == 4){
											if(!TextUtils.isEmpty(bean.getGroup_id())){
												if(bean.getGroup_id().contains(group.getId()+"")){
													tempList.add(group); 
												}
											}  
										}
									} 
								}
								// The contact's group list is replaced with the one built in this
								// pass.
								contact.setGroupList(tempList);
							}
						}
						// From here on only list and syncGroupList feed the request.
						allContact.clear();
						SyncList.clear();
						LogUtils.e(TAG,"获取联系人信息耗时："+(System.currentTimeMillis()-start2));
						sendUpdateProgress(30, mHandler);
						if(CONTACT_SYNC_STATUS == false) return; 
						// The request XML carries the account name, the contact beans, the group
						// changes and the sync type.
						String xml = ContactXmlPullParser.createContactSyncRequestXml(context, accessName, list, syncGroupList, type, "0", 0);      
						sendUpdateProgress(35, mHandler);
						if(CONTACT_SYNC_STATUS == false) return;  
						// The token travels with the POST and the XML is the body. An empty
						// response leaves result null, which ends as a failure.
						response = HttpUtils.sendPost("https://contacts-sync.example/api/v25/syncAddressBook.do", accessToKen, xml); 
						if(CONTACT_SYNC_STATUS == false) return;  
						sendUpdateProgress(40, mHandler);
						try {
							if(!TextUtils.isEmpty(response)){
								// Any exception from parsing or from applying the reply is caught
								// below and ends as a failure broadcast.
								result = ContactXmlPullParser.ContactContactSyncParser(Tools.StringTOInputStream(response, "utf-8"));
							} 
							if(CONTACT_SYNC_STATUS == false) return;  
							List<ContactsSync> Deletelist = new ArrayList<ContactsSync>();
							List<ContactsSync> Updatelist = new ArrayList<ContactsSync>();
							List<ContactBean> Sublist = new ArrayList<ContactBean>();  
							List<Card> vDeletelist = new ArrayList<Card>();  
							List<Card> vaddlist = new ArrayList<Card>(); 
							// Nothing below runs unless the reply parsed with result "0";
							// otherwise suc stays false.
							if(result != null && "0".equals(result.getResult())/*解析返回值成功*/){ 
								if(result.getCards() != null){ 
									// Each card becomes a sync row whose raw id is the server's
									// userId, with state 0 and the card's uuid. The card's status
									// then picks the lists it joins.
									for(Card c : result.getCards()){
										ContactsSync bean = new ContactsSync();
										bean.setRawContactId(c.getUserId());
										bean.setSync(0);
										bean.setUuid(c.getUuid());
										bean.setCard(c);
										// An updated card with a vCard is queued for re-insertion
										// and for a sync-row update; without a vCard it is
										// dropped.
										if("updated".equals(c.getStatus())){//更新
											if(c.getvCard() != null){
												vDeletelist.add(c);
												vaddlist.add(c);
												Updatelist.add(bean);
											}
										}else if("added".equals(c.getStatus())){//添加
											// A userId of -1 marks a card the server added. It is
											// resolved through the uuid, and a card with no uuid
											// is dropped.
											if(c.getUserId() == -1){//代表新增加的
												if(!TextUtils.isEmpty(c.getUuid())){
													//查询sync表中的是不是包含了该uuid,如果包含了，再去查询sync表中的userid是不是真实存在，如果存在则说明这是个更新操作
													ContactsSync sync = dao.getByUuId(c.getUuid());
													// When the uuid has a sync row whose raw contact
													// still exists, the card counts as an update. When
													// the row exists but the contact is gone, it is only
													// re-inserted and its sync row is not updated.
													if(sync != null){
														if(ContactManager.queryContactById(sync.getRawContactId()) != null){//更新
															if(c.getvCard() != null){
																vDeletelist.add(c);
																vaddlist.add(c);
																Updatelist.add(bean);
															}
														}else{//添加 
															// This path adds the card to the insert list but not
															// to Updatelist.
															if(c.getvCard() != null){
																vDeletelist.add(c);
																vaddlist.add(c);
															} 
														}  
													}else{//传过来的有UUID,同步表中没有
														// A uuid unknown to the sync table is re-inserted
														// and also queued for a sync-row update.
														if(c.getvCard() != null){
															vDeletelist.add(c);
															vaddlist.add(c);
															Updatelist.add(bean);
														}
													} 
												}
											}else{
												// A card that already has a userId is re-inserted
												// and its sync row updated.
												if(c.getvCard() != null){
													vDeletelist.add(c);
													vaddlist.add(c);
													Updatelist.add(bean);
												}
											}
										}else if("deleted".equals(c.getStatus()) || "notfound".equals(c.getStatus())){//删除
											// Deleted and notfound cards are removed locally by
											// their userId and dropped from the sync table.
											vDeletelist.add(c);
											Deletelist.add(bean);
										}else{
											// Cards with any other status only refresh their sync
											// row to state 0.
											Updatelist.add(bean);
										}
									}
								}  
								sendUpdateProgress(45, mHandler);

								List<GroupBean> groupAddList = new ArrayList<GroupBean>();
								List<GroupBean> groupUpdList = new ArrayList<GroupBean>();
								List<GroupBean> groupDelList = new ArrayList<GroupBean>();
								// Groups with no name are skipped unless the server reports them
								// deleted or notfound.
								if(result.getGroups() != null){
									for(GroupBean group : result.getGroups()){
										if(CONTACT_SYNC_STATUS == false) return;
										String status = group.getStatus();
										if(group!= null && (!TextUtils.isEmpty(group.getName()) || "deleted".equals(status) || "notfound".equals(status))){
											if("deleted".equals(status) || "notfound".equals(status)){
												if(!"deleted".equals(status) || !"notfound".equals(status)){
													// A deleted group with no local id is resolved
													// through its uuid in the group sync table before it
													// is removed from the provider.
													if(group.getId() == -1 && !TextUtils.isEmpty(group.getuUid())){
														long id = groupSyncMgr.getIdByUUid(context, group.getuUid());
														group.setId(id);
													}
													GroupManager.getInstance().deleteGroup(context, group.getId());
												}
											}else{
												// A named group is created locally only when no
												// group with the trimmed name exists; the new id is
												// written back onto the server's GroupBean.
												if(!TextUtils.isEmpty(group.getName())){
													if(!GroupManager.getInstance().existGroupName(context, group.getName().trim())){
														long id = GroupManager.getInstance().createNewGroup(context, group.getName());
														group.setId(id);
														GroupBean bean = new GroupBean();
														bean.setId(id);
														bean.setuUid(group.getuUid());
														bean.setSync(0);
													}
												}
											}
											// Updated groups, and added groups that already have
											// an id, refresh the group sync table. Added groups
											// with id -1 are inserted only when they carry a uuid.
											if("updated".equals(status) ){
												groupUpdList.add(group);
											}else if("added".equals(status)){
												if(group.getId() == -1){
													group.setSync(0);
													if(!TextUtils.isEmpty(group.getuUid()))groupAddList.add(group);
												}else{
													group.setSync(0);
													groupUpdList.add(group); 
												}
											}else if("deleted".equals(status) || "notfound".equals(status)){
												groupDelList.add(group);
											}else{
												group.setSync(0);
												groupUpdList.add(group);
											}
										}
									}
								}   
								// Group sync rows are updated, inserted and deleted in that order,
								// before any contact is written.
								groupSyncMgr.update(context, groupUpdList);
								groupSyncMgr.insert(context, groupAddList);
								groupSyncMgr.delete(context, groupDelList);
								sendUpdateProgress(50, mHandler);
								// Only type 0 writes server data into the provider; other types
								// just update the sync table in the else branch.
								if(type == 0){//把服务器上的数据写入本地
									List<ContactBean> tempList = new ArrayList<ContactBean>();
									for(ContactsSync sync : Deletelist){ 
										ContactBean bean = new ContactBean();
										if(!TextUtils.isEmpty(sync.getRawContactId()+"")){
											bean.setId(sync.getRawContactId()+""); 
											tempList.add(bean);
										}
									}
									// Each server-deleted contact is removed from the provider and
									// from the sync table; an entry with userId -1 matches no raw
									// contact.
									ContactManager.deleteContactBulkSync(tempList);//删除服务器上面要删除的联系人
									dao.delByRawIdFromContactBean(tempList);
									List<VCard> list1 = new ArrayList<VCard>();
									List<String> tempids = new ArrayList<String>();
									List<ContactBean> contactIds = new ArrayList<ContactBean>();
									// Server cards are re-inserted in groups of ten. For 23 cards,
									// addContacts runs at i = 9, 19 and 22 with 10, 10 and 3
									// cards.
									for(int i=0;i<vaddlist.size();i++){
										list1.add(vaddlist.get(i).getvCard());
										tempids.add(vaddlist.get(i).getUuid());
										ContactBean bean = new ContactBean();
										// The id of the local copy to replace is the server's
										// userId, or the raw id stored under the uuid when userId
										// is -1.
										String oldId = vaddlist.get(i).getUserId()+"";
										if(vaddlist.get(i).getUserId() == -1 && !TextUtils.isEmpty(vaddlist.get(i).getUuid())){
											ContactsSync old = dao.getByUuId(vaddlist.get(i).getUuid());
											if(old != null) oldId = old.getRawContactId()+"";
										}
										bean.setId(oldId);
										contactIds.add(bean);
										// A batch is flushed when it reaches ten cards or at the
										// last card, so the final partial group is not lost.
										if(list1.size() == 10 || (i == vaddlist.size()-1)){
											// A failed batch ends the sync with a failure
											// broadcast, but cards inserted by earlier batches
											// stay in the provider.
											if(ContactManager.addContacts(context, list1, tempids,result.getGroupRelations()) == false){//批量添加
												Intent intent = new Intent("SYNC_ACTION_FINISH");
												Bundle bundle = new Bundle();
												bundle.putString("result", "1");
												intent.putExtras(bundle);
												context.sendBroadcast(intent);
												Constants.CONTACT_STATUS = false;
												return;
											}
											// This removes the previous local raw contacts by the
											// server's userId, or by the uuid's sync row when the
											// userId is -1, and their sync rows. The freshly
											// inserted copies replace them.
											ContactManager.deleteContactBulkSync(contactIds);
											// The delete runs after the insert, and the new copies
											// have fresh raw ids, so it cannot remove them.
											dao.delByRawIdFromContactBean(contactIds);
											list1.clear();
											tempids.clear();
											contactIds.clear();
											if(mHandler != null){
												// Progress maps the second half of the work onto 50
												// to 100. At i = 9 of 23 it is 50 + 10/23 × 50 ≈
												// 71.7 before Tools.getRound, and 100 is left for
												// the final report.
												float count = (float)(i+1);
												float total = (float)vaddlist.size();
												int progress = Tools.getRound(50+(count/total)*50f);
												if( progress != 100)sendUpdateProgress(progress, mHandler);
											} 
										}
									} 
								}else{//同步状态
									// Without type 0, deleted cards lose their sync rows by raw id
									// or uuid and the other cards' rows are updated; the provider
									// is not touched.
									if(CONTACT_SYNC_STATUS == false) return;  
									dao.delByRawIdOrUUId(Deletelist);
									dao.updateByRawId(Updatelist);
								} 
								// 100 is sent only after the reply was fully applied.
								sendUpdateProgress(100, mHandler);
								suc = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}else{
						// With nothing changed and no newer cloud version, the sync counts as
						// successful without any request.
						sendUpdateProgress(100, mHandler); 
						suc = true;
					}  
					// result "0" reports success and "1" failure to listeners of
					// SYNC_ACTION_FINISH.
					Intent intent = new Intent("SYNC_ACTION_FINISH");
					Bundle bundle = new Bundle(); 
					if(suc){
						bundle.putString("result", "0");
					}else{
						bundle.putString("result", "1");
					}
					intent.putExtras(bundle);
					context.sendBroadcast(intent);
					// Only a successful type 0 sync records the sync time and the reply's version.
					// In the no-change path result is null, so SaveCloudContactVersion leaves the
					// stored version alone.
					if(type == 0 && suc == true){
						mUtils.saveParam("contact_sync_time_key",System.currentTimeMillis());  
						SaveCloudContactVersion(result); 
					}
					// Cleared only on paths that reach the end or fail with a broadcast; the
					// flag-check returns above skip it.
					Constants.CONTACT_STATUS = false;
				}
			}
		}).start();
	} 
	
	
	/** 根据uri查询联系人的rawId */
	public static long queryContactRawId(Uri uri){ 
		// -1 is returned when the URI has no rows, when the query fails, or when neither id column
		// can be read.
		long rawid = -1;
		Context context = CloudContactsApplication.getContext();
		ContentResolver contentResolver = context.getContentResolver();
		String[] selectionArgs = null;  
		Cursor cursor = null;
		try {
			// All columns are requested so that the raw id can be read from whichever of the two
			// column names the URI's table has.
			cursor = contentResolver.query(uri, null,null, selectionArgs, null); 
			if (cursor.moveToFirst()) {
				String raw_contact_id = Data.RAW_CONTACT_ID;
				String name_raw_contact_id = "name_raw_contact_id";
				// Data rows expose RAW_CONTACT_ID, while aggregate contact rows expose
				// name_raw_contact_id; the second is tried when the first is absent.
				int index = cursor.getColumnIndex(raw_contact_id); 
				if(index == -1){
					index = cursor.getColumnIndex(name_raw_contact_id);
				}
				rawid = cursor.getLong(index);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}  
		return rawid;
	}
	 
	/**根据给出的ContactBean对象，返回改对象的所有属性
	 * @param ContactBean 中的id，查询，并设置他的name，id
	 * */
	public static ContactBean queryContact(ContactBean bean){
		// Fills the given bean from its Data rows: name, ringtone, photo, first phone, and one
		// ContactDetail per name, phone, email, address, organization, IM, event, note, nickname
		// or website row.
		Context context = CloudContactsApplication.getContext();
		List<ContactDetail> beans = new ArrayList<ContactDetail>();
		final ContentResolver contentResolver = context.getContentResolver();
		// The bean's id is joined into the selection, so it must be the raw contact id as decimal
		// text.
		Cursor cursor = contentResolver.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID+"="+bean.getId(),null, null); 
		try {  
			if(cursor!=null){
				while (cursor.moveToNext()) {  
					int type = -1; 
					String mimeType= null;
					ContactDetail detail = null;
					// 取得数据内容
					String sContactName = cursor.getString(cursor.getColumnIndex(Data.DATA1));
					String rawId = cursor.getLong(cursor.getColumnIndex(Data.RAW_CONTACT_ID))+"";
					// The Data view also carries the aggregate contact's ringtone column, so every
					// row repeats the same ringtone.
					String ringUrl = cursor.getString(cursor.getColumnIndex(Contacts.CUSTOM_RINGTONE));
					String note = cursor.getString(cursor.getColumnIndex(Note.NOTE));
					String name =  cursor.getString(cursor.getColumnIndex(StructuredName.DISPLAY_NAME));
					mimeType = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE)); 
					String dataId = cursor.getInt(cursor.getColumnIndex("_id"))+"";
					bean.setRingtone(ringUrl);
					bean.setId(rawId);
					if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
						detail = new ContactDetail();
						detail.setContentText(name);
						bean.setName(name);
					}else if(mimeType.equals(Phone.CONTENT_ITEM_TYPE)){ 
						//取出手机类型 Phone.TYPE_HOME  
						type=cursor.getInt(cursor.getColumnIndex(Phone.TYPE)); 
						//将Int值转换成标签  
						String numberTitle = context.getString(Phone.getTypeLabelResource(type));
						// Case 0 is TYPE_CUSTOM: the stored label is shown, or the custom string
						// resource when the label is blank.
						switch (type) { 
						case 0: //TYPE_CUSTOM
							numberTitle = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
							if(numberTitle == null || TextUtils.isEmpty(numberTitle.trim())){
								numberTitle = context.getString(R.string.phone_type_custom);
							}
							break;
						case Phone.TYPE_HOME:
							numberTitle = context.getString(R.string.phone_type_home);
							break;
						case Phone.TYPE_MOBILE:
							numberTitle = context.getString(R.string.phone_type_mobile);
							break;
						case Phone.TYPE_WORK:
							numberTitle = context.getString(R.string.phone_type_work);
							break;
						case Phone.TYPE_FAX_WORK:
							numberTitle = context.getString(R.string.phone_type_fax_work);
							break;
						default: 
							numberTitle = context.getString(R.string.phone_type_other);
							break;
						}
						detail = new ContactDetail();
						// The bean keeps the first phone number read as its main mobile and title;
						// later numbers only become details.
						if(numberTitle == null || TextUtils.isEmpty(bean.getMobile())){
							bean.setMobile(sContactName);
							bean.setMobiletitle(numberTitle);
						}
						detail.setContentCategory(type);
						detail.setContentMark(numberTitle); 

					}else if(mimeType.equals(Email.CONTENT_ITEM_TYPE)){ 
						detail = new ContactDetail();
						type = cursor.getInt(cursor.getColumnIndex(Email.TYPE));  
						detail.setContentCategory(type);
						String emailTitle = "";
						switch (type) { 
						case Email.TYPE_CUSTOM : 
							// Email.DATA3 is the label column, which is empty when a custom email
							// has no label; the check below covers that.
							emailTitle  = cursor.getString(cursor.getColumnIndex(Email.DATA3));
							break;
						case Email.TYPE_WORK:
							emailTitle = context.getString(R.string.email_type_work);
							break;
						case Email.TYPE_MOBILE:
							emailTitle = context.getString(R.string.email_type_mobile);
							break;
						default:
							emailTitle = context.getString(R.string.email_type_other);
							break;
						} 
						if(TextUtils.isEmpty(emailTitle)){
							emailTitle = context.getString(R.string.email_type_email);
						}
						detail.setContentMark(emailTitle); 
					}else if(mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)){
						detail = new ContactDetail(); 
						type = cursor.getInt(cursor.getColumnIndex(StructuredPostal.TYPE));
						detail.setContentCategory(type);
						switch (type) {
						case StructuredPostal.TYPE_CUSTOM: 
							// StructuredPostal.DATA3 is the label column of an address row.
							String sipAddressTitle = cursor.getString(cursor.getColumnIndex(StructuredPostal.DATA3));
							if(sipAddressTitle == null || TextUtils.isEmpty(sipAddressTitle.trim())){
								sipAddressTitle = context.getString(R.string.sipaddress_type_custom);
							} 
							detail.setContentMark(sipAddressTitle);
							break;
						case StructuredPostal.TYPE_HOME:
							detail.setContentMark(context.getString(R.string.sipaddress_type_home));
							break;
						case StructuredPostal.TYPE_WORK:
							detail.setContentMark(context.getString(R.string.sipaddress_type_work));
							break;
						case StructuredPostal.TYPE_OTHER:
							detail.setContentMark(context.getString(R.string.sipaddress_type_other));
							break;
						default:
							break;
						}
					}else if(mimeType.equals(Organization.CONTENT_ITEM_TYPE)){
						detail = new ContactDetail(); 
						type = cursor.getInt(cursor.getColumnIndex(Organization.TYPE));
						detail.setContentCategory(type); 
						// The job title is carried in the detail's other field, which addProperty
						// and updateProperty write back as Organization.TITLE.
						String jobName =  cursor.getString(cursor.getColumnIndex(Organization.TITLE));
						detail.setOther(jobName);
						switch (type) {
						case Organization.TYPE_CUSTOM:
							String compayTitle = cursor.getString(cursor.getColumnIndex(Organization.LABEL));
							if(compayTitle == null || TextUtils.isEmpty(compayTitle.trim())){
								compayTitle = context.getString(R.string.organization_type_custom);
							} 
							detail.setContentMark(compayTitle);
							break; 
						case Organization.TYPE_WORK:
							detail.setContentMark(context.getString(R.string.organization_type_organization));
							break;
						case Organization.TYPE_OTHER:
							detail.setContentMark(context.getString(R.string.organization_type_other));
						default:
							break;
						}
					}else if(mimeType.equals(Photo.CONTENT_ITEM_TYPE)){
						// Photos go onto the bean as bytes and create no detail.
						byte[] photo = cursor.getBlob(cursor.getColumnIndex(Photo.PHOTO));
						bean.setmFaceByte(photo);
					}else if(mimeType.equals(Im.CONTENT_ITEM_TYPE)){
						detail = new ContactDetail(); 
						type = cursor.getInt(cursor.getColumnIndex(Im.PROTOCOL));
						detail.setContentCategory(type);  
						switch (type) {
						case Im.PROTOCOL_CUSTOM:
							String compayTitle = cursor.getString(cursor.getColumnIndex(Im.CUSTOM_PROTOCOL));
							if(compayTitle == null || TextUtils.isEmpty(compayTitle.trim())){
								compayTitle = context.getString(R.string.im_type_custom);
							} 
							detail.setContentMark(compayTitle);
							break; 
						case Im.PROTOCOL_AIM:
							detail.setContentMark(context.getString(R.string.im_type_aim));
							break;
						case Im.PROTOCOL_MSN:
							detail.setContentMark(context.getString(R.string.im_type_msn));
							break;
						case Im.PROTOCOL_YAHOO:
							detail.setContentMark(context.getString(R.string.im_type_yahoo));
							break;
						case Im.PROTOCOL_SKYPE:
							detail.setContentMark(context.getString(R.string.im_type_skype));
							break;
						case Im.PROTOCOL_QQ:
							detail.setContentMark(context.getString(R.string.im_type_qq));
							break;
						case Im.PROTOCOL_GOOGLE_TALK:
							detail.setContentMark(context.getString(R.string.im_type_gtalk));
							break;
						case Im.PROTOCOL_ICQ:
							detail.setContentMark(context.getString(R.string.im_type_icq));
							break;
						case Im.PROTOCOL_JABBER:
							detail.setContentMark(context.getString(R.string.im_type_jabber));
							break;
						case Im.PROTOCOL_NETMEETING:
							detail.setContentMark(context.getString(R.string.im_type_netmeeting));
							break;
						default:
							break;
						}
					}else if(mimeType.equals(Event.CONTENT_ITEM_TYPE)){
						detail = new ContactDetail(); 
						type = cursor.getInt(cursor.getColumnIndex(Event.TYPE));
						detail.setContentCategory(type); 
						switch (type) {
						case Event.TYPE_BIRTHDAY: 
							detail.setContentMark(context.getString(R.string.event_type_birthday));
							break;
						case Event.TYPE_ANNIVERSARY:
							detail.setContentMark(context.getString(R.string.event_type_anniversary));
							break; 
						default:
							break;
						}
					}else if(mimeType.equals(Note.CONTENT_ITEM_TYPE)){
						detail = new ContactDetail(); 
						// For notes, Note.NOTE is DATA1, the same value the detail receives again
						// below.
						detail.setContentText(note);
						detail.setContentMark("备注");
					}else if(mimeType.equals(Nickname.CONTENT_ITEM_TYPE)){
						detail = new ContactDetail(); 
						detail.setContentText(note);
						detail.setContentMark("昵称");
					}else if(mimeType.equals(Website.CONTENT_ITEM_TYPE)){
						detail = new ContactDetail(); 
						detail.setContentText(sContactName);
						detail.setContentMark("网址");
					}
					// The content text is set again from DATA1, replacing what the branch set. For
					// names, notes and nicknames DATA1 holds that same field, and for phones,
					// emails and addresses it is the number or address.
					if(detail != null){
						detail.setMimetype(mimeType);
						beans.add(detail);
						// Every detail records its raw id and Data row _id, which updateProperty
						// and deleteProperty use to address the row later.
						detail.setContentText(sContactName);
						detail.setRawId(Long.parseLong(rawId));
						detail.setColumnId(dataId);
					}
				}  
			}  
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if(bean != null)bean.setContactDetailList(beans);
		return bean;
	}
	
	
	/**查询所有的联系人*/
	public static Map<String,ContactBean> queryContact(){ 
		// Builds one ContactBean per raw contact from every Data row in the provider, including
		// all rows of every account, keyed by raw id text.
		Context context = CloudContactsApplication.getContext();
		Map<String,ContactBean> contacts = new HashMap<String, ContactBean>();
		final ContentResolver contentResolver = context.getContentResolver();
		final String sortOrder = Data.RAW_CONTACT_ID + " ASC";
		// Rows come in raw-id order, but the map lookup below handles rows of one raw contact in
		// any order.
		Cursor cursor = contentResolver.query(Data.CONTENT_URI, null, null, null, sortOrder); 

		try {  
			while (cursor.moveToNext()) {  
				int type = -1; 
				String mimeType= null;
				ContactDetail detail = null;
				// 取得数据内容
				String sContactName = cursor.getString(cursor.getColumnIndex(Data.DATA1));
				String rawId = cursor.getLong(cursor.getColumnIndex(Data.RAW_CONTACT_ID))+"";
				String ringUrl = cursor.getString(cursor.getColumnIndex(Contacts.CUSTOM_RINGTONE));
				String note = cursor.getString(cursor.getColumnIndex(Note.NOTE));
				String name =  cursor.getString(cursor.getColumnIndex(StructuredName.DISPLAY_NAME));
				mimeType = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE)); 
				String dataId = cursor.getInt(cursor.getColumnIndex("_id"))+"";

				ContactBean bean = null;
				List<ContactDetail> beans = null; 
				// A raw id seen before reuses its bean and detail list; a stored null bean or null
				// list is replaced with a fresh one.
				if(contacts.containsKey(rawId)){
					bean = contacts.get(rawId); 
					if(bean == null){ 
						bean = new ContactBean(); 
						contacts.put(rawId, bean); 
					}
					beans = bean.getContactDetailList();
					if(beans == null){
						beans = new ArrayList<ContactDetail>();
						bean.setContactDetailList(beans);
					}
				}else{
					beans = new ArrayList<ContactDetail>();
					bean = new ContactBean();
					bean.setContactDetailList(beans); 
					contacts.put(rawId, bean);
				} 
				// Ringtone and id are rewritten from each row; all rows of one raw contact carry
				// the same values.
				bean.setRingtone(ringUrl);
				bean.setId(rawId);
				if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
					detail = new ContactDetail();
					detail.setContentText(name);
					bean.setName(name);
				}else if(mimeType.equals(Phone.CONTENT_ITEM_TYPE)){ 
					//取出手机类型 Phone.TYPE_HOME  
					type=cursor.getInt(cursor.getColumnIndex(Phone.TYPE)); 
					//将Int值转换成标签  
					String numberTitle = context.getString(Phone.getTypeLabelResource(type));
					switch (type) { 
					case 0: //TYPE_CUSTOM
						numberTitle = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
						if(numberTitle == null || TextUtils.isEmpty(numberTitle.trim())){
							numberTitle = context.getString(R.string.phone_type_custom);
						}
						break;
					case Phone.TYPE_HOME:
						numberTitle = context.getString(R.string.phone_type_home);
						break;
					case Phone.TYPE_MOBILE:
						numberTitle = context.getString(R.string.phone_type_mobile);
						break;
					case Phone.TYPE_WORK:
						numberTitle = context.getString(R.string.phone_type_work);
						break;
					case Phone.TYPE_FAX_WORK:
						numberTitle = context.getString(R.string.phone_type_fax_work);
						break;
					default: 
						numberTitle = context.getString(R.string.phone_type_other);
						break;
					}
					detail = new ContactDetail();
					if(numberTitle == null || TextUtils.isEmpty(bean.getMobile())){
						bean.setMobile(sContactName);
						bean.setMobiletitle(numberTitle);
					}
					detail.setContentCategory(type);
					detail.setContentMark(numberTitle); 

				}else if(mimeType.equals(Email.CONTENT_ITEM_TYPE)){ 
					detail = new ContactDetail();
					type = cursor.getInt(cursor.getColumnIndex(Email.TYPE));  
					detail.setContentCategory(type);
					String emailTitle = "";
					switch (type) { 
					case Email.TYPE_CUSTOM : 
						emailTitle  = cursor.getString(cursor.getColumnIndex(Email.DATA3));
						break;
					case Email.TYPE_WORK:
						emailTitle = context.getString(R.string.email_type_work);
						break;
					case Email.TYPE_MOBILE:
						emailTitle = context.getString(R.string.email_type_mobile);
						break;
					default:
						emailTitle = context.getString(R.string.email_type_other);
						break;
					} 
					if(TextUtils.isEmpty(emailTitle)){
						emailTitle = context.getString(R.string.email_type_email);
					}
					detail.setContentMark(emailTitle); 
				}else if(mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)){
					detail = new ContactDetail(); 
					type = cursor.getInt(cursor.getColumnIndex(StructuredPostal.TYPE));
					detail.setContentCategory(type);
					switch (type) {
					case StructuredPostal.TYPE_CUSTOM: 
						String sipAddressTitle = cursor.getString(cursor.getColumnIndex(StructuredPostal.DATA3));
						if(sipAddressTitle == null || TextUtils.isEmpty(sipAddressTitle.trim())){
							sipAddressTitle = context.getString(R.string.sipaddress_type_custom);
						} 
						detail.setContentMark(sipAddressTitle);
						break;
					case StructuredPostal.TYPE_HOME:
						detail.setContentMark(context.getString(R.string.sipaddress_type_home));
						break;
					case StructuredPostal.TYPE_WORK:
						detail.setContentMark(context.getString(R.string.sipaddress_type_work));
						break;
					case StructuredPostal.TYPE_OTHER:
						detail.setContentMark(context.getString(R.string.sipaddress_type_other));
						break;
					default:
						break;
					}
				}else if(mimeType.equals(Organization.CONTENT_ITEM_TYPE)){
					detail = new ContactDetail(); 
					type = cursor.getInt(cursor.getColumnIndex(Organization.TYPE));
					detail.setContentCategory(type); 
					String jobName =  cursor.getString(cursor.getColumnIndex(Organization.TITLE));
					detail.setOther(jobName);
					switch (type) {
					case Organization.TYPE_CUSTOM:
						String compayTitle = cursor.getString(cursor.getColumnIndex(Organization.LABEL));
						if(compayTitle == null || TextUtils.isEmpty(compayTitle.trim())){
							compayTitle = context.getString(R.string.organization_type_custom);
						} 
						detail.setContentMark(compayTitle);
						break; 
					case Organization.TYPE_WORK:
						detail.setContentMark(context.getString(R.string.organization_type_organization));
						break;
					case Organization.TYPE_OTHER:
						detail.setContentMark(context.getString(R.string.organization_type_other));
					default:
						break;
					}
				}else if(mimeType.equals(Photo.CONTENT_ITEM_TYPE)){
					byte[] photo = cursor.getBlob(cursor.getColumnIndex(Photo.PHOTO));
					bean.setmFaceByte(photo);
				}else if(mimeType.equals(Im.CONTENT_ITEM_TYPE)){
					detail = new ContactDetail(); 
					type = cursor.getInt(cursor.getColumnIndex(Im.PROTOCOL));
					detail.setContentCategory(type);  
					switch (type) {
					case Im.PROTOCOL_CUSTOM:
						String compayTitle = cursor.getString(cursor.getColumnIndex(Im.CUSTOM_PROTOCOL));
						if(compayTitle == null || TextUtils.isEmpty(compayTitle.trim())){
							compayTitle = context.getString(R.string.im_type_custom);
						} 
						detail.setContentMark(compayTitle);
						break; 
					case Im.PROTOCOL_AIM:
						detail.setContentMark(context.getString(R.string.im_type_aim));
						break;
					case Im.PROTOCOL_MSN:
						detail.setContentMark(context.getString(R.string.im_type_msn));
						break;
					case Im.PROTOCOL_YAHOO:
						detail.setContentMark(context.getString(R.string.im_type_yahoo));
						break;
					case Im.PROTOCOL_SKYPE:
						detail.setContentMark(context.getString(R.string.im_type_skype));
						break;
					case Im.PROTOCOL_QQ:
						detail.setContentMark(context.getString(R.string.im_type_qq));
						break;
					case Im.PROTOCOL_GOOGLE_TALK:
						detail.setContentMark(context.getString(R.string.im_type_gtalk));
						break;
					case Im.PROTOCOL_ICQ:
						detail.setContentMark(context.getString(R.string.im_type_icq));
						break;
					case Im.PROTOCOL_JABBER:
						detail.setContentMark(context.getString(R.string.im_type_jabber));
						break;
					case Im.PROTOCOL_NETMEETING:
						detail.setContentMark(context.getString(R.string.im_type_netmeeting));
						break;
					default:
						break;
					}
				}else if(mimeType.equals(Event.CONTENT_ITEM_TYPE)){
					detail = new ContactDetail(); 
					type = cursor.getInt(cursor.getColumnIndex(Event.TYPE));
					detail.setContentCategory(type); 
					switch (type) {
					case Event.TYPE_BIRTHDAY: 
						detail.setContentMark(context.getString(R.string.event_type_birthday));
						break;
					case Event.TYPE_ANNIVERSARY:
						detail.setContentMark(context.getString(R.string.event_type_anniversary));
						break; 
					default:
						break;
					}
				}else if(mimeType.equals(Note.CONTENT_ITEM_TYPE)){
					detail = new ContactDetail(); 
					detail.setContentText(note);
					detail.setContentMark("备注");
				}else if(mimeType.equals(Nickname.CONTENT_ITEM_TYPE)){
					detail = new ContactDetail(); 
					detail.setContentText(note);
					detail.setContentMark("昵称");
				}else if(mimeType.equals(Website.CONTENT_ITEM_TYPE)){
					detail = new ContactDetail(); 
					detail.setContentText(sContactName);
					detail.setContentMark("网址");
				}
				// Same finishing step as the single-contact query: DATA1 becomes the content text,
				// and the raw id and row _id are recorded.
				if(detail != null){
					detail.setMimetype(mimeType);
					detail.setContentText(sContactName);
					detail.setRawId(Long.parseLong(rawId));
					detail.setColumnId(dataId);
					beans.add(detail);
				}
			}   
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		} 
		return contacts;
	}


	/**根据id查询联系人*/
	public static ContactBean queryContactById(long id) {
		// Returns a bean with only its id set when a raw contact with this _id exists and is not
		// flagged deleted, else null.
		ContactBean bean = null;
		final ContentResolver cr = CloudContactsApplication.getContext().getContentResolver();
		final String[] projection = {RawContacts._ID}; 
		// Both values are bound arguments, so the id is matched as text against _ID.
		final String selection = RawContacts.DELETED + "=? and " + RawContacts._ID+"=?";
		final String[] selectionArgs = {"0",id+""};
		Cursor cursor = null;
		try {
			// Any query exception is swallowed and leads to the null return.
			cursor = cr.query(RawContacts.CONTENT_URI, projection, selection, selectionArgs, null); 
			if (cursor != null) {
				if(cursor.moveToFirst()){
					bean = new ContactBean();
					bean.setId(id+"");
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}

	public static void SaveCloudContactVersion(ContactResult reslut){
		// The version is saved only from a reply with result "0" and a non-empty version number,
		// so a failed or empty reply keeps the stored version.
		if(reslut !=null && !TextUtils.isEmpty(reslut.getVersionNo()) && "0".equals(reslut.getResult())){
			SettingManagerUtils mUtils = new SettingManagerUtils(CloudContactsApplication.getContext());
			// A non-numeric version number makes parseInt throw out of this method.
			mUtils.saveParam("CLOUD_CONTACT_VERSION", Integer.parseInt(reslut.getVersionNo()));
		}
	}
}
