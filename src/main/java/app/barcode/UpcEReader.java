/*
 * Decodes the six data digits of a UPC-E barcode row and rebuilds the full code from the pattern
 * sets they used. decodeDigits reads each digit after the start guard and records in a six-bit
 * mask which pattern set matched. It then looks that mask up in NUMSYS_AND_CHECK_DIGIT_PATTERNS to
 * prepend the number system digit and append the check digit. checkChecksum expands the result to
 * a UPC-A string with expandUpcE before the inherited check.
 */
package app.barcode;

import com.google.zxing.common.BitArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;

/**
 * <p>Implements decoding of the UPC-E format.</p>
 *
 */
public final class UpcEReader extends UpcEanReader {

  /**
   * Six elements of equal relative width, passed to findGuardPattern as the end guard.
   */
  private static final int[] MIDDLE_END_PATTERN = { 1, 1, 1, 1, 1, 1 };

  /**
   * Shared by every decodeDigits call on this instance; zeroed at the start of each call.
   */
  private final int[] decodeMiddleCounters;

  public UpcEReader() {
    decodeMiddleCounters = new int[4];
  }

  @Override
  protected int[] decodeEnd(BitArray row, int endStart) throws ReaderException {
    return findGuardPattern(row, endStart, true, MIDDLE_END_PATTERN);
  }

  @Override
  protected int decodeDigits(BitArray row, int[] startRange, StringBuilder result)
      throws ReaderException {

    int[] counters = decodeMiddleCounters;
    counters[0] = 0;
    counters[1] = 0;
    counters[2] = 0;
    counters[3] = 0;
    int end = row.getSize();
    int rowOffset = startRange[1];

    int lgPatternFound = 0;

    int i;
    // If the row ends early, fewer than six digits are read and the partial mask usually matches
    // no table entry.
    for (i = 0; i < 6 && rowOffset < end; i++) {

      int bestMatch = decodeDigit(row, counters, rowOffset, digitPatterns);
      result.append((char) ('0' + bestMatch % 10));

      // The counters hold this digit's element widths, so their sum moves rowOffset to the next
      // digit.
      for (int counter : counters) {
        rowOffset += counter;
      }

      // The first digit sets bit 5; for example, only digits 0–2 using the second set give 0x38,
      // which means number system 0 and check digit 0.
      if (bestMatch >= 10) {
        lgPatternFound |= 1 << (5 - i);
      }
    }

    appendSystemAndCheckDigit(result, lgPatternFound);
    
    return rowOffset;
  }

  @Override
  protected boolean checkChecksum(String code) throws FormatException {
    return super.checkChecksum(expandUpcE(code));
  }
  
  /**
   * Expands a UPC-E value back into its full, equivalent UPC-A code value.
   *
   * @param upce UPC-E code as string of digits
   * @return equivalent UPC-A code as string of digits
   */
  public static String expandUpcE(String upce) {
    char[] mid = new char[6];
    // Needs at least seven characters; for example, "01234565" expands to "012345000065".
    upce.getChars(1, 7, mid, 0);
    StringBuilder result = new StringBuilder(12);
    result.append(upce.charAt(0));
    char lastChar = mid[5];
    switch (lastChar) {
      case '0':
      case '1':
      case '2':
        result.append(mid, 0, 2);
        result.append(lastChar);
        result.append("0000");
        result.append(mid, 2, 3);
        break;
      case '3':
        result.append(mid, 0, 3);
        result.append("00000");
        result.append(mid, 3, 2);
        break;
      case '4':
        result.append(mid, 0, 4);
        result.append("00000");
        result.append(mid[4]);
        break;
      default:
        result.append(mid, 0, 5);
        result.append("0000");
        result.append(lastChar);
        break;
    }
    if (upce.length() >= 8) {
      result.append(upce.charAt(7));
    }
    return result.toString();
  }

  private static void appendSystemAndCheckDigit(StringBuilder result, int lgPatternFound) throws ReaderException {
    // Number system 0 is tried before 1; a mask found in neither row throws NotFoundException.
    for (int numSys = 0; numSys <= 1; numSys++) {
      for (int d = 0; d < 10; d++) {
        if (lgPatternFound == NUMSYS_AND_CHECK_DIGIT_PATTERNS[numSys][d]) {
          result.insert(0, (char) ('0' + numSys));
          result.append((char) ('0' + d));
          return;
        }
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  @Override
  BarcodeFormat getFormat() {
    return BarcodeFormat.UPC_E;
  }
  

  
  // Parity patterns of the six digits, indexed by number system (0 or 1) and check digit (0-9).
  static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERNS = {
      {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
      {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}
  };
  
}
