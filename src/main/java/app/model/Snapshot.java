/*
 * Immutable view of one data set parsed from a root plist dictionary: categories, locations,
 * events and ads by key, a set of internal URLs, and menu items grouped by the screen key they
 * belong to. fromPlist parses everything eagerly in the constructor. If any step throws, the
 * exception's path is resolved against the root before it is rethrown. createEmpty instead yields
 * a placeholder for which isDisabled is true. Menu screens are not stored as trees:
 * getStartSection, getSection and related methods rebuild ScreenItem trees on every call by
 * following screen references through itemsByScreen, shaped by AppConfig flags read from the app
 * component.
 */
package app.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.base.BaseApplication;
import app.model.content.Ad;
import app.model.content.CalendarEvent;
import app.model.content.Category;
import app.model.content.Location;
import app.navigation.MenuItem2;
import app.navigation.TypedMenuItem;
import app.plist.ConfigElement;
import app.screens.ScreenItem;

public final class Snapshot extends PathNode {
    
    /**
     * "999aw" is the reserved section key for typed home items, as collected in
     * parseItemsByScreen.
     */
    public static boolean isWasteKey(final String key) {
        return "999aw".equals(key);
    }
    
    public static Snapshot createEmpty() {
        return new Snapshot();
    }
    
    /**
     * Passes false for ignoreSecurity, so ads, internal URLs and menu items are always parsed
     * here.
     */
    public static Snapshot fromPlist(final Context context, final ConfigElement data) throws PlistException {
        return new Snapshot(context, data, false);
    }
    
    private final Date lastChanged;
    private final Date timestamp;
    
    private final Map<String, Category> categoriesById;
    private final Map<String, CalendarEvent> eventsById;
    private final Map<String, Location> locationsById;
    private final Map<String, Ad> adsById;
    private final Set<String> internalUrls;
    
    private final Map<String, List<TypedMenuItem>> itemsByScreen;
    private final Map<String, TypedMenuItem> itemsById;
        
    private final boolean empty;
    
    /**
     * The empty snapshot has no backing data, and isDisabled() reports true for it.
     */
    private Snapshot() {
        super(null, null);
        
        // Both dates are the creation time of the placeholder.
        final Date now = new Date();
        this.lastChanged = now;
        this.timestamp = now;
        
        this.locationsById = Collections.emptyMap();
        this.categoriesById = Collections.emptyMap();
        this.eventsById = Collections.emptyMap();
        this.adsById = Collections.emptyMap();
        this.internalUrls = Collections.emptySet();
        
        this.itemsByScreen = Collections.emptyMap();
        this.itemsById = Collections.emptyMap();
        
        this.empty = true;
    }
    
    /**
     * Both dates are required, and parsing throws if either is absent or unreadable. Categories
     * and locations are parsed before events, and the event factory receives this snapshot while
     * eventsById is still unassigned.
     */
    private Snapshot(final Context context, final ConfigElement data, final boolean ignoreSecurity) throws PlistException {
        super(data, null);
     
        try {
            this.timestamp = PlistModel.getDate(data, "timestamp");
            this.lastChanged = PlistModel.getDate(data, "lastchanged");
            
            this.categoriesById = parseCategories(data);
            this.locationsById = parseLocations(data);
            this.eventsById = parseEvents(data);
            
            // With ignoreSecurity set, ads, internal URLs and menu items are skipped; then
            // itemsById also ends up empty.
            if (!ignoreSecurity) {
                this.adsById = parseAds(data);
                this.internalUrls = parseInternalUrls(data);
                this.itemsByScreen = parseItemsByScreen(context, data);    
            } else {
                this.adsById = Collections.emptyMap();
                this.internalUrls = Collections.emptySet();
                this.itemsByScreen = Collections.emptyMap();
            }
            
            // create itemsById from itemsByScreen
            final Map<String, TypedMenuItem> itemsById = new HashMap<String, TypedMenuItem>();
            for (final List<TypedMenuItem> items : this.itemsByScreen.values())
                for (final TypedMenuItem item : items)
                    itemsById.put(item.getMenuId(), item);
            
            this.itemsById = Collections.unmodifiableMap(itemsById);
            
        } catch (final PlistException error) {
            // Records where the offending node sits within this root, so that getPathString on the
            // rethrown exception can report it.
            error.findPathIn(data);
            throw error;
        }
        
        this.empty = false;
    }
        
