/*
 * Checks that CharsetGuesser.guessCharset tells UTF-8, ISO-8859-1 and Shift_JIS apart from the
 * bytes alone when no hints are given, and that a CHARACTER_SET hint overrides the guess.
 */
package c5;

import static org.junit.Assert.assertEquals;

import com.google.zxing.DecodeHintType;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class CharsetGuessTest {

    @Test
    public void guessesTheEncodingOfTheBytes() {
        // The same word gives different bytes: ü is two bytes in UTF-8 and one in ISO-8859-1.
        assertEquals(StandardCharsets.UTF_8, CharsetGuesser.guessCharset("Grünschnitt".getBytes(StandardCharsets.UTF_8), null));
        assertEquals(StandardCharsets.ISO_8859_1, CharsetGuesser.guessCharset("Grünschnitt".getBytes(StandardCharsets.ISO_8859_1), null));
        assertEquals(CharsetGuesser.SHIFT_JIS_CHARSET, CharsetGuesser.guessCharset("ゴミ収集日程".getBytes(CharsetGuesser.SHIFT_JIS_CHARSET), null));
        // A character-set hint wins over the guess.
        assertEquals(StandardCharsets.UTF_16BE, CharsetGuesser.guessCharset("Grünschnitt".getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap(DecodeHintType.CHARACTER_SET, "UTF-16BE")));
    }
}
