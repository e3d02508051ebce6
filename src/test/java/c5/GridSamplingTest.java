/*
 * Tests GridSampler: sampleGrid must recover a 5 x 5 module pattern from an image scaled by 4 and
 * offset by 2, and checkAndNudgePoints must move points lying one pixel outside the image onto its
 * edge.
 */
package c5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.zxing.common.BitMatrix;

import org.junit.Test;

public class GridSamplingTest {

    @Test
    public void samplesTheGridOfAScaledSymbol() throws Exception {
        // A 5 x 5 pattern drawn with 4-pixel modules at offset 2 in a 24 x 24 image.
        final String[] rows = {"11011", "10001", "00100", "10010", "11001"};
        final BitMatrix pattern = new BitMatrix(5, 5);
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 5; x++)
                if (rows[y].charAt(x) == '1')
                    pattern.set(x, y);
        final BitMatrix image = new BitMatrix(24, 24);
        // Pixel (x, y) belongs to module (x / 4, y / 4) and is drawn 2 pixels in; e.g. pixel 9 is
        // module 2 and lands at 11.
        for (int y = 0; y < 20; y++)
            for (int x = 0; x < 20; x++)
                if (pattern.get(x / 4, y / 4))
                    image.set(x + 2, y + 2);

        // The first eight numbers are the corners (0,0), (5,0), (5,5), (0,5) in modules; the next
        // eight are the same corners in the image, 2 to 22, i.e. 20 pixels for 5 modules.
        final BitMatrix grid = GridSampler.getInstance().sampleGrid(image, 5, 5, 0, 0, 5, 0, 5, 5, 0, 5, 2, 2, 22, 2, 22, 22, 2, 22);

        assertEquals(pattern, grid);
    }

    @Test
    public void pointsOnePixelOutsideAreMovedOntoTheBorderFromBothEnds() throws Exception {
        // Four points as x, y pairs: (-1,3), (4,4), (5,5), (10,5); the first and last lie one
        // pixel outside a 10-wide image.
        final float[] points = {-1, 3, 4, 4, 5, 5, 10, 5};

        GridSampler.checkAndNudgePoints(new BitMatrix(10, 10), points);

        // Only the x values change: -1 becomes 0 and 10 becomes 9, the last valid column.
        assertArrayEquals(new float[] {0, 3, 4, 4, 5, 5, 9, 5}, points, 0f);
    }
}
