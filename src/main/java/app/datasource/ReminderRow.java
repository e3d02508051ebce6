/*
 * Immutable base row holding the id, nuuid, message, trigger and created columns of a cursor's
 * current row; DeliveryRecord extends it with delivery columns. cursorFactory supplies the
 * RowMapper that ReminderDatabase uses to build plain rows.
 */
package app.datasource;

import android.database.Cursor;

class ReminderRow {
    static ReminderDatabase.RowMapper<ReminderRow> cursorFactory() {
        return new ReminderDatabase.RowMapper<ReminderRow>() {
            @Override
            public ReminderRow map(Cursor cursor) throws CursorMappingException {
                return new ReminderRow(cursor);
            }
        };
    }

    private final int id;
    private final String uuid;
    private final String message;
    private final long trigger;
    private final long created;

    /**
     * The cursor must already be positioned on a row; a missing column becomes a
     * CursorMappingException that carries only the original message.
     */
    ReminderRow(Cursor cursor) throws CursorMappingException {
        try {
            id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            uuid = cursor.getString(cursor.getColumnIndexOrThrow("nuuid"));
            message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            trigger = cursor.getLong(cursor.getColumnIndexOrThrow("trigger"));
            created = cursor.getLong(cursor.getColumnIndexOrThrow("created"));
        } catch (IllegalArgumentException ex) {
            throw new CursorMappingException(ex);
        }
    }

    public long getCreated() {
        return created;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Holds the nuuid column, the compound key that DeliveryRecord.parseKeyName splits into a
     * source name.
     */
    public String getUuid() {
        return uuid;
    }

    public long getTrigger() {
        return trigger;
    }
}
