package stubs.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in base for the Android system providers that Robolectric lacks (contacts, call log,
 * SMS/MMS): a plain in-memory SQLite database behind a ContentProvider. A subclass maps each URI
 * to a {@link Target}: the table or view read, the table written, and the rows the URI names.
 */
public abstract class SqlProvider extends ContentProvider {

    /** What one URI stands for. */
    protected static final class Target {
        final String read;
        final String write;
        final String where;
        final ContentValues fixed = new ContentValues();

        Target(String read, String write, String where) {
            this.read = read;
            this.write = write;
            this.where = where;
        }

        Target with(String column, Object value) {
            fixed.put(column, String.valueOf(value));
            return this;
        }
    }

    /** The databases opened since the last {@link #closeAll()}. */
    private static final List<SQLiteDatabase> OPEN = new ArrayList<>();

    protected SQLiteDatabase db;

    static void closeAll() {
        for (SQLiteDatabase one : OPEN) {
            one.close();
        }
        OPEN.clear();
    }

    /** Creates the tables, views and triggers. */
    protected abstract void create(SQLiteDatabase db);

    /** The target of a URI; throws IllegalArgumentException for a URI the provider does not know. */
    protected abstract Target target(Uri uri);

    protected SQLiteDatabase open() {
        SQLiteDatabase created = SQLiteDatabase.create(null);
        create(created);
        OPEN.add(created);
        return created;
    }

    @Override
    public boolean onCreate() {
        db = open();
        return true;
    }

    protected static String and(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return b;
        }
        if (TextUtils.isEmpty(b)) {
            return a;
        }
        return "(" + a + ") AND (" + b + ")";
    }

    /** The row a URI's last segment names, or null. */
    protected static String id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    protected void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = target(uri);
        Cursor c = db.query(t.read, projection, and(t.where, selection), selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        ContentValues row = new ContentValues(values == null ? new ContentValues() : values);
        row.putAll(t.fixed);
        long id = db.insertOrThrow(t.write, "_id", row);
        changed(uri);
        return itemUri(uri, id);
    }

    /** The URI of a row just inserted through uri. */
    protected Uri itemUri(Uri uri, long id) {
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int n = db.update(t.write, values, and(t.where, selection), selectionArgs);
        if (n > 0) {
            changed(uri);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int n = db.delete(t.write, and(t.where, selection), selectionArgs);
        if (n > 0) {
            changed(uri);
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // This gives null for every URI. The system providers answer a MIME type for each URI they
        // know.
        return null;
    }
}
