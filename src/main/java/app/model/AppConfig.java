/*
 * Keeps the app's appearance and behaviour settings, filled with built-in defaults and then
 * overwritten from a plist config that holds a common and an android dict. applyConfig reads each
 * key from one of those two dicts and parses colours, flags and percentages, falling back to the
 * current defaults. It stores the accepted settings dict in preferences under appconfig and
 * broadcasts a change, and load re-applies that stored copy on a later start. A revision string is
 * remembered so that the same config is not applied twice. Most colours come as a light and a dark
 * variant, and each getter picks one by its isDark flag.
 */
package app.model;

import android.content.Context;
import android.graphics.Color;

import app.base.BaseApplication;
import app.core.AppState;
import app.core.BroadcastAction;
import app.core.Logger;
import app.core.Prefs;
import imageutil.ColorUtils;
import app.plist.ConfigElement;
import app.plist.ConfigException;
import app.plist.ConfigParser;
import app.plist.ConfigWriter;
import app.util.StringUtil;

public class AppConfig {
    /**
     * Logo height used when logo_height is missing, not a number, below 1 or above
     * MAX_LOGO_HEIGHT, since applyConfig checks both bounds.
     */
    private static final int DEFAULT_LOGO_HEIGHT = 45;
    private static final int MAX_LOGO_HEIGHT = 90;

    /**
     * Revision of the last config applied. applyConfig compares the incoming revision with it to
     * skip an unchanged config, and only reset clears it, because resetDefaults leaves it alone.
     */
    private String revision;

    /**
     * True while the fields hold built-in defaults. applyConfig uses it to skip the change
     * broadcast when an unusable config arrives and nothing had been applied yet.
     */
    private boolean usingDefaults;
    /**
     * Set once a config has been fully applied. resetDefaults does not clear it; only reset does.
     */
    private boolean loaded;
    private boolean useGcm;
    private String title;

    /**
     * The base start colours are read from the config. The end colours below are never read;
     * applyConfig derives them by merging each start colour with the content background of the
     * same theme.
     */
    private int baseStartColor;
    private int baseStartColorDark;
    private int baseEndColor;
    private int baseEndColorDark;

    private int contentBgColor;
    private int contentBgColorDark;

    private int logoBgColor;
    private int logoBgColorDark;
    private String logoImage;
    private String logoImageDark;
    private int logoHeight;
    private boolean logoPositionTop;

    private int foregroundColor;
    private int foregroundColorDark;

    private boolean calendarModeDisabled;
    private boolean calendarModeDefault;
    private boolean calendarFullButtonMarkers;
    private boolean datesMenuDisabled;
    private boolean showPastDates;

    private String notificationSound;
    private String notificationIcon;
    private String notificationVibration;

    private int startBgColor;
    private int startBgColorDark;
    private int startTextColor;
    private int startTextColorDark;
    private String startBgImage;
    private String startBgImageDark;
    private boolean startScreenDisabled;
    private boolean startScreenNineIcons;
    /**
     * Set through BackgroundLayout.fromValue, so unknown text in the config ends up as the default
     * layout.
     */
    private BackgroundLayout startBackgroundLayout;

    private String startUrl;
    private String dateDetailsLabel;
    private String updateMessagePrefix;

    private int menuTextColor;
    private int menuTextColorDark;

    /**
     * Factor for menu text size, where the config gives a percentage; 1.0 by default.
     */
    private double menuTextScale;
    /**
     * Centre of menu text as fractions, taken from percentages divided by 100. The default of
     * -1,-1 equals what applyConfig builds from its -100 fallback when a key is missing.
     */
    private Offset menuTextCenter;

    private boolean weekStartsWithSunday;

    /**
     * Starts from defaults only; nothing is read from preferences until load or applyConfig is
     * called.
     */
    public AppConfig(Context context) {
        resetDefaults(context);
    }

