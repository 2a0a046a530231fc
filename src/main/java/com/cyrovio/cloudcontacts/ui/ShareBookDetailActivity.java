/*
 * Shows a shared address book passed in the shared_book intent extra, with its name, creator and
 * modified date. The button label depends on whether the book is already saved locally. A click
 * starts ShareBookSaveTask, guarded against duplicates. saveSharedBook replaces the local copy of
 * the group and carries over per-contact sync state. Its progress goes to the
 * ShareBookMessageHandler created in initData.
 */
package com.cyrovio.cloudcontacts.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyrovio.cloudcontacts.R;
import com.cyrovio.cloudcontacts.dialog.EmptyDialog;
import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.model.SyncRecord;
import com.cyrovio.cloudcontacts.share.ContactSaver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 共享通讯录详情
 * */
public class ShareBookDetailActivity extends BaseActivity {
	
	// 共享通讯录
	ContactGroup2 sharedBook;
	// 通讯录ID
	String bookId;

	EmptyDialog progressDialog;
	Handler handler;
	private ShareBookSaveTask loadTask;

	private TextView nameText, ownerText, dateText, actionButton;
	private SimpleDateFormat dateFormat;

	// 查找布局中的视图
	private void onComplete() {
		nameText = (TextView) findViewById(R.id.share_book_name_text);
		ownerText = (TextView) findViewById(R.id.share_book_inviter_text);
		dateText = (TextView) findViewById(R.id.share_book_timestamp_text);
		actionButton = (TextView) findViewById(R.id.share_save_button);
	}
	
	/**
	 * 保存共享通讯录
	 * @param book 共享通讯录
	 */
	boolean saveSharedBook(ContactGroup2 book) {
		// Loads the group's cards and the sync records keyed by website before purging the group,
		// so that the data is still available to re-save. Each card whose website has a record
		// gets that record's timestamp and flag. The cards are then saved with the handler and
		// message code 1185. Any exception makes the method return false.
		boolean completed = false;
		
		ContactSaver saver = ContactSaver.getInstance(this);
		try {
			List<ContactCard2> cards = saver.loadGroupContacts(bookId, book.getId());
			// 同步状态
			Map<String, SyncRecord> records = saver.loadContactExtras(bookId);
			// The purge must come after both loads. Otherwise the cards and records read above
			// would already be gone.
			saver.purgeGroup(book); 
			
			if(null != cards) {
				for(ContactCard2 c : cards) {
					if(records.containsKey(c.getWebsite())) {
						SyncRecord record = records.get(c.getWebsite());
						c.setLastModified(record.timestamp);
						c.setState(record.flag);
					}
				}
			}
			book.setCards(cards);
			// Save
			completed = saver.saveGroupContacts(handler, 1185, book);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return completed;
	}
	
	// 读取传入的共享通讯录
	private void initData() {
		Intent intent = getIntent();
		sharedBook = (ContactGroup2) intent.getSerializableExtra("shared_book");
		// A date is parsed and reformatted with the same yyyy-MM-dd pattern. For example,
		// "2020-01-05 10:00" becomes "2020-01-05". If the value is empty or cannot be parsed, the
		// date stays "".
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		if (null != sharedBook) {
			// The book's note is used as bookId, the key for both loading and saving its contacts.
			bookId = sharedBook.getNote();
			
			nameText.setText(sharedBook.getName());
			// 共享联系人
			ownerText.setText(getString(R.string.share_book_detail_creator_format, sharedBook.getSearchKey()));
			String date = "";
			try {
				if(!TextUtils.isEmpty(sharedBook.getSortKey()))
					date = dateFormat.format(dateFormat.parse(sharedBook.getSortKey()));
			} catch(ParseException e) {
				e.printStackTrace();
			}
			dateText.setText(getString(R.string.share_book_modify_time_format, date));
			// Any createTime other than -1 shows the add-again label, and -1 shows the first-time
			// add label.
			if (-1 != sharedBook.getCreateTime()) {
				actionButton.setText(R.string.share_book_add_to_local_again);
			} else {
				actionButton.setText(R.string.share_book_add_to_local);
			}

			// Handler Generator
			createHandler();
			// bind click listener
			bindActionClick();
		}
	}

	// Handler Generator
	private void createHandler() {
		handler = new ShareBookMessageHandler(this);
	}

	// bind click listener
	private void bindActionClick() {
		actionButton.setOnClickListener(new ShareBookSaveClickListener(this));
	}
	
	/**
	 * 启动保存任务
	 */
	final void startLoadTask() {
		// A new save task starts only when none exists or the previous one is not running. This
		// blocks double taps while a save is in progress.
		if(null == loadTask || AsyncTask.Status.RUNNING != loadTask.getStatus()) {
			loadTask = new ShareBookSaveTask(this, this, getString(R.string.saving_data_now));
			loadTask.execute();
		}
	}

	@Override
	protected void onTitleViewReady(TextView titleText) {
		super.onTitleViewReady(titleText);
		titleText.setText(R.string.share_book_list_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_share_book_detail);
		
		onComplete();
		
		initData();
	}
}
