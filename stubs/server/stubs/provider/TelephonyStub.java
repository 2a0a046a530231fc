package stubs.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the SMS/MMS providers (authorities sms, mms and mms-sms, one database): sms with
 * its boxes, mms (pdu) with its boxes, parts and addresses, and mms-sms conversations, threadID,
 * canonical-addresses and draft, on SQLite. A message stored without a thread gets the thread of its
 * address; each write brings the threads' count, date, snippet, read flag and error flag (a failed
 * SMS, type 5, in the thread) up to date and, as the real providers do, notifies
 * content://mms-sms/. A media part (not text/plain or application/smil) stored without _data gets
 * a file in the app's "parts" dir, which openFile on content://mms/part/# opens.
 */
public class TelephonyStub extends SqlProvider {

    /** The one database of the three authorities; StubProviders.register() starts a fresh one. */
    static SQLiteDatabase shared;

    /**
     * Neither sms nor pdu has the creator column that Android's SMS and MMS columns list, so a
     * projection naming it fails here.
     */
    private static final String[] SMS = {"_id", "thread_id", "address", "person", "date", "date_sent", "protocol",
            "read", "status", "type", "reply_path_present", "subject", "body", "service_center", "locked",
            "error_code", "seen", "sub_id"};
    private static final String[] PDU = {"_id", "thread_id", "date", "date_sent", "msg_box", "read", "m_id", "sub",
            "sub_cs", "ct_t", "ct_l", "exp", "m_cls", "m_type", "v", "m_size", "pri", "rr", "rpt_a", "resp_st",
            "st", "tr_id", "retr_st", "retr_txt", "retr_txt_cs", "read_status", "ct_cls", "resp_txt", "d_tm",
            "d_rpt", "locked", "seen", "text_only", "sub_id"};
    private static final String[] SMS_BOXES = {"", "inbox", "sent", "draft", "outbox", "failed", "queued"};
    private static final String[] MMS_BOXES = {"", "inbox", "sent", "drafts", "outbox"};
    private static final Uri MMS_SMS = Uri.parse("content://mms-sms/");

    @Override
    protected SQLiteDatabase open() {
        if (shared == null) {
            shared = super.open();
        }
        return shared;
    }