    /**
     * Restores every setting to its built-in value and marks the instance as using defaults, with
     * the title taken from the application label. revision and loaded are left as they are, so a
     * full reset needs reset instead.
     */
    private void resetDefaults(Context context) {
        usingDefaults = true;
        title = BaseApplication.getApp(context).getAppLabel();

        baseStartColor = Color.DKGRAY;
        baseEndColor = Color.DKGRAY;
        baseStartColorDark = Color.LTGRAY;
        baseEndColorDark = Color.LTGRAY;

        logoBgColor = Color.WHITE;
        logoBgColorDark = Color.BLACK;
        foregroundColor = Color.WHITE;
        foregroundColorDark = Color.BLACK;
        logoImage = null;
        logoImageDark = null;
        logoPositionTop = false;

        useGcm = false;
        notificationSound = null;
        notificationIcon = null;
        notificationVibration = null;

        datesMenuDisabled = false;
        showPastDates = false;
        calendarModeDisabled = false;
        calendarModeDefault = false;
        calendarFullButtonMarkers = false;

        startBgColor = Color.WHITE;
        startBgColorDark = Color.BLACK;
        startTextColor = Color.BLACK;
        startTextColorDark = Color.WHITE;
        startBgImage = null;
        startBgImageDark = null;
        startScreenDisabled = false;
        startScreenNineIcons = false;
        startBackgroundLayout = BackgroundLayout.defaultLayout;
        startUrl = null;
        dateDetailsLabel = null;

        contentBgColor = Color.WHITE;
        contentBgColorDark = Color.BLACK;
        logoHeight = DEFAULT_LOGO_HEIGHT;
        menuTextColor = Color.BLACK;
        menuTextColorDark = Color.WHITE;
        menuTextCenter = new Offset(-1, -1);
        menuTextScale = 1.0;

        updateMessagePrefix = "Termine";
        weekStartsWithSunday = false;
    }

    /**
     * Serialises the given dict as plist text under the appconfig preference, the same key load
     * reads. A write failure is only logged, so the settings in memory stay applied even when
     * nothing was stored.
     */
    private void saveConfig(Context context, ConfigElement config) {
        try {
            StringBuffer plistBuff = new StringBuffer();
            ConfigWriter.write(config, plistBuff);
            String plist = plistBuff.toString();
            Prefs.putString(context, "appconfig", plist);
        } catch (ConfigException ex) {
            Logger.logThrowable(ex);
        }
    }

    /**
     * True only when both the start screen and the dates menu are turned off.
     */
    public boolean isStartScreenAndDatesDisabled() {
        return startScreenDisabled && datesMenuDisabled;
    }

    public boolean isCalendarModeDefault() { return calendarModeDefault; }
    public boolean isCalendarModeDisabled() { return calendarModeDisabled; }
    public boolean usesFullButtonCategoryMarkers() { return calendarFullButtonMarkers; }
    public boolean isGcmEnabled() { return useGcm; }
    public boolean isDatesMenuDisabled() { return datesMenuDisabled; }
    public boolean isLoaded() { return loaded; }
    public boolean isLogoPositionTop() { return logoPositionTop; }
    // No config key marks a development setup, so the app never counts as one.
    public boolean runningDevelopmentOnDevice() { return false; }
    public boolean showsPastDates() { return showPastDates; }
    public boolean isStartScreenDisabled() { return startScreenDisabled; }
    public boolean startsWeekWithSunday() { return weekStartsWithSunday; }

    /**
     * Parses the plist text stored by saveConfig and applies it. Returns false when nothing is
     * stored or parsing fails, leaving current settings untouched. It returns true once
     * applyConfig has run, even if applyConfig ignored the data, for example because the common or
     * android dict is missing.
     */
    public boolean load(Context context) {
        boolean success = false;
        String plist = Prefs.getString(context, "appconfig", null);
        if (plist != null) {
            try {
                ConfigElement config = ConfigParser.parse(plist);
                applyConfig(context, config);
                success = true;
            } catch (ConfigException ex) {
                Logger.logThrowable(ex);
            }
        }
        return success;
    }

