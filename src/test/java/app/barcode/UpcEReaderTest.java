/*
 * Encodes a UPC-E symbol with ZXing's writer and turns it into pixels. It then reads the symbol
 * back with UpcEReader and checks the text, the format and the expansion to UPC-A.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.UPCEWriter;

import org.junit.Test;

public class UpcEReaderTest {

    @Test
    public void readsTheRowOfAUpcESymbolAndExpandsItToUpcA() throws Exception {
        // The symbol is drawn 160 wide and 40 high.
        final BitMatrix symbol = new UPCEWriter().encode("01234565", BarcodeFormat.UPC_E, 160, 40);

        final Result result = new UpcEReader().decode(bitmap(symbol));

        assertEquals("01234565", result.getText());
        assertEquals(BarcodeFormat.UPC_E, result.getBarcodeFormat());
        // The last data digit is 6, so the manufacturer code is 12345 and 6 ends the product code
        // 00006. The check digit 5 is appended.
        assertEquals("012345000065", UpcEReader.expandUpcE(result.getText()));
        // Given seven digits with no check digit, the expansion has 11 digits. The last data digit
        // 4 gives manufacturer 12340 and product 00005.
        assertEquals("01234000005", UpcEReader.expandUpcE("0123454"));
    }

    /**
     * Set bits become black pixels and clear bits white ones, and the HybridBinarizer turns them
     * back into bits for the reader.
     */
    static BinaryBitmap bitmap(final BitMatrix matrix) {
        final int width = matrix.getWidth();
        final int[] pixels = new int[width * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < width; x++)
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, matrix.getHeight(), pixels)));
    }
}
