package c5;

import static org.junit.Assert.assertEquals;

import com.google.zxing.DecodeHintType;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class CharsetGuessTest {

    @Test
    public void guessesTheEncodingOfTheBytes() {
        assertEquals(StandardCharsets.UTF_8, m_2.a("Grünschnitt".getBytes(StandardCharsets.UTF_8), null));
        assertEquals(StandardCharsets.ISO_8859_1, m_2.a("Grünschnitt".getBytes(StandardCharsets.ISO_8859_1), null));
        assertEquals(m_2.b, m_2.a("ゴミ収集日程".getBytes(m_2.b), null));
        // A character-set hint wins over the guess.
        assertEquals(StandardCharsets.UTF_16BE, m_2.a("Grünschnitt".getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap(DecodeHintType.CHARACTER_SET, "UTF-16BE")));
    }
}
