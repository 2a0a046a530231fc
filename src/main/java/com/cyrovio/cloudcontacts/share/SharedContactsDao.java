/*
 * Keeps shared contact books, the contacts inside them, and link rows that pair those contacts and
 * books with other ids, in four SQLite tables, all filtered by an account_id column. Each data
 * method gets a database from SharedBookDbHelper, runs one query, insert, update or delete (or one
 * batch of inserts), and closes the database in a finally block, so no handle outlives a call.
 * Exceptions are caught and printed, and the method returns whatever result it holds at that
 * point. Bulk writes compile a statement once, rebind it for every row and run inside a single
 * transaction, so a failure part-way rolls back the whole batch. The model objects carry column
 * values in properties whose names differ from the columns: for example, a contact's account is
 * kept in its pinyin property and a book's account in its note property. Every reader and writer
 * must keep the same column-to-property pairs.
 */
package com.cyrovio.cloudcontacts.share;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cyrovio.cloudcontacts.model.ContactCard2;
import com.cyrovio.cloudcontacts.model.ContactGroup2;
import com.cyrovio.cloudcontacts.model.FileInfo;
import com.cyrovio.cloudcontacts.model.SyncRecord;
import com.cyrovio.cloudcontacts.util.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only the helper and the context given to the constructor, so two calls on one instance
 * share no open database, cursor or transaction.
 */
public class SharedContactsDao {

    /**
     * Built once in the constructor; every data method asks it for a database and closes that
     * database before returning.
     */
    private SharedBookDbHelper dbHelper = null;

    private Context context = null;

    public SharedContactsDao(Context context) {
        this.context = context;
        dbHelper = new SharedBookDbHelper(context);
    }

