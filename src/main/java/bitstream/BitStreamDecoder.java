/*
 * Turns a bit array into text by decoding a run of segments, each read in one of three modes:
 * numeric (two digits per seven bits), alphanumeric, and a byte mode that has letters of both
 * cases and punctuation. decode calls decodeSegment repeatedly. decodeSegment resets the shared
 * buffer, places the shared cursor and lets decodeModes dispatch on the cursor's mode until a step
 * finishes a segment or the cursor stops moving. Between runs, three zero bits switch to numeric,
 * 00100 toggles between alphanumeric and byte, and four zero bits leave numeric for alphanumeric.
 */
package bitstream;

import com.google.zxing.common.BitArray;
import com.google.zxing.FormatException;
import com.google.zxing.ReaderException;

final class BitStreamDecoder {
    /**
     * Holds the read position and the current mode, which every decoding method shares;
     * decodeSegment repositions it for each segment.
     */
    private final BitCursor cursor = new BitCursor();
    private final BitArray bits;
    /**
     * Collects the segment being decoded; it is cleared in each decodeSegment call and may start
     * with a digit carried over from the previous segment.
     */
    private final StringBuilder buffer;

    BitStreamDecoder(BitArray bits) {
        this.buffer = new StringBuilder();
        this.bits = bits;
    }

    /**
     * A 5-bit code from 5 to 14 gives a digit, so code 7 gives 7 + 48 - 5 = 50, which is '2'; code
     * 15 gives one fixed character. Any other code is read again from the same start as 6 bits: 32
     * to 57 give 'A' to 'Z' (32 + 33 = 65), and 58 to 62 give punctuation.
     */
    private DecodedChar readAlphanumericChar(int bitPosition) {
        int code = this.readBits(bitPosition, 5);
        if (code == 15) {
            return new DecodedChar(bitPosition + 5, (char)36);
        } else if (code >= 5 && code < 15) {
            return new DecodedChar(bitPosition + 5, (char)(code + 48 - 5));
        } else {
            code = this.readBits(bitPosition, 6);
            if (code >= 32 && code < 58) {
                return new DecodedChar(bitPosition + 6, (char)(code + 33));
            } else {
                char ch;
                switch (code) {
                    case 58:
                        ch = '*';
                        break;
                    case 59:
                        ch = ',';
                        break;
                    case 60:
                        ch = '-';
                        break;
                    case 61:
                        ch = '.';
                        break;
                    case 62:
                        ch = '/';
                        break;
                    default:
                        throw new IllegalStateException("Decoding invalid alphanumeric value: " + code);
                }

                return new DecodedChar(bitPosition + 6, ch);
            }
        }
    }

    /**
     * Uses the same 5-bit digit codes as the alphanumeric reader. Otherwise a 7-bit code gives 'A'
     * to 'Z' for 64 to 89 (64 + 1 = 65) or 'a' to 'z' for 90 to 115 (90 + 7 = 97), and an 8-bit
     * code from 232 to 252 gives punctuation or a space. The position advances by the length of
     * the code that matched.
     */
    private DecodedChar readByteChar(int bitPosition) throws FormatException {
        int code = this.readBits(bitPosition, 5);
        if (code == 15) {
            return new DecodedChar(bitPosition + 5, (char)36);
        } else if (code >= 5 && code < 15) {
            return new DecodedChar(bitPosition + 5, (char)(code + 48 - 5));
        } else {
            code = this.readBits(bitPosition, 7);
            if (code >= 64 && code < 90) {
                return new DecodedChar(bitPosition + 7, (char)(code + 1));
            } else if (code >= 90 && code < 116) {
                return new DecodedChar(bitPosition + 7, (char)(code + 7));
            } else {
                switch (this.readBits(bitPosition, 8)) {
                    case 232:
                        return new DecodedChar(bitPosition + 8, '!');
                    case 233:
                        return new DecodedChar(bitPosition + 8, '"');
                    case 234:
                        return new DecodedChar(bitPosition + 8, '%');
                    case 235:
                        return new DecodedChar(bitPosition + 8, '&');
                    case 236:
                        return new DecodedChar(bitPosition + 8, '\'');
                    case 237:
                        return new DecodedChar(bitPosition + 8, '(');
                    case 238:
                        return new DecodedChar(bitPosition + 8, ')');
                    case 239:
                        return new DecodedChar(bitPosition + 8, '*');
                    case 240:
                        return new DecodedChar(bitPosition + 8, '+');
                    case 241:
                        return new DecodedChar(bitPosition + 8, ',');
                    case 242:
                        return new DecodedChar(bitPosition + 8, '-');
                    case 243:
                        return new DecodedChar(bitPosition + 8, '.');
                    case 244:
                        return new DecodedChar(bitPosition + 8, '/');
                    case 245:
                        return new DecodedChar(bitPosition + 8, ':');
                    case 246:
                        return new DecodedChar(bitPosition + 8, ';');
                    case 247:
                        return new DecodedChar(bitPosition + 8, '<');
                    case 248:
                        return new DecodedChar(bitPosition + 8, '=');
                    case 249:
                        return new DecodedChar(bitPosition + 8, '>');
                    case 250:
                        return new DecodedChar(bitPosition + 8, '?');
                    case 251:
                        return new DecodedChar(bitPosition + 8, '_');
                    case 252:
                        return new DecodedChar(bitPosition + 8, ' ');
                    default:
                        throw FormatException.getFormatInstance();
                }
            }
        }
    }

