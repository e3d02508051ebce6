package c5;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

public class LocalThresholdTest {

    @Test
    public void separatesModulesUnderUnevenLight() throws Exception {
        final BitMatrix symbol = new QRCodeWriter().encode("https://example.org/termine", BarcodeFormat.QR_CODE, 120, 120);
        // Light falls from left to right: a dark module at the right edge is brighter than a light
        // one at the left edge, so no single threshold would do.
        final int size = symbol.getWidth();
        final byte[] luminance = new byte[size * size];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                luminance[y * size + x] = (byte) (90 + x * 150 / size - (symbol.get(x, y) ? 80 : 0));
        final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, size, size, 0, 0, size, size, false);

        final LocalThresholdBinarizer binarizer = new LocalThresholdBinarizer(source);

        assertEquals(symbol, binarizer.getBlackMatrix());
        assertEquals("https://example.org/termine", new QRCodeReader().decode(new BinaryBitmap(binarizer)).getText());
    }
}
