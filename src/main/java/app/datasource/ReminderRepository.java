/*
 * Access to delivery records through its own ReminderDatabase handle, opened with flag true; close
 * releases the handle.
 */
package app.datasource;

import android.content.Context;

import java.util.List;

final class ReminderRepository {
    private final ReminderDatabase db;

    ReminderRepository(Context ctx) throws CursorMappingException {
        db = new ReminderDatabase(ctx, true);
    }

    void close() {
        db.close();
    }

    List<DeliveryRecord> getAll() throws CursorMappingException {
        return db.getAll();
    }

    public DeliveryRecord findByUuid(String uuid) throws CursorMappingException {
        return db.findByUuid(uuid);
    }

}