    /**
     * Reads 7 bits, subtracts 8 and splits the result in base 11. For example, 0101101 gives 45 -
     * 8 = 37, so the digits are 3 and 4. With fewer than 7 bits left it reads only 4 bits and
     * jumps to the array's end: 0 gives 10 and 10, and n gives the digit n - 1 followed by 10.
     */
    private DecodedNumeric readNumeric(int bitPosition) throws FormatException {
        int nextPosition = bitPosition + 7;
        if (nextPosition > this.bits.getSize()) {
            int shortValue = this.readBits(bitPosition, 4);
            return shortValue == 0 ? new DecodedNumeric(this.bits.getSize(), 10, 10) : new DecodedNumeric(this.bits.getSize(), shortValue - 1, 10);
        } else {
            int value = this.readBits(bitPosition, 7) - 8;
            int firstDigit = value / 11;
            int secondDigit = value % 11;
            return new DecodedNumeric(nextPosition, firstDigit, secondDigit);
        }
    }

    /**
     * Reads numBits bits most significant first, so bits 1,0,1 give 5. The shift parses as 1 <<
     * (numBits - i - 1) because minus binds tighter.
     */
    static int readBitsAt(BitArray bits, int bitPosition, int numBits) {
        int result = 0;

        for(int i = 0; i < numBits; ++i) {
            if (bits.get(bitPosition + i)) {
                result |= 1 << numBits - i - 1;
            }
        }

        return result;
    }

