package bitstream;

import static org.junit.Assert.assertEquals;

import com.google.zxing.common.BitArray;

import org.junit.Test;

public class BitStreamDecoderTest {

    @Test
    public void decodesAGeneralPurposeFieldIntoElementStrings() throws Exception {
        // GTIN (01) and batch (10) as numeric pairs, then four zero bits latch to alphanumeric for
        // the batch's letters.
        final BitArray bits = new BitArray();
        for (final String pair : new String[] {"01", "12", "34", "56", "78", "90", "12", "31", "10"})
            bits.appendBits((pair.charAt(0) - '0') * 11 + (pair.charAt(1) - '0') + 8, 7);
        bits.appendBits(0, 4);
        bits.appendBits('A' - 33, 6);
        bits.appendBits('B' - 33, 6);
        bits.appendBits('1' - 48 + 5, 5);
        bits.appendBits('2' - 48 + 5, 5);

        assertEquals("(01)12345678901231(10)AB12", new BitStreamDecoder(bits).decode(new StringBuilder(), 0));
    }
}
