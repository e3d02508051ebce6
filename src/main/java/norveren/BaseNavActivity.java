/*
 * Turns navigation callbacks from lists, menus, web views and the development menu into screens to
 * open. Most paths build a ScreenDescriptor naming a host activity class, a fragment class, a
 * title, an optional key and extra arguments. openScreen passes it to createIntent, which packs
 * these into intent extras for the host to read back, and starts that activity with the current
 * class as parent. Menu items first go through handleSpecialItem, which may consume them, and
 * otherwise through createItemDescriptor, which maps the item type to a host and fragment. A
 * pending prompt is checked on each resume and after each update check.
 */
package norveren;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import app.base.AppComponentConfig;
import app.base.BaseApplication;
import app.calendar.AbstractSectionActivity;
import app.calendar.LapListFragment;
import app.calendar.MenuFragment;
import app.core.AppState;
import app.core.ServerUrls;
import app.datasource.DataSourceUpdater;
import app.model.content.CalendarEvent;
import app.model.content.PendingPrompt;
import app.R;
import app.model.LapEntry;
import app.laps.ui.LapClassificationFragment;
import app.laps.ui.NorveRenFragment;
import app.launcher.ScreenLauncher;
import app.locations.LocationFragment;
import app.model.AppConfig;
import app.model.NavNode;
import app.model.Period;
import app.navigation.MenuItem2;
import app.navigation.TypedMenuItem;
import app.net.SessionController;
import app.net.UpdateManager;
import app.devmenu.DevMenuFragment;
import app.ui2.ItemListFragment;
import app.webview.WebViewFragment;
import app.webview.SettingsScreen;
import app.webview.WebContainerFragment;

import de.ralnotor.libap.ui.base.activity.MediaActivity;

/**
 * Base class for activities that open screens from navigation items
 */