    /**
     * Turns a flag into the 1 or 0 stored in the integer is_update columns; intToBoolean turns it
     * back.
     */
    public int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Writes one row of shared_contacts_linked and returns the row id from SQLiteDatabase.insert,
     * which is -1 when the insert fails; it also stays -1 if opening the database throws.
     */
    public long insertContactLink(ContactCard2 contact) {

        SQLiteDatabase db = null;
        long insertId = -1;

        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Column pairs are contact_id from website, raw_id from lastModified, sys_version from
            // state and account_id from pinyin; loadContactLink and updateContactLink read and
            // match the same pairs.
            values.put("contact_id", contact.getWebsite());
            values.put("raw_id", contact.getLastModified());
            values.put("sys_version", contact.getState());
            values.put("account_id", contact.getPinyin());
            insertId = db.insert("shared_contacts_linked", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return insertId;
    }

    /**
     * Looks up one contact by account and by _id. It returns null when no row matches or when the
     * query throws.
     */
    public ContactCard2 getContact(String account, String contactId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        ContactCard2 contact = null;

        try {
            db = dbHelper.getWritableDatabase();
            // Both filter values pass through String.valueOf, so a null account or id becomes the
            // text "null" and matches only rows that store that text.
            cursor = db.query("shared_contacts", new String[] {
                    "_id", "book_id", "name", "come_from", "create_time", "email",
                    "mobile", "modify_time", "pinyin_all", "pinyin_simple", "user_id",
                    "datas", "is_update", "account_id" }, "account_id=? and _id = ?",
                    new String[] { String.valueOf(account), String.valueOf(contactId) }, null, null,
                    null);

            // Each matching row replaces the contact built from the row before, so if several rows
            // match, the last row the cursor returns wins.
            for (; cursor.moveToNext();) {
                contact = new ContactCard2();
                // Indexes follow the projection order: _id goes into website, book_id into id,
                // name into position, and so on. These are the same pairs that insertContacts
                // binds at positions 1 to 14, so any change to one side has to be made on the
                // other.
                contact.setWebsite(cursor.getString(0));
                contact.setId(cursor.getLong(1));
                contact.setPosition(cursor.getString(2));
                contact.setType(cursor.getInt(3));
                contact.setName(cursor.getString(4));
                contact.setPhone(cursor.getString(5));
                contact.setCompany(cursor.getString(6));
                contact.setDepartment(cursor.getString(7));
                contact.setEmail(cursor.getString(8));
                contact.setAddress(cursor.getString(9));
                contact.setRemark(cursor.getString(10));
                contact.setSearchKey(cursor.getString(11));
                contact.setChecked(intToBoolean(cursor.getInt(12)));
                contact.setPinyin(cursor.getString(13));
            }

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

        return contact;
    }

    /**
     * Looks up one book of an account by _id and returns null when nothing matches or the query
     * fails.
     */
    public ContactGroup2 getContactBook(String account, long groupId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        ContactGroup2 book = null;

        try {
            db = dbHelper.getWritableDatabase();
            // The group id is joined straight into the selection. For groupId 7 the clause becomes
            // "account_id=? and _id = 7", and the account fills the single placeholder. The query
            // is distinct and sorted by _id descending.
            cursor = db.query(true, "shared_contact_books", new String[] {
                    "_id", "shared_name", "shared_type", "sms_notify", "create_time",
                    "modify_time", "contacts_count", "version", "creator_icon",
                    "creator_nickname", "share_users", "is_update", "account_id" },
                    "account_id=? and _id = " + groupId, new String[] { String.valueOf(account) }, null,
                    null, " _id desc ", null);

            for (; cursor.moveToNext();) {
                book = new ContactGroup2();
                book.setId(cursor.getLong(0));
                book.setName(cursor.getString(1));
                book.setCount(cursor.getInt(2));
                book.setOrder(cursor.getInt(3));
                book.setPinyin(cursor.getString(4));
                book.setSortKey(cursor.getString(5));
                book.setLevel(cursor.getInt(6));
                book.setRank(cursor.getInt(7));
                book.setIcon(cursor.getString(8));
                book.setSearchKey(cursor.getString(9));
                // The share_users text is parsed back into members by
                // JsonParser.parseSimpleContacts. The writers store members.toString(), or an
                // empty string when members is null.
                book.setMembers(JsonParser.parseSimpleContacts(cursor
                        .getString(10)));
                book.setSelected(intToBoolean(cursor.getInt(11)));
                book.setNote(cursor.getString(12));
                // The loop stops after the first row, so with the descending order the row with
                // the highest _id is kept.
                break;
            }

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

        return book;
    }

    /**
     * SQLiteStatement.bindString rejects null, so a null value is bound as SQL NULL instead.
     * Compiled statements keep their bindings between executions, and callers rebind every
     * position for each row so that no value from the previous row carries over.
     */
    public void bindString(SQLiteStatement insertSts, int position, String value) {
        if (value == null) {
            insertSts.bindNull(position);
        } else {
            insertSts.bindString(position, value);
        }
    }

    /**
     * Any nonzero value counts as true. For example, 1 and 2 both give true and only 0 gives
     * false.
     */
    public boolean intToBoolean(int i) {
        return i != 0;
    }

    /**
     * Deletes every contact of one book for an account and returns true only when at least one row
     * was removed. A book with no contacts gives false even though nothing failed.
     */
    public boolean deleteContactsByBook(long bookId, String account) {
        SQLiteDatabase db = null;
        boolean flag = false;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // The book id is joined into the clause, so bookId 42 gives "account_id=? and
            // book_id=42".
            int rows = db.delete("shared_contacts",
                    "account_id=? and book_id=" + bookId, new String[] { String.valueOf(account) });
            // The transaction is marked successful right after the delete, so endTransaction in
            // the finally block commits it. If the delete throws, this line is skipped and
            // endTransaction rolls the delete back.
            db.setTransactionSuccessful();

            if (rows > 0)
                flag = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return flag;
    }

    /**
     * Inserts one book row through ContentValues, taking _id from the book. It returns true only
     * when SQLiteDatabase.insert does not report -1.
     */
    public boolean insertContactBook(ContactGroup2 book) {

        SQLiteDatabase db = null;
        try {

            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The column pairs here match the ones getContactBook and getContactBooks read back,
            // such as shared_type from count and account_id from note.
            values.put("_id", book.getId());
            values.put("shared_name", book.getName());
            values.put("shared_type", book.getCount());
            values.put("sms_notify", book.getOrder());
            values.put("create_time", book.getPinyin());
            values.put("modify_time", book.getSortKey());
            values.put("contacts_count", book.getLevel());
            values.put("version", book.getRank());
            values.put("is_update", booleanToInt(book.isSelected()));
            values.put("creator_icon", book.getIcon());
            values.put("creator_nickname", book.getSearchKey());
            values.put("account_id", book.getNote());

            // A null members value is stored as an empty string rather than NULL, and the readers
            // pass that text to JsonParser.parseSimpleContacts.
            if (book.getMembers() != null) {
                values.put("share_users", book.getMembers().toString());
            } else {
                values.put("share_users", "");
            }

            return db.insert("shared_contact_books", null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        // Reached only when opening the database or inserting throws.
        return false;
    }

    /**
     * Inserts the book row and then one shared_contacts row per card, all in one transaction, and
     * reports progress after each card. A null card list returns false before the database is
     * opened. An empty list stores only the book row and returns true.
     */
    public boolean insertContactBookWithContacts(ContactGroup2 book,
            ProgressCallback progressCallback) {

        boolean isSuccess = false;

        SQLiteDatabase db = null;

        try {
            List<ContactCard2> contacts = book.getCards();

            if (contacts == null)
                return isSuccess;

            db = dbHelper.getWritableDatabase();
            String sql = "insert into shared_contact_books"
                    + "(_id, shared_name, shared_type, sms_notify, create_time, modify_time, contacts_count, version, "
                    + "creator_icon, creator_nickname, share_users, is_update, account_id) values"
                    + "(?,?,?,?,?, ?,?,?,?,?, ?,?,?)";
            // Both statements are compiled once, before the loop, and reused for every row instead
            // of building ContentValues per contact.
            SQLiteStatement groupInsertSts = db.compileStatement(sql);

            sql = "insert into shared_contacts"
                    + "(_id, book_id, name, come_from, create_time, email, mobile, modify_time, "
                    + "pinyin_All, pinyin_simple, user_id, datas, is_update, account_id) values(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?)";
            SQLiteStatement contactInsertSts = db.compileStatement(sql);

            // The book row and all contact rows share this transaction, so they are either all
            // committed or all rolled back together.
            db.beginTransaction();
            groupInsertSts.bindLong(1, book.getId());
            bindString(groupInsertSts, 2, book.getName());
            groupInsertSts.bindLong(3, book.getCount());
            groupInsertSts.bindLong(4, book.getOrder());
            bindString(groupInsertSts, 5, book.getPinyin());
            bindString(groupInsertSts, 6, book.getSortKey());
            groupInsertSts.bindLong(7, book.getLevel());
            groupInsertSts.bindLong(8, book.getRank());
            bindString(groupInsertSts, 9, book.getIcon());
            bindString(groupInsertSts, 10, book.getSearchKey());
            // Members are stored as their toString() text, the same form insertContactBook writes.
            bindString(groupInsertSts, 11, book.getMembers().toString());
            groupInsertSts.bindLong(12, booleanToInt(book.isSelected()));
            bindString(groupInsertSts, 13, book.getNote());
            // Positions 1 to 13 follow the column list in the SQL text above, so reordering that
            // list means renumbering these binds.
            groupInsertSts.executeInsert();

            int size = contacts.size();
            // Every one of the 14 positions is rebound for each contact, so values from the
            // previous contact never leak into the next row.
            for (int i = 0; i < size; i++) {
                ContactCard2 contact = contacts.get(i);

                bindString(contactInsertSts, 1, contact.getWebsite());
                contactInsertSts.bindLong(2, contact.getId());
                bindString(contactInsertSts, 3, contact.getPosition());
                contactInsertSts.bindLong(4, contact.getType());
                bindString(contactInsertSts, 5, contact.getName());
                bindString(contactInsertSts, 6, contact.getPhone());
                bindString(contactInsertSts, 7, contact.getCompany());
                bindString(contactInsertSts, 8, contact.getDepartment());
                bindString(contactInsertSts, 9, contact.getEmail());
                bindString(contactInsertSts, 10, contact.getAddress());
                bindString(contactInsertSts, 11, contact.getRemark());
                bindString(contactInsertSts, 12, contact.getSearchKey());
                contactInsertSts.bindLong(13, booleanToInt(contact.isChecked()));
                // pinyin_All in the insert and pinyin_all in the queries name the same column,
                // because SQLite column names are not case-sensitive.
                bindString(contactInsertSts, 14, contact.getPinyin());
                contactInsertSts.executeInsert();

                if (progressCallback != null) {
                    // With 3 contacts the callback receives (1, 3), (2, 3) and (3, 3). The calls
                    // come before the commit, so a later failure still rolls back rows that were
                    // already reported.
                    progressCallback.onProgress(i + 1, size);
                }
            }

            // Reached only after every insert has succeeded. Without this call, endTransaction in
            // the finally block would discard the whole batch.
            db.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return isSuccess;
    }

    /**
     * Removes every book row stored for an account and returns true when at least one was deleted.
     * Contacts and link rows are not touched here.
     */
    public boolean deleteContactBooksByAccount(String account) {

        SQLiteDatabase db = null;
        boolean flag = false;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            int rows = db.delete("shared_contact_books", "account_id=?",
                    new String[] { String.valueOf(account) });
            db.setTransactionSuccessful();

            if (rows > 0)
                flag = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return flag;
    }

    /**
     * Inserts a list of contacts in one transaction, with the same bindings as
     * insertContactBookWithContacts but without a book row. A null list returns false before the
     * database is opened, and an empty list commits nothing and returns true.
     */
    public boolean insertContacts(List<ContactCard2> contacts, ProgressCallback callback) {

        SQLiteDatabase db = null;

        if (contacts == null) {
            return false;
        }

        try {
            db = dbHelper.getWritableDatabase();

            String sql = "insert into shared_contacts"
                    + "(_id, book_id, name, come_from, create_time, email, mobile, modify_time, pinyin_All, "
                    + "pinyin_simple, user_id, datas, is_update, account_id) values(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?)";
            // Compiled once and rebound for each contact. All 14 positions are set every time, so
            // no stale value remains.
            SQLiteStatement contactInsertSts = db.compileStatement(sql);
            db.beginTransaction();

            int size = contacts.size();

            for (int i = 0; i < size; i++) {
                ContactCard2 contact = contacts.get(i);

                bindString(contactInsertSts, 1, contact.getWebsite());
                contactInsertSts.bindLong(2, contact.getId());
                bindString(contactInsertSts, 3, contact.getPosition());
                contactInsertSts.bindLong(4, contact.getType());
                bindString(contactInsertSts, 5, contact.getName());
                bindString(contactInsertSts, 6, contact.getPhone());
                bindString(contactInsertSts, 7, contact.getCompany());
                bindString(contactInsertSts, 8, contact.getDepartment());
                bindString(contactInsertSts, 9, contact.getEmail());
                bindString(contactInsertSts, 10, contact.getAddress());
                bindString(contactInsertSts, 11, contact.getRemark());
                bindString(contactInsertSts, 12, contact.getSearchKey());
                contactInsertSts.bindLong(13, booleanToInt(contact.isChecked()));
                bindString(contactInsertSts, 14, contact.getPinyin());
                contactInsertSts.executeInsert();

                if (callback != null) {
                    // Progress is reported after each insert, for example (2, 5) once the second
                    // of five contacts is written.
                    callback.onProgress(i + 1, size);
                }
            }

            db.setTransactionSuccessful();
            // The finally block still runs after this return and commits the transaction, because
            // it was marked successful just above.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        // Reached only when opening the database or an insert throws.
        return false;
    }

    /**
     * Inserts one link row per contact in one transaction and returns the new row ids in a
     * parallel array: insertIds[i] belongs to contacts.get(i). A null list returns null without
     * opening the database.
     */
    public long[] insertContactLinks(List<ContactCard2> contacts) {

        SQLiteDatabase db = null;
        long[] insertIds = null;

        if (contacts == null)
            return insertIds;

        try {
            db = dbHelper.getWritableDatabase();

            String sql = "insert into shared_contacts_linked"
                    + "(contact_id, raw_id, sys_version, account_id) values(?,?,?,?)";
            SQLiteStatement contactInsertSts = db.compileStatement(sql);
            db.beginTransaction();

            int size = contacts.size();
            // The array is sized to the list before any insert, so a list of 3 always yields a
            // 3-slot array once the database is open.
            insertIds = new long[size];

            for (int i = 0; i < size; i++) {
                ContactCard2 contact = contacts.get(i);

                // Same column pairs as insertContactLink: contact_id from website, raw_id from
                // lastModified, sys_version from state and account_id from pinyin.
                bindString(contactInsertSts, 1, contact.getWebsite());
                contactInsertSts.bindLong(2, contact.getLastModified());
                contactInsertSts.bindLong(3, contact.getState());
                bindString(contactInsertSts, 4, contact.getPinyin());

                // executeInsert returns the rowid of the new row, or -1 if that insert did not
                // happen.
                insertIds[i] = contactInsertSts.executeInsert();
            }

            // If any insert throws, this line is skipped and the transaction rolls back every row
            // written in this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return insertIds;
    }

    /**
     * Returns every book of an account with members parsed from share_users. It is the only method
     * that asks for a readable database. The list is empty when nothing matches, and if a later
     * row fails it holds only the books read before that row.
     */
    public List<ContactGroup2> getContactBooks(String account) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        List<ContactGroup2> books = new ArrayList<ContactGroup2>();

        try {
            db = dbHelper.getReadableDatabase();
            // The query is distinct and has no sort order, so the order of the books is whatever
            // SQLite returns.
            cursor = db.query(true, "shared_contact_books", new String[] {
                    "_id", "shared_name", "shared_type", "sms_notify", "create_time",
                    "modify_time", "contacts_count", "version", "creator_icon",
                    "creator_nickname", "share_users", "is_update", "account_id" },
                    "account_id=?", new String[] { String.valueOf(account) }, null, null, null, null);

            while (cursor.moveToNext()) {
                ContactGroup2 book = new ContactGroup2();
                // The index-to-property pairs match getContactBook, so both readers build the same
                // object from a row.
                book.setId(cursor.getLong(0));
                book.setName(cursor.getString(1));
                book.setCount(cursor.getInt(2));
                book.setOrder(cursor.getInt(3));
                book.setPinyin(cursor.getString(4));
                book.setSortKey(cursor.getString(5));
                book.setLevel(cursor.getInt(6));
                book.setRank(cursor.getInt(7));
                book.setIcon(cursor.getString(8));
                book.setSearchKey(cursor.getString(9));
                book.setMembers(JsonParser.parseSimpleContacts(cursor
                        .getString(10)));
                book.setSelected(intToBoolean(cursor.getInt(11)));
                book.setNote(cursor.getString(12));
                books.add(book);
            }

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

        return books;
    }

    /**
     * Returns all contacts of one book for an account, built with the same column pairs as
     * getContact. The list is empty when none match or when the query fails before any row is
     * read.
     */
    public List<ContactCard2> getContacts(String account, long groupId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        List<ContactCard2> contacts = new ArrayList<ContactCard2>();

        try {
            db = dbHelper.getWritableDatabase();
            // The group id is joined into the clause, so groupId 42 gives "account_id=? and
            // book_id=42", and only the account is a bound argument.
            cursor = db.query("shared_contacts", new String[] {
                    "_id", "book_id", "name", "come_from", "create_time", "email",
                    "mobile", "modify_time", "pinyin_all", "pinyin_simple", "user_id",
                    "datas", "is_update", "account_id" }, "account_id=? and book_id=" + groupId,
                    new String[] { String.valueOf(account) }, null, null, null);

            while (cursor.moveToNext()) {
                ContactCard2 contact = new ContactCard2();
                contact.setWebsite(cursor.getString(0));
                contact.setId(cursor.getLong(1));
                contact.setPosition(cursor.getString(2));
                contact.setType(cursor.getInt(3));
                contact.setName(cursor.getString(4));
                contact.setPhone(cursor.getString(5));
                contact.setCompany(cursor.getString(6));
                contact.setDepartment(cursor.getString(7));
                contact.setEmail(cursor.getString(8));
                contact.setAddress(cursor.getString(9));
                contact.setRemark(cursor.getString(10));
                contact.setSearchKey(cursor.getString(11));
                contact.setChecked(intToBoolean(cursor.getInt(12)));
                contact.setPinyin(cursor.getString(13));
                contacts.add(contact);
            }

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

        return contacts;
    }

    /**
     * Updates raw_id and sys_version of the link row found by the contact's account (pinyin) and
     * contact id (website). It returns true when at least one row changed.
     */
    public boolean updateContactLink(ContactCard2 contact) {
        SQLiteDatabase db = null;
        boolean flag = false;

        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("raw_id", contact.getLastModified());
            values.put("sys_version", contact.getState());

            // A null pinyin or website becomes the text "null" through String.valueOf, so it
            // matches only rows that store that text.
            int rows = db.update("shared_contacts_linked", values,
                    "account_id=? and contact_id=?", new String[] {
                            String.valueOf(contact.getPinyin()),
                            String.valueOf(contact.getWebsite()) });

            if (rows > 0)
                flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return flag;
    }

    /**
     * Does the same writes as insertContactBookWithContacts, with the same column bindings and one
     * transaction, but reports no progress. A null card list returns false before the database is
     * opened.
     */
    public boolean saveContactBookWithContacts(ContactGroup2 book) {

        boolean isSuccess = false;

        SQLiteDatabase db = null;

        try {
            List<ContactCard2> contacts = book.getCards();

            if (contacts == null)
                return isSuccess;

            db = dbHelper.getWritableDatabase();
            String sql = "insert into shared_contact_books"
                    + "(_id, shared_name, shared_type, sms_notify, create_time, modify_time, contacts_count, version, "
                    + "creator_icon, creator_nickname, share_users, is_update, account_id) values"
                    + "(?,?,?,?,?, ?,?,?,?,?, ?,?,?)";
            SQLiteStatement groupInsertSts = db.compileStatement(sql);

            sql = "insert into shared_contacts"
                    + "(_id, book_id, name, come_from, create_time, email, mobile, modify_time, pinyin_All, "
                    + "pinyin_simple, user_id, datas, is_update, account_id) values(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?)";
            SQLiteStatement contactInsertSts = db.compileStatement(sql);

            // Begun after both statements compile, so the book row and its contacts commit or roll
            // back as one unit.
            db.beginTransaction();
            groupInsertSts.bindLong(1, book.getId());
            bindString(groupInsertSts, 2, book.getName());
            groupInsertSts.bindLong(3, book.getCount());
            groupInsertSts.bindLong(4, book.getOrder());
            bindString(groupInsertSts, 5, book.getPinyin());
            bindString(groupInsertSts, 6, book.getSortKey());
            groupInsertSts.bindLong(7, book.getLevel());
            groupInsertSts.bindLong(8, book.getRank());
            bindString(groupInsertSts, 9, book.getIcon());
            bindString(groupInsertSts, 10, book.getSearchKey());
            bindString(groupInsertSts, 11, book.getMembers().toString());
            groupInsertSts.bindLong(12, booleanToInt(book.isSelected()));
            bindString(groupInsertSts, 13, book.getNote());
            groupInsertSts.executeInsert();

            // Every position is rebound for each contact, so nothing carries over from the
            // previous row.
            for (ContactCard2 contact : contacts) {
                bindString(contactInsertSts, 1, contact.getWebsite());
                contactInsertSts.bindLong(2, contact.getId());
                bindString(contactInsertSts, 3, contact.getPosition());
                contactInsertSts.bindLong(4, contact.getType());
                bindString(contactInsertSts, 5, contact.getName());
                bindString(contactInsertSts, 6, contact.getPhone());
                bindString(contactInsertSts, 7, contact.getCompany());
                bindString(contactInsertSts, 8, contact.getDepartment());
                bindString(contactInsertSts, 9, contact.getEmail());
                bindString(contactInsertSts, 10, contact.getAddress());
                bindString(contactInsertSts, 11, contact.getRemark());
                bindString(contactInsertSts, 12, contact.getSearchKey());
                contactInsertSts.bindLong(13, booleanToInt(contact.isChecked()));
                bindString(contactInsertSts, 14, contact.getPinyin());
                contactInsertSts.executeInsert();
            }

            // Reached only after the book row and every contact row have been inserted, so true
            // means the whole batch was committed.
            db.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return isSuccess;
    }

    /**
     * Writes one row of shared_books_linked: book_id from id, group_id from createTime,
     * sys_version from status and account_id from note. It returns the new row id, or -1 on
     * failure.
     */
    public long insertBookLink(ContactGroup2 book) {
        SQLiteDatabase db = null;
        long insertId = -1;

        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("book_id", book.getId());
            values.put("group_id", book.getCreateTime());
            values.put("sys_version", book.getStatus());
            values.put("account_id", book.getNote());
            insertId = db.insert("shared_books_linked", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return insertId;
    }

    /**
     * Reads all book link rows of an account into a map keyed by book_id. The FileInfo fields hold
     * the link columns: size gets _id, modifiedTime gets book_id, createdTime gets group_id, type
     * gets sys_version and path gets account_id.
     */
    public Map<Long, FileInfo> getBookLinks(String account) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        Map<Long, FileInfo> links = new HashMap<Long, FileInfo>();

        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query("shared_books_linked", new String[] {
                    "_id", "book_id", "group_id", "sys_version", "account_id" },
                    "account_id=?", new String[] { String.valueOf(account) }, null, null, null);

            while (cursor.moveToNext()) {
                FileInfo info = new FileInfo();
                info.size = cursor.getLong(0);
                info.modifiedTime = cursor.getLong(1);
                info.createdTime = cursor.getLong(2);
                info.type = cursor.getInt(3);
                info.path = cursor.getString(4);
                // Keyed by book_id through modifiedTime, so when two link rows share a book_id,
                // the one read later replaces the earlier one.
                links.put(info.modifiedTime, info);
            }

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

        return links;
    }

    /**
     * Writes only the is_update flag of one contact, found by account (pinyin) and _id (website).
     * It returns true when at least one row changed.
     */
    public boolean updateContactIsUpdate(ContactCard2 contact) {
        SQLiteDatabase db = null;
        boolean flag = false;

        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_update", booleanToInt(contact.isChecked()));

            int rows = db.update("shared_contacts", values, "account_id=? and _id=?",
                    new String[] { String.valueOf(contact.getPinyin()),
                            String.valueOf(contact.getWebsite()) });

            if (rows > 0)
                flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return flag;
    }

    /**
     * Reads all contact link rows of an account into a map keyed by contact_id. SyncRecord gets id
     * from _id, name from contact_id, timestamp from raw_id, flag from sys_version and path from
     * account_id.
     */
    public Map<String, SyncRecord> getContactLinks(String account) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        Map<String, SyncRecord> links = new HashMap<String, SyncRecord>();

        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query("shared_contacts_linked", new String[] {
                    "_id", "contact_id", "raw_id", "sys_version", "account_id" },
                    "account_id=?", new String[] { String.valueOf(account) }, null, null, null);

            while (cursor.moveToNext()) {
                SyncRecord info = new SyncRecord();
                info.id = cursor.getLong(0);
                info.name = cursor.getString(1);
                info.timestamp = cursor.getLong(2);
                info.flag = cursor.getInt(3);
                info.path = cursor.getString(4);
                // A later row with the same contact_id replaces the earlier entry in the map.
                links.put(info.name, info);
            }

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

        return links;
    }

    /**
     * Copies raw_id and sys_version from the contact's link row into lastModified and state, and
     * returns true when such a row exists. When none is found, the contact is left unchanged.
     */
    public boolean loadContactLink(ContactCard2 contact) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        boolean flag = false;

        try {
            db = dbHelper.getWritableDatabase();
            // Rows with raw_id of 0 or less are ignored. With raw_id descending, the first row is
            // the one with the largest raw_id; for example, rows with raw_id 5 and 9 give 9.
            cursor = db.query("shared_contacts_linked", new String[] {
                    "_id", "contact_id", "raw_id", "sys_version", "account_id" },
                    "account_id=? and contact_id = ? and raw_id>0",
                    new String[] { String.valueOf(contact.getPinyin()),
                            String.valueOf(contact.getWebsite()) }, null, null, " raw_id desc");

            if (cursor.moveToNext()) {
                if (contact != null) {
                    contact.setLastModified(cursor.getLong(2));
                    contact.setState(cursor.getInt(3));
                    flag = true;
                }
            }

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

        return flag;
    }

    /**
     * Deletes one book row, found by id and account (note). It does not remove the book's
     * contacts; deleteContactsOfBook does that.
     */
    public boolean deleteContactBook(ContactGroup2 book) {
        boolean flag = false;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            int pos = db.delete("shared_contact_books", "_id=" + book.getId()
                    + " and account_id=?", new String[] { String.valueOf(book.getNote()) });
            // SQLiteDatabase.delete returns the number of rows removed, which is never negative.
            // The flag is therefore true whenever the delete completes, even when it matched no
            // row, and false only when an exception is thrown.
            flag = pos >= 0;

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return flag;
    }

    /**
     * Deletes all contacts whose book_id equals the book's id, for the book's account (note), in
     * its own transaction.
     */
    public boolean deleteContactsOfBook(ContactGroup2 book) {
        boolean flag = false;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            int pos = db.delete("shared_contacts", "book_id=" + book.getId()
                    + " and account_id=?", new String[] { String.valueOf(book.getNote()) });
            // As in deleteContactBook, a count of zero still gives true, and only a thrown
            // exception leaves the flag false.
            flag = pos >= 0;

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return flag;
    }

    /**
     * Updates group_id and sys_version of the book's link row from createTime and status, matched
     * on account (note) and book_id.
     */
    public boolean updateBookLink(ContactGroup2 book) {
        SQLiteDatabase db = null;
        boolean flag = false;

        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("group_id", book.getCreateTime());
            values.put("sys_version", book.getStatus());

            db.update("shared_books_linked", values, "account_id=? and book_id=" + book.getId(),
                    new String[] { String.valueOf(book.getNote()) });

            // The updated row count is not checked, so the method returns true even when no link
            // row matched.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return flag;
    }

    /**
     * Writes only the is_update flag of one book, matched by account (note) and _id. It returns
     * true when at least one row changed.
     */
    public boolean updateContactBookIsUpdate(ContactGroup2 book) {
        SQLiteDatabase db = null;
        boolean flag = false;

        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_update", booleanToInt(book.isSelected()));

            int rows = db.update("shared_contact_books", values,
                    "account_id=? and _id=" + book.getId(),
                    new String[] { String.valueOf(book.getNote()) });

            if (rows > 0)
                flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return flag;
    }

    /**
     * Copies group_id and sys_version from the book's link row into createTime and status, and
     * returns true when a row with a positive group_id exists.
     */
    public boolean loadBookLink(ContactGroup2 book) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        boolean flag = false;

        try {
            db = dbHelper.getWritableDatabase();
            // No sort order is given, so when several rows match, the first row SQLite returns is
            // the one used.
            cursor = db.query("shared_books_linked", new String[] {
                    "_id", "book_id", "group_id", "sys_version", "account_id" },
                    "account_id=? and book_id =" + book.getId() + " and group_id>0",
                    new String[] { String.valueOf(book.getNote()) }, null,
                    null, null);

            if (cursor.moveToNext()) {
                if (book != null) {
                    book.setCreateTime(cursor.getLong(2));
                    book.setStatus(cursor.getInt(3));
                    flag = true;
                }
            }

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

        return flag;
    }
}
