package maxicode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import java.lang.reflect.Field;

import org.junit.Test;

public class MaxiCodeReaderTest {

    private static final String CODE_SET_A = "\rABCDEFGHIJKLMNOPQRSTUVWXYZ\u0000\u0000\u0000\u0000\u0000 \u0000\"#$%&'()*+,-./0123456789:";
    private static final int PAD = 33;
    private static final int MODULE = 6;
    private static final int MARGIN = 12;

    @Test
    public void decodesAPureMaxiCodeImage() throws Exception {
        final Result result = new MaxiCodeReader().decode(image(codewords("ABFUHR AM 12.01. PAPIER")));

        assertEquals("ABFUHR AM 12.01. PAPIER", result.getText());
        assertEquals(BarcodeFormat.MAXICODE, result.getBarcodeFormat());
    }

    /**
     * Mode 4 (standard symbol): 10 primary codewords (the mode and 9 characters) with 10 error
     * correction codewords, then 84 secondary ones, split into even and odd positions that get 20
     * error correction codewords each.
     */
    private static int[] codewords(final String text) {
        final int[] data = new int[94];
        data[0] = 4;
        for (int i = 1; i < data.length; i++)
            data[i] = i <= text.length() ? CODE_SET_A.indexOf(text.charAt(i - 1)) : PAD;
        final ReedSolomonEncoder encoder = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        final int[] all = new int[144];
        final int[] primary = new int[20];
        System.arraycopy(data, 0, primary, 0, 10);
        encoder.encode(primary, 10);
        System.arraycopy(primary, 0, all, 0, 20);
        for (int parity = 0; parity < 2; parity++) {
            final int[] secondary = new int[62];
            for (int i = 0; i < 42; i++)
                secondary[i] = data[10 + 2 * i + parity];
            encoder.encode(secondary, 20);
            for (int i = 0; i < 62; i++)
                all[20 + 2 * i + parity] = secondary[i];
        }
        return all;
    }

    /**
     * Draws the 33 rows of 30 modules, odd rows shifted by half a module, each module bit where the
     * symbol's module sequence puts it (that table is the format's; it is taken from the library).
     */
    private static BinaryBitmap image(final int[] codewords) throws Exception {
        final Field table = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser").getDeclaredField("BITNR");
        table.setAccessible(true);
        final int[][] bitnr = (int[][]) table.get(null);
        final int width = 30 * MODULE + 2 * MARGIN;
        final int height = 33 * MODULE + 2 * MARGIN;
        final int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                final int bit = bitnr[y][x];
                if (bit < 0 || (codewords[bit / 6] & (1 << (5 - bit % 6))) == 0)
                    continue;
                final int left = x * MODULE + (y % 2) * MODULE / 2;
                for (int py = y * MODULE; py < (y + 1) * MODULE; py++)
                    for (int px = left; px < Math.min(left + MODULE, 30 * MODULE); px++)
                        pixels[(py + MARGIN) * width + px + MARGIN] = 0xFF000000;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    }
}
