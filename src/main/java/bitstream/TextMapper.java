package bitstream;

import com.google.zxing.NotFoundException;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits the digits and characters of a general-purpose field into GS1 element strings, written
 * as "(AI)data": "0112345678901231" gives "(01)12345678901231".
 */
final class TextMapper {
    /**
     * Data lengths by AI, as the GS1 specification fixes them. An AI ending in 'n' takes one more
     * digit (the decimal point of a measure); '<' marks a variable length of at most that many.
     */
    private static final String TABLE =
            "00 18,01 14,02 14,10 <20,11 6,12 6,13 6,15 6,16 6,17 6,20 2,21 <20,22 <29,30 <8,37 <8,"
            + "90 <30,91 <30,92 <30,93 <30,94 <30,95 <30,96 <30,97 <30,98 <30,99 <30,"
            + "235 <28,240 <30,241 <30,242 <6,250 <30,251 <30,253 <30,254 <20,255 <25,"
            + "400 <30,401 <30,402 17,403 <30,410 13,411 13,412 13,413 13,414 13,415 13,416 13,417 13,"
            + "420 <20,421 <15,422 3,423 <15,424 3,425 <15,426 3,427 <3,"
            + "310n 6,311n 6,312n 6,313n 6,314n 6,315n 6,316n 6,320n 6,321n 6,322n 6,323n 6,324n 6,"
            + "325n 6,326n 6,327n 6,328n 6,329n 6,330n 6,331n 6,332n 6,333n 6,334n 6,335n 6,336n 6,"
            + "337n 6,340n 6,341n 6,342n 6,343n 6,344n 6,345n 6,346n 6,347n 6,348n 6,349n 6,350n 6,"
            + "351n 6,352n 6,353n 6,354n 6,355n 6,356n 6,357n 6,360n 6,361n 6,362n 6,363n 6,364n 6,"
            + "365n 6,366n 6,367n 6,368n 6,369n 6,390n <15,391n <18,392n <15,393n <18,394n 4,395n 6,"
            + "703n <30,723n <30,"
            + "7001 13,7002 <30,7003 10,7004 <4,7005 <12,7006 6,7007 <12,7008 <3,7009 <10,7010 <2,"
            + "7020 <20,7021 <20,7022 <20,7023 <30,7240 <20,"
            + "8001 14,8002 <20,8003 <30,8004 <30,8005 6,8006 18,8007 <34,8008 <12,8009 <50,8010 <30,"
            + "8011 <12,8012 <20,8013 <25,8017 18,8018 18,8019 <10,8020 <25,8026 18,"
            + "8100 6,8101 10,8102 2,8110 <70,8111 4,8112 <70,8200 <70";

    /** Keyed by the AI's first two, three or four digits: {AI size, data length, variable}. */
    private static final Map<String, int[]> FIELDS = new HashMap<>();

    static {
        for (String entry : TABLE.split(",")) {
            String ai = entry.substring(0, entry.indexOf(' '));
            String length = entry.substring(ai.length() + 1);
            boolean variable = length.startsWith("<");
            FIELDS.put(ai.replace("n", ""),
                    new int[] {ai.length(), Integer.parseInt(variable ? length.substring(1) : length), variable ? 1 : 0});
        }
    }

    private TextMapper() {
    }

    /**
     * Returns the element strings of raw, or null for an empty one.
     *
     * @throws NotFoundException if raw starts with no known AI or ends inside a fixed-length field
     */
    static String map(String raw) throws NotFoundException {
        if (raw.isEmpty()) {
            return null;
        }
        for (int keyLength = 2; keyLength <= 4; keyLength++) {
            if (raw.length() < keyLength) {
                break;
            }
            int[] field = FIELDS.get(raw.substring(0, keyLength));
            if (field == null) {
                continue;
            }
            int aiSize = field[0];
            int end = aiSize + field[1];
            if (raw.length() < aiSize || (field[2] == 0 && raw.length() < end)) {
                throw NotFoundException.getNotFoundInstance();
            }
            end = Math.min(end, raw.length());
            String rest = map(raw.substring(end));
            String result = '(' + raw.substring(0, aiSize) + ')' + raw.substring(aiSize, end);
            return rest == null ? result : result + rest;
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