    /**
     * Handles a parsed config in one of three ways. A new revision with both dicts present
     * replaces every setting and is saved. An unchanged revision, or an unusable config while
     * still on defaults, changes nothing. An unusable config after a real one resets to defaults.
     * Except in the no-change case the date mode is rewritten and CONFIG_CHANGED is sent.
     */
    public void applyConfig(Context context, ConfigElement config) {
        try {
            boolean refresh = true;
            boolean upToDate;

            // The settings may sit under a config entry or at the root. A root without a config
            // dict is taken as the settings dict itself, which is the shape saveConfig stores.
            ConfigElement configDict = PlistModel.getDict(config, "config", null, true);
            if (configDict == null) {
                configDict = config;
            }
            String rev = PlistModel.getStringValue(configDict, "revision", null, true);
            ConfigElement common = PlistModel.getDict(configDict, "common", null, true);
            ConfigElement android = PlistModel.getDict(configDict, "android", null, true);
            // Example: stored revision 7 and incoming 7 gives true. An incoming config without a
            // revision is never up to date.
            upToDate = (rev != null && rev.equals(revision));

            // Both dicts must be present; a new revision missing either one falls through to the
            // branches below. Because upToDate is false whenever revision is null, a first config
            // is always applied when its dicts exist.
            if ((revision == null || !upToDate) && common != null && android != null) {
                // revision is set before resetDefaults, which does not touch it. Every field is
                // reset first so that keys absent from this config fall back to defaults instead
                // of keeping values from an earlier config.
                revision = rev;
                resetDefaults(context);

                String s = PlistModel.getStringValue(common, "title", null, true);
                if (s == null) {
                    Logger.logInfo("appcfg invalid title");
                } else {
                    title = s;
                }

                // Each colour lookup passes the value just set by resetDefaults to parseColor as
                // its fallback.
                s = PlistModel.getStringValue(android, "base_start_color", null, true);
                baseStartColor = StringUtil.parseColor(s, baseStartColor);
                s = PlistModel.getStringValue(android, "base_start_color_dark", null, true);
                baseStartColorDark = StringUtil.parseColor(s, baseStartColorDark);

                s = PlistModel.getStringValue(common, "content_screen_background_color", null, true);
                contentBgColor = StringUtil.parseColor(s, contentBgColor);
                s = PlistModel.getStringValue(common, "content_screen_background_color_dark", null, true);
                contentBgColorDark = StringUtil.parseColor(s, contentBgColorDark);

                // End colours are derived, not read, so they must be computed after both the base
                // start colour and the content background of the same theme are parsed.
                baseEndColor = ColorUtils.merge(baseStartColor, contentBgColor);
                baseEndColorDark = ColorUtils.merge(baseStartColorDark, contentBgColorDark);

                s = PlistModel.getStringValue(common, "logo_background_color", null, true);
                logoBgColor = StringUtil.parseColor(s, logoBgColor);
                s = PlistModel.getStringValue(common, "logo_background_color_dark", null, true);
                logoBgColorDark = StringUtil.parseColor(s, logoBgColorDark);

                // Image names are trimmed and taken only when non-blank; otherwise the null
                // default from resetDefaults stays. The notification and start screen strings
                // below follow the same pattern.
                s = PlistModel.getStringValue(android, "logo_image", null, true);
                if (s != null) {
                    s = s.trim();
                    if (s.length() > 0) {
                        logoImage = s;
                    }
                }
                s = PlistModel.getStringValue(android, "logo_image_dark", null, true);
                if (s != null) {
                    s = s.trim();
                    if (s.length() > 0) {
                        logoImageDark = s;
                    }
                }
                // A missing key also ends at the default, since Integer.parseInt throws
                // NumberFormatException on null. Example: 60 is kept, 0 and 120 both become 45,
                // and abc becomes 0 and then 45.
                s = PlistModel.getStringValue(android, "logo_height", null, true);
                try {
                    logoHeight = Integer.parseInt(s);
                } catch (NumberFormatException ex) {
                    logoHeight = 0;
                }
                if (logoHeight < 1 || logoHeight > MAX_LOGO_HEIGHT) {
                    logoHeight = DEFAULT_LOGO_HEIGHT;
                }

                s = PlistModel.getStringValue(common, "logo_position_top", null, true);
                logoPositionTop = StringUtil.parseBoolean(s, logoPositionTop);

                // A blank or missing foreground colour falls back to the use_black_icons flag:
                // true gives black, anything else white. The dark variant below reads the same
                // flag, so without explicit colours both themes get the same foreground.
                s = PlistModel.getStringValue(common, "foreground_color", null, true);
                if (s == null || s.trim().length() == 0) {
                    s = PlistModel.getStringValue(common, "use_black_icons", null, true);
                    boolean useBlack = StringUtil.parseBoolean(s, false);
                    foregroundColor = useBlack ? Color.BLACK : Color.WHITE;
                } else {
                    foregroundColor = StringUtil.parseColor(s, foregroundColor);
                }
                s = PlistModel.getStringValue(common, "foreground_color_dark", null, true);
                if (s == null || s.trim().length() == 0) {
                    s = PlistModel.getStringValue(common, "use_black_icons", null, true);
                    boolean useBlack = StringUtil.parseBoolean(s, false);
                    foregroundColorDark = useBlack ? Color.BLACK : Color.WHITE;
                } else {
                    foregroundColorDark = StringUtil.parseColor(s, foregroundColorDark);
                }

                s = PlistModel.getStringValue(android, "use_gcm", null, true);
                useGcm = StringUtil.parseBoolean(s, useGcm);

                s = PlistModel.getStringValue(common, "calendar_mode_disabled", null, true);
                calendarModeDisabled = StringUtil.parseBoolean(s, calendarModeDisabled);

                s = PlistModel.getStringValue(common, "calendar_mode_default", null, true);
                calendarModeDefault = StringUtil.parseBoolean(s, calendarModeDefault);

                s = PlistModel.getStringValue(common, "calendar_uses_full_button_category_markers", null, true);
                calendarFullButtonMarkers = StringUtil.parseBoolean(s, calendarFullButtonMarkers);

                s = PlistModel.getStringValue(common, "dates_menu_screen_disabled", null, true);
                datesMenuDisabled = StringUtil.parseBoolean(s, datesMenuDisabled);

                s = PlistModel.getStringValue(common, "show_past_dates", null, true);
                showPastDates = StringUtil.parseBoolean(s, showPastDates);


                s = PlistModel.getStringValue(common, "notification_sound", null, true);
                if (s != null) {
                    s = s.trim();
                    if (s.length() > 0) {
                        notificationSound = s;
                    }
                }

                s = PlistModel.getStringValue(android, "notification_icon", null, true);
                if (s != null) {
                    s = s.trim();
                    if (s.length() > 0) {
                        notificationIcon = s;
                    }
                }

                s = PlistModel.getStringValue(android, "notification_vibration", null, true);
                if (s != null) {
                    s = s.trim();
                    if (s.length() > 0) {
                        notificationVibration = s;
                    }
                }

                s = PlistModel.getStringValue(common, "start_screen_background_color", null, true);
                startBgColor = StringUtil.parseColor(s, startBgColor);
                s = PlistModel.getStringValue(common, "start_screen_background_color_dark", null, true);
                startBgColorDark = StringUtil.parseColor(s, startBgColorDark);

                s = PlistModel.getStringValue(common, "start_screen_text_color", null, true);
                startTextColor = StringUtil.parseColor(s, startTextColor);
                s = PlistModel.getStringValue(common, "start_screen_text_color_dark", null, true);
                startTextColorDark = StringUtil.parseColor(s, startTextColorDark);

                s = PlistModel.getStringValue(android, "start_screen_background_image", null, true);
                if (s != null) {
                    s = s.trim();
                    if (s.length() > 0) {
                        startBgImage = s;
                    }
                }
                s = PlistModel.getStringValue(android, "start_screen_background_image_dark", null, true);
                if (s != null) {
                    s = s.trim();
                    if (s.length() > 0) {
                        startBgImageDark = s;
                    }
                }
                s = PlistModel.getStringValue(common, "start_screen_disabled", null, true);
                startScreenDisabled = StringUtil.parseBoolean(s, startScreenDisabled);

                s = PlistModel.getStringValue(common, "start_screen_has_nine_icons", null, true);
                startScreenNineIcons = StringUtil.parseBoolean(s, startScreenNineIcons);

                // Only a present value replaces the default. The match in fromValue is exact, so
                // other letter case or surrounding spaces yield the default layout.
                s = PlistModel.getStringValue(common, "start_screen_background_image_layout", null, true);
                if (s != null) {
                    startBackgroundLayout = BackgroundLayout.fromValue(s);
                }

                s = PlistModel.getStringValue(common, "start_screen_url", null, true);
                if (s != null) {
                    s = s.trim();
                    if (s.length() > 0) {
                        startUrl = s;
                    }
                }

                // Taken as is, without trimming, and may be null.
                dateDetailsLabel = PlistModel.getStringValue(common, "date_details_category_label", null, true);

                // Not trimmed, and only a missing key keeps the default prefix, so an empty string
                // replaces it.
                s = PlistModel.getStringValue(common, "update_message_prefix", null, true);
                if (s != null) {
                    updateMessagePrefix = s;
                }

                s = PlistModel.getStringValue(common, "menu_item_text_color", null, true);
                menuTextColor = StringUtil.parseColor(s, menuTextColor);
                s = PlistModel.getStringValue(common, "menu_item_text_color_dark", null, true);
                menuTextColorDark = StringUtil.parseColor(s, menuTextColorDark);

                // The scale is given in percent: the sign is stripped, the number is divided by
                // 100, and the fallback is the current scale times 100. Example: 80% gives 80,
                // then 0.8; a missing key gives 100, then 1.0.
                s = PlistModel.getStringValue(common, "menu_item_text_scale", null, true);
                menuTextScale = StringUtil.parseDouble(
                        s != null ? s.replace("%", "") : s,
                        menuTextScale * 100) / 100;
                // Centre coordinates are integer percentages with -100 as fallback. Example: 50%
                // gives 0.5, and a missing key gives -1.0, the same as the default Offset.
                s = PlistModel.getStringValue(common, "menu_item_text_center_x", null, true);
                int xcenter = StringUtil.parseInt(
                        s != null ? s.replace("%", "") : s,
                        -100);
                s = PlistModel.getStringValue(common, "menu_item_text_center_y", null, true);
                int ycenter = StringUtil.parseInt(
                        s != null ? s.replace("%", "") : s,
                        -100);
                menuTextCenter = new Offset(xcenter / 100.0, ycenter / 100.0);

                weekStartsWithSunday = StringUtil.parseBoolean(
                        PlistModel.getStringValue(common, "week_starts_with_sunday", null, true),
                        weekStartsWithSunday);

                // Only a fully applied config is marked as loaded and saved. The saved copy is the
                // settings dict, not the wrapper passed in.
                usingDefaults = false;
                loaded = true;
                saveConfig(context, configDict);
            } else if (usingDefaults || upToDate) {
                refresh = false;
            } else {
                // a stale config was replaced by an unusable one: fall back to defaults
                resetDefaults(context);
            }

            // The stored date mode is read with isCalendarModeDefault as its fallback and written
            // back, then CONFIG_CHANGED tells listeners the settings changed.
            if (refresh) {
                AppState.setDateMode(context, AppState.getDateMode(context, isCalendarModeDefault()));
                BroadcastAction.CONFIG_CHANGED.send(context);
            }

        } catch (PlistException ex) {
            Logger.logThrowable(ex);
        }
    }

