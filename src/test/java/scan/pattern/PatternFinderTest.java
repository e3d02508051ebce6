package scan.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.NotFoundException;

import org.junit.Test;

public class PatternFinderTest {

    /** The nine finder patterns of GS1 DataBar, in module widths. */
    private static final int[][] FINDER_PATTERNS = {
        {3, 8, 2, 1}, {3, 5, 5, 1}, {3, 3, 7, 1}, {3, 1, 9, 1}, {2, 7, 4, 1},
        {2, 5, 6, 1}, {2, 3, 8, 1}, {1, 5, 7, 1}, {1, 3, 9, 1},
    };

    @Test
    public void findsDataBarFinderPatternsInMeasuredRuns() throws Exception {
        // Finder value 0 is 3-8-2-1-1 modules; the runs after its first element, at 2 pixels a module.
        assertTrue(PatternFinder.isValidRatio(new int[] {16, 4, 2, 2}));
        assertFalse(PatternFinder.isValidRatio(new int[] {6, 16, 4, 2}));
        assertFalse(PatternFinder.isValidRatio(new int[] {16, 4, 2, 0}));

        // Runs of 2 to 3 pixels a module, slightly off, still name the finder value.
        assertEquals(0, PatternFinder.bestMatch(new int[] {6, 17, 4, 2}, FINDER_PATTERNS));
        assertEquals(7, PatternFinder.bestMatch(new int[] {3, 15, 21, 3}, FINDER_PATTERNS));
        try {
            PatternFinder.bestMatch(new int[] {5, 5, 5, 5}, FINDER_PATTERNS);
            fail();
        } catch (final NotFoundException expected) {
        }

        final Candidate candidate = new Candidate(7, new int[] {3, 15, 21, 3}, 40, 82, 12);
        assertEquals(40f, candidate.getPoints()[0].getX(), 0f);
        assertEquals(82f, candidate.getPoints()[1].getX(), 0f);
        assertEquals(12f, candidate.getPoints()[1].getY(), 0f);
    }
}