    /**
     * Items of type ABFALLWECKER always point at the "999aw" group and are leaves. Other items
     * follow a non-empty screen ref, or none, and are leaves only when the nine-icon start screen
     * is off. Children come from buildSection, which calls back here, so the tree is built
     * recursively down every referenced screen.
     */
    private ScreenItem buildListItem(final Context context, final TypedMenuItem menuItem) {
        
        final AppConfig config = BaseApplication.getApp(context).getComponent().getStore();

        final boolean isHidden = !config.hasStartScreenNineIcons();

        final String screenId;
        boolean isLeaf = true;
        
        if (menuItem.getType() == MenuItem2.SectionType.ABFALLWECKER) {
            screenId = "999aw";
        } else {
            screenId = menuItem.getScreenRef() != null && menuItem.getScreenRef().length() > 0 ? menuItem.getScreenRef() : null;
            isLeaf = isHidden;
        }
        
        final List<ScreenItem> section = buildSection(context, screenId);
        
        return new ScreenItem(section, screenId, menuItem, isLeaf);
    }
    
    /**
     * Returns null rather than an empty list for a null key, an unknown key or a group without
     * items, so callers need only test for null.
     */
    private List<ScreenItem> buildSection(final Context context, final String key) {
        
        if (key == null)
            return null;
        
        final List<TypedMenuItem> items = this.itemsByScreen.get(key);
        if (items == null)
            return null;
        
        final List<ScreenItem> subs = new ArrayList<ScreenItem>();
        for (final TypedMenuItem item : items)
            subs.add(buildListItem(context, item));
        
        if (subs.size() == 0)
            return null;
        
        return Collections.unmodifiableList(subs);
    }
    
    /**
     * "ads" is optional. Like categories and locations, ads are keyed by getKey, and a later entry
     * with a duplicate key replaces an earlier one.
     */
    private Map<String, Ad> parseAds(final ConfigElement data) throws PlistException {
        final List<Ad> adlist = PlistModel.getOptionalModels(Ad.factory(), "ads", data, this, true);
        
        final Map<String, Ad> byKey = new HashMap<String, Ad>();
        for (final Ad ad : adlist)
            byKey.put(ad.getKey(), ad);
        
        return byKey;
    }
    
    /**
     * "categories" is required, so a snapshot without it fails to parse.
     */
    private Map<String, Category> parseCategories(final ConfigElement data) throws PlistException {
        
        final List<Category> list = PlistModel.getModels(Category.factory(), "categories", data, this);
        
        final Map<String, Category> byId = new HashMap<String, Category>();
        for (final Category category : list)
            byId.put(category.getKey(), category);
        
        return byId;
    }
    
    /**
     * Events come from the required "dates" array and are keyed by getId.
     */
    private Map<String, CalendarEvent> parseEvents(final ConfigElement data) throws PlistException {
        
        final List<CalendarEvent> list = PlistModel.getModels(CalendarEvent.factory(this), "dates", data, this);
        
        final Map<String, CalendarEvent> byId = new HashMap<String, CalendarEvent>();
        for (final CalendarEvent event : list)
            byId.put(event.getId(), event);
        
        return byId;
    }
    
    /**
     * Optional; an absent array gives an empty set, and duplicate URLs collapse into one entry.
     */
    private Set<String> parseInternalUrls(final ConfigElement data) throws PlistException {
        final List<String> internalUrls = PlistModel.getStringArray(data, "internalurls", null, true);
        
        if (internalUrls == null)
            return Collections.emptySet();
        
        return Collections.unmodifiableSet(new HashSet<String>(internalUrls));
    }
    
