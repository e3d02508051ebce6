/*
 * Checks RotatingBarcodeDetector on a PDF417 symbol from ZXing's writer. Upright, it must report
 * rotation 0 and one symbol with four corners. The same symbol turned 90 degrees must come back
 * reported as 270, with the matrix width of the upright symbol. A blank bitmap must yield no
 * points.
 */
package app.barcode.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Writer;

import org.junit.Test;

public class RotatingBarcodeDetectorTest {

    @Test
    public void locatesAPdf417SymbolUprightAndTurned() throws Exception {
        final BitMatrix symbol = new PDF417Writer().encode("Abfuhr Papier 2027", BarcodeFormat.PDF_417, 300, 120);

        final DetectionResult upright = RotatingBarcodeDetector.detect(bitmap(symbol), null, false);
        assertEquals(0, upright.getRotation());
        assertEquals(1, upright.getPoints().size());
        final ResultPoint[] corners = upright.getPoints().get(0);
        // The corners at indices 0 to 3 must all be found.
        for (final int corner : new int[] {0, 1, 2, 3})
            assertNotNull(corners[corner]);
        // The start pattern lies left of the stop pattern, and the symbol spans several rows.
        assertTrue(corners[0].getX() < corners[2].getX());
        assertTrue(corners[1].getY() - corners[0].getY() >= 10);

        // The matrix is cloned so the upright symbol keeps its width for the check below.
        final BitMatrix turned = symbol.clone();
        turned.rotate(90);
        final DetectionResult found = RotatingBarcodeDetector.detect(bitmap(turned), null, false);
        assertEquals(270, found.getRotation());
        // The turned matrix has the upright symbol's width and height swapped. Equal widths
        // therefore show that the returned matrix is upright again.
        assertEquals(symbol.getWidth(), found.getMatrix().getWidth());
        assertEquals(1, found.getPoints().size());

        // A new BitMatrix has no bits set, so the image is all white and holds no symbol.
        assertTrue(RotatingBarcodeDetector.detect(bitmap(new BitMatrix(120, 60)), null, true).getPoints().isEmpty());
    }

    /**
     * This builds pixels the same way as the UPC-E test: black for set bits and white for clear
     * ones.
     */
    private static BinaryBitmap bitmap(final BitMatrix matrix) {
        final int width = matrix.getWidth();
        final int[] pixels = new int[width * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < width; x++)
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, matrix.getHeight(), pixels)));
    }
}
