package stubs.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/** Stand-in for the call log provider (authority call_log): calls and calls/#, on SQLite. */
public class CallLogStub extends SqlProvider {

    @Override
    protected void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, "
                + "presentation INTEGER NOT NULL DEFAULT 1, date INTEGER, duration INTEGER, type INTEGER, "
                + "new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT, countryiso TEXT, "
                + "is_read INTEGER, geocoded_location TEXT, normalized_number TEXT, formatted_number TEXT, "
                + "photo_id INTEGER NOT NULL DEFAULT 0, subscription_id TEXT, features INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    protected Target target(Uri uri) {
        List<String> path = uri.getPathSegments();
        // The Android call log provider also serves calls/filter/<number>, but this stub throws
        // IllegalArgumentException for any path longer than two segments.
        if (path.isEmpty() || !"calls".equals(path.get(0)) || path.size() > 2) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return new Target("calls", "calls", path.size() == 2 ? "_id = " + Long.parseLong(path.get(1)) : null);
    }
}