    @Override
    protected void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, "
                + "person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0, "
                + "status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT, "
                + "service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, "
                + "sub_id INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER, "
                + "date_sent INTEGER DEFAULT 0, msg_box INTEGER, read INTEGER DEFAULT 0, m_id TEXT, sub TEXT, sub_cs INTEGER, "
                + "ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, "
                + "rr INTEGER, rpt_a INTEGER, resp_st INTEGER, st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT, "
                + "retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER, resp_txt TEXT, d_tm INTEGER, d_rpt INTEGER, "
                + "locked INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, text_only INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0, "
                + "ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT, "
                + "_data TEXT, text TEXT)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER, "
                + "address TEXT, type INTEGER, charset INTEGER)");
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
        // This threads table has no archived column, unlike Android's threads, so a projection or
        // update naming it fails.
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0, "
                + "message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0, "
                + "read INTEGER DEFAULT 1, type INTEGER DEFAULT 0, error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)");
        Set<String> all = new LinkedHashSet<>(List.of(SMS));
        all.addAll(List.of(PDU));
        StringBuilder sms = new StringBuilder("SELECT 'sms' AS transport_type, date AS normalized_date");
        StringBuilder pdu = new StringBuilder("SELECT 'mms' AS transport_type, date * 1000 AS normalized_date");
        for (String column : all) {
            sms.append(", ").append(List.of(SMS).contains(column) ? column : "NULL AS " + column);
            pdu.append(", ").append(List.of(PDU).contains(column) ? column : "NULL AS " + column);
        }
        db.execSQL("CREATE VIEW messages AS " + sms + " FROM sms UNION ALL " + pdu + " FROM pdu");
    }

    @Override
    protected Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? "" : path.get(0);
        String id = id(uri);
        switch (uri.getAuthority()) {
            case "sms": {
                int box = List.of(SMS_BOXES).indexOf(first);
                if (box > 0) {
                    return new Target("sms", "sms", "type = " + box + (path.size() == 2 && id != null ? " AND _id = " + id : ""))
                            .with("type", box);
                }
                if ("undelivered".equals(first)) {
                    return new Target("sms", "sms", "type IN (4, 5, 6)");
                }
                return new Target("sms", "sms", path.size() == 1 && id != null ? "_id = " + id : null);
            }
            case "mms": {
                int box = List.of(MMS_BOXES).indexOf(first);
                if (box > 0) {
                    return new Target("pdu", "pdu", "msg_box = " + box + (path.size() == 2 && id != null ? " AND _id = " + id : ""))
                            .with("msg_box", box);
                }
                if ("part".equals(first)) {
                    return new Target("part", "part", path.size() == 2 && id != null ? "_id = " + id : null);
                }
                if (path.size() == 2 && "part".equals(path.get(1))) {
                    return new Target("part", "part", "mid = " + Long.parseLong(first)).with("mid", first);
                }
                if (path.size() == 2 && "addr".equals(path.get(1))) {
                    return new Target("addr", "addr", "msg_id = " + Long.parseLong(first)).with("msg_id", first);
                }
                return new Target("pdu", "pdu", path.size() == 1 && id != null ? "_id = " + id : null);
            }
            case "mms-sms":
                if ("conversations".equals(first)) {
                    if (path.size() == 2 && id != null) {
                        return new Target("messages", null, "thread_id = " + id);
                    }
                    return "true".equals(uri.getQueryParameter("simple")) ? new Target("threads", "threads", null)
                            : new Target("(SELECT *, MAX(normalized_date) FROM messages GROUP BY thread_id)", null, null);
                }
                if ("canonical-addresses".equals(first)) {
                    return new Target("canonical_addresses", "canonical_addresses", null);
                }
                if ("canonical-address".equals(first) && id != null) {
                    return new Target("canonical_addresses", "canonical_addresses", "_id = " + id);
                }
                if ("draft".equals(first)) {
                    return new Target("messages", null, "(transport_type = 'sms' AND type = 3) OR (transport_type = 'mms' AND msg_box = 3)");
                }
                // fall through
            default:
                // Other mms-sms paths that Android's provider serves, such as locked, search,
                // pending and undelivered, throw here.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("mms-sms".equals(uri.getAuthority()) && uri.getPathSegments().equals(List.of("threadID"))) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            c.addRow(new Object[]{threadId(uri.getQueryParameters("recipient"))});
            return c;
        }
        if (sortOrder == null && "mms-sms".equals(uri.getAuthority()) && uri.getPathSegments().size() == 2
                && "conversations".equals(uri.getPathSegments().get(0))) {
            sortOrder = "normalized_date"; // a thread's messages come in date order, SMS and MMS mixed
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /** The thread of these recipients, made when there is none yet. */
    long threadId(List<String> recipients) {
        Set<Long> ids = new TreeSet<>();
        for (String address : recipients) {
            // An address is matched only by an equal string, while Android's provider compares
            // phone numbers loosely, so differently formatted forms of one number share a
            // canonical address and thread there but get separate ones here.
            try (Cursor c = db.rawQuery("SELECT _id FROM canonical_addresses WHERE address = ?", new String[]{address})) {
                if (c.moveToFirst()) {
                    ids.add(c.getLong(0));
                    continue;
                }
            }
            ContentValues v = new ContentValues();
            v.put("address", address);
            ids.add(db.insert("canonical_addresses", null, v));
        }
        StringBuilder joined = new StringBuilder();
        for (Long one : ids) {
            joined.append(joined.length() == 0 ? "" : " ").append(one);
        }
        try (Cursor c = db.rawQuery("SELECT _id FROM threads WHERE recipient_ids = ?", new String[]{joined.toString()})) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues v = new ContentValues();
        v.put("recipient_ids", joined.toString());
        v.put("date", System.currentTimeMillis());
        return db.insert("threads", null, v);
    }

    private void refreshThreads() {
        db.execSQL("UPDATE threads SET "
                + "message_count = (SELECT COUNT(*) FROM messages m WHERE m.thread_id = threads._id), "
                + "date = COALESCE((SELECT MAX(normalized_date) FROM messages m WHERE m.thread_id = threads._id), date), "
                + "snippet = (SELECT COALESCE(body, sub) FROM messages m WHERE m.thread_id = threads._id ORDER BY normalized_date DESC LIMIT 1), "
                + "read = NOT EXISTS (SELECT 1 FROM messages m WHERE m.thread_id = threads._id AND m.read = 0), "
                + "error = EXISTS (SELECT 1 FROM sms m WHERE m.thread_id = threads._id AND m.type = 5), "
                + "has_attachment = EXISTS (SELECT 1 FROM pdu m WHERE m.thread_id = threads._id)");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        ContentValues row = new ContentValues(values == null ? new ContentValues() : values);
        if ("sms".equals(t.write)) {
            if (!row.containsKey("type") && t.fixed.size() == 0) {
                row.put("type", 1);
            }
            if (!row.containsKey("date")) {
                row.put("date", System.currentTimeMillis());
            }
            if (!row.containsKey("thread_id") && row.getAsString("address") != null) {
                row.put("thread_id", threadId(List.of(row.getAsString("address"))));
            }
        } else if ("pdu".equals(t.write) && !row.containsKey("date")) {
            row.put("date", System.currentTimeMillis() / 1000);
        } else if ("part".equals(t.write) && !row.containsKey("_data")
                && !"text/plain".equals(row.getAsString("ct")) && !"application/smil".equals(row.getAsString("ct"))) {
            File file = new File(getContext().getDir("parts", 0), "PART_" + System.nanoTime());
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            row.put("_data", file.getPath());
        }
        Uri inserted = super.insert(uri, row);
        refreshThreads();
        return inserted;
    }

    @Override
    protected void changed(Uri uri) {
        super.changed(uri);
        if (!"mms-sms".equals(uri.getAuthority())) {
            super.changed(MMS_SMS);
        }
    }

    /** The data file of one part, content://mms/part/#. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (!"mms".equals(uri.getAuthority()) || path.size() != 2 || !"part".equals(path.get(0)) || id(uri) == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return openFileHelper(uri, mode);
    }

    @Override
    protected Uri itemUri(Uri uri, long id) {
        List<String> path = uri.getPathSegments();
        if ("mms".equals(uri.getAuthority()) && path.size() == 2) {
            String kind = path.get(1);
            return Uri.parse("part".equals(kind) ? "content://mms/part/" + id : "content://mms/" + path.get(0) + "/" + kind + "/" + id);
        }
        if ("mms-sms".equals(uri.getAuthority())) {
            return super.itemUri(uri, id);
        }
        return Uri.parse("content://" + uri.getAuthority() + "/" + id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int n;
        if (t.write == null && "messages".equals(t.read)) {
            n = db.update("sms", values, and(t.where, selection), selectionArgs)
                    + db.update("pdu", values, and(t.where, selection), selectionArgs);
        } else {
            n = super.update(uri, values, selection, selectionArgs);
        }
        refreshThreads();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        int n;
        if ("mms-sms".equals(uri.getAuthority()) && path.equals(List.of("conversations", "obsolete"))) {
            n = db.delete("threads", "_id NOT IN (SELECT thread_id FROM messages WHERE thread_id IS NOT NULL)", null);
        } else if ("mms-sms".equals(uri.getAuthority()) && "conversations".equals(path.get(0))) {
            String thread = path.size() == 2 ? "thread_id = " + Long.parseLong(path.get(1)) : null;
            n = db.delete("sms", and(thread, selection), selectionArgs) + db.delete("pdu", and(thread, selection), selectionArgs);
            db.delete("threads", and(thread == null ? null : "_id = " + Long.parseLong(path.get(1)),
                    "_id NOT IN (SELECT thread_id FROM messages WHERE thread_id IS NOT NULL)"), null);
        } else {
            n = super.delete(uri, selection, selectionArgs);
        }
        if (n > 0) {
            changed(uri);
        }
        refreshThreads();
        return n;
    }
}
