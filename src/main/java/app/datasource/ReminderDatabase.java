/*
 * Wraps a SQLite file with a reminders table and a state table of named values. An instance opens
 * the database once, readable or writable, and must be closed with close. Every table read goes
 * through query, which maps each cursor row with a mapper the caller supplies. importSnapshot
 * inserts or refreshes one row per event and notification time in a single transaction, erases
 * rows no longer produced and stores the snapshot's change time. findNext and findDue then read
 * pending rows by trigger time, and markHandled stamps a row as delivered.
 */
package app.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.model.Snapshot;
import app.model.content.CalendarEvent;

/**
 * The reminders: one row per notification date of a pickup event, with its delivery bookkeeping.
 * A row is keyed by makeKey(event id, trigger time), so a new import finds the rows it made
 * before. Every failure of the database is reported as CursorMappingException.
 */
final class ReminderDatabase {
    /**
     * query moves the cursor itself, so a mapper only reads the current row.
     */
    interface RowMapper<T> {
        T map(Cursor cursor) throws CursorMappingException;
    }

    private static final String NAME = "reminders.db";
    private static final String TABLE = "reminders";
    /**
     * Both columns hold a time once they are set, so any nonzero value takes a row out of the
     * pending set.
     */
    private static final String PENDING = "delivered=0 AND erased=0";

    private final DbHelper helper;
    private final SQLiteDatabase db;

    /**
     * If opening fails, the helper is closed before the wrapped exception is thrown, so a failed
     * constructor leaves nothing open.
     */
    ReminderDatabase(Context context, boolean readOnly) throws CursorMappingException {
        helper = new DbHelper(context);
        try {
            db = readOnly ? helper.getReadableDatabase() : helper.getWritableDatabase();
        } catch (SQLiteException e) {
            helper.close();
            throw new CursorMappingException(e);
        }
    }

    void close() {
        helper.close();
    }

    /**
     * Deletes the database with all reminders; returns whether it was deleted.
     */
    static boolean clear(Context context) {
        return context.deleteDatabase(NAME);
    }

    List<DeliveryRecord> getAll() throws CursorMappingException {
        // The trigger column is quoted everywhere because TRIGGER is an SQL keyword.
        return query(DeliveryRecord.deliveryFactory(), null, null, "\"trigger\"", null);
    }

