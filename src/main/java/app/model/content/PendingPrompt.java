package app.model.content;

import android.content.Context;

import app.core.Prefs;
import app.model.PlistException;
import app.model.PlistModel;
import app.navigation.MenuItem2;
import app.plist.ConfigElement;
import app.plist.ConfigException;
import app.plist.ConfigParser;
import app.plist.PlistValue;

/**
 * A news entry with a version that is remembered once it has been seen.
 */
public final class PendingPrompt extends MenuItem2 {

    private final String version;

    /**
     * @param element the news dict
     * @param parent the parent model
     * @throws PlistException if the element contains invalid or incomplete data
     */
    public PendingPrompt(final ConfigElement element, final PlistModel parent) throws PlistException {
        super(element, parent);
        version = getString(element, "version");
    }

    public static PendingPrompt fromConfig(final ConfigElement element) throws PlistException {
        PlistValue news = element.get("news");
        // Returns null when there is no "news" entry or it is not a dict; instanceof is false for
        // null.
        if (!(news instanceof ConfigElement)) {
            return null;
        }
        return new PendingPrompt((ConfigElement) news, null);
    }

    public static PendingPrompt fromData(final String xml) throws PlistException {
        try {
            ConfigElement element = ConfigParser.parse(xml);
            return fromConfig(element);
        } catch (ConfigException e) {
            throw new PlistException("XML does not contain dict for news", null);
        }
    }

    public void markShown(final Context context) {
        // Entries without a version are never recorded.
        if (version != null && version.length() != 0) {
            Prefs.putString(context, "last_news_version", version);
        }
    }

    public boolean shouldShow(final Context context) {
        // Entries without a version never count as new.
        if (version == null || version.length() == 0) {
            return false;
        }
        // markShown writes the same key. Any stored value other than this version, older ones
        // included, makes the entry new.
        String lastSeenVersion = Prefs.getString(context, "last_news_version", "");
     	return !version.equals(lastSeenVersion);
    }

}