    /**
     * "locations" is required, like categories, and entries are keyed by getKey.
     */
    private Map<String, Location> parseLocations(final ConfigElement data) throws PlistException {
        
        final List<Location> list = PlistModel.getModels(Location.factory(), "locations", data, this);
        
        final Map<String, Location> byId = new HashMap<String, Location>();
        for (final Location location : list)
            byId.put(location.getKey(), location);
        
        return byId;
    }
    
    /**
     * Start items are grouped by their screen id, and items without one go under "", the root
     * group read by getStartSection. Each group keeps the order of the "start" array.
     */
    private Map<String, List<TypedMenuItem>> parseItemsByScreen(final Context context, final ConfigElement data) throws PlistException {       
        
        final List<TypedMenuItem> startItems = PlistModel.getModels(TypedMenuItem.factory(context), "start", data, this);
        
        final Map<String, List<TypedMenuItem>> byId = new HashMap<String, List<TypedMenuItem>>();
        
        // handle explicit lists
        for (final TypedMenuItem startItem : startItems) {
            List<TypedMenuItem> items = null;
            final String screenId = startItem.getScreenId();
            
            final String key = screenId != null ? screenId : "";
            
            items = byId.get(key);
            if (items == null) {
                items = new ArrayList<TypedMenuItem>();
                byId.put(key, items);
            }
            
            items.add(startItem);
        }
        
        // collect typed home items under 999aw
        final List<TypedMenuItem> homeItems = PlistModel.getModels(TypedMenuItem.factory(context), "home", data, this);
        final List<TypedMenuItem> typedItems = new ArrayList<TypedMenuItem>();
        
        for (final TypedMenuItem item : homeItems) {
        
            // Home items without a type are dropped.
            if (!item.hasType())
                continue;
            
            typedItems.add(item);
        }
        
        // The group is added only when at least one typed item exists, and it replaces any "start"
        // group that used the same key.
        if (typedItems.size() > 0)
            byId.put("999aw", Collections.unmodifiableList(typedItems));
        
        return byId;
    }
    
    public Collection<Category> getCategories() {
        return this.categoriesById.values();
    }
    
    /**
     * Unknown ids fall back to Category.createDefault() instead of null, unlike getEvent, which
     * returns null.
     */
    public Category getCategory(final String categoryId) {
        final Category category = this.categoriesById.get(categoryId);
        return category != null ? category : Category.createDefault();
    }
    
    public CalendarEvent getEvent(final String eventId) {
        return this.eventsById.get(eventId);
    }
    
    public Collection<CalendarEvent> getEvents() {
        return this.eventsById.values();
    }
    
    public Date getLastChanged() {
        return this.lastChanged;
    }
    
    /**
     * Unknown ids fall back to Location.createDefault().
     */
    public Location getLocation(final String locationId) {
        final Location location = this.locationsById.get(locationId);
        return location != null ? location : Location.createDefault();
    }
    
    public Collection<Location> getLocations() {
        return this.locationsById.values();
    }
    
    /**
     * Looks the item up in itemsById and builds a fresh subtree for it. Returns null for an
     * unknown id, or when menu items were not parsed.
     */
    public ScreenItem getListItem(final Context context, final String menuId) {
        
        final TypedMenuItem item = this.itemsById.get(menuId);
        
        if (item == null)
            return null;
        
        return buildListItem(context, item);
    }

    /**
     * Returns the first item of the "default" group, fully built, or null when that group is
     * absent or empty.
     */
    public ScreenItem getDefaultSection(final Context context) {
        
        final List<ScreenItem> section = buildSection(context, "default");
        if (section == null || section.size() == 0)
            return null;
        
        return section.get(0);
    }
    