    public boolean hasStartScreenNineIcons() {
        return startScreenNineIcons;
    }

    /**
     * Unlike resetDefaults this also clears loaded and revision, so the next applyConfig applies
     * any config with both dicts, even one with the previous revision.
     */
    public void reset(Context context) {
        resetDefaults(context);
        loaded = false;
        revision = null;
    }

    public int getBaseColor(boolean isDark) { return isDark ? baseStartColorDark : baseStartColor; }
    public int getBaseEndColor(boolean isDark) { return isDark ? baseEndColorDark : baseEndColor; }
    public int getContentBackgroundColor(boolean isDark) { return isDark ? contentBgColorDark : contentBgColor; }
    public String getDateDetailsLabel() { return dateDetailsLabel; }
    /**
     * Passes the base, foreground and content background colours of the chosen theme, in that
     * order, to ColorUtils.blend.
     */
    public int getMergedBackgroundColor(boolean isDark) {
        return ColorUtils.blend(getBaseColor(isDark), getForegroundColor(isDark), getContentBackgroundColor(isDark));
    }
    public int getForegroundColor(boolean isDark) { return isDark ? foregroundColorDark : foregroundColor; }
    public int getLogoBackgroundColor(boolean isDark) { return isDark ? logoBgColorDark : logoBgColor; }
    public int getLogoHeight() { return logoHeight; }
    public String getLogoImage(boolean isDark) { return isDark ? logoImageDark : logoImage; }
    public Offset getMenuTextCenter() { return menuTextCenter; }
    public int getMenuTextColor(boolean isDark) { return isDark ? menuTextColorDark : menuTextColor; }
    public double getMenuTextScale() { return menuTextScale; }
    public String getNotificationIcon() { return notificationIcon; }
    public String getNotificationSound() { return notificationSound; }
    public String getNotificationVibration() { return notificationVibration; }
    public int getStartBackgroundColor(boolean isDark) { return isDark ? startBgColorDark : startBgColor; }
    public BackgroundLayout getStartBackgroundLayout() { return startBackgroundLayout; }
    public String getStartBackgroundImage(boolean isDark) { return isDark ? startBgImageDark : startBgImage; }
    public int getStartTextColor(boolean isDark) { return isDark ? startTextColorDark : startTextColor; }
    public String getStartUrl() { return startUrl; }
    public String getTitle() { return title; }
    public String getUpdateMessagePrefix() { return updateMessagePrefix; }
    /**
     * Tests only the light-theme image; getLogoImage can still return a dark image when this is
     * false.
     */
    public boolean hasLogoImage() { return logoImage != null && logoImage.length() > 0; }
    /**
     * Tests only the light-theme start image, not the dark one.
     */
    public boolean hasStartBackgroundImage() { return startBgImage != null; }
    public boolean hasStartUrl() { return startUrl != null; }

