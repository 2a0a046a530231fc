/*
 * Stores meetings, their members and call logs in the three tables of DatabaseHelper, carrying
 * them in ContactDetail, Contact and ServerConfig objects whose fields are reused to hold meeting
 * data. Each public method opens its own database, runs its statements and closes the database
 * before returning, and the writers commit their transaction only on the success path. A meeting's
 * tid links its meeting_list row to its meeting_detail member rows, and it travels in the
 * ContactDetail contact type. Readers return null when an exception occurs, and writers return
 * false.
 */
package com.cyrovio.cloudcontacts.meeting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com._21cn.cloudcontact.sdk.model.Contact;
import com.cyrovio.cloudcontacts.model.ContactDetail;
import com.cyrovio.cloudcontacts.model.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingDao {
	private final String meetingListTable = "meeting_list";
	private final String meetingDetailTable = "meeting_detail";
	private final String meetingLogTable = "meeting_log";
	private final String columnTid = "tid";
	private final String columnMeetingId = "meetingId";
	private final String columnCreateTime = "createTime";
	private final String columnMeetingName = "meetingName";
	private final String columnCallTimes = "callTimes";
	private final String columnOriginatorName = "originatorName";
	private final String columnOriginatorMobile = "originatorMobile";
	private final String columnOriginatorType = "originatorType";
	private final String columnMemberMobile = "memberMobile";
	private final String columnMemberName = "memberName";
	private final String columnMemberType = "memberType";
	private final String columnTime = "time";
	private final String columnContent = "content";
	private final String columnType = "type";
	private final String columnFailReason = "failReason";
	private final String columnCallDuration = "callDuration";

	private DatabaseHelper dbHelper;

	public MeetingDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Turns the member at the given item index into a meeting_detail row tagged with the meeting's
	 * tid from the contact type; the value from getItemEmail fills memberType.
	 */
	private ContentValues buildMemberValues(ContactDetail detail, int position) {
		ContentValues cv = new ContentValues();
		cv.put(columnTid, detail.getContactType());
		cv.put(columnMemberName, detail.getItemName(position));
		cv.put(columnMemberMobile, detail.getItemPhone(position));
		cv.put(columnMemberType, detail.getItemEmail(position));
		return cv;
	}

	/**
	 * Shared by insert and update: the display name is the meeting name, email holds createTime,
	 * position holds callTimes, and the three labels hold the originator's name, mobile and type;
	 * tid is not written here.
	 */
	private ContentValues buildMeetingValues(ContactDetail detail) {
		ContentValues cv = new ContentValues();
		cv.put(columnMeetingName, detail.getDisplayName());
		cv.put(columnCreateTime, detail.getEmail());
		cv.put(columnCallTimes, detail.getPosition());
		cv.put(columnOriginatorName, detail.getNameLabel());
		cv.put(columnOriginatorMobile, detail.getPhoneLabel());
		cv.put(columnOriginatorType, detail.getAddressLabel());
		return cv;
	}

	/**
	 * 获取会议列表
	 */
	public List<ContactDetail> getMeetings() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			// The left join yields one row per member, or a single row with null member columns
			// for a meeting that has no members.
			cursor = db.rawQuery("select a.*,b." + columnMemberName + ",b."
					+ columnMemberMobile + ",b." + columnMemberType + " from " + meetingListTable
					+ " a left join " + meetingDetailTable + " b on a."
					+ columnTid + " = b." + columnTid + ";", null);
			List<ContactDetail> list = new ArrayList<>();
			// ptid is the tid of the previous row; a change of tid finishes the current
			// ContactDetail and starts a new one, so consecutive rows with the same tid build one
			// meeting.
			int tid = -1, ptid = -1;
			ArrayList<String> items = new ArrayList<>();
			ContactDetail detail = null;
			while (cursor.moveToNext()) {
				tid = cursor.getInt(cursor.getColumnIndex(columnTid));
				if (tid != ptid) {
					if (detail != null) {
						if (items != null) {
							detail.setItems(items);
							items = new ArrayList<>();
						}
						list.add(detail);
					}
					detail = new ContactDetail();
					ptid = tid;
				}
				if (detail == null) {
					detail = new ContactDetail();
				}
				// The meeting fields are set again from every row of the same meeting, since each
				// of those rows carries the same meeting_list values.
				detail.setContactType(tid);
				detail.setDisplayName(cursor.getString(cursor
						.getColumnIndex(columnMeetingName)));
				detail.setEmail(cursor.getString(cursor
						.getColumnIndex(columnCreateTime)));
				detail.setPosition(cursor.getInt(cursor
						.getColumnIndex(columnCallTimes)));
				detail.setNameLabel(cursor.getString(cursor
						.getColumnIndex(columnOriginatorName)));
				detail.setPhoneLabel(cursor.getString(cursor
						.getColumnIndex(columnOriginatorMobile)));
				detail.setAddressLabel(cursor.getString(cursor
						.getColumnIndex(columnOriginatorType)));
				String memberName = cursor.getString(cursor
						.getColumnIndex(columnMemberName));
				String memberMobile = cursor.getString(cursor
						.getColumnIndex(columnMemberMobile));
				String memberType = cursor.getString(cursor
						.getColumnIndex(columnMemberType));
				// Each member becomes "name;mobile;type;", with nulls as empty text, so a meeting
				// with no members gets the single item ";;;".
				items.add(new StringBuilder()
						.append(memberName == null ? "" : memberName)
						.append(";")
						.append(memberMobile == null ? "" : memberMobile)
						.append(";")
						.append(memberType == null ? "" : memberType)
						.append(";").toString());
			}
			// The last meeting is never finished inside the loop, so it is added here; with no
			// rows at all, detail stays null and an empty list is returned.
			if (detail != null) {
				detail.setItems(items);
				list.add(detail);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * 保存会议
	 * 
	 * @param detail
	 *            需要保存的会议对象
	 */
	public boolean saveMeeting(ContactDetail detail) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// A saved meeting (getMeetings gives it its tid as contact type) is matched by its tid, so
			// a modified one keeps its row; a new one by name; -1 marks a meeting not yet stored.
			boolean saved = detail.getContactType() > 0;
			cursor = db.rawQuery("select " + columnTid + ","
					+ columnCallTimes + " from " + meetingListTable + " where "
					+ (saved ? columnTid : columnMeetingName) + " = ?",
					new String[] { saved ? String.valueOf(detail.getContactType()) : detail.getDisplayName() });
			int tid = -1;
			int callTimes = 0;
			// With no matching row, tid stays at -1, which selects the insert branch.
			if (cursor.moveToFirst()) {
				tid = cursor.getInt(0);
				callTimes = cursor.getInt(1);
			}
			cursor.close();
			if (tid <= -1) {
				long r = db.insert(meetingListTable, null,
						buildMeetingValues(detail));
				if (r == -1) {
					// Returning false before setTransactionSuccessful makes endTransaction in the
					// finally block roll back everything this call has written.
					return false;
				}
				// The query returns one row per table row, each with the same last inserted rowid,
				// so the first row is enough; that rowid becomes the new meeting's tid.
				cursor = db.rawQuery("select last_insert_rowid() from "
						+ meetingListTable, null);
				if (cursor.moveToFirst()) {
					tid = cursor.getInt(0);
					cursor.close();
				} else {
					return false;
				}
				// Writing the tid back makes buildMemberValues tag each member row with it, and
				// leaves the caller's object pointing at the stored meeting.
				detail.setContactType(tid);
				for (int i = 0; i < detail.getItems().size(); i++) {
					r = db.insert(meetingDetailTable, null,
							buildMemberValues(detail, i));
					if (r == -1) {
						return false;
					}
				}
			} else {
				detail.setContactType(tid);
				String[] whereArgs = new String[] { String.valueOf(tid) };
				// Old member rows are replaced; a meeting with no members still gets its update.
				if (db.delete(meetingDetailTable, columnTid + " in (?)",
						whereArgs) >= 0) {
					// callTimes accumulates: a stored count of 3 plus a detail position of 1 saves
					// 4, and the detail keeps that total.
					detail.setPosition(callTimes + detail.getPosition());
					// If no row is updated, the members are not reinserted, but the transaction
					// still commits with the old member rows already deleted.
					if (db.update(meetingListTable,
							buildMeetingValues(detail), columnTid + "=?",
							whereArgs) > 0) {
						if (detail.getItems() != null
								&& !detail.getItems().isEmpty()) {
							for (int i = 0; i < detail.getItems().size(); i++) {
								long r = db.insert(meetingDetailTable,
										null, buildMemberValues(detail, i));
								if (r == -1) {
									return false;
								}
							}
						}
					}
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return false;
	}

	/**
	 * 保存会议通话记录
	 * 
	 * @param logs
	 *            需要保存的通话记录
	 */
	public boolean saveMeetingLogs(ServerConfig... logs) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// ServerConfig fields stand for log fields: server address is the time, remote path
			// the content, port the type, password the fail reason and timeout the call duration;
			// getMeetingLogs reads them back the same way.
			for (ServerConfig log : logs) {
				ContentValues cv = new ContentValues();
				cv.put(columnTime, log.getServerAddress());
				cv.put(columnContent, log.getRemotePath());
				cv.put(columnType, log.getPort());
				cv.put(columnFailReason, log.getPassword());
				cv.put(columnCallDuration, log.getTimeout());
				// One failed insert returns false and discards every log of this call; with no
				// logs passed, nothing is written and true is returned.
				if (db.insert(meetingLogTable, null, cv) == -1) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return false;
	}
	
	/**
	 * 删除会议
	 * 
	 * @param ids
	 *            需要要删除的会议ID
	 */
	public boolean deleteMeetings(String[] ids) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// 每个ID一个占位符
			StringBuffer sb = new StringBuffer();
			// Example: three ids give "?,?,?", bound in order to the ids array.
			for (int i = 0; i < ids.length; i++) {
				sb.append("?");
				if (i < (ids.length - 1)) {
					sb.append(",");
				}
			}
			// A meeting with no member rows makes the second delete return 0, which is accepted.
			if (db.delete(meetingListTable, columnTid + " in (" + sb + ")",
					ids) > 0
					&& db.delete(meetingDetailTable, columnTid + " in (" + sb + ")",
							ids) >= 0) {
				// This is reached only when at least one meeting row was deleted; otherwise the
				// transaction stays unmarked and false is returned.
				db.setTransactionSuccessful();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return false;
	}

	/**
	 * 查询会议通话记录列表
	 */
	public List<ServerConfig> getMeetingLogs() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from " + meetingLogTable, null);
			List<ServerConfig> list = new ArrayList<>();
			while (cursor.moveToNext()) {
				ServerConfig log = new ServerConfig();
				log.setServerAddress(cursor.getString(cursor
						.getColumnIndex(columnTime)));
				log.setRemotePath(cursor.getString(cursor
						.getColumnIndex(columnContent)));
				// The type and callDuration columns are read as ints into port and timeout.
				log.setPort(cursor.getInt(cursor.getColumnIndex(columnType)));
				log.setPassword(cursor.getString(cursor
						.getColumnIndex(columnFailReason)));
				log.setTimeout(cursor.getInt(cursor
						.getColumnIndex(columnCallDuration)));
				list.add(log);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * 获取会议成员列表
	 */
	public List<Contact> getMembers() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			Map<String, Contact> map = new HashMap<String, Contact>();
			// The inner join leaves out members whose tid has no meeting row, and rows from the
			// newest meetings come first.
			cursor = db.rawQuery("select b.* from " + meetingListTable
					+ " a join " + meetingDetailTable + " b on a."
					+ columnTid + " = b." + columnTid
					+ " order by a.createTime desc", null);
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.setName(cursor.getString(cursor
						.getColumnIndex(columnMemberName)));
				contact.setMobile(cursor.getString(cursor
						.getColumnIndex(columnMemberMobile)));
				contact.setResolvedLocation(cursor.getString(cursor
						.getColumnIndex(columnMemberType)));
				// Members are deduplicated by mobile, and the first row seen, from the most recent
				// meeting, wins; a null mobile is a valid HashMap key, so all members without a
				// mobile collapse into one.
				if (!map.containsKey(contact.getMobile())) {
					map.put(contact.getMobile(), contact);
				}
			}
			cursor.close();
			// The list follows HashMap iteration order, so the createTime order from the query is
			// not kept.
			List<Contact> list = new ArrayList<>(map.size());
			list.addAll(map.values());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}
}