    /**
     * When the start screen is disabled, the "999aw" section takes its place; if the dates menu is
     * also disabled, the result is null. Otherwise the root group "" is built, with isRoot set
     * only when the nine-icon layout is off.
     */
    public ScreenItem getStartSection(final Context context) {
        
        final BaseApplication app = BaseApplication.getApp(context);
        final AppConfig config = app.getComponent().getStore();
        
        if (config.isStartScreenDisabled()) {
            
            if (config.isDatesMenuDisabled())
                return null;
            
            return getSection(context, "999aw");
        }
        
        final boolean isRoot = !config.hasStartScreenNineIcons();
        
        final List<ScreenItem> items = buildSection(context, "");
        
        if (items == null)
            return null;
        
        return new ScreenItem(items, "", isRoot);
    }
    
    /**
     * isRoot is true for every section when the nine-icon layout is off, and always true for the
     * "999aw" section.
     */
    public ScreenItem getSection(final Context context, final String id) {
        
        final List<ScreenItem> section = buildSection(context, id);
        
        if (section == null)
            return null;
        
        final BaseApplication app = BaseApplication.getApp(context);
        final AppConfig config = app.getComponent().getStore();
        
        final boolean isRoot = !config.hasStartScreenNineIcons() || "999aw".equals(id);
        
        return new ScreenItem(section, id, isRoot);
    }
    
    public ScreenItem getTabsSection(final Context context) {
        
        return getSection(context, "tabs");
    }
    
    /**
     * Finds each group whose list contains the item's content, then looks for a child of the
     * freshly built start section whose screen id equals that group's key, and returns its title.
     * If the start section or its children are null, it stops with null at the first matching
     * group; with no match anywhere the result is null.
     */
    public String findSectionTitle(final Context context, final ScreenItem item) {
    
        for (final Map.Entry<String, List<TypedMenuItem>> entry : this.itemsByScreen.entrySet()) {
        
            if (!entry.getValue().contains(item.getContent()))
                continue;
            
            final String key = entry.getKey();
            
            final ScreenItem menu = getStartSection(context);
            if (menu == null || menu.getChildren() == null)
                return null;
            
            for (final ScreenItem menuItem : menu.getChildren()) {
                
                if (key.equals(menuItem.getScreenId()))
                    return menuItem.getTitle();
            }
        }
        
        return null;
    }
    
    public boolean hasMultipleLocations() {
        return this.locationsById.size() > 1;
    }
    
    /**
     * Visible only if the "tabs" group builds into a section with children.
     */
    public boolean isTabsVisible(final Context context) {
        
        final ScreenItem section = getTabsSection(context);
        
        return section != null && section.hasChildren();
    }

    public boolean isDisabled() {
        return this.empty;
    }
    
    public boolean isInternalUrl(final String url) {
        return this.internalUrls.contains(url);
    }
    
    /**
     * Returns the events first, sorted by id so their order does not depend on hash order,
     * followed by one list per screen group in the map's iteration order. The null checks cover a
     * call made before the constructor has assigned these fields, and give empty lists in their
     * place.
     */
    @Override
    protected List<List<? extends PathNode>> getSubnodes() {
        
        final List<List<? extends PathNode>> lists = new ArrayList<List<? extends PathNode>>();
        
        final List<CalendarEvent> events;
        if (this.eventsById == null) {
            events = new ArrayList<CalendarEvent>();
        } else {
            events = new ArrayList<CalendarEvent>(this.eventsById.values());
            Collections.sort(events, new Comparator<CalendarEvent>() {

                @Override
                public int compare(final CalendarEvent lhs, final CalendarEvent rhs) {
                    return lhs.getId().compareTo(rhs.getId());
                }
            });
        }
        lists.add(events);
        
        if (this.itemsByScreen == null) {
            lists.add(new ArrayList<TypedMenuItem>());
        } else {
            for (final List<TypedMenuItem> items : new ArrayList<List<TypedMenuItem>>(this.itemsByScreen.values()))
                lists.add(items);    
        }
        
        return lists;
    }
}
