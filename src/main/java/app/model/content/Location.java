/*
 * Builds a location from the id, city, street and zip fields of a config element, derives a
 * display address from them, carries a mutable selection flag, and orders locations field by
 * field. A single lazily created placeholder, with "?" texts and an empty id, stands in where no
 * real location is available. The placeholder ignores setSelected, so it always reports itself as
 * unselected.
 */
package app.model.content;

import app.model.PlistException;
import app.model.PlistModel;
import app.plist.ConfigElement;

public class Location extends PlistModel implements Comparable<Location> {

    private static Location placeholder;

    private final String id;
    private final String city;
    private final String street;
    private final String zip;
    private final String fullAddress;
    private boolean selected;

    /**
     * A location used as empty placeholder.
     */
    private Location() {
        super(null);
        this.id = "";
        this.city = "?";
        this.street = "?";
        this.zip = "?";
        this.fullAddress = "?";
    }

    public Location(ConfigElement element, PlistModel parent) throws PlistException {
        super(parent);
        this.id = getString(element, "id");
        // The address starts as the city alone. A non-empty street turns it into "city (street)",
        // for example city "Berlin" and street "Main 1" give "Berlin (Main 1)".
        String address = this.city = getString(element, "city");
        this.street = getString(element, "street");
        this.zip = getString(element, "zip");
        if (this.street != null && this.street.length() > 0) {
            address = this.city + " (" + this.street + ")";
        }
        // Trimming removes surrounding blanks. A null city with an empty or missing street leaves
        // the full address null.
        this.fullAddress = address != null ? address.trim() : address;
    }

    /**
     * Return a simple lazy placeholder that can not be selected.
     * @return place holder location
     */
    public static Location createDefault() {
        // The first call creates the placeholder and every later call returns that same instance.
        // The anonymous subclass overrides setSelected with a no-op, so the selected flag stays
        // false.
        if (placeholder == null) {
            placeholder = new Location() {
                @Override
                public void setSelected(final boolean selected) {
                    // noop
                }
            };
        }
        return placeholder;
    }

    public static ModelFactory<Location> factory() {
        return new ModelFactory<Location>() {
            @Override
            public Location create(ConfigElement element, PlistModel model) throws PlistException {
                return new Location(element, model);
            }
        };
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getCity() {
        return city;
    }

    public String getKey() {
        return id;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(Location other) {
        // The comparison tries city, zip, street, full address and id in that order, and stops at
        // the first field that differs. A field that is null on this location is skipped rather
        // than compared.
        int result = 0;
        if (this.city != null) {
            result = this.city.compareTo(other.city);
        }
        if (result == 0 && this.zip != null) {
            result = this.zip.compareTo(other.zip);
        }
        if (result == 0 && this.street != null) {
            result = this.street.compareTo(other.street);
        }
        if (result == 0 && this.fullAddress != null) {
            result = this.fullAddress.compareTo(other.fullAddress);
        }
        if (result == 0 && this.id != null) {
            result = this.id.compareTo(other.id);
        }
        return result;
    }

}
