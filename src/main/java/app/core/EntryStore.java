/*
 * Keeps a capped log of timestamped entries in the SQLite table "entries" of "apinclog.db".
 * addEntry trims the table and then inserts; loadEntries reads one type's rows newest first. Each
 * call opens its own DbHelper and runs under a shared lock, so reads and writes made through this
 * class never overlap. SQLite errors are logged; loadEntries then returns null instead of a list.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class EntryStore {
    public enum EntryType {
        SERVICE_RUN(100, "I-SERU", "service run");

        /**
         * Stored in the type column and used to filter queries.
         */
        public final int code;
        public final String key;
        public final String label;

        EntryType(int code, String key, String label) {
            this.code = code;
            this.key = key;
            this.label = label;
        }
    }

    public static class LogEntry {
        public final long time;
        public final String meta;

        /**
         * Private so only loadEntries builds entries.
         */
        private LogEntry(long time, String meta) {

            this.time = time;
            this.meta = meta;
        }
    }


    private static final Object lock = new Object();

    public static List<LogEntry> loadEntries(Context context, EntryType type) {
        synchronized (lock) {
            SQLiteDatabase database = null;
            DbHelper dbHelper = null;
            Cursor cursor = null;
            try {
                dbHelper = new DbHelper(context);
                database = dbHelper.getWritableDatabase();
                final List<LogEntry> entries = new ArrayList<>();
                // Rows are ordered by the autoincrement id, newest insert first, rather than by
                // the time column.
                cursor = database.query("entries",
                        new String[]{"time", "meta"}, "type=?",
                        new String[]{type.code + ""}, null, null, "id DESC");
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        final long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                        @Nullable String meta = cursor.getString(cursor.getColumnIndexOrThrow("meta"));
                        // A NULL meta becomes "?", so every returned entry has a non-null meta.
                        if (meta == null) {
                            meta = "?";
                        }
                        entries.add(new LogEntry(time, meta));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                database.close();
                dbHelper.close();
                return entries;
            } catch (SQLiteException e) {
                Logger.logThrowable(e);
                // Callers must tell null (failure) apart from an empty list (no rows of this
                // type).
                return null;
            } finally {
                // Closes the cursor and helper on the exception path too, where the closes in the
                // try block were skipped.
                if (cursor != null) cursor.close();
                if (dbHelper != null) dbHelper.close();
            }
        }
    }

    public static void addEntry(Context context, EntryType type, long time, String meta, int maxCount) {
        // Clamps maxCount to 1..100, e.g. 250 becomes 100 and 0 becomes 1.
        if (maxCount > 100) {
            maxCount = 100;
        } else if (maxCount < 1) {
            maxCount = 1;
        }
        synchronized (lock) {
            DbHelper dbHelper = null;
            SQLiteDatabase database = null;
            try {
                dbHelper = new DbHelper(context);
                database = dbHelper.getWritableDatabase();
                // Trims to maxCount - 1 before inserting so the insert brings the total up to
                // maxCount, e.g. 5 keeps 4 rows and then adds one; with maxCount 1, LIMIT 0
                // deletes every row first.
                trimEntries(database, type, maxCount - 1);

                final ContentValues contentValues = new ContentValues();
                contentValues.put("type", type.code);
                contentValues.put("time", time);
                contentValues.put("meta", meta);
                database.insert("entries", null, contentValues);
                database.close();
                dbHelper.close();
            } catch (SQLiteException e) {
                Logger.logThrowable(e);
            } finally {
                if (dbHelper != null) dbHelper.close();
            }
        }
    }

    private static void trimEntries(SQLiteDatabase database, EntryType type, int maxCount) {
        // Deletes every row whose id is not among the newest maxCount ids that carry this type's
        // code; code and count are ints placed into the SQL text.
        database.execSQL("DELETE FROM entries WHERE id NOT IN " +
                "(SELECT id FROM entries WHERE type=" + type.code + " ORDER BY id DESC LIMIT " + maxCount + ")");
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1; a change in either direction makes SQLiteOpenHelper call onUpgrade or
            // onDowngrade.
            super(context, "apinclog.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE entries (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "type INTEGER NOT NULL," +
                    "time DATETIME NOT NULL," +
                    "meta TEXT DEFAULT NULL)");
            // The index serves the type filter used in loadEntries and trimEntries.
            db.execSQL("CREATE INDEX entries_type_idx ON entries(type)");
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Downgrades are handled like upgrades: the table is dropped and recreated, losing all
            // entries.
            onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS entries");
            onCreate(db);
        }
    }
}
