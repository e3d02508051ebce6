package c5;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;

/**
 * The default grid sampler: maps the centre of each grid cell through the perspective transform
 * and reads the image pixel there.
 */
public final class DefaultGridSampler extends GridSampler {

    @Override
    public BitMatrix sampleGrid(BitMatrix image, int dimensionX,
            int dimensionY, float p1ToX, float p1ToY, float p2ToX, float p2ToY, float p3ToX,
            float p3ToY, float p4ToX, float p4ToY, float p1FromX, float p1FromY, float p2FromX,
            float p2FromY, float p3FromX, float p3FromY, float p4FromX,
            float p4FromY) throws NotFoundException {
        PerspectiveTransform transform = PerspectiveTransform.quadrilateralToQuadrilateral(
                p1ToX, p1ToY, p2ToX, p2ToY, p3ToX, p3ToY, p4ToX, p4ToY,
                p1FromX, p1FromY, p2FromX, p2FromY, p3FromX, p3FromY, p4FromX, p4FromY);
        return sampleGrid(image, dimensionX, dimensionY, transform);
    }

    @Override
    public BitMatrix sampleGrid(BitMatrix image, int dimensionX, int dimensionY,
            PerspectiveTransform transform) throws NotFoundException {
        if (dimensionX <= 0 || dimensionY <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        BitMatrix bits = new BitMatrix(dimensionX, dimensionY);
        float[] points = new float[2 * dimensionX];
        for (int y = 0; y < dimensionY; y++) {
            for (int x = 0; x < points.length; x += 2) {
                points[x] = x / 2 + 0.5f;
                points[x + 1] = y + 0.5f;
            }
            transform.transformPoints(points);
            // Points just outside the image are moved onto its border; further out they fail.
            checkAndNudgePoints(image, points);
            try {
                for (int x = 0; x < points.length; x += 2) {
                    if (image.get((int) points[x], (int) points[x + 1])) {
                        bits.set(x / 2, y);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // a point inside the checked ends may still lie outside the image
                throw NotFoundException.getNotFoundInstance();
            }
        }
        return bits;
    }
}
