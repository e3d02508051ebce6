package app.model.content;

import app.model.PlistException;
import app.model.PlistModel;
import app.plist.ConfigElement;

/**
 * An ad space read from a config element.
 */
public final class Ad extends PlistModel {

    private final String spaceId;
	private final String html;
    private final String url;

    private int height;

    /**
     * Create a space ad by configuration.
     * @param element to create the ad from
     * @param parent the parent model
     * @throws PlistException if the element cannot be read
     */
	public Ad(final ConfigElement element, final PlistModel parent) throws PlistException {
        super(parent);
		spaceId = getString(element, "space_id");
		html = getString(element, "html");
		// hasHtml() reads html, so html has to be assigned before this line.
		url = getStringValue(element, "url", null, hasHtml());

        String heightValue = getString(element, "height");
        int parsedHeight;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text.
            parsedHeight = Integer.parseInt(heightValue);
        } catch (NumberFormatException nfe) {
            parsedHeight = 0;
        }
        // missing, unparsable or too large heights fall back to 100
        if (parsedHeight == 0 || parsedHeight > 150) {
            parsedHeight = 100;
        }
        height = parsedHeight;
	}

	/**
     * @return factory creating ads from config elements
	 */
    public static ModelFactory<Ad> factory() {
		return new ModelFactory<Ad>() {
			@Override
            public Ad create(final ConfigElement element, final PlistModel model) throws PlistException {
				return new Ad(element, model);
			}
		};
	}

    /**
     * @return the id of the ad space as string
     */
    public String getKey() {
        return spaceId;
    }

    public boolean hasHtml() {
        return html != null && html.length() > 0;
    }

}
