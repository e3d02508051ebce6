package app.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.navigation.MenuItem2;
import app.plist.ConfigElement;

/**
 * An A-Z classification loaded for a menu item: sections (e.g. ways of disposal) and the entries
 * (terms) that refer to them, searchable by title.
 */
public final class LapClassification extends PathNode {

    /**
     * Matching entries grouped by the first letter of their title. Headers and groups are both
     * null when there is no query.
     */
    public static final class SearchResult {
        private final List<String> headers;
        private final List<List<LapEntry>> groups;

        private SearchResult(final List<String> headers, final List<List<LapEntry>> groups) {
            this.headers = headers;
            this.groups = groups;
        }

        public List<String> getHeaders() {
            return headers;
        }

        public List<List<LapEntry>> getGroups() {
            return groups;
        }
    }

    private static ModelFactory<LapSection> sectionFactory() {
        return new ModelFactory<LapSection>() {
            @Override
            public LapSection create(final ConfigElement element, final PlistModel parent) throws PlistException {
                return new LapSection(element, parent);
            }
        };
    }

    private static ModelFactory<LapEntry> entryFactory() {
        return new ModelFactory<LapEntry>() {
            @Override
            public LapEntry create(final ConfigElement element, final PlistModel parent) throws PlistException {
                return new LapEntry(element, parent);
            }
        };
    }

    private final String title;
    private final String description;
    private final String menuTitle;
    private final String menuUrl;
    private final String searchMessage;
    private final List<LapSection> sections;
    private final List<LapEntry> entries;

    /**
     * Sections are read before entries, and every entry must name one of them.
     */
    public LapClassification(final ConfigElement element, final PlistModel parent) throws PlistException {
        super(element, parent);
        this.title = getString(element, "title");
        this.description = getStringValue(element, "description", null, true);
        this.menuTitle = getStringValue(element, "menu_title", null, true);
        this.menuUrl = getStringValue(element, "menu_url", null, true);
        this.searchMessage = getStringValue(element, "search_message", null, true);
        this.sections = getModels(sectionFactory(), "sections", element, this);
        this.entries = getModels(entryFactory(), "entries", element, this);
        for (final LapEntry entry : entries) {
            if (entry.getSectionIndex() < 0 || entry.getSectionIndex() >= sections.size())
                throw new PlistException("section index out of range: " + entry.getSectionIndex(), element);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean hasMenuItem() {
        return menuTitle != null && menuUrl != null;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public LapSection getSection(final int index) {
        return sections.get(index);
    }

    /**
     * A classification with a search message shows it, as HTML, when a search finds nothing.
     */
    public boolean isSearchActive() {
        return searchMessage != null;
    }

    public String getSearchMessage() {
        return searchMessage;
    }

    /**
     * A later load of the same menu item replaced this classification.
     */
    public boolean isStale() {
        return parent instanceof MenuItem2 && ((MenuItem2) parent).getLapClassification() != this;
    }

    /**
     * Entries whose title contains the query, ignoring case, in the order of the document.
     */
    public SearchResult search(final String query) {
        if (query == null || query.trim().length() == 0)
            return new SearchResult(null, null);

        final String needle = query.trim().toLowerCase(Locale.GERMAN);
        final Map<String, List<LapEntry>> byLetter = new LinkedHashMap<String, List<LapEntry>>();
        for (final LapEntry entry : entries) {
            if (!entry.getTitle().toLowerCase(Locale.GERMAN).contains(needle))
                continue;
            final String letter = entry.getTitle().substring(0, 1).toUpperCase(Locale.GERMAN);
            List<LapEntry> group = byLetter.get(letter);
            if (group == null) {
                group = new ArrayList<LapEntry>();
                byLetter.put(letter, group);
            }
            group.add(entry);
        }
        return new SearchResult(new ArrayList<String>(byLetter.keySet()), new ArrayList<List<LapEntry>>(byLetter.values()));
    }

    @Override
    protected List<List<? extends PathNode>> getSubnodes() {
        final List<List<? extends PathNode>> lists = new ArrayList<List<? extends PathNode>>();
        lists.add(sections);
        lists.add(entries);
        return lists;
    }
}
