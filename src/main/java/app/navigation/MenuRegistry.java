/*
 * Keeps a flat list of registry-created menu items, each NAV or CLASSIFICATION, indexes them by
 * url for lookup, and exposes them as its single subnode group.
 */
package app.navigation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.PathNode;

public final class MenuRegistry extends PathNode {
    private final Map<String, MenuItem2> itemsByUrl = new HashMap<>();
    private final List<MenuItem2> items = new ArrayList<>();

    public MenuRegistry() {
        super(null, null);
    }

    public MenuItem2 addItem(String url, String title, boolean classification) {
        MenuItem2 child = new MenuItem2(url, title, this, classification);
        // A repeated url replaces the map entry, so getItem returns the newest item, while the
        // list keeps both.
        itemsByUrl.put(url, child);
        items.add(child);
        return child;
    }

    public void clear() {
        itemsByUrl.clear();
        items.clear();
    }

    public MenuItem2 getItem(String url) {
        return itemsByUrl.get(url);
    }

    @Override
    protected List<List<? extends PathNode>> getSubnodes() {
        List<List<? extends PathNode>> result = new ArrayList<>();
        // Unmodifiable views over items, so later adds and clear show through to callers holding
        // the result.
        result.add(Collections.unmodifiableList(items));
        return Collections.unmodifiableList(result);
    }
}
