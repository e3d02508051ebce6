/*
 * Builds a label and url pair from one configuration dictionary element. factory() wraps the
 * constructor in a ModelFactory, so code that builds models from an element and a parent model can
 * create links.
 */
package app.model;

import app.plist.ConfigElement;

/**
 * A link of a classification section or entry: a label and the url it opens.
 */
public final class LapLink extends PlistModel {

    public static ModelFactory<LapLink> factory() {
        return new ModelFactory<LapLink>() {
            @Override
            public LapLink create(final ConfigElement element, final PlistModel parent) throws PlistException {
                return new LapLink(element, parent);
            }
        };
    }

    private final String label;
    private final String url;

    /**
     * An exception from either getString call propagates out of the constructor, so no half-built
     * link is ever returned.
     */
    public LapLink(final ConfigElement element, final PlistModel parent) throws PlistException {
        super(parent);
        this.label = getString(element, "label");
        this.url = getString(element, "url");
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
