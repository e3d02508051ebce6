/*
 * Maps one reminder table row, with its delivery bookkeeping, into an immutable object that
 * extends ReminderRow's base columns, and renders it as a status card. deliveryFactory supplies
 * the RowMapper for ReminderDatabase. makeKey and parseKeyName build and split a compound key of
 * source name and creation timestamp joined by "_._". buildStatus picks status text and colour by
 * precedence: erased first, then delivered (ignored, late or on time), otherwise pending. It can
 * also add a fixed list of labelled detail pairs.
 */
package app.datasource;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import app.util.DateFormatter;

public final class DeliveryRecord extends ReminderRow {
    /**
     * Reason stored with a late delivery; the four-letter code is what the missed_reason column
     * holds and what fromCode parses back.
     */
    public enum MissedReason {
        NOT_CREATED("NOCR", "not created")
        , SERVICE_FAILURE("SVFL", "service failure")
        , DEVICE_OFF("DVOF", "device off")
        , UNSPECFIED("UNSP", "unspecified")
        ;

        public final String code;
        public final String label;

        MissedReason(String code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * Linear search over the constants; any code matching none of them, null included, falls
         * back to UNSPECFIED, e.g. "DVOF" gives DEVICE_OFF and "XYZ" gives UNSPECFIED.
         */
        public static MissedReason fromCode(String code) {
            for (MissedReason type : values()) {
                if (type.code.equals(code)) return type;
            }
            return UNSPECFIED;
        }
    }

    static ReminderDatabase.RowMapper<DeliveryRecord> deliveryFactory() {
        return new ReminderDatabase.RowMapper<DeliveryRecord>() {
            @Override
            public DeliveryRecord map(Cursor cursor) throws CursorMappingException {
                return new DeliveryRecord(cursor);
            }
        };
    }

    /**
     * Example: makeKey("news", 1000) gives "news_._1000".
     */
    public static String makeKey(String sourceName, long createdTimestamp) {
        return sourceName + "_._" + createdTimestamp;
    }

    /**
     * The separator is quoted so its dots match literally rather than as regex wildcards;
     * "news_._1000" gives "news", a key without the separator comes back whole, and a key made
     * only of separators yields no tokens and so null.
     */
    public static String parseKeyName(String key) {
        String[] tokens = key.split(Pattern.quote("_._"));
        if (tokens.length > 0) return tokens[0];
        return null;
    }

    /**
     * erased and delivered use 0 for "not yet", which is how buildStatus tells the states apart.
     */
    private final boolean ignored;
    private final long lastCreated;
    private final int createdCount;
    private final long delivered;
    private final String deliveredBy;
    private final MissedReason missedReason;
    private final long erased;

    /**
     * The base columns are read by super first; any missing column makes getColumnIndexOrThrow
     * throw IllegalArgumentException, which is rethrown as CursorMappingException, and ignored is
     * true only for a stored value of exactly 1.
     */
    DeliveryRecord(Cursor cursor) throws CursorMappingException {
        super(cursor);
        try {
            lastCreated = cursor.getLong(cursor.getColumnIndexOrThrow("last_created"));
            createdCount = cursor.getInt(cursor.getColumnIndexOrThrow("created_count"));
            delivered = cursor.getLong(cursor.getColumnIndexOrThrow("delivered"));
            deliveredBy = cursor.getString(cursor.getColumnIndexOrThrow("delivered_by"));
            erased = cursor.getLong(cursor.getColumnIndexOrThrow("erased"));
            ignored = cursor.getInt(cursor.getColumnIndexOrThrow("ignored")) == 1;

            String reasonString = cursor.getString(cursor.getColumnIndexOrThrow("missed_reason"));
            // A null column stays null, meaning no delay recorded, instead of becoming UNSPECFIED;
            // the label getters then show "-".
            if (reasonString == null) {
                missedReason = null;
            } else {
                missedReason = MissedReason.fromCode(reasonString);
            }
        } catch (IllegalArgumentException ex) {
            throw new CursorMappingException(ex);
        }
    }

    public int getCreatedCount() {
        return createdCount;
    }

    public long getDelivered() {
        return delivered;
    }

    public String getDeliveredBy() {
        return deliveredBy;
    }