public abstract class BaseNavActivity extends MediaActivity implements LapListFragment.LapSelectListener, ItemListFragment.ItemSelectListener, LapClassificationFragment.LapItemListener,
        NorveRenFragment.LapSelectionListener, MenuFragment.MenuActionListener, WebViewFragment.LinkListener, FragmentHost.FragmentHostListener, DevMenuFragment.ResultListener {

    /**
     * Opening mode for activities
     */
    public enum OpenMode {
        DEFAULT,
        KEEP_PREVIOUS,
        FOR_BACKGROUND,
        RESET
    }

    /**
     * Builds a descriptor keyed by the item's path. The title falls back in order: the explicit
     * title, then the item's own title, then defaultTitle. createItemDescriptor passes its
     * caller's title as defaultTitle for web, nav and classification items, so an item titled News
     * keeps News even when the caller offered Prompt. For typed items it passes it as the explicit
     * title, so the caller's title wins.
     */
    private ScreenDescriptor createDescriptor(
            final Class<? extends FragmentHostActivity> containerType,
            final Class<? extends ScreenFragment> fragmentClass,
            final MenuItem2 item, String title,
            final String defaultTitle,
            final Bundle arguments) {
        final String key = item.getPath();
        if (title == null) title = item.getTitle();
        final String finalTitle = title == null ? defaultTitle : title;
        return new ScreenDescriptor() {

            @Override
            public Class<? extends FragmentHostActivity> getContainerClass() {
                return containerType;
            }

            @Override
            public Class<? extends ScreenFragment> getFragmentClass() {
                return fragmentClass;
            }

            @Override
            public String getKey() {
                return key;
            }

            @Override
            public String getTitle() {
                return finalTitle;
            }

            @Override
            public void addArguments(Bundle args) {
                // The supplied bundle is merged into the one createIntent prepares, overwriting
                // any entry with the same key.
                if (arguments != null) args.putAll(arguments);
            }

        };
    }

    /**
     * The section screen is a MenuFragment in the configured section host. A null kind adds
     * no aspect argument.
     */
    public static ScreenDescriptor createSectionDescriptor(Context context, final String title, final Period.Kind type) {
        // The section host type is resolved once, when the descriptor is built. No key is
        // overridden, so createIntent adds no detail key to the intent.
        BaseApplication app = BaseApplication.getApp(context);
        final Class<? extends FragmentHostActivity> sectionHostType = app.getConfig().getSectionHostType();
        return new ScreenDescriptor() {
            @Override
            public Class<? extends FragmentHostActivity> getContainerClass() {
                return sectionHostType;
            }

            @Override
            public Class<? extends ScreenFragment> getFragmentClass() {
                return MenuFragment.class;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public void addArguments(Bundle args) {
                if (type != null) {
                    args.putString("lap_aspect_type", type.value);
                }
            }
        };
    }

    /**
     * Packs a descriptor into an intent for its host activity; FragmentHostActivity reads the same
     * extra keys back. A null container class falls back to the configured default host, and a
     * null key or title is simply left out of the extras.
     */
    public static Intent createIntent(Context context, ScreenDescriptor descriptor, Class<?> parentClass) {
        String key = descriptor.getKey();
        Class<? extends FragmentHostActivity> type = descriptor.getContainerClass();
        if (type == null)
            type = BaseApplication.getApp(context).getConfig().getDefaultHostType();
        Intent intent = new Intent(context, type);
        if (key != null)
            intent.putExtra("lap_detail_key_key", key);
        String title = descriptor.getTitle();
        if (title != null)
            intent.putExtra("lap_title", title);
        Bundle arguments = new Bundle();
        // Arguments are gathered into a fresh bundle and attached only when the descriptor added
        // at least one entry, so a host reading them back gets null rather than an empty bundle.
        descriptor.addArguments(arguments);
        if (arguments.size() > 0)
            intent.putExtra("lap_fragment_arguments", arguments);
        // Both classes are stored as serializable extras; the host reads the fragment class back
        // and instantiates it.
        intent.putExtra("lap_parent", parentClass);
        intent.putExtra("lap_fragment", descriptor.getFragmentClass());
        return intent;
    }

    /**
     * Opens a web page in the configured web host with a WebContainerFragment, passing the link,
     * the portrait lock and the keep-screen-on flag as fragment arguments.
     */
    private void showLink(final String title, final String url, final boolean forcePortrait, final boolean keepOn,
                            final OpenMode openMode, final Fragment sender) {
        BaseApplication app = BaseApplication.getApp(this);
        final Class<? extends FragmentHostActivity> containerType = app.getConfig().getWebHostType();
        openScreen(openMode, sender, new ScreenDescriptor() {
            @Override
            public Class<? extends FragmentHostActivity> getContainerClass() {
                return containerType;
            }

            @Override
            public Class<? extends ScreenFragment> getFragmentClass() {
                return WebContainerFragment.class;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public void addArguments(Bundle args) {
                args.putString("lap_linkurl", url);
                args.putBoolean("lap_portraitonly", forcePortrait);
                args.putBoolean("lap_keepscreenon", keepOn);
            }
        });
    }

    /**
     * Opens a classification list for the link. The descriptor reports itself as not reusable, so
     * navigation must not recycle this screen or its fragment for another link.
     */
    private void showAppAbcLink(final String title, final String url, boolean keepPrevious) {
        BaseApplication app = BaseApplication.getApp(this);
        final Class<? extends FragmentHostActivity> containerType = app.getConfig().getClassificationHostType();
        openKeepingPrevious(keepPrevious, new ScreenDescriptor() {
            @Override
            public Class<? extends FragmentHostActivity> getContainerClass() {
                return containerType;
            }

            @Override
            public Class<? extends ScreenFragment> getFragmentClass() {
                return LapClassificationFragment.class;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public void addArguments(Bundle args) {
                args.putString("lap_linkurl", url);
            }

            @Override
            public boolean isReusable() {
                return false;
            }
        });
    }

    /**
     * Item types that createItemDescriptor does not map yield null, and the selection is then
     * dropped without opening anything.
     */
    private void openItem(MenuItem2 item, String title) {
        ScreenDescriptor descriptor = createItemDescriptor(item, title);
        if (descriptor != null) {
            openScreen(OpenMode.DEFAULT, null, descriptor);
        }
    }

    /**
     * Same as the classification variant but with the item list host and fragment; this screen is
     * also marked not reusable.
     */
    private void showAppNavLink(final String title, final String url, boolean keep) {
        BaseApplication app = BaseApplication.getApp(this);
        final Class<? extends FragmentHostActivity> containerType = app.getConfig().getItemListHostType();
        openKeepingPrevious(keep, new ScreenDescriptor() {
            @Override
            public Class<? extends FragmentHostActivity> getContainerClass() {
                return containerType;
            }

            @Override
            public Class<? extends ScreenFragment> getFragmentClass() {
                return ItemListFragment.class;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public void addArguments(Bundle args) {
                args.putString("lap_linkurl", url);
            }

            @Override
            public boolean isReusable() {
                return false;
            }
        });
    }

    /**
     * Opens the locations list without arguments; the dismissal of this fragment class is answered
     * in onDetailDismissed.
     */
    private void showLocations() {
        BaseApplication app = BaseApplication.getApp(this);
        Class<? extends FragmentHostActivity> containerType = app.getConfig().getLocationsHostType();
        String title = getResources().getString(R.string.title_locations);
        openFragment(containerType, LocationFragment.class, title, null);
    }

    /**
     * Bypasses the descriptor path and starts the configured service activity directly, still
     * passing the parent class under the same extra key createIntent uses.
     */
    private void showServices() {
        BaseApplication app = BaseApplication.getApp(this);
        Intent intent = new Intent(this, app.getConfig().getServiceLinkActivityClass());
        intent.putExtra("lap_parent", getClass());
        startActivity(intent);
    }

    /**
     * Returns false here, so no pending prompt is shown unless a subclass overrides this.
     */
    protected boolean canShowPrompt() {
        return false;
    }

    /**
     * Runs on every resume and after every update check, so each guard must hold before anything
     * opens: the subclass must allow prompts, the activity must be in the foreground, and a prompt
     * must exist and want to be shown. The prompt is marked shown only after a screen was opened,
     * so a prompt whose type maps to no descriptor stays pending and is checked again next time.
     */
    private void showPendingPrompt() {
        if (!canShowPrompt()) return;
        if (!isForeground()) return;
        BaseApplication app = BaseApplication.getApp(this);
        PendingPrompt pendingPrompt = app.getComponent().getConfig();
        if (pendingPrompt == null || !pendingPrompt.shouldShow(this)) return;
        String title = getResources().getString(R.string.title_prompt);
        ScreenDescriptor descriptor = createItemDescriptor(pendingPrompt, title);
        if (descriptor == null) return;
        descriptor.finish();
        openScreen(OpenMode.DEFAULT, null, descriptor);
        pendingPrompt.markShown(this);
    }

    private void dispatchRefresh(boolean force) {
        DataSourceUpdater.requestUpdate(this, force);
    }

    @Override
    public void onSearch(String title) {
        // toggle date mode
        AppState.setDateMode(this, !AppState.isDateModeEnabled(this));
        // Reopening rebuilds the screen so its content reflects the date mode just switched.
        reopen(title);
    }

    @Override
    public void handleRequest(WebViewFragment.LinkAction action, String relLink, String title, Fragment sender) {
        // Actions without a case here are ignored.
        switch (action.action) {
            case APP_HTTP: {
                // Null options means neither flag is set; the page opens in KEEP_PREVIOUS mode
                // either way.
                boolean forcePortrait = action.options != null && action.options.contains(WebViewFragment.LaunchFlag.PORTRAIT_ONLY);
                boolean keepScreenOn = action.options != null && action.options.contains(WebViewFragment.LaunchFlag.KEEP_SCREEN_ON);
                showLink(title, relLink, forcePortrait, keepScreenOn, OpenMode.KEEP_PREVIOUS, sender);
                break;
            }
            case APPNAV_HTTP: {
                // A link followed from a fragment inside a dialog asks to keep the previous
                // screen.
                showAppNavLink(title, relLink, FragmentHost.isInsideDialog(sender));
                break;
            }
            case APPABC_HTTP: {
                showAppAbcLink(title, relLink, FragmentHost.isInsideDialog(sender));
                break;
            }
            case EXTERNAL: {
                openExternal(relLink);
                break;
            }
            case MAILTO: {
                // Mail and phone links are handed to the system unchanged as URIs, leaving the
                // chosen app to compose the message or show the dialer.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(relLink));
                startActivity(intent);
                break;
            }
            case TEL: {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(relLink));
                startActivity(intent);
                break;
            }
            case SERVICE: {
                showServices();
                break;
            }
            case SELECT_CONTENT: {
                selectContent();
                break;
            }
            case FILE_CHOOSER: {
                chooseFile();
                break;
            }
            case IMAGE_UPLOAD: {
                uploadImage(relLink);
                break;
            }
            case SCAN_BARCODE: {
                scanBarcode(relLink);
                break;
            }
            case RELAUNCH: {
                SessionController.restartApp(this);
                break;
            }
            case LOGOUT: {
                SessionController.confirmLogout(this, false);
                break;
            }
            case SHOW_BATTERY_SETTINGS: {
                // Battery settings are only tried on API level 23 and up; below that, or when
                // opening them fails, a toast tells the user they are unavailable.
                boolean openBatterySettings = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openBatterySettings = BaseApplication.openBatterySettings(this);
                }
                if (!openBatterySettings) {
                    Toast.makeText(this, R.string.msg_battery_settings_unavailable, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Handles item types that need more than a plain descriptor and returns true when the item was
     * consumed; returning false lets the caller open it through createItemDescriptor.
     */
    protected boolean handleSpecialItem(MenuItem2 item) {
        switch (item.getType()) {
            case ABFALLWECKER: {
                // force is true, so openAlarmItem always opens a section here.
                openAlarmItem(item, true);
                return true;
            }
            case SETTINGS: {
                openSettings(item);
                return true;
            }
            // A website item is consumed only when its URL points at the settings page or the item
            // opens externally; any other website falls out of the switch and returns false, so it
            // is opened as a web screen.
            case WEBSITE: {
                String url = item.getUrl();
                if (ServerUrls.matchesHost(url, ServerUrls.UrlPath.SETTINGS_URL)) {
                    openSettings(item);
                    return true;
                }
                if (item.opensExternally()) {
                    openExternal(url);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the alarm section and reports whether it did. In date mode the section opens with no
     * kind; otherwise it opens with the ALL kind when forced or when the dates menu is disabled,
     * and returns false without opening anything when neither holds.
     */
    protected boolean openAlarmItem(MenuItem2 item, boolean force) {
        AppConfig appConfig = BaseApplication.getApp(this).getComponent().getStore();
        boolean dateMode = AppState.shouldShowDates(this);
        if (dateMode) {
            openSection(OpenMode.DEFAULT, item.getTitle(), null);
        } else if (force || appConfig.isDatesMenuDisabled()) {
            openSection(OpenMode.DEFAULT, item.getTitle(), Period.Kind.ALL);
        } else return false;
        return true;
    }

    /**
     * Maps a menu item type to host and fragment classes from the app configuration. Typed items
     * of undefined type become section screens carrying their kind as an argument; every other
     * type, including untyped undefined items, returns null, which callers treat as nothing to
     * open.
     */
    protected ScreenDescriptor createItemDescriptor(MenuItem2 item, String title) {
        BaseApplication app = BaseApplication.getApp(this);
        AppComponentConfig config = app.getConfig();
        switch (item.getType()) {
            case WEBSITE:
            case HTML: {
                return createDescriptor(config.getWebHostType(), WebContainerFragment.class, item, null, title, null);
            }
            case NAV: {
                return createDescriptor(config.getItemListHostType(), ItemListFragment.class, item, null, title, null);
            }
            case CLASSIFICATION: {
                return createDescriptor(config.getClassificationHostType(), LapClassificationFragment.class, item, null, title, null);
            }
            case UNDEFINED: {
                if (item instanceof TypedMenuItem && ((TypedMenuItem) item).hasType()) {
                    TypedMenuItem typedMenuItem = (TypedMenuItem) item;
                    Bundle args = new Bundle();
                    args.putString("lap_aspect_type", typedMenuItem.getKind().value);
                    return createDescriptor(config.getSectionHostType(), MenuFragment.class, item, title, null, args);
                }
                break;
            }
        }
        return null;
    }

    /**
     * Screen openings end here: the descriptor becomes an intent with this activity's class as
     * parent and is started.
     */
    protected void openScreen(OpenMode openMode, Fragment sender, ScreenDescriptor descriptor) {
        Intent intent = createIntent(this, descriptor, getClass());
        startActivity(intent);
    }

    protected void openKeepingPrevious(boolean keepPrevious, ScreenDescriptor descriptor) {
        openScreen(OpenMode.KEEP_PREVIOUS, null, descriptor);
    }

    protected void openSection(OpenMode openMode, String title, Period.Kind type) {
        openScreen(openMode, null, createSectionDescriptor(this, title, type));
    }

    /**
     * Wraps fixed classes, a title and optional arguments into a descriptor that reports itself
     * finished and has no key.
     */
    protected void openFragment(final Class<? extends FragmentHostActivity> containerType, final Class<? extends ScreenFragment> fragmentClass, final String title, final Bundle arguments) {
        openScreen(OpenMode.DEFAULT, null, new ScreenDescriptor() {
            @Override
            public Class<? extends FragmentHostActivity> getContainerClass() {
                return containerType;
            }

            @Override
            public Class<? extends ScreenFragment> getFragmentClass() {
                return fragmentClass;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public void addArguments(Bundle args) {
                if (arguments != null) args.putAll(arguments);
            }

            @Override
            public boolean isFinished() {
                return true;
            }

        });
    }

    /**
     * Accepts a null item, as when the menu action asks for settings; the title then falls back to
     * the settings string and no custom URL argument is added.
     */
    protected void openSettings(MenuItem2 item) {
        BaseApplication app = BaseApplication.getApp(this);
        Class<? extends FragmentHostActivity> containerType = app.getConfig().getSettingsHostType();
        String title = null;
        String url = null;
        if (item != null) {
            title = item.getTitle();
            url = item.getUrl();
        }
        if (title == null) title = getResources().getString(R.string.title_settings);
        Bundle args = null;
        if (url != null) {
            args = new Bundle();
            args.putString("lap_customurl", url);
        }
        openFragment(containerType, SettingsScreen.class, title, args);
    }

    protected void openDevelopment() {
        BaseApplication app = BaseApplication.getApp(this);
        Intent intent = new Intent(this, app.getConfig().getDevelopmentActivityClass());
        intent.putExtra("lap_parent", getClass());
        startActivity(intent);
    }

    protected void openAbout() {
        BaseApplication app = BaseApplication.getApp(this);
        Intent intent = new Intent(this, app.getConfig().getAboutActivityClass());
        intent.putExtra("lap_parent", getClass());
        startActivity(intent);
    }

    /**
     * Does nothing when already on the home activity. Otherwise it navigates up to home with
     * clear-top and single-top flags, so an existing home instance is brought forward instead of a
     * new one being stacked.
     */
    protected void openHome() {
        BaseApplication app = BaseApplication.getApp(this);
        Class<? extends BaseNavActivity> homeActivityClass = app.getConfig().getHomeActivityClass();
        if (getClass() == homeActivityClass) return;
        Intent intent = new Intent(this, homeActivityClass);
        intent.putExtra("lap_show_home", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NavUtils.navigateUpTo(this, intent);
    }

    /**
     * A section activity restarts itself with its own intent, read before finishing; any other
     * activity opens a fresh section in RESET mode.
     */
    protected void reopen(String section) {
        if (this instanceof AbstractSectionActivity) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        } else {
            openSection(OpenMode.RESET, section, null);
        }
    }

    /**
     * Selected laps open as plain web links with neither portrait lock nor keep-screen-on.
     */
    @Override
    public void onLapSelected(String title, String url) {
        showLink(title, url, false, false, OpenMode.KEEP_PREVIOUS, null);
    }

    /**
     * The key and title are read from the entry whenever the descriptor is queried, which
     * createIntent does at once.
     */
    @Override
    public void onItemSelected(LapEntry item) {
        BaseApplication app = BaseApplication.getApp(this);
        final Class<? extends FragmentHostActivity> containerType = app.getConfig().getClassificationEntryHostType();
        openScreen(OpenMode.DEFAULT, null, new ScreenDescriptor() {
            @Override
            public Class<? extends FragmentHostActivity> getContainerClass() {
                return containerType;
            }

            @Override
            public Class<? extends ScreenFragment> getFragmentClass() {
                return NorveRenFragment.class;
            }

            @Override
            public String getKey() {
                return item.getPath();
            }

            @Override
            public String getTitle() {
                return item.getTitle();
            }
        });
    }

    //************ ResultListener ***************

    @Override
    public void onResult(DevMenuFragment.DemoType type, String data) {
        // Demo results reuse the same handlers as the matching web link actions; other demo types
        // are ignored.
        switch (type) {
            case SCAN_BARCODE:
                scanBarcode(data);
                break;
            case IMAGE_UPLOAD:
                uploadImage(data);
                break;
            case FILE_CHOOSER:
                chooseFile();
                break;
        }
    }


    // ********** ItemSelectListener **********

    @Override
    public void onItemSelected(MenuItem2 item) {
        // Special items are handled first; only unconsumed ones are turned into a descriptor.
        if (!handleSpecialItem(item)) {
            openItem(item, null);
        }
    }

    // ********** MenuActionListener **********

    @Override
    public void onMenuAction(MenuFragment.MenuActionListener.MenuAction action) {
        switch (action) {
            case REFRESH: {
                // A refresh from the menu is forced, unlike the one after the settings screen is
                // dismissed.
                dispatchRefresh(true);
                break;
            }
            case SHOW_LOCATIONS: {
                showLocations();
                break;
            }
            case SHOW_SETTINGS: {
                openSettings(null);
                break;
            }
            case SHOW_DEVELOPMENT: {
                openDevelopment();
                break;
            }
        }
    }

    // **************** FragmentHostListener ************************

    @Override
    public void onDetailDismissed(Class<? extends ScreenFragment> fragmentClass) {
        if (fragmentClass == SettingsScreen.class) {
            // refresh after settings screen opened
            dispatchRefresh(false);
        } else if(fragmentClass == LocationFragment.class) {
            // Dismissing the locations list hands off to the launcher's locations launch.
            ScreenLauncher.launchLocations(this);
        }
    }

    /**
     * Resolves a key to a navigation node; a missing node or one that is not a menu item is
     * ignored. Screen items go home, settings items open settings with the item's URL, and any
     * other type goes through openItem without the special-item handling.
     */
    public void onNodeSelected(String key) {
        NavNode content = BaseApplication.getApp(this).getComponent().findItem(key);
        if (content instanceof MenuItem2) {
            MenuItem2 item = (MenuItem2) content;
            switch (item.getType()) {
                case SCREEN:
                    openHome();
                    break;
                case SETTINGS:
                    openSettings(item);
                    break;
                default:
                    openItem(item, null);
            }
        }
    }

    @Override
    protected void onUpdateChecked(UpdateManager.UpdateStatus status, String message, String displayVersion, boolean motdUpdate) {
        // The superclass handles the update result first; the pending prompt check follows.
        super.onUpdateChecked(status, message, displayVersion, motdUpdate);
        showPendingPrompt();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPendingPrompt();
    }

    @Override
    public void onEventSelected(CalendarEvent event) {
        // Event details open in the configured event host with the calendar's NorveRenFragment,
        // which is a different class from the laps fragment of the same name used for lap entries;
        // the title is the event's summary.
        BaseApplication app = BaseApplication.getApp(this);
        final Class<? extends FragmentHostActivity> containerType = app.getConfig().getEventDetailHostType();
        final String key = event.getPath();
        final String title = event.getDetails().getSummary();
        openScreen(OpenMode.KEEP_PREVIOUS, null, new ScreenDescriptor() {
            @Override
            public Class<? extends FragmentHostActivity> getContainerClass() {
                return containerType;
            }

            @Override
            public Class<? extends ScreenFragment> getFragmentClass() {
                return app.calendar.NorveRenFragment.class;
            }

            @Override
            public String getKey() {
                return key;
            }

            @Override
            public String getTitle() {
                return title;
            }
        });
    }
}
