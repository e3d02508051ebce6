/*
 * Guesses the character encoding of a byte array for barcode text decoding. A CHARACTER_SET hint
 * wins outright. Otherwise a UTF-16 byte order mark is checked, and then one pass over the bytes
 * tracks whether UTF-8, ISO-8859-1 and Shift_JIS are each still possible, along with counts and
 * run lengths for each. A fixed priority then picks the result, UTF-8 first, then Shift_JIS, then
 * the Latin-1 versus Shift_JIS tie-break. Shift_JIS is preferred when the platform default
 * encoding is Shift_JIS or EUC-JP.
 */
package c5;

import com.google.zxing.DecodeHintType;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;

/**
 * Make a best guess as to which encoding to use
 */
public final class CharsetGuesser {

    private static final Charset PLATFORM_DEFAULT_ENCODING; // the default platform encoding
    public static final Charset SHIFT_JIS_CHARSET = Charset.forName("SJIS");
    public static final Charset GB2312_CHARSET;
    private static final Charset EUC_JP;
    private static final boolean ASSUME_SHIFT_JIS;

    static {
        PLATFORM_DEFAULT_ENCODING = Charset.defaultCharset();
        Charset charset;
        try {
            // GB2312 is not guaranteed on every runtime, so GB2312_CHARSET may be null.
            charset = Charset.forName("GB2312");
        } catch (UnsupportedCharsetException uce) {
            charset = null;
        }
        GB2312_CHARSET = charset;
        EUC_JP = Charset.forName("EUC_JP");
        // ASSUME_SHIFT_JIS is true when the platform default is Shift_JIS or EUC-JP. In that case
        // any input that stays valid Shift_JIS, pure ASCII included, is returned as Shift_JIS.
        ASSUME_SHIFT_JIS = SHIFT_JIS_CHARSET.equals(PLATFORM_DEFAULT_ENCODING) || EUC_JP.equals(PLATFORM_DEFAULT_ENCODING);
    }

    public static Charset guessCharset(byte[] rawbytes, Map<DecodeHintType,?> hints) {
        if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
            // The hint value's toString is used as the charset name. An unknown name makes
            // Charset.forName throw instead of falling back to guessing.
            return Charset.forName(hints.get(DecodeHintType.CHARACTER_SET).toString());
        }
        // do a statistical analysis of the byte range
        boolean canBeISO88591 = true;
        boolean canBeShiftJIS = true;
        boolean canBeUTF8 = true;
        int utf8BytesLeft = 0;
        int sjisBytesLeft = 0;
        int utf2BytesChars = 0;
        int utf3BytesChars = 0;
        int utf4BytesChars = 0;
        int sjisKatakanaChars = 0;
        int iso88591Chars = 0;
        int sjisCurrKatakanaRow = 0;
        int sjisCurrDoubleBytesRow = 0;
        int sjisMaxKatakanaRow = 0;
        int sjisMaxDoubleBytesRow = 0;

