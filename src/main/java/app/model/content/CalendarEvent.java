package app.model.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import android.graphics.drawable.Drawable;

import app.model.PathNode;
import app.model.PlistException;
import app.model.PlistModel;
import app.model.Snapshot;
import app.plist.ConfigElement;
import app.plist.PlistString;
import app.util.DateFormatter;

/**
 * A pickup event of a category at a location, both resolved from the snapshot.
 */
public final class CalendarEvent extends PathNode implements Comparable<CalendarEvent> {

	private final Location location;
	private final String locationId;
	private final Category category;
	private final String categoryId;
	private final String uuid;
	private final String description;
    /** The description as the document holds it, untrimmed. */
    private final PlistString text;
	private final Date pickupDate;
    /** Pickup date milliseconds. */
    private final long pickupTime;
    /** Non-null, unmodifiable notification dates. */
	private final List<Date> notificationDates;

	private final String message;
	private final String fullMessage;
	private final boolean locationHidden;

    /**
     * Create the item by its plist representation and resolve related objects from the snapshot.
     * @param element the element containing required attributes
     * @param parent the parent model
     * @param snapshot to resolve the location and category
     * @throws PlistException if the element is invalid.
     */
	public CalendarEvent(final ConfigElement element, final PlistModel parent, final Snapshot snapshot) throws PlistException {
        super(element, parent);
        locationId = getString(element, "location_id");
        // Location and category are looked up once, here; compareTo and getHeadline dereference
        // the category, so the snapshot has to return one for categoryId.
        location = snapshot.getLocation(locationId);
        categoryId = getString(element, "category_id");
        category = snapshot.getCategory(categoryId);
        uuid = getString(element, "uuid");
        description = getString(element, "description");
        text = (PlistString) element.get("description");
        pickupDate = getDate(element, "pickup_date");
        // Derived once from pickupDate; getPickupTime returns this stored value.
        pickupTime = DateFormatter.toMillis(pickupDate);
        // The single notification_date comes first, then notification_dates in order; empty
        // strings are skipped and duplicates are kept.
        List<Date> dates = new ArrayList<Date>();
        String notificationDate = getString(element, "notification_date");
        if (notificationDate != null && notificationDate.length() > 0) {
        	dates.add(parseDate(notificationDate, element));
        }
        List<String> moreDates = getStringArray(element, "notification_dates", null, true);
        if (moreDates != null && moreDates.size() > 0) {
        	for (String date: moreDates) {
        		if (date.length() > 0) {
        			dates.add(parseDate(date, element));
        		}
        	}
        }
        // Never null and never modifiable; with no dates the shared empty list is used.
        notificationDates = dates.size() > 0 ? Collections.unmodifiableList(dates) : Collections.<Date>emptyList();
        String fullMessageValue = getStringValue(element, "notification_full_message", null, true);
        // A non-empty full message takes precedence, so at most one of fullMessage and message is
        // non-null.
        if (fullMessageValue != null && fullMessageValue.length() > 0) {
            fullMessage = fullMessageValue;
            message = null;
        } else {
            fullMessage = null;
            String messageValue = getStringValue(element, "notification_message", null, true);
            if (messageValue != null && messageValue.length() > 0) {
                message = messageValue;
            } else {
                message = null;
            }
        }
        locationHidden = getBoolean(element, "location_hidden", false, true);
	}

    /**
     * Create a factory for calendar entries using the current snapshot.
     * @param snapshot to use for resolving the plist objects
     * @return factory for create an event from a valid configuration file
     */
	public static ModelFactory<CalendarEvent> factory(final Snapshot snapshot) {
		return new ModelFactory<CalendarEvent>() {
			@Override
            public CalendarEvent create(ConfigElement element, PlistModel model) throws PlistException {
				return new CalendarEvent(element, model, snapshot);
			}
		};
	}

    /**
     * Compare an event with another by its pickup date, then by its category name.
     * @param another to compare to
     * @return 0, less than or greater than zero always
     */
    @Override
	public int compareTo(CalendarEvent another) {
        // Two events on the same date with the same category name compare as 0 even at different
        // locations, so a sorted set keeps only one of them.
        int result = getPickupDate().compareTo(another.getPickupDate());
        if (result == 0) {
            return getCategory().getName().compareTo(another.getCategory().getName());
        }
        return result;
    }

    public String getHeadline() {
        // The event's own non-empty description wins; otherwise the category's description is
        // shown.
        if (hasOwnDescription()) {
            return description;
        }
        return getCategory().getDescription();
    }

    public Category getCategory() {
		return category;
	}

	public String getCategoryId() {
		return categoryId;
	}

    public String getSectionTitle() {
        return DateFormatter.format(getPickupDate());
    }

    public Location getLocation() {
		return location;
	}

	public String getLocationId() {
		return locationId;
	}

	public List<Date> getNotificationDates() {
		return notificationDates;
	}

    /** @return the full notification message. */
	public String getFullMessage() {
		return fullMessage;
	}

    /**
     * @return the notification message, set only if the full message is not present.
     */
	public String getMessage() {
		return message;
	}

    /** @return the pickup date of this collection. */
    public Date getPickupDate() {
        return pickupDate;
    }

    /**
     * Return the pickup time in unix milliseconds.
     * @return the milliseconds since 1970 of the pickup date.
     */
    public long getPickupTime() {
        return pickupTime;
    }

    public String getId() {
        return uuid;
    }

    public boolean hasDisplayText() {
        String displayText = getHeadline();
        return displayText != null && displayText.length() > 0;
    }

    public boolean hasOwnDescription() {
		return description != null && description.length() > 0;
	}

	public boolean isLocationHidden() {
		return locationHidden;
	}

    @Override
	public String toString() {
		return super.toString() + "(" + categoryId + "/" + locationId + ") / " + pickupDate.toString();
	}

    /** @return the category side of the event, as its list row and detail screen show it. */
    public Details getDetails() {
        return new Details();
    }

    /** @return the event's own text; its value may be empty. */
    public PlistString getText() {
        return text;
    }

    /** A blank pickup date is read as none. */
    public boolean isUndated() {
        return pickupDate == null;
    }

    public TimeRange getTimeRange() {
        return new TimeRange();
    }

    /** The data document gives a date no links. */
    public boolean hasLinks() {
        return false;
    }

    public String getLinks() {
        return null;
    }

    /**
     * The event's category: its name as title and summary, its subtitle, its description as notes,
     * and its icon.
     */
    public final class Details {

        public String getTitle() {
            return category.getName();
        }

        public String getSummary() {
            return category.getName();
        }

        public boolean hasSubtitle() {
            return category.hasSubtitle();
        }

        public String getSubtitle() {
            return category.getSubtitle();
        }

        public boolean hasNotes() {
            return getNotes() != null && getNotes().length() > 0;
        }

        public String getNotes() {
            return category.getDescription();
        }

        public Drawable getIcon() {
            return category.getIcon();
        }
    }

    /**
     * A pickup takes its whole day: the range starts on the pickup date and has no end of its own.
     */
    public final class TimeRange {

        public String formatStart() {
            return DateFormatter.format(pickupDate);
        }

        public String formatEnd() {
            return null;
        }
    }

}
