package app.filter2;

/**
 * Types shared by the filter value objects.
 */
public final class FilterModels {

    /**
     * Marks a filter value object; it has no members.
     */
    public interface FilterOptions {
    }
}