    DeliveryRecord findByUuid(String uuid) throws CursorMappingException {
        // The key column is unique, so at most one row can match; the limit stops the query at it.
        List<DeliveryRecord> records = query(DeliveryRecord.deliveryFactory(), "nuuid=?", new String[]{uuid}, null, "1");
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * The earliest pending reminder due at or after startingAt, or null.
     */
    ReminderRow findNext(Context context, long startingAt) throws CursorMappingException {
        // Ordering by trigger with limit 1 picks the earliest match; a reminder due exactly at
        // startingAt still counts.
        List<ReminderRow> rows = query(ReminderRow.cursorFactory(), PENDING + " AND \"trigger\">=?",
                new String[]{Long.toString(startingAt)}, "\"trigger\"", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The pending reminders due before the given time, earliest first.
     */
    List<ReminderRow> findDue(Context context, long before) throws CursorMappingException {
        // The bound is strict, so a reminder due exactly at before is not returned here but is
        // still found by findNext from that time.
        return query(ReminderRow.cursorFactory(), PENDING + " AND \"trigger\"<?",
                new String[]{Long.toString(before)}, "\"trigger\"", null);
    }

    void markHandled(ReminderRow row, long now, String batchTag, boolean expired, String missedReasonCode) throws CursorMappingException {
        ContentValues values = new ContentValues();
        // delivered receives the handling time, which takes the row out of both pending queries;
        // an expired reminder is stamped the same way but flagged as ignored.
        values.put("delivered", now);
        values.put("delivered_by", batchTag);
        values.put("ignored", expired ? 1 : 0);
        values.put("missed_reason", missedReasonCode);
        try {
            db.update(TABLE, values, "id=?", new String[]{Integer.toString(row.getId())});
        } catch (SQLiteException e) {
            throw new CursorMappingException(e);
        }
    }

    /**
     * The lastchanged time (ms) of the snapshot imported last, 0 if none was.
     */
    long getLastModified() throws CursorMappingException {
        try (Cursor cursor = db.query("state", new String[]{"value"}, "name=?", new String[]{"last_modified"}, null, null, null)) {
            // When the state table has no row yet, the result is 0, the value used for no import.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } catch (SQLiteException e) {
            throw new CursorMappingException(e);
        }
    }

    /**
     * Makes a row for every notification date of every event, or refreshes the row made before;
     * rows whose date is no longer in the snapshot are marked erased. An empty snapshot (no
     * document loaded) changes nothing. Returns whether a reminder was added, changed or erased.
     */
    boolean importSnapshot(Snapshot snapshot) throws CursorMappingException {
        // A disabled snapshot returns before any write, so the existing rows keep their state.
        if (snapshot.isDisabled()) return false;
        // A single timestamp is used for every row this import touches, so its created,
        // last_created and erased times all match.
        long now = System.currentTimeMillis();
        boolean changed = false;
        Set<String> keys = new HashSet<>();
        try {
            db.beginTransaction();
            try {
                for (CalendarEvent event : snapshot.getEvents()) {
                    String message = event.getFullMessage() != null ? event.getFullMessage() :
                            event.getMessage() != null ? event.getMessage() : event.getHeadline();
                    for (Date date : event.getNotificationDates()) {
                        long trigger = date.getTime();
                        String key = DeliveryRecord.makeKey(event.getId(), trigger);
                        // keys collects every key this import produces; a repeated event id and
                        // time is stored only once, and the set later decides which rows are
                        // erased.
                        if (!keys.add(key)) continue;
                        changed |= storeReminder(key, message, trigger, now);
                    }
                }
                // Only rows not yet erased are checked, so an already erased row keeps its first
                // erase time. A row produced again was reset to erased 0 by storeReminder and is
                // in keys, so it is skipped.
                List<DeliveryRecord> live = query(DeliveryRecord.deliveryFactory(), "erased=0", null, null, null);
                for (DeliveryRecord record : live) {
                    if (keys.contains(record.getUuid())) continue;
                    ContentValues values = new ContentValues();
                    values.put("erased", now);
                    db.update(TABLE, values, "id=?", new String[]{Integer.toString(record.getId())});
                    changed = true;
                }
                ContentValues state = new ContentValues();
                state.put("name", "last_modified");
                state.put("value", snapshot.getLastChanged().getTime());
                // Replacing on the primary key name keeps a single last_modified row.
                db.insertWithOnConflict("state", null, state, SQLiteDatabase.CONFLICT_REPLACE);
                // Without this mark, endTransaction rolls back every write above. An exception
                // thrown earlier skips it, so a failed import leaves both tables as they were.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            throw new CursorMappingException(e);
        }
        return changed;
    }

    /**
     * Inserts the reminder, or refreshes the existing one; returns whether it is new, or its
     * message or erased state changed.
     */
    private boolean storeReminder(String key, String message, long trigger, long now) {
        try (Cursor cursor = db.query(TABLE, new String[]{"id", "message", "erased", "created_count"},
                "nuuid=?", new String[]{key}, null, null, null)) {
            ContentValues values = new ContentValues();
            values.put("message", message);
            values.put("last_created", now);
            values.put("erased", 0);
            if (!cursor.moveToFirst()) {
                values.put("nuuid", key);
                values.put("\"trigger\"", trigger);
                values.put("created", now);
                values.put("created_count", 1);
                values.put("delivered", 0);
                values.put("ignored", 0);
                db.insertOrThrow(TABLE, null, values);
                return true;
            }
            // The row counts as changed if it had been erased or its message differs.
            // String.valueOf keeps a null message from throwing here. The trigger cannot differ,
            // because it is part of the key.
            boolean changed = cursor.getLong(2) != 0 || !String.valueOf(message).equals(cursor.getString(1));
            // created_count counts the imports that produced this reminder; for example, a row
            // made once and seen again becomes 2.
            values.put("created_count", cursor.getInt(3) + 1);
            // The refresh does not touch trigger, created, delivered or ignored, so a delivered
            // reminder stays delivered.
            db.update(TABLE, values, "id=?", new String[]{Long.toString(cursor.getLong(0))});
            return changed;
        }
    }

    private <T> List<T> query(RowMapper<T> mapper, String selection, String[] args, String orderBy, String limit) throws CursorMappingException {
        List<T> result = new ArrayList<>();
        // A null column list selects all columns. Try-with-resources closes the cursor even when
        // the mapper throws.
        try (Cursor cursor = db.query(TABLE, null, selection, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                result.add(mapper.map(cursor));
            }
        } catch (SQLiteException e) {
            throw new CursorMappingException(e);
        }
        return result;
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1; onCreate builds both tables the first time the file is opened.
            super(context, NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The unique nuuid column supports lookup by key, and it makes insertOrThrow fail
            // instead of adding a second row with the same key.
            db.execSQL("CREATE TABLE " + TABLE + " (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "nuuid TEXT NOT NULL UNIQUE," +
                    "message TEXT," +
                    "\"trigger\" INTEGER NOT NULL," +
                    "created INTEGER NOT NULL," +
                    "last_created INTEGER NOT NULL," +
                    "created_count INTEGER NOT NULL DEFAULT 1," +
                    "delivered INTEGER NOT NULL DEFAULT 0," +
                    "delivered_by TEXT DEFAULT NULL," +
                    "erased INTEGER NOT NULL DEFAULT 0," +
                    "ignored INTEGER NOT NULL DEFAULT 0," +
                    "missed_reason TEXT DEFAULT NULL)");
            db.execSQL("CREATE TABLE state (name TEXT PRIMARY KEY, value INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
