package stubs.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the contacts provider (authority com.android.contacts): raw_contacts, data,
 * contacts, groups, data/phones (with filter), contacts/#/photo, on SQLite. Each raw contact is its
 * own contact (no aggregation); its display name comes from its name, nickname, organization,
 * phone or email row, in that order. A change to a raw contact or its data raises its version and
 * marks it dirty; deleting a raw contact or group marks it deleted unless the caller is a sync
 * adapter (caller_is_syncadapter=true), which removes it; a raw contact of no account is removed
 * at once, as on a device. Each write is told to the observers of every table (a device notifies the
 * authority root, which all its observers hear; Robolectric tells only those of the URI or its parents).
 */
public class ContactsStub extends SqlProvider {

    static final String NAME = "vnd.android.cursor.item/name";
    static final String PHONE = "vnd.android.cursor.item/phone_v2";
    static final String PHOTO = "vnd.android.cursor.item/photo";

    /**
     * Only a row's data1 is read here, whereas Android's contacts provider builds a name's display
     * name from its given and family names when none is given, and ranks a phonetic name just
     * after the name, a source this stub skips.
     */
    private static final String DISPLAY_NAME = "(SELECT data1 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype IN ('"
            + NAME + "','vnd.android.cursor.item/nickname','vnd.android.cursor.item/organization','" + PHONE
            + "','vnd.android.cursor.item/email_v2') AND d.data1 IS NOT NULL ORDER BY CASE d.mimetype WHEN '" + NAME
            + "' THEN 0 WHEN 'vnd.android.cursor.item/nickname' THEN 1 WHEN 'vnd.android.cursor.item/organization' THEN 2 WHEN '"
            + PHONE + "' THEN 3 ELSE 4 END LIMIT 1)";

    /**
     * The lookup value is just the contact id, sort_key is the display name itself, and
     * in_visible_group is fixed at 1; Android's contacts provider makes a lookup key of its own, a
     * locale collation key for sorting (pinyin for Chinese names), and visibility from the
     * contact's groups.
     */
    private static final String CONTACT_COLUMNS = DISPLAY_NAME + " AS display_name, " + DISPLAY_NAME
            + " AS display_name_primary, " + DISPLAY_NAME + " AS sort_key, r.starred, r.custom_ringtone, "
            + "r.send_to_voicemail, r.times_contacted, r.last_time_contacted, "
            + "(SELECT _id FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + PHOTO + "') AS photo_id, "
            + "EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + PHONE
            + "') AS has_phone_number, CAST(r.contact_id AS TEXT) AS lookup, 1 AS in_visible_group";