    /**
     * Falls back to "-" when getDeliverer gives null.
     */
    public String getDeliveredByLabel() {
        DataSourceUpdater.UpdateReason reason = getDeliverer();
        if (reason == null) return "-";

        return reason.label;
    }

    public DataSourceUpdater.UpdateReason getDeliverer() {
        return DataSourceUpdater.UpdateReason.fromCode(getDeliveredBy());
    }

    public DeliveryStatus buildStatus(Context ctx, boolean showDetails) {
        String statusText;
        int statusColor;

        // An erase time wins over everything else, so an erased row shows as erased even when it
        // was also delivered.
        if (getErased() > 0L) {
            String eraseDateStr = " (" + DateFormatter.formatFull(ctx, getErased()) + ")";

            statusText = "GELÖSCHT" + eraseDateStr;
            statusColor = Color.DKGRAY;
        } else if (getDelivered() > 0L) {
            String deliveryDateStr = " (" + DateFormatter.formatFull(ctx, getDelivered()) + ")";

            if (isIgnored()) {
                statusText = "IGNORIERT" + deliveryDateStr;
                statusColor = Color.RED;
            } else if (getDelivered() > getTrigger() + 300000L) {
                statusText = "NACHGELIEFERT" + deliveryDateStr;
                statusColor = Color.parseColor("#00b200");
            } else {
                statusText = "AUSGELIEFERT" + deliveryDateStr;
                statusColor = Color.parseColor("#00b200");
            }

            statusText += "\nAuslöser: " + getDeliveredByLabel();

            // The delay reason line is added only for delivered rows that carry a missed reason.
            if (getMissedReason() != null) {
                statusText += "\n Verspätungsgrund: " + getMissedReasonLabel();
            }
        } else {
            statusText = "AUSSTEHEND";
            statusColor = Color.BLUE;
        }

        // The card title is always the trigger time, whether or not details are requested.
        String cardText = DateFormatter.formatFull(ctx, getTrigger());
        List<Pair<String, String>> cardDetails = new ArrayList<>();

        // Without details the list stays empty and modifiable; with details it has eleven entries
        // in this fixed order and is then wrapped read-only.
        if (showDetails) {
            cardDetails.add(new Pair<>("Geplanter Zeitpunkt", DateFormatter.formatFull(ctx, getTrigger())));
            cardDetails.add(new Pair<>("Nachricht", getMessage()));
            cardDetails.add(new Pair<>("Ignoriert", isIgnored() ? "Ja" : "Nein"));
            cardDetails.add(new Pair<>("Ausgeliefert am", DateFormatter.formatFull(ctx, getDelivered())));
            cardDetails.add(new Pair<>("Ausgeliefert von", getDeliveredByLabel()));
            cardDetails.add(new Pair<>("Verspätungsgrund", getMissedReasonLabel()));
            cardDetails.add(new Pair<>("Zuerst Erstellt am", DateFormatter.formatFull(ctx, getCreated())));
            cardDetails.add(new Pair<>("Zuletzt Erstellt am", DateFormatter.formatFull(ctx, getLastCreated())));
            cardDetails.add(new Pair<>("Anzahl der Erstellungen", getCreatedCount() + "x"));
            cardDetails.add(new Pair<>("Gelöscht am", DateFormatter.formatFull(ctx, getErased())));
            cardDetails.add(new Pair<>("NUUID", getUuid()));

            cardDetails = Collections.unmodifiableList(cardDetails);
        }

        return new DeliveryStatus(
                cardText
                , statusText
                , statusColor
                , cardDetails
        );
    }

    public long getErased() {
        return erased;
    }

    public long getLastCreated() {
        return lastCreated;
    }

    public String getMissedReasonLabel() {
        MissedReason reason = getMissedReason();
        if (reason == null) return "-";

        return reason.label;
    }

    public MissedReason getMissedReason() {
        return missedReason;
    }

    public boolean isIgnored() {
        return ignored;
    }

    /**
     * Result of buildStatus: title is the formatted trigger time, text and color carry the status,
     * and details holds the optional label/value pairs. The private constructor lets only the
     * enclosing class create it.
     */
    public static class DeliveryStatus {
        public final String title;
        public final String text;
        public final int color;
        public final List<Pair<String, String>> details;

        private DeliveryStatus(String title, String text, int color, List<Pair<String, String>> details) {
            this.title = title;
            this.text = text;
            this.color = color;
            this.details = details;
        }
    }

}
