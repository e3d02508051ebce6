package app.model;

import app.plist.ConfigElement;

/**
 * A term of a classification. Besides its own title, subtitle and links it names the section it
 * belongs to by that section's index.
 */
public final class LapEntry extends LapSection {

    private final int sectionIndex;

    public LapEntry(final ConfigElement element, final PlistModel parent) throws PlistException {
        super(element, parent);
        final String section = getString(element, "section");
        try {
            this.sectionIndex = Integer.parseInt(section);
        } catch (NumberFormatException e) {
            throw new PlistException("section index invalid: " + section, element);
        }
    }

    /**
     * The classification the entry was read with.
     */
    public LapClassification getClassification() {
        return (LapClassification) parent;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }
}
