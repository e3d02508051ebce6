package app.model.content;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.model.PlistException;
import app.model.PlistModel;
import imageutil.ImageUtil;
import app.plist.ConfigElement;

/**
 * A category with name, texts, color and icon.
 */
public final class Category extends PlistModel {

    private static Category placeholder;

    private final String id;
	private final String code;
    private final String name;
    private final String subtitle;
    private final String description;
    private final int colorValue;
	private final String colorHex;
	private final String iconUrl;

    /**
     * @param element to create the category from
     * @param model the parent model
     * @throws PlistException if the element cannot be read; invalid colors fall back to black
     */
	public Category(final ConfigElement element, final PlistModel model) throws PlistException {
		super(model);
		id = getString(element, "id");
		code = getString(element, "code");
        name = getString(element, "name");
        subtitle = getString(element, "subtitle");
        description = getString(element, "description");
        // The raw string is kept even when parsing fails, so getColorHex can differ from
        // getColor.
        colorHex = getString(element, "color");
        int parsedColor;
        try {
            parsedColor = colorHex != null ? Color.parseColor(colorHex) : Color.BLACK;
        } catch (IllegalArgumentException e) {
            // A color string that parseColor rejects ends up as black.
            parsedColor = Color.BLACK;
        }
		colorValue = parsedColor;
		iconUrl = getStringValue(element, "icon_high_url", null, true);
	}

    /**
     * An empty place holder similar to a model but not linked with any parsing.
     */
    private Category() {
        super(null);
        this.id = "";
        this.code = "";
        this.name = "?";
        this.subtitle = "?";
        this.description = "?";
        this.colorValue = Color.BLACK;
        this.colorHex = "#000000";
        // Null so hasIconUrl() reports false for the placeholder.
        this.iconUrl = null;
    }

    /**
     * Return a simple lazy placeholder.
     * @return place holder category
     */
    public static Category createDefault() {
        // One shared instance, created on the first call and returned from then on; it has no
        // parent and an empty id.
        if (placeholder == null) {
            placeholder = new Category();
        }
        return placeholder;
    }

	/**
     * @return model factory for type "Category"
	 */
	public static ModelFactory<Category> factory() {
		return new ModelFactory<Category>() {
			@Override
            public Category create(ConfigElement element, PlistModel model) throws PlistException {
				return new Category(element, model);
			}
		};
	}

	public boolean hasIconUrl() {
		return iconUrl != null;
	}

    /**
     * Only the placeholder, which stands for an id the data does not know, is hidden.
     */
    public boolean isHidden() {
        return this == placeholder;
    }

    public boolean hasSubtitle() {
        // An empty subtitle counts as absent.
        return getSubtitle() != null && getSubtitle().length() > 0;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return id;
    }

    public int getColor() {
        return colorValue;
    }

    public String getColorHex() {
        return colorHex;
    }

	public Drawable getIcon() {
		// The icon is built from colorValue only; iconUrl is not used here.
		return ImageUtil.createColorDrawable(colorValue);
	}

	public String getIconUrl() {
		return iconUrl;
	}

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

}
