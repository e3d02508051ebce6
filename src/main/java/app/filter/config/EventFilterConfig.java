package app.filter.config;

import java.util.Collection;
import java.util.List;

/**
 * What a user-defined event filter selects: a period, and optionally the categories and locations
 * whose events are kept.
 */
public final class EventFilterConfig {

    public enum FilterPeriod {
        NONE, WEEK, MONTH, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY;

        public boolean isWeekday() {
            return compareTo(MONDAY) >= 0;
        }
    }

    public enum RelativeDirection {
        PRECEDING, UPCOMING
    }

    /**
     * The period and whether it lies before or after today.
     */
    public static final class PeriodChoice {
        private final FilterPeriod filterPeriod;
        private final RelativeDirection direction;

        public PeriodChoice(final FilterPeriod filterPeriod, final RelativeDirection direction) {
            this.filterPeriod = filterPeriod;
            this.direction = direction;
        }

        public FilterPeriod getFilterPeriod() {
            return filterPeriod;
        }

        public RelativeDirection getDirection() {
            return direction;
        }
    }

    /**
     * Chosen categories or locations: their ids and, in the same order, their names.
     */
    public static final class Selection {
        private final List<String> items;
        private final List<String> names;

        public Selection(final List<String> items, final List<String> names) {
            this.items = items;
            this.names = names;
        }

        public Collection<String> getItems() {
            return items;
        }

        public Iterable<String> getNames() {
            return names;
        }
    }

    private final PeriodChoice period;
    private final Selection categories;
    private final Selection locations;

    /**
     * Null categories or locations keep the events of all of them.
     */
    public EventFilterConfig(final PeriodChoice period, final Selection categories, final Selection locations) {
        this.period = period;
        this.categories = categories;
        this.locations = locations;
    }

    public PeriodChoice getPeriod() {
        return period;
    }

    public Selection getCategories() {
        return categories;
    }

    public Selection getLocations() {
        return locations;
    }
}
