/*
 * Loads the messages of one conversation thread on a background thread and delivers them as a list
 * of MessageBean through the Loader lifecycle. loadInBackground queries the conversation URI for
 * that thread and maps each row: rows whose ct_t column is non-null are treated as MMS and have
 * their slideshow read for body and attachment, others as SMS with their columns copied directly.
 * onStartLoading redelivers the cached list and forces a new load when content changed or nothing
 * is cached; deliverResult caches each result and passes it on only while started; onReset cancels
 * work, unregisters the observer and drops the cache.
 */
package com.cyrovio.cloudcontacts.business;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Telephony;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Log;

import com.cyrovio.cloudcontacts.model.MessageBean;
import com.cyrovio.cloudcontacts.utils.LogUtils;
import com.cyrovio.cloudcontacts.utils.Tools;
import com.dorvonor.mms.lib.layout.LayoutManager;
import com.dorvonor.mms.lib.model.ImageModel;
import com.dorvonor.mms.lib.model.MediaModel;
import com.dorvonor.mms.lib.model.SlideModel;
import com.dorvonor.mms.lib.model.SlideshowModel;
import com.dorvonor.mms.lib.model.TextModel;
import com.google.android.mms.MmsException;

import java.util.ArrayList;
import java.util.List;

public class MessageListLoader extends AsyncTaskLoader<List<MessageBean>> {

	/**
	 * Projection holding both SMS and MMS column names, so one query on the combined conversation
	 * URI can feed both mapping branches.
	 */
	public static final String[] COLUMNS = new String[] { "_id", "thread_id",
			"address", "person", "date", "protocol", "read", "status", "type",
			"reply_path_present", "subject", "body", "service_center",
			"locked", "error_code", "seen", "msg_box", "m_id", "sub",
			"sub_cs", "ct_t", "ct_l", "exp", "m_cls", "m_type", "v",
			"m_size", "pri", "rr", "rpt_a", "resp_st", "tr_id" };
	public static final String ID = "_id";
	public static final String THREAD_ID = "thread_id";
	public static final String ADDRESS = "address";
	public static final String PERSON = "person";
	public static final String DATE = "date";
	public static final String DATE_SENT = "date_sent";
	public static final String PROTOCOL = "protocol";
	public static final String READ = "read";
	public static final String TYPE = "type";// 短信类型
	public static final String STATUS = "status";// 短信状态
	public static final String BODY = "body";
	public static final String SERVICE_CENTER = "service_center";
	public static final String LOCKED = "locked";
	public static final String SUBJECT = "subject";
	public static final String OWN_ADDRESS = "own_address";
	public static final String HAS_ATTACHMENT = "has_attachment";
	public static final String REPLY_PATH_PRESENT = "reply_path_present";
	public static final String ERROR_CODE = "error_code";
	public static final String SEEN = "seen";
	public static final String SEND_FAIL_NUM = "send_fail_num";
	public static final String ATTACHMENT = "attachment";

	public static final String MMS_ID = "_id";
	public static final String MMS_THREAD_ID = "thread_id";
	public static final String MMS_DATE = "date";
	public static final String MMS_DATE_SENT = "date_sent";
	public static final String MMS_READ = "read";
	public static final String MMS_M_ID = "m_id";
	public static final String MMS_SUB = "sub";
	public static final String MMS_SUB_CS = "sub_cs";
	public static final String MMS_CT_T = "ct_t";
	public static final String MMS_MSG_BOX = "msg_box";
	public static final String MMS_RESP_ST = "resp_st";
	public static final String MMS_SEEN = "seen";
	public static final String MMS_D_RPT = "d_rpt";
	public static final String MMS_CT_L = "ct_l";
	public static final String MMS_LOCKED = "locked";
	public static final String MMS_EXP = "exp";
	public static final String MMS_M_CLS = "m_cls";
	public static final String MMS_M_TYPE = "m_type";
	public static final String MMS_v = "v";
	public static final String MMS_M_SIZE = "m_size";
	public static final String MMS_PRI = "pri";
	public static final String MMS_RR = "rr";
	public static final String MMS_RPT_A = "rpt_a";
	public static final String MMS_TR_ID = "tr_id";

