/*
 * Menu item that also reads its "type" key as a Period kind and uses the matching Period for its
 * title, subtitle badge and name. Items whose type is not a Period kind keep the base item's
 * behaviour, apart from a localized title for settings sections.
 */
package app.navigation;

import android.content.Context;

import app.model.Period;
import app.model.PlistException;
import app.model.PlistModel;
import app.plist.ConfigElement;
import app.R;
import app.screens.ScreenItem;

public class TypedMenuItem extends MenuItem2 implements ScreenItem.ScreenContent {
    private final Period.Kind type;
    private final String title;

    public TypedMenuItem(Context context, ConfigElement element, PlistModel parent) throws PlistException {
        super(element, parent);
        // The same "type" key already set the base class's section type; here it is mapped to a
        // Period kind instead.
        final String eventType = PlistModel.getStringValue(element, "type", null, true);
        this.type = Period.Kind.fromValue(eventType);
        // A Period kind takes the Period's title; UNDEFINED with a SETTINGS section takes the
        // settings string; anything else is null, which getTitle replaces with the config title.
        this.title = (this.type == Period.Kind.UNDEFINED
                ? (getType() == SectionType.SETTINGS)
                ? context.getString(R.string.settings_title)
                : null
                : Period.findByKind(this.type).getTitle(context));
    }

    /**
     * The context is captured so each created item can resolve localized strings.
     */
    public static PlistModel.ModelFactory<TypedMenuItem> factory(final Context context) {
        return new PlistModel.ModelFactory<TypedMenuItem>() {
            @Override
            public TypedMenuItem create(ConfigElement element, PlistModel parent) throws PlistException {
                return new TypedMenuItem(context, element, parent);
            }
        };
    }

    public Period.Kind getKind() {
        return type;
    }

    public boolean hasType() {
        return type != Period.Kind.UNDEFINED;
    }

    @Override
    public String getSubtitle() {
        // Null for untyped items, matching getName.
        return (type == Period.Kind.UNDEFINED
                ? null
                : Period.findByKind(type).getBadgeText());
    }

    @Override
    public String getName(Context context) {
        return type == Period.Kind.UNDEFINED ? null : Period.findByKind(type).getEventCountText(context);
    }

    @Override
    public String getTitle() {
        return title == null ? super.getTitle() : title;
    }
}
