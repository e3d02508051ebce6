package app.model;

import java.util.List;

import app.plist.ConfigElement;

/**
 * A section of a classification, e.g. one way of disposal: title, optional subtitle and links.
 */
public class LapSection extends PathNode {

    private final String title;
    private final String subtitle;
    private final List<LapLink> links;

    public LapSection(final ConfigElement element, final PlistModel parent) throws PlistException {
        super(element, parent);
        this.title = getString(element, "title");
        this.subtitle = getStringValue(element, "subtitle", null, true);
        this.links = getOptionalModels(LapLink.factory(), "links", element, this, true);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Never null; empty when the element has no links.
     */
    public List<LapLink> getLinks() {
        return links;
    }
}