    /**
     * Layouts for the start screen background image, each tied to the text the config uses for it.
     */
    public enum BackgroundLayout {
        SCALE_TO_FILL("scale_stretch_fill"),
        SCALE_ASPECT_FIT("scale_aspect_fit"),
        SCALE_ASPECT_FILL("scale_aspect_fill"),

        CENTER("center"),
        TOP("top"),
        BOTTOM("bottom"),

        LEFT("left"),
        RIGHT("right"),

        TOP_LEFT("top_left"),
        TOP_RIGHT("top_right"),
        BOTTOM_LEFT("bottom_left"),
        BOTTOM_RIGHT("bottom_right"),
        ;

        private static final BackgroundLayout defaultLayout = SCALE_TO_FILL;

        private final String value;
        private BackgroundLayout(String value) {
            this.value = value;
        }

        /**
         * Finds a layout by its config text with an exact, case-sensitive match. Unknown text, and
         * null, return SCALE_TO_FILL.
         */
        private static BackgroundLayout fromValue(String value) {
            for (BackgroundLayout layout : BackgroundLayout.values()) {
                if (layout.value.equals(value)) return layout;
            }
            return defaultLayout;
        }
    }

    /**
     * Immutable pair of coordinates for the centre of menu text, as fractions; only AppConfig
     * creates it.
     */
    public static final class Offset {
        public final double centerX;
        public final double centerY;

        private Offset(double centerX, double centerY) {
            this.centerX = centerX;
            this.centerY = centerY;
        }
    }
}