    /**
     * With fewer than three bits left, this never reports a terminator.
     */
    private boolean isTerminator(int bitPosition) {
        if (bitPosition + 3 > this.bits.getSize()) {
            return false;
        } else {
            for(int i = bitPosition; i < bitPosition + 3; ++i) {
                if (this.bits.get(i)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Matches 00100 but compares only the bits that exist, so near the array's end a prefix such
     * as 00 or 001 also matches.
     */
    private boolean isPunctShift(int bitPosition) {
        if (bitPosition + 1 > this.bits.getSize()) {
            return false;
        } else {
            for(int i = 0; i < 5 && i + bitPosition < this.bits.getSize(); ++i) {
                if (i == 2) {
                    if (!this.bits.get(bitPosition + 2)) {
                        return false;
                    }
                } else if (this.bits.get(i + bitPosition)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * True when the next bits, up to four, are zero; a run cut short by the array's end still
     * counts.
     */
    private boolean isPadding(int bitPosition) {
        if (bitPosition + 1 > this.bits.getSize()) {
            return false;
        } else {
            for(int i = 0; i < 4 && i + bitPosition < this.bits.getSize(); ++i) {
                if (this.bits.get(i + bitPosition)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Accepts a 5-bit code from 5 to 15, or else a 6-bit code below 63, and checks that the bits
     * fit before each read.
     */
    private boolean isAlphanumericMode(int bitPosition) {
        if (bitPosition + 5 > this.bits.getSize()) {
            return false;
        } else {
            int code = this.readBits(bitPosition, 5);
            if (code >= 5 && code < 16) {
                return true;
            } else if (bitPosition + 6 > this.bits.getSize()) {
                return false;
            } else {
                code = this.readBits(bitPosition, 6);
                return code >= 16 && code < 63;
            }
        }
    }

    /**
     * Tries 5-bit codes 5 to 15, then 7-bit codes 64 to 115, then 8-bit codes 232 to 252, checking
     * before each read that the bits fit.
     */
    private boolean isByteMode(int bitPosition) {
        if (bitPosition + 5 > this.bits.getSize()) {
            return false;
        } else {
            int code = this.readBits(bitPosition, 5);
            if (code >= 5 && code < 16) {
                return true;
            } else if (bitPosition + 7 > this.bits.getSize()) {
                return false;
            } else {
                code = this.readBits(bitPosition, 7);
                if (code >= 64 && code < 116) {
                    return true;
                } else if (bitPosition + 8 > this.bits.getSize()) {
                    return false;
                } else {
                    code = this.readBits(bitPosition, 8);
                    return code >= 232 && code < 253;
                }
            }
        }
    }

    /**
     * With seven or more bits left, any group is numeric unless its first four bits are 0000, the
     * pattern isPadding tests. With fewer bits left, decoding goes on while the four bits that
     * readNumeric's short form needs remain.
     */
    private boolean isNumericMode(int bitPosition) {
        if (bitPosition + 7 > this.bits.getSize()) {
            return bitPosition + 4 <= this.bits.getSize();
        } else {
            for(int i = bitPosition; i < bitPosition + 3; ++i) {
                if (this.bits.get(i)) {
                    return true;
                }
            }

            return this.bits.get(bitPosition + 3);
        }
    }

    /**
     * Appends characters until a DecodedChar reports an end, which finishes the segment. When the
     * run stops, a terminator moves the cursor three bits on into numeric mode, and a punct-shift
     * moves it five bits on into byte mode, or to the array's end if five or fewer bits remain.
     * With neither, the cursor stays put, and decodeModes treats that as a stall.
     */
    private SegmentStep decodeAlphanumeric() {
        while(this.isAlphanumericMode(this.cursor.getPosition())) {
            DecodedChar decodedChar = this.readAlphanumericChar(this.cursor.getPosition());
            this.cursor.setPosition(decodedChar.getNextPosition());
            if (decodedChar.isEnd()) {
                DecodedSegment segment = new DecodedSegment(this.cursor.getPosition(), this.buffer.toString());
                return new SegmentStep(segment, true);
            }

            this.buffer.append(decodedChar.getValue());
        }

        if (this.isTerminator(this.cursor.getPosition())) {
            this.cursor.incrementPosition(3);
            this.cursor.setNumeric();
        } else if (this.isPunctShift(this.cursor.getPosition())) {
            if (this.cursor.getPosition() + 5 < this.bits.getSize()) {
                this.cursor.incrementPosition(5);
            } else {
                this.cursor.setPosition(this.bits.getSize());
            }

            this.cursor.setByte();
        }

        return new SegmentStep();
    }

    /**
     * A mode switch moves the cursor, so the next pass runs in the new mode. decodeSegment
     * rebuilds its result from the cursor and buffer, and uses the returned segment only for its
     * remaining digit.
     */
    private DecodedSegment decodeModes() throws FormatException {
        boolean endSeen;
        int bitPos;
        SegmentStep result;
        do {
            bitPos = this.cursor.getPosition();
            if (this.cursor.isAlphanumeric()) {
                result = this.decodeAlphanumeric();
            } else if (this.cursor.isByte()) {
                result = this.decodeByteSegment();
            } else {
                result = this.decodeNumeric();
            }

            endSeen = result.isFinished();
        // Continue only while the position moved and no segment has ended yet.
        } while(bitPos != this.cursor.getPosition() && !endSeen);

        return result.getSegment();
    }

    /**
     * Works like decodeAlphanumeric, except that a punct-shift here switches back to alphanumeric
     * mode.
     */
    private SegmentStep decodeByteSegment() throws FormatException {
        while(this.isByteMode(this.cursor.getPosition())) {
            DecodedChar decodedChar = this.readByteChar(this.cursor.getPosition());
            this.cursor.setPosition(decodedChar.getNextPosition());
            if (decodedChar.isEnd()) {
                DecodedSegment segment = new DecodedSegment(this.cursor.getPosition(), this.buffer.toString());
                return new SegmentStep(segment, true);
            }

            this.buffer.append(decodedChar.getValue());
        }

        if (this.isTerminator(this.cursor.getPosition())) {
            this.cursor.incrementPosition(3);
            this.cursor.setNumeric();
        } else if (this.isPunctShift(this.cursor.getPosition())) {
            if (this.cursor.getPosition() + 5 < this.bits.getSize()) {
                this.cursor.incrementPosition(5);
            } else {
                this.cursor.setPosition(this.bits.getSize());
            }

            this.cursor.setAlphanumeric();
        }

        return new SegmentStep();
    }

    /**
     * An end in the first digit closes the segment without appending, and the second digit is
     * passed on as a remaining value unless it is also an end. An end in the second digit closes
     * the segment after the first digit is appended. When the run stops, padding switches the
     * cursor to alphanumeric mode four bits on.
     */
    private SegmentStep decodeNumeric() throws FormatException {
        while(this.isNumericMode(this.cursor.getPosition())) {
            DecodedNumeric numeric = this.readNumeric(this.cursor.getPosition());
            this.cursor.setPosition(numeric.getNextPosition());
            DecodedSegment segment;
            if (numeric.isFirstEnd()) {
                if (numeric.isSecondEnd()) {
                    segment = new DecodedSegment(this.cursor.getPosition(), this.buffer.toString());
                } else {
                    segment = new DecodedSegment(this.cursor.getPosition(), this.buffer.toString(), numeric.getSecondDigit());
                }

                return new SegmentStep(segment, true);
            }

            this.buffer.append(numeric.getFirstDigit());
            if (numeric.isSecondEnd()) {
                segment = new DecodedSegment(this.cursor.getPosition(), this.buffer.toString());
                return new SegmentStep(segment, true);
            }

            this.buffer.append(numeric.getSecondDigit());
        }

        if (this.isPadding(this.cursor.getPosition())) {
            this.cursor.setAlphanumeric();
            this.cursor.incrementPosition(4);
        }

        return new SegmentStep();
    }

    /**
     * Each segment's text goes through TextMapper and is appended to resultTrailer; a null mapping
     * is skipped. A leftover digit becomes the next segment's lastChar. Decoding stops at the
     * first segment that ends where it started, and the method returns all of resultTrailer,
     * including any text it held before.
     */
    String decode(StringBuilder resultTrailer, int initialBitPosition) throws FormatException, ReaderException {
        String lastChar = null;

        while(true) {
            DecodedSegment segment = this.decodeSegment(initialBitPosition, lastChar);
            String elementStrings = TextMapper.map(segment.getText());
            if (elementStrings != null) {
                resultTrailer.append(elementStrings);
            }

            lastChar = segment.hasRemainingValue() ? String.valueOf(segment.getRemainingValue()) : null;
            if (initialBitPosition == segment.getNextPosition()) {
                return resultTrailer.toString();
            }

            initialBitPosition = segment.getNextPosition();
        }
    }

    DecodedSegment decodeSegment(int startIndex, String lastChar) throws FormatException {
        this.buffer.setLength(0);
        if (lastChar != null) {
            this.buffer.append(lastChar);
        }

        this.cursor.setPosition(startIndex);
        DecodedSegment segment = this.decodeModes();
        // Text gathered in a stalled run is kept; a null segment counts as having no remaining
        // digit.
        return segment != null && segment.hasRemainingValue() ? new DecodedSegment(this.cursor.getPosition(), this.buffer.toString(), segment.getRemainingValue()) : new DecodedSegment(this.cursor.getPosition(), this.buffer.toString());
    }

    int readBits(int bitPosition, int numBits) {
        return readBitsAt(this.bits, bitPosition, numBits);
    }

}
