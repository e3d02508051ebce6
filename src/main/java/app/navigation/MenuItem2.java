/*
 * Models one entry of a configuration-driven menu tree, built either from a parsed config element
 * or by a registry from just a url and title. The element constructor resolves the section type,
 * picks density-specific icon urls and builds nested items recursively, while nav and
 * classification items load their content on demand. loadData parses a remote classification into
 * lapClassification and loadChildren parses a remote item list into fetchedChildren, each on an
 * AsyncTask worker thread. getSubnodes hands config children, fetched children and the
 * classification to the PathNode base as three groups.
 */
package app.navigation;

import android.content.Context;
import android.os.AsyncTask;

import app.base.BaseApplication;
import app.model.LapClassification;
import app.core.Logger;
import app.model.PathNode;
import app.model.PlistException;
import app.model.PlistModel;
import app.net.ServerChecker;
import app.plist.ConfigElement;
import app.plist.ConfigException;
import app.plist.ConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuItem2 extends PathNode {

    /**
     * Section kinds an item can have; the element constructor still rewrites UNDEFINED to WEBSITE
     * when a url is present.
     */
    public enum SectionType {
        UNDEFINED,
        SETTINGS,
        ABFALLWECKER,
        NAV,
        CLASSIFICATION,
        WEBSITE,
        HTML,
        SCREEN;

        /**
         * Matching is exact and case-sensitive, so "Nav" or " nav" gives UNDEFINED, as does null.
         */
        static SectionType fromString(String value) {
            if (value == null) {
                return UNDEFINED;
            }
            if (value.equals("settings")) {
                return SETTINGS;
            }
            if (value.equals("abfallwecker")) {
                return ABFALLWECKER;
            }
            if (value.equals("nav")) {
                return NAV;
            }
            if (value.equals("classification_search")) {
                return CLASSIFICATION;
            }
            if (value.equals("website")) {
                return WEBSITE;
            }
            if (value.equals("html")) {
                return HTML;
            }
            if (value.equals("screen")) {
                return SCREEN;
            }
            return UNDEFINED;
        }
    }

    private SectionType type;
    private String title;
    private String subtitle;
    private String url;
    private String iconUrl;
    private String iconUrlDark;
    private String html;
    private String screenRef;
    private String screenId;
    private String menuId;
    /**
     * Set by loadChildren from a remote response and kept apart from children, which loadChildren
     * returns without fetching.
     */
    private List<MenuItem2> fetchedChildren;
    /**
     * Parsed from the item's own "items" entry, and only for items that are neither nav nor
     * classification.
     */
    private List<MenuItem2> children;
    private boolean external;
    private boolean indexEnabled;
    private boolean doubleRowHeight;
    /**
     * True for WEBSITE and HTML items built from config; the registry constructor sets it false.
     */
    private final boolean linkOnly;
    private boolean nav;
    private boolean classification;
    private LapClassification lapClassification;


    /**
     * Used by MenuRegistry: there is no config element, so the type comes only from the flag
     * (CLASSIFICATION when true, NAV otherwise) and icons, children and the other fields stay
     * unset.
     */
    MenuItem2(String url, String title, PlistModel parent, boolean isClassification) {
        super(null, parent);
        this.title = title;
        this.url = url;
        this.linkOnly = false;
        if (isClassification) {
            this.classification = true;
            this.type = SectionType.CLASSIFICATION;
        } else {
            this.nav = true;
            this.type = SectionType.NAV;
        }
    }

    /**
     * Fields are read in a fixed order because later ones depend on earlier ones: url must be
     * known before the UNDEFINED-to-WEBSITE fallback, and type before the linkOnly, nav and
     * classification flags that decide whether children are parsed.
     */
    public MenuItem2(ConfigElement element, PlistModel parent) throws PlistException {
        super(element, parent);

        this.title = PlistModel.getStringValue(element, "title", null, true);
        this.subtitle = PlistModel.getStringValue(element, "subtitle", null, true);
        // The xxhdpi key wins over xhdpi; on lower densities iconUrl stays null here and the
        // fallback below fills it.
        if (BaseApplication.isXxhdpi()) {
            this.iconUrl = PlistModel.getStringValue(element, "icon_xxhigh_url", null, true);
            this.iconUrlDark = PlistModel.getStringValue(element, "icon_xxhigh_url_dark", null, true);
        } else
        if (BaseApplication.isXhdpi()) {
            this.iconUrl = PlistModel.getStringValue(element, "icon_xhigh_url", null, true);
            this.iconUrlDark = PlistModel.getStringValue(element, "icon_xhigh_url_dark", null, true);
        }
        // A missing or blank high-density icon falls back to the high or low key, so an xxhdpi
        // device with a blank icon_xxhigh_url reads icon_low_url unless isHdpi is also true. The
        // dark url is replaced together with the light one.
        if (this.iconUrl == null || this.iconUrl.trim().length() == 0) {
            if (BaseApplication.isHdpi()) {
                this.iconUrl = PlistModel.getStringValue(element, "icon_high_url", null, true);
                this.iconUrlDark = PlistModel.getStringValue(element, "icon_high_url_dark", null, true);
            } else {
                this.iconUrl = PlistModel.getStringValue(element, "icon_low_url", null, true);
                this.iconUrlDark = PlistModel.getStringValue(element, "icon_low_url_dark", null, true);
            }
            // Blank urls become null so hasIcon and getImageUrl need only a null check; this
            // happens only on the fallback path.
            if (this.iconUrl != null && this.iconUrl.trim().length() == 0) {
                this.iconUrl = null;
            }
            if (this.iconUrlDark != null && this.iconUrlDark.trim().length() == 0) {
                this.iconUrlDark = null;
            }

        }
        this.url = PlistModel.getStringValue(element, "url", null, true);

        String sectionType = PlistModel.getStringValue(element, "type", null, true);
        this.type = SectionType.fromString(sectionType);

        this.doubleRowHeight =
                PlistModel.getBoolean(element, "double_row_height", false, true);

        // Type-specific keys are read only for their own type, so external stays false for
        // anything but WEBSITE.
        if (this.type == SectionType.HTML) {
            this.html = PlistModel.getStringValue(element, "html", null, true);
            if (this.html != null && this.html.trim().length() == 0) {
                this.html = null;
            }
        } else if (this.type == SectionType.WEBSITE) {
            this.external = PlistModel.getBoolean(element, "external", false, true);
        } else if (this.type == SectionType.SCREEN) {
            this.screenRef = PlistModel.getStringValue(element, "screen_id_ref", "", true);
        } else if (this.type == SectionType.UNDEFINED && this.url != null && this.url.length() > 0) {
            this.type = SectionType.WEBSITE;
        }

        this.menuId = PlistModel.getStringValue(element, "menu_id", "", true);
        this.screenId = PlistModel.getStringValue(element, "screen_id", "", true);

        this.linkOnly = type == null || type == SectionType.WEBSITE || type == SectionType.HTML;
        // A NAV item counts as nav only with a non-empty url; without one it parses config
        // children like a plain section.
        this.nav = this.url != null && this.url.length() > 0 && this.type == SectionType.NAV;
        this.classification = this.type == SectionType.CLASSIFICATION;

        // Nav and classification items get their content remotely, so children stays null for them
        // and loadChildren fetches instead.
        if (!nav && !classification) {
            this.children = parseChildren(element);
        }

        // index_enabled is read for every NAV-typed item, with or without a url.
        if (this.type == SectionType.NAV) {
            this.indexEnabled =
                    PlistModel.getBoolean(element, "index_enabled", false, true);
        }
    }

    /**
     * Each nested entry becomes a plain MenuItem2 with this item as parent, even when this item is
     * a subclass.
     */
    private static PlistModel.ModelFactory<MenuItem2> childFactory() {
        return new PlistModel.ModelFactory<MenuItem2>() {
            @Override
            public MenuItem2 create(ConfigElement element, PlistModel parent) throws PlistException {
                return new MenuItem2(element, parent);
            }
        };
    }

    private boolean hasChildren() {
        return children != null;
    }

    /**
     * Reads the "items" entry of whichever element it is given, so it serves both the config
     * element and the root of a fetched response.
     */
    private List<MenuItem2> parseChildren(ConfigElement element) throws PlistException {
        return PlistModel.getOptionalModels(childFactory(), "items", element,
                this,
                true);
    }

    /**
     * Fetches and parses a classification, replacing any earlier one in lapClassification. A null
     * url reports failure synchronously on the caller's thread; every other result and all
     * progress are reported from the worker thread, with failures as onResult(false, null).
     */
    public void loadData(final Context context, final DataCallback callback) {
        if (this.url == null) {
            callback.onResult(false, null);
            return;
        }

        new FetchTask().execute(new BackgroundTask() {
            @Override
            public boolean run() {
                try {
                    ConfigElement elem;
                    // Debug builds read a bundled asset instead of fetching, so no progress is
                    // reported.
                    if (BaseApplication.isDebugBuild()) {
                        // Uses the bundled data file instead of the remote one.
                        try (InputStream stream = context.getAssets().open("abfall-abc_38518.plist")) {
                            elem = ConfigParser.parse(stream);
                        } catch (ConfigException | IOException ex) {
                            throw new PlistException("Data source not readable from asset.", null);
                        }
                    } else {
                        ServerChecker.ProgressListener progress = new ServerChecker.ProgressListener() {
                            @Override
                            public void onProgress(int fetchProgressPercent) {
                                callback.onProgress(fetchProgressPercent);
                            }
                        };
                        String resp = ServerChecker.fetchContent(context, url, progress);
                        // A null response means the fetch failed; failure is reported and the task
                        // result is false.
                        if (resp == null) {
                            callback.onResult(false, null);
                            return false;
                        }
                        elem = ConfigParser.parse(resp);
                        if (elem == null) {
                            callback.onResult(false, null);
                            return false;
                        }
                    }
                    // MenuItem2.this is passed as parent so the classification appears as this
                    // item's third subnode group.
                    lapClassification = new LapClassification(elem, MenuItem2.this);
                    callback.onResult(true, lapClassification);
                    return true;
                } catch (ConfigException | PlistException e) {
                    Logger.logThrowable(e);
                    callback.onResult(false, null);
                    return false;
                }
            }
        });
    }

    /**
     * Config children are returned at once without a fetch; otherwise the url's response is parsed
     * as an items list. fetchedChildren is not checked here, so each call fetches again and
     * replaces it.
     */
    public void loadChildren(final Context context, final ItemsCallback callback) {
        if (children != null) {
            callback.onResult(true, children);
            return;
        }
        if (this.url == null) {
            callback.onResult(false, null);
            return;
        }

        // Snapshots url at call time for use by the background task.
        final String requestUrl = url;
        new FetchTask().execute(new BackgroundTask() {
            @Override
            public boolean run() {
                ServerChecker.ProgressListener progress = new ServerChecker.ProgressListener() {
                    @Override
                    public void onProgress(int fetchProgressPercent) {
                        callback.onProgress(fetchProgressPercent);
                    }
                };
                String resp = ServerChecker.fetchContent(context, requestUrl, progress);
                if (resp == null) {
                    callback.onResult(false, null);
                    return false;
                }
                try {
                    ConfigElement elem = ConfigParser.parse(resp);
                    if( elem==null ) {
                        callback.onResult(false, null);
                        return false;
                    }
                    fetchedChildren = parseChildren(elem);
                    callback.onResult(true, fetchedChildren);
                    return true;
                } catch (PlistException | ConfigException e) {
                    Logger.logThrowable(e);
                }
                callback.onResult(false, null);
                return false;
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }

    public String getMenuId() {
        return menuId;
    }

    public SectionType getType() {
        return type;
    }

    public String getScreenId() {
        return screenId;
    }

    public String getScreenRef() {
        return screenRef;
    }

    public String getPlistSubtitle() {
        return subtitle;
    }

    /**
     * Only config children are checked; fetched children are not.
     */
    public boolean hasIconChild() {
        if (!hasChildren()) {
            return false;
        }
        for (MenuItem2 child : children) {
            if (child.hasIcon()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasIcon() {
        return iconUrl != null;
    }

    public boolean isClassification() {
        return classification;
    }

    public boolean opensExternally() {
        return external;
    }

    public boolean isIndexEnabled() {
        return indexEnabled;
    }

    /**
     * The dark icon is used only when inverted is true and a dark url exists, so inverted=true
     * without a dark url still returns iconUrl.
     */
    public String getImageUrl(boolean inverted) {
        return this.iconUrlDark == null ? this.iconUrl : (!inverted ? this.iconUrl : this.iconUrlDark);
    }

    public String getTitle() {
        return title;
    }

    /**
     * The classification of the latest successful loadData, or null.
     */
    public LapClassification getLapClassification() {
        return lapClassification;
    }

    @Override
    protected List<List<? extends PathNode>> getSubnodes() {
        // Groups come in fixed order (config children, fetched children, classification), and
        // absent ones become empty lists so the base class always sees three groups.
        List<List<? extends PathNode>> result = new ArrayList<>();

        result.add(this.children != null ? this.children : new ArrayList<MenuItem2>());
        result.add(this.fetchedChildren != null ? this.fetchedChildren : new ArrayList<MenuItem2>());
        result.add(this.lapClassification != null ? Collections.singletonList(lapClassification) : new ArrayList<LapClassification>());

        return result;
    }

    /**
     * Unit of work for FetchTask; its return value becomes the task's result.
     */
    private interface BackgroundTask {
        boolean run();
    }

    /**
     * Both methods are called from the AsyncTask worker thread, not the UI thread.
     */
    public interface DataCallback {
        void onResult(boolean success, LapClassification data);
        void onProgress(int progress);
    }

    /**
     * As with DataCallback, calls arrive on the worker thread.
     */
    public interface ItemsCallback {
        void onResult(boolean success, List<MenuItem2> items);
        void onProgress(int progress);
    }

    /**
     * Runs only the first BackgroundTask passed off the UI thread; any further tasks are ignored.
     */
    private static class FetchTask extends AsyncTask<BackgroundTask, Void, Boolean> {
        private volatile boolean succeeded;

        @Override
        protected Boolean doInBackground(BackgroundTask... runnables) {
            // Nothing runs when no task is passed or this instance has already succeeded.
            if (succeeded || runnables.length == 0) {
                return Boolean.FALSE;
            }
            return succeeded = runnables[0].run();
        }
    }
}
