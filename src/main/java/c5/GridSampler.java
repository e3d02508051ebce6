package c5;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;

/**
 * Base class for sampling a grid of bits from an image, with a statically held default instance.
 */
public abstract class GridSampler {

    /**
     * The default instance.
     */
    private static GridSampler gridSampler = new DefaultGridSampler();

    /**
     * Return the default instance
     */
    public static GridSampler getInstance() {
        return gridSampler;
    }

    /**
     * Samples a dimensionX by dimensionY grid from the image using the four given point pairs.
     */
    public abstract BitMatrix sampleGrid(BitMatrix image, int dimensionX,
            int dimensionY, float p1ToX, float p1ToY, float p2ToX, float p2ToY, float p3ToX,
            float p3ToY, float p4ToX, float p4ToY, float p1FromX, float p1FromY, float p2FromX,
            float p2FromY, float p3FromX, float p3FromY, float p4FromX,
            float p4FromY) throws NotFoundException;

    /**
     * Samples a grid from the image using the given parameters.
     */
    public abstract BitMatrix sampleGrid(BitMatrix image, int dimensionX, int dimensionY,
           PerspectiveTransform transform) throws NotFoundException;

    /**
     * Moves points lying one pixel outside the image onto its border. Points are checked from
     * both ends of the array until one is found that needs no change.
     * @throws NotFoundException if a checked point lies further outside the image
     */
    protected static void checkAndNudgePoints(BitMatrix image, float[] points) throws NotFoundException {
        int maxWidth = image.getWidth();
        int maxHeight = image.getHeight();
        boolean onEdge = true;
        // Walks x,y pairs from the front and stops at the first point that needs no change. The
        // limit length - 1 keeps a trailing odd value from being read without its y. Example with
        // width 10: (-1, 5) becomes (0, 5) and the scan goes on; (3, 4) is left alone and ends it.
        for (int a = 0, b = 1, maxSize = points.length - 1; a < maxSize && onEdge; a += 2, b = a + 1) {
            int x = (int) points[a];
            int y = (int) points[b];
            // The int cast truncates toward zero, so only values from -1 up to the width or height
            // inclusive pass; -1.5 truncates to -1 and is accepted.
            if (x < -1 || x > maxWidth || y < -1 || y > maxHeight) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Cleared for each point so that only a change to this point keeps the scan going.
            onEdge = false;
            if (x == -1) {
                points[a] = 0;
                onEdge = true;
            } else if (x == maxWidth) {
                // The width is one past the last column, so the point is pulled back to index
                // width - 1.
                points[a] = maxWidth - 1;
                onEdge = true;
            }
            if (y == -1) {
                points[b] = 0;
                onEdge = true;
            } else if (y == maxHeight) {
                points[b] = maxHeight - 1;
                onEdge = true;
            }
        }
        onEdge = true;
        for (int a = points.length - 2, b = a + 1; a >= 0 && onEdge; a -= 2, b = a + 1) {
            int x = (int) points[a];
            int y = (int) points[b];
            if (x < -1 || x > maxWidth || y < -1 || y > maxHeight) {
                throw NotFoundException.getNotFoundInstance();
            }
            onEdge = false;
            if (x == -1) {
                points[a] = 0;
                onEdge = true;
            } else if (x == maxWidth) {
                points[a] = maxWidth - 1;
                onEdge = true;
            }
            if (y == -1) {
                points[b] = 0;
                onEdge = true;
            } else if (y == maxHeight) {
                points[b] = maxHeight - 1;
                onEdge = true;
            }
        }
    }

}
