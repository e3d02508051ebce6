/*
 * Shows app notifications whose icon, sound and vibration come from the user's settings in the app
 * store. Every public show method funnels into postNotification. On a background executor,
 * postNotification maps the sound and vibration settings, has ensureChannel provide a matching
 * channel on Android O and later, then builds the notification and posts it under the caller's id.
 * A reference, when present, becomes a tap intent that opens the configured notification activity
 * with the reference as an extra. At most one channel with the app's prefix is kept, and a changed
 * setting replaces it with a new, randomly named channel.
 */
package app.net;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.R;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

public final class NotificationHelper {

    // ========================================================================
    // Core Display Logic
    // ========================================================================
    private static void postNotification(final Context context, final int notificationId, final String title, final String text, final String reference, final boolean silent, final boolean isLink) {
        // The work is queued on BackgroundExecutor and nothing here waits for it, so the
        // notification appears after the show method has returned.
        app.background.BackgroundExecutor.execute(context, 3000, "NotificationShowMessage", new Runnable() {
            @Override
            public void run() {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager == null) return;

                // Settings are read on every post, so a change takes effect on the next
                // notification through a channel rebuild.
                String soundId = app.base.BaseApplication.getApp(context).getComponent().getStore().getNotificationSound();
                String soundUri = getSoundUri(soundId, context);
                String vibrationId = app.base.BaseApplication.getApp(context).getComponent().getStore().getNotificationVibration();
                long[] vibrationPattern = getVibrationPattern(vibrationId);
                // The channel must exist before the builder uses its id. On Android O and later,
                // the channel's sound and vibration, not the builder's, decide what the user gets.
                String channelId = ensureChannel(silent, soundUri, vibrationPattern, notificationManager, context);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

                builder.setSmallIcon(getIconRes(context));
                builder.setContentTitle(title);

                int defaults = 0;
                if (silent) {
                    defaults = 0;
                } else {
                    // getSoundUri yields three states: null keeps the default sound, an empty
                    // string means off, and anything else is a resource URI.
                    if (soundUri != null) {
                        if (soundUri.length() > 0) {
                            builder.setSound(Uri.parse(soundUri));
                        } else {
                            builder.setSound(null);
                        }
                        // Sets every default flag except sound, so the explicit sound or explicit
                        // silence applies while the other defaults stay on unless vibration is
                        // cleared below.
                        defaults = ~Notification.DEFAULT_SOUND;
                    } else {
                        defaults = Notification.DEFAULT_ALL;
                    }

                    if (vibrationPattern != null) {
                        // A configured pattern clears only the vibrate default. An empty pattern
                        // (off) passes null to setVibrate.
                        defaults &= ~Notification.DEFAULT_VIBRATE;
                        if (vibrationPattern.length > 0) {
                            builder.setVibrate(vibrationPattern);
                        } else {
                            builder.setVibrate(null);
                        }
                    }
                }

                builder.setDefaults(defaults);

                builder.setContentText(text);
                builder.setTicker(text);

                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(text);
                builder.setStyle(style);

                builder.setShowWhen(true);
                // Posting again under the same id updates the notification without sounding or
                // vibrating a second time.
                builder.setOnlyAlertOnce(true);
                builder.setAutoCancel(true);
                // On Android O and later the channel's high importance governs instead; this
                // priority applies to older versions.
                builder.setPriority(Notification.PRIORITY_MAX);

                if (reference != null) {
                    builder.setContentIntent(buildContentIntent(context, reference, isLink));
                }

                Notification notification = builder.build();
                notificationManager.notify(notificationId, notification);
            }
        });
    }

    public static void showBasic(final Context context, final int id, final String title, final String text, final boolean silent) {
        postNotification(context, id, title, text, null, silent, false);
    }

    public static void showWithReference(final Context context, final int id, final String title, final String text, final String pageReference) {
        // A null page reference still yields a tap intent with the fallback value, unlike
        // showBasic, which never attaches one.
        String reference = (pageReference != null) ? pageReference : "0.0";
        postNotification(context, id, title, text, reference, false, false);
    }

    public static void showLinkNotification(Context context, int id, String title, String text, String url) {
        postNotification(context, id, title, text, url, false, true);
    }

    public static void showAppNotification(Context context, String text) {
        // showDefaultNotification uses the same id, so each of the two replaces whatever the other
        // last showed.
        int notificationId = -2000000;
        showBasic(context, notificationId, app.base.BaseApplication.getApp(context).getAppLabel(), text, false);
    }

    public static void showDefaultNotification(Context context, String msg) {
        int notificationId = -2000000;
        showWithReference(context, notificationId, app.base.BaseApplication.getApp(context).getAppLabel(), msg, "1.1");
    }

    // ========================================================================
    // Configuration Helpers
    // ========================================================================
    private static int getIconRes(Context context) {
        // A null setting becomes an empty string so the string switch does not throw. Empty and
        // unknown ids fall to the default icon.
        String iconId = app.base.BaseApplication.getApp(context).getComponent().getStore().getNotificationIcon();
        if (iconId == null) iconId = "";

        switch (iconId) {
            case "alba": return R.drawable.partner_logo;
            case "haekchen": return R.drawable.checkmark;
            case "muellauto": return R.drawable.garbage_truck;
            case "muellmann": return R.drawable.garbage_man;
            case "alarm": return R.drawable.alarm;
            case "trash": return R.drawable.trash;
            case "event": return R.drawable.event;
            case "flash": return R.drawable.flash;
            case "bell_normal": return R.drawable.bell_normal;
            case "bell_line": return R.drawable.bell_line;
            case "bell_ring": return R.drawable.bell_ring;
            case "message": return R.drawable.message;
            case "ralnotor":
            default: return R.drawable.default_icon;
        }
    }

    private static String getSoundUri(String soundId, Context context) {
        // Returns null when there is no setting or the id is unknown (system default sound), an
        // empty string for off, or an android.resource URI built from the package name and the raw
        // resource id.
        if (soundId == null) return null;
        
        int soundRes = 0;
        switch (soundId) {
            case "chimes": soundRes = R.raw.chimes; break;
            case "fairy": soundRes = R.raw.fairy; break;
            case "pipe": soundRes = R.raw.pipe; break;
            case "railroad": soundRes = R.raw.railroad; break;
            case "whistle": soundRes = R.raw.whistle; break;
            case "off": return "";
            default: return null;
        }
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundRes;
    }

    private static long[] getVibrationPattern(String vibrationId) {
        // Returns null for default, an empty array for off, or a wait/vibrate pattern in
        // milliseconds. For example, medium2x waits 0, vibrates 500, pauses 250 and vibrates 500.
        if (vibrationId == null) vibrationId = "default";
        switch (vibrationId) {
            case "off": return new long[0];
            case "short3x": return new long[]{0, 100, 50, 100, 50, 100};
            case "medium1x": return new long[]{0, 500};
            case "medium2x": return new long[]{0, 500, 250, 500};
            case "medium3x": return new long[]{0, 500, 250, 500, 250, 500};
            case "long1x": return new long[]{0, 1000};
            case "long2x": return new long[]{0, 1000, 500, 1000};
            case "long3x": return new long[]{0, 1000, 500, 1000, 500, 1000};
            case "ascending": return new long[]{0, 250, 100, 500, 100, 750, 100, 1000};
            case "descending": return new long[]{0, 1000, 100, 750, 100, 500, 100, 250};
            case "default":
            default: return null;
        }
    }

    // ========================================================================
    // Channel Management
    // ========================================================================
    // Keeps a single app channel and reuses it only while its sound and vibration still match the settings.
    private static String ensureChannel(boolean silent, String soundUri, long[] vibrationPattern, NotificationManager notificationManager, Context context) {
        // Channels exist only from Android O on; on older versions the builder ignores the channel
        // id.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return "apcid";
        }

        // The default setting is stored on the channel as the long3x pattern, so both the
        // comparison and a new channel work with a concrete pattern.
        if (vibrationPattern == null) vibrationPattern = getVibrationPattern("long3x");
        String prefix = "apcid";

        String mainId = null;
        // Keeps the first channel that has the prefix and deletes every other channel, including
        // extra prefixed ones, so at most one app channel survives.
        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
            String channelId = channel.getId();
            if (mainId == null && channelId.startsWith(prefix)) {
                mainId = channelId;
            } else {
                notificationManager.deleteNotificationChannel(channelId);
            }
        }

        if (mainId != null) {
            NotificationChannel channel = notificationManager.getNotificationChannel(mainId);
            if (channel != null) {
                String channelSound = (channel.getSound() != null) ? channel.getSound().toString() : null;
                boolean soundMatches = true;
                // For the system default sound, only a channel that plays an app resource sound
                // counts as a mismatch.
                if (soundUri == null) {
                    if (channelSound != null && channelSound.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE + "://")) {
                        soundMatches = false;
                    }
                } else if (soundUri.equals("")) {
                    // Off requires the channel to have no sound at all.
                    if (channelSound != null) {
                        soundMatches = false;
                    }
                } else if (!Objects.equals(channelSound, soundUri)) {
                    soundMatches = false;
                }

                // vibrationPattern is never null here because of the fallback above.
                boolean vibrationMatches = vibrationMatches(channel, vibrationPattern);
                // A silent channel's id says so; silent and sounding notifications never share one.
                boolean silentMatches = mainId.startsWith(prefix + "_silent_") == silent;

                if (soundMatches && vibrationMatches && silentMatches) {
                    return mainId;
                }
            }
            // A mismatch, or an id that no longer resolves, deletes the channel so a new one is
            // created, because a channel's sound and vibration cannot be changed after it is
            // created.
            notificationManager.deleteNotificationChannel(mainId);
        }

        // The random UUID gives each replacement a new id, because re-creating a deleted channel
        // under its old id would restore that channel's old settings.
        String newChannelId = prefix + (silent ? "_silent_" : "_") + UUID.randomUUID().toString();
        createChannel(newChannelId, silent, soundUri, vibrationPattern, notificationManager, context);
        return newChannelId;
    }

    private static void createChannel(String channelId, boolean silent, String soundUri, long[] vibrationPattern, NotificationManager notificationManager, Context context) {
        String appLabel = app.base.BaseApplication.getApp(context).getAppLabel();
        NotificationChannel channel = new NotificationChannel(channelId, appLabel, NotificationManager.IMPORTANCE_HIGH);

        channel.setDescription("Erinnerungen für " + appLabel);
        if (silent) {
            channel.setSound(null, null);
        } else {
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // An empty pattern (off) leaves the channel's vibration unset; vibrationMatches treats
            // that null pattern as equal to an empty array.
            if (vibrationPattern.length > 0) {
                channel.setVibrationPattern(vibrationPattern);
            }
            // null leaves the channel's default sound in place, and an empty string removes the
            // sound.
            if (soundUri != null) {
                if (soundUri.equals("")) {
                    channel.setSound(null, null);
                } else if (soundUri.length() > 0) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
                    channel.setSound(Uri.parse(soundUri), audioAttributes);
                }
            }
        }

        notificationManager.createNotificationChannel(channel);
    }

    private static boolean vibrationMatches(NotificationChannel channel, long[] vibrationPattern) {
        long[] channelPattern = channel.getVibrationPattern();
        // A channel created for off stores no pattern, while the setting maps to an empty array.
        // So a null channel pattern against new long[0] counts as a match.
        if (channelPattern == null && vibrationPattern != null && vibrationPattern.length == 0) {
            return true;
        } else {
            return Arrays.equals(channelPattern, vibrationPattern);
        }
    }

    private static PendingIntent buildContentIntent(Context context, String reference, boolean isLink) {
        Class<?> cls = app.base.BaseApplication.getApp(context).getConfig().getNotificationActivityClass();
        Intent intent = new Intent(context, cls);
        // Link notifications carry the URL under link_url; all others carry the reference under
        // the other key.
        intent.putExtra(isLink ? "link_url" : "lap_notification_date_ref", reference);

        // FLAG_UPDATE_CURRENT makes a later intent with the same request code replace the extras
        // of an existing PendingIntent. FLAG_IMMUTABLE is added from Android M, where the flag
        // exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        // The reference's hash is the request code. Different references get separate
        // PendingIntents, while equal references or colliding hashes share one.
        return PendingIntent.getActivity(context, reference.hashCode(), intent, flags);
    }

}