	private static final String TAG = MessageListLoader.class.getSimpleName();
	private Context mContext;
	private ForceLoadContentObserver mObserver;
	private List<MessageBean> mRecords;
	private Uri uri = Uri.parse("content://mms-sms/conversations");
	private final Uri CONTENT_URI_PART = Uri.parse("content://mms/part");
	/**
	 * Stamped onto every loaded bean at the end of the row loop, replacing the thread_id read from
	 * the cursor.
	 */
	private long mThreadId = 0;
	private static final int ID_COLUMN_INDEX = 4;
	private static final int TYPE_COLUMN_INDEX = 1;
	private static final int BODY_COLUMN_INDEX = 0;
	private static final int DATE_COLUMN_INDEX = 2;
	private static final int CT_T_COLUMN_INDEX = 3;
	private static final int ADDRESS_COLUMN_INDEX = 5;
	private static final int NAME_COLUMN_INDEX = 6;

	public MessageListLoader(Context context, long threadId) {
		super(context);

		mContext = context;
		mThreadId = threadId;
		// ForceLoadContentObserver triggers onContentChanged on this loader when notified; onReset
		// unregisters it and clears the field.
		mObserver = new ForceLoadContentObserver();
		uri = ContentUris.withAppendedId(uri, threadId);
	}