        // Latin-1 multiplication and division signs
        int multiply    = 0xD7;
        int divide      = 0xF7;
        // The BOM check needs at least three bytes, so a two-byte input holding only a BOM is
        // analysed like any other data. Both FE FF and FF FE map to UTF_16, whose decoder reads
        // the byte order from the mark.
        if (rawbytes.length > 2) {
            // detect Unicode byte order marks
            int b1 = rawbytes[0], b2 = rawbytes[1];
            if ((b1 == (byte)0xFE && b2 == (byte)0xFF) || (b1 == (byte)0xFF && b2 == (byte)0xFE)) {
                return StandardCharsets.UTF_16;
            }
        }
        boolean utf8bom = rawbytes.length > 3 && rawbytes[0] == (byte)0xEF && rawbytes[1] == (byte)0xBB && rawbytes[2] == (byte)0xBF;
        // The loop ends early once all three encodings have been ruled out.
        for (int i = 0, length = rawbytes.length; i < length && (canBeISO88591 || canBeShiftJIS || canBeUTF8); i++) {
            int b = rawbytes[i] & 0xFF;
            // each check runs only while its encoding is still possible
            if (canBeUTF8) {
                // Once a lead byte has been seen, each following byte with the high bit set uses
                // up one expected continuation byte. An ASCII byte in that position rules out
                // UTF-8.
                if (utf8BytesLeft > 0) {
                    if ((b & 0x80) != 0) {
                        utf8BytesLeft--;
                    } else {
                        canBeUTF8 = false;
                    }
                } else if ((b & 0x80) != 0) {
                    // The lead byte's pattern sets how many continuation bytes follow. For
                    // example, 0xE3 is 1110xxxx, so utf8BytesLeft becomes 2 and utf3BytesChars
                    // grows by one. A byte of the form 10xxxxxx or 11111xxx cannot start a
                    // character, so it rules UTF-8 out.
                    if ((b & 0x40) != 0) {
                        utf8BytesLeft++;
                        if ((b & 0x20) == 0) {
                            utf2BytesChars++;
                        } else {
                            utf8BytesLeft++;
                            if ((b & 0x10) == 0) {
                                utf3BytesChars++;
                            } else {
                                utf8BytesLeft++;
                                if ((b & 0x08) == 0) {
                                    utf4BytesChars++;
                                } else {
                                    canBeUTF8 = false;
                                }
                            }
                        }
                    } else {
                        canBeUTF8 = false;
                    }
                }
            }
            if (canBeISO88591) {
                // Bytes 0x80 to 0x9F rule out ISO-8859-1. Bytes 0xA0 to 0xBF, plus 0xD7 and 0xF7,
                // are counted for the ratio test at the end.
                if (b > 0x7F && b < 0xA0) {
                    canBeISO88591 = false;
                } else if (b > 0x9F && (b < 0xC0 || b == multiply || b == divide)) {
                    iso88591Chars++;
                }
            }
            if (canBeShiftJIS) {
                if (sjisBytesLeft > 0) {
                    // A second Shift_JIS byte has to lie in 0x40 to 0xFC and must not be 0x7F.
                    if (b < 0x40 || b == 0x7F || b > 0xFC) {
                        canBeShiftJIS = false;
                    } else {
                        sjisBytesLeft--;
                    }
                } else if (b == 0x80 || b == 0xA0 || b > 0xEF) {
                    canBeShiftJIS = false;
                } else if (b > 0xA0 && b < 0xE0) {
                    sjisKatakanaChars++;
                    sjisCurrDoubleBytesRow = 0;
                    if (++sjisCurrKatakanaRow > sjisMaxKatakanaRow) {
                        sjisMaxKatakanaRow = sjisCurrKatakanaRow;
                    }
                } else if (b > 0x7F) {
                    sjisBytesLeft++;
                    sjisCurrKatakanaRow = 0;
                    if(++sjisCurrDoubleBytesRow > sjisMaxDoubleBytesRow) {
                        sjisMaxDoubleBytesRow = sjisCurrDoubleBytesRow;
                    }
                } else {
                    sjisCurrDoubleBytesRow = 0;
                    sjisCurrKatakanaRow = 0;
                }
            }
        }
        // A multibyte sequence still unfinished at the end of the input rules that encoding out.
        if (canBeUTF8 && utf8BytesLeft > 0) {
            canBeUTF8 = false;
        }
        if (canBeShiftJIS && sjisBytesLeft > 0) {
            canBeShiftJIS = false;
        }
        // UTF-8 is chosen only with a BOM or at least one multibyte character, so pure ASCII falls
        // through to the checks below.
        if (canBeUTF8 && (utf8bom || (utf2BytesChars + utf3BytesChars + utf4BytesChars) > 0)) {
            return StandardCharsets.UTF_8;
        }
        if (canBeShiftJIS && (ASSUME_SHIFT_JIS || (sjisMaxKatakanaRow >= 3 || sjisMaxDoubleBytesRow >= 3))) {
            return SHIFT_JIS_CHARSET;
        }

        if (canBeISO88591 && canBeShiftJIS) {
            // When both are possible, Shift_JIS wins if there are exactly two katakana forming one
            // run of two, or if Latin-1 symbol bytes make up at least a tenth of the input. For
            // example, 10 such bytes among 100 give 100 >= 100, which selects Shift_JIS.
            return sjisMaxKatakanaRow == 2 && sjisKatakanaChars == 2 || iso88591Chars * 10 >= rawbytes.length
                ? SHIFT_JIS_CHARSET
                : StandardCharsets.ISO_8859_1;
        } else if (canBeISO88591) {
            return StandardCharsets.ISO_8859_1;
        } else if (canBeShiftJIS) {
            return SHIFT_JIS_CHARSET;
        } else if (canBeUTF8) {
            return StandardCharsets.UTF_8;
        }
        // otherwise use default
        return PLATFORM_DEFAULT_ENCODING;
    }

}
