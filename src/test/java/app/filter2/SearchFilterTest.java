/*
 * Checks that a SearchFilter built with every argument false or null equals SearchFilter.DEFAULT
 * and has its hash code, so a HashSet holding DEFAULT finds it. An anonymous FilterOptions and
 * null are both unequal to DEFAULT.
 */
package app.filter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import app.filter2.FilterModels.FilterOptions;

public class SearchFilterTest {

    @Test
    public void aFilterWithDefaultValuesIsTheDefaultFilter() {
        final SearchFilter fresh = new SearchFilter(false, false, null, false, null, null, false, null, null, null);

        assertEquals(SearchFilter.DEFAULT, fresh);
        assertEquals(SearchFilter.DEFAULT.hashCode(), fresh.hashCode());
        final Set<FilterOptions> chosen = new HashSet<>();
        chosen.add(SearchFilter.DEFAULT);
        assertTrue(chosen.contains(fresh));
        assertFalse(SearchFilter.DEFAULT.equals(new FilterOptions() {}));
        assertFalse(SearchFilter.DEFAULT.equals(null));
    }
}