    @Override
    protected void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
                + "account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, "
                + "dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0, "
                + "custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0, times_contacted INTEGER NOT NULL DEFAULT 0, "
                + "last_time_contacted INTEGER, aggregation_mode INTEGER NOT NULL DEFAULT 0, "
                + "sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0, "
                + "is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0");
        for (int i = 1; i <= 14; i++) {
            data.append(", data").append(i).append(" TEXT");
        }
        data.append(", data15 BLOB, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)");
        db.execSQL(data.toString());
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, "
                + "account_name TEXT, account_type TEXT, sourceid TEXT, system_id TEXT, version INTEGER NOT NULL DEFAULT 1, "
                + "dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0, "
                + "should_sync INTEGER NOT NULL DEFAULT 1, group_is_read_only INTEGER NOT NULL DEFAULT 0, "
                + "sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
        // Each raw contact becomes its own contact here, while Android's contacts provider
        // aggregates raw contacts with matching names or numbers into one contact.
        db.execSQL("CREATE TRIGGER raw_contact_own_contact AFTER INSERT ON raw_contacts WHEN new.contact_id IS NULL BEGIN "
                + "UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END");
        db.execSQL("CREATE TRIGGER raw_contact_version AFTER UPDATE ON raw_contacts WHEN new.version = old.version AND old.contact_id IS NOT NULL BEGIN "
                + "UPDATE raw_contacts SET version = old.version + 1, dirty = CASE WHEN new.dirty = old.dirty THEN 1 ELSE new.dirty END "
                + "WHERE _id = new._id; END");
        for (String event : new String[]{"INSERT", "UPDATE", "DELETE"}) {
            String row = "DELETE".equals(event) ? "old" : "new";
            db.execSQL("CREATE TRIGGER data_" + event.toLowerCase() + " AFTER " + event + " ON data BEGIN "
                    + "UPDATE raw_contacts SET version = version + 1, dirty = 1 WHERE _id = " + row + ".raw_contact_id; END");
        }
        db.execSQL("CREATE TRIGGER group_version AFTER UPDATE ON groups WHEN new.version = old.version BEGIN "
                + "UPDATE groups SET version = old.version + 1, dirty = CASE WHEN new.dirty = old.dirty THEN 1 ELSE new.dirty END "
                + "WHERE _id = new._id; END");
        db.execSQL("CREATE VIEW view_raw_contacts AS SELECT r.*, " + DISPLAY_NAME + " AS display_name, " + DISPLAY_NAME
                + " AS display_name_primary, " + DISPLAY_NAME + " AS sort_key FROM raw_contacts r");
        db.execSQL("CREATE VIEW view_contacts AS SELECT r.contact_id AS _id, r._id AS name_raw_contact_id, " + CONTACT_COLUMNS
                + " FROM raw_contacts r WHERE r.deleted = 0");
        db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id, r.account_name, r.account_type, r.deleted, r.sourceid, "
                + CONTACT_COLUMNS + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id");
    }

    @Override
    protected Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        String first = path.isEmpty() ? "" : path.get(0);
        String id = path.size() > 1 ? path.get(1) : null;
        switch (first) {
            case "raw_contacts":
                if (path.size() == 3 && "data".equals(path.get(2))) {
                    return new Target("view_data", "data", "raw_contact_id = " + Long.parseLong(id)).with("raw_contact_id", id);
                }
                return new Target("view_raw_contacts", "raw_contacts", id == null ? null : "_id = " + Long.parseLong(id));
            case "contacts":
                if (path.size() == 3 && "photo".equals(path.get(2))) {
                    return new Target("view_data", "data", "contact_id = " + Long.parseLong(id) + " AND mimetype = '" + PHOTO + "'");
                }
                if (path.size() == 3 && "data".equals(path.get(2))) {
                    return new Target("view_data", "data", "contact_id = " + Long.parseLong(id));
                }
                // A contacts/lookup/ or contacts/filter/ URI, which Android's contacts provider
                // serves, fails here with NumberFormatException from parsing its second segment as
                // an id.
                return new Target("view_contacts", "raw_contacts", id == null ? null : "contact_id = " + Long.parseLong(id));
            case "data":
                if ("phones".equals(id)) {
                    String where = "mimetype = '" + PHONE + "'";
                    if (path.size() == 3 && id(uri) != null) {
                        where += " AND _id = " + id(uri);
                    } else if (path.size() == 4 && "filter".equals(path.get(2))) {
                        String f = path.get(3).replace("'", "''");
                        where += " AND (data1 LIKE '%" + f + "%' OR display_name LIKE '" + f + "%')";
                    }
                    return new Target("view_data", "data", where);
                }
                return new Target("view_data", "data", id == null ? null : "_id = " + Long.parseLong(id));
            case "groups":
                return new Target("groups", "groups", id == null ? null : "_id = " + Long.parseLong(id));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    protected void changed(Uri uri) {
        Set<String> paths = new LinkedHashSet<>(Arrays.asList("contacts", "raw_contacts", "data", "data/phones", "groups"));
        paths.add(uri.getPath().substring(1));
        for (String path : paths) {
            super.changed(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, path));
        }
    }

    private static boolean syncAdapter(Uri uri) {
        return "true".equals(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        boolean marks = "raw_contacts".equals(t.write) && !"view_data".equals(t.read) || "groups".equals(t.write);
        if (!marks || syncAdapter(uri)) {
            if ("raw_contacts".equals(t.write)) {
                // the raw contacts' data goes with them
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM " + t.read + " WHERE "
                        + (and(t.where, selection) == null ? "1" : and(t.where, selection)) + ")",
                        selectionArgs == null ? new Object[0] : selectionArgs);
            }
            return super.delete(uri, selection, selectionArgs);
        }
        int removed = 0;
        if ("raw_contacts".equals(t.write)) {
            removed = delete(uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(),
                    and("account_name IS NULL AND account_type IS NULL", selection), selectionArgs);
        }
        ContentValues deleted = new ContentValues();
        deleted.put("deleted", 1);
        deleted.put("dirty", 1);
        return removed + super.update(uri, deleted, selection, selectionArgs);
    }
}