	@Override
	public void deliverResult(List<MessageBean> data) {
		Log.d(TAG, "deliverResult()");
		// After a reset the result is dropped without being cached, so a later start performs a
		// fresh load.
		if (this.isReset()) {
			// An async query came in while the loader is stopped. We don't need
			// the result.
			return;
		}
		// Cached even while stopped, so onStartLoading can hand it out again without querying.
		mRecords = data;

		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	/**
	 * Starts an asynchronous load of the message list data. When the result is
	 * ready the callbacks will be called on the UI thread. If a previous load
	 * has been completed and is still valid the result may be passed to the
	 * callbacks immediately.
	 * <p>
	 * Must be called from the UI thread
	 */
	@Override
	protected void onStartLoading() {
		if (mRecords != null) {
			deliverResult(mRecords);
		}
		// takeContentChanged also clears the changed flag, so one content change causes one
		// reload.
		if (takeContentChanged() || mRecords == null) {
			forceLoad();
		}
		super.onStartLoading();
	}

	/**
	 * Must be called from the UI thread
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		// The null check lets a second reset skip unregistering, since the first one cleared the
		// field.
		if (mObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(
					mObserver);
			mObserver = null;
		}

		// Clearing the cache makes the next onStartLoading force a new load.
		mRecords = null;
	}

	@SuppressLint("NewApi")
	@Override
	public List<MessageBean> loadInBackground() {
		Log.d(TAG, "loadInBackground()");
		ContentResolver resolver = getContext().getContentResolver();
		// Builds a local list on the worker thread; mRecords is set only in deliverResult.
		List<MessageBean> records = new ArrayList<MessageBean>();
		long start = System.currentTimeMillis();
		// A null cursor returns null, which deliverResult caches as null, so the next
		// onStartLoading loads again.
		Cursor cursor = resolver.query(uri, COLUMNS, null, null, null);
		List<MessageBean> messages = null;
		if (null == cursor) {
			return null;
		} else {
			try {
				while (cursor.moveToNext()) {
					MessageBean messageBean = new MessageBean();
					long id = cursor.getLong(cursor.getColumnIndex(ID));
					long threadId = cursor.getLong(cursor.getColumnIndex(THREAD_ID));
					int protocol = 0; // 短信
					try {
						// A missing ct_t column or a failed read is caught and leaves protocol at
						// 0, so the row is handled as SMS.
						String isms = cursor.getString(cursor.getColumnIndex(MMS_CT_T));
						protocol = isms != null ? 1 : 0;
					} catch (Exception e) {
					}

					messageBean.setId(id);
					messageBean.setThreadId(threadId);
					messageBean.setProtocol(protocol);

					messageBean.setDate(cursor.getLong(cursor
							.getColumnIndex(DATE)));
					// Read before the MMS branch scales it, so the scaling uses the raw column
					// value.
					long date = messageBean.getDate();
					if (protocol == 0) {// 短信
						messageBean.setAddress(cursor.getString(cursor
								.getColumnIndex(ADDRESS)));
						messageBean.setBody(cursor.getString(cursor
								.getColumnIndex(BODY)));
						messageBean.setType(cursor.getInt(cursor
								.getColumnIndex(TYPE)));
						messageBean.setRead(cursor.getInt(cursor
								.getColumnIndex(READ)));
						messageBean.setProtocol(0);// 0代表SMS
						messageBean.setStatus(cursor.getInt(cursor
								.getColumnIndex(STATUS)));
					} else {// 彩信
						// Android stores MMS dates in seconds and SMS dates in milliseconds;
						// scaling by 1000 puts both on one scale, e.g. 1,700,000,000 becomes
						// 1,700,000,000,000.
						messageBean.setDate(date * 1000);
						messageBean.setType(cursor.getInt(cursor
								.getColumnIndex(MMS_MSG_BOX)));
						messageBean.setRead(cursor.getInt(cursor
								.getColumnIndex(MMS_READ)));
						messageBean.setProtocol(1);// 1 代表MMS
						// The subject charset stored here is used on the next lines to decode sub.
						messageBean.setSnippetCs(cursor.getInt(cursor
								.getColumnIndex(MMS_SUB_CS)));
						String sub = cursor.getString(cursor
								.getColumnIndex(MMS_SUB));
						if (!TextUtils.isEmpty(sub)) {
							sub = Tools.extractEncStrFromCursor(sub,
									messageBean.getSnippetCs());
							messageBean.setSubject(sub);
						}
						LogUtils.d(TAG, "mms body : " + sub);
						messageBean.setExp(cursor.getLong(cursor
								.getColumnIndex(MMS_EXP)));
						messageBean.setSize(cursor.getLong(cursor
								.getColumnIndex(MMS_M_SIZE)));

						// Runs before the slideshow is built for each MMS row.
						LayoutManager.init(mContext);
						// This local uri points at the single MMS message by its row id and
						// shadows the conversation URI field.
						Uri uri = ContentUris.withAppendedId(
								Telephony.Mms.CONTENT_URI, id);
						
						try {
							SlideshowModel media = SlideshowModel
									.createFromMessageUri(mContext, uri);
							messageBean.setSlideshow(media);
							// Every media part of every slide is visited in order, so a later
							// image, video or audio part overwrites an earlier one's attachment
							// type and URI, and the last non-null text becomes the body.
							for (SlideModel slideModel : media) {
								for (MediaModel model : slideModel) {
									Log.e(TAG,
											"slideModel 1 :" + model.isImage()
													+ model.isAudio()
													+ model.isVideo()
													+ model.isText());

									Log.d(TAG, "ContentType:"
											+ model.getContentType());
									Log.d(TAG, "Uri:" + model.getUri());

									if (model.isImage()) {
										// Attachment types used here are 1 for image, 2 for audio
										// and 3 for video.
										int attachmentType = 1;

										ImageModel imageModel = (ImageModel) model;
										messageBean
												.setImage((ImageModel) model);
										// The bitmap is read only for logging, and only when it
										// can be decoded.
										Bitmap bitmap = imageModel.getBitmap();
										if (bitmap != null) {
											Log.e(TAG, "slideModel 11:"
													+ bitmap.getWidth() + ","
													+ bitmap.getHeight());
										}

										String attachmentUri = model.getUri()
												.toString();

										messageBean
												.setAttachmentType(attachmentType);
										messageBean
												.setAttachmentUri(attachmentUri);
										Log.d(TAG, "attachement is Image");
									} else if (model.isText()) {
										TextModel text = (TextModel) model;
										if (text != null
												&& text.getText() != null) {
											messageBean.setBody(text.getText());
										}
										Log.d(TAG,
												"attachement is Text, text is "
														+ text.getText());
									} else if (model.isVideo()) {
										int attachmentType = 3;
										String attachmentUri = model.getUri()
												.toString();

										messageBean
												.setAttachmentType(attachmentType);
										messageBean
												.setAttachmentUri(attachmentUri);

										Log.d(TAG, "attachement is Video");
									} else if (model.isAudio()) {
										int attachmentType = 2;
										String attachmentUri = model.getUri()
												.toString();

										messageBean
												.setAttachmentType(attachmentType);
										messageBean
												.setAttachmentUri(attachmentUri);

										Log.d(TAG, "attachement is Audio");
									}
								}
							}
						} catch (MmsException e) {
							// If building or walking the slideshow fails, the bean keeps its
							// header fields and is still added to the list.
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
					// Every bean gets the loader's thread id, whatever the row's own thread_id
					// column held.
					messageBean.setThreadId(mThreadId);
					records.add(messageBean);
				}
			} catch (Exception e) {
				// An exception while reading rows stops the loop but keeps the rows already added,
				// so a partial list is returned.
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					// The finally block closes the cursor whether the loop ends normally or by
					// exception.
					cursor.close();
				}
			}
			long end = System.currentTimeMillis();
			Log.d(TAG, "加载短信耗时 " + (end - start));
			// Only reached with a non-null cursor; an empty cursor yields an empty list, not null.
			messages = records;
		}
		return messages;
	}
}
