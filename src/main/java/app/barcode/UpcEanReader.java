/*
 * Decodes one pixel row as a UPC/EAN barcode. It finds a start guard with blank space before it,
 * lets the subclass read the digits and the end guard, and then checks the blank space after the
 * end guard, the length and the check digit. Guard search and digit matching compare run widths
 * with patterns using the variance measure of the inherited OneDReader. Subclasses share
 * digitPatterns, so a match index gives both the digit and its parity. The result points are the
 * centers of the two guards on the given row.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;

import java.util.Map;

/**
 * <p>Base of the UPC/EAN row readers: finds the start guard, lets the subclass read the digits and
 * the end guard, checks the quiet zone and the check digit.</p>
 */
public abstract class UpcEanReader extends com.google.zxing.oned.OneDReader {

  private static final float MAX_AVG_VARIANCE = 0.48f;
  private static final float MAX_INDIVIDUAL_VARIANCE = 0.7f;

  private static final int[] START_END_PATTERN = {1, 1, 1};

  private static final int[][] L_PATTERNS = {
      {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
      {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}
  };

  // The ten L patterns, then the ten G patterns (the L patterns reversed), so that a match of 10
  // or more tells the G parity.
  protected static final int[][] digitPatterns = new int[20][];

  static {
    // Index i holds the L pattern of digit i and index i + 10 holds its mirror; for example, digit
    // 0 is {3,2,1,1} at index 0 and {1,1,2,3} at index 10.
    for (int i = 0; i < 10; i++) {
      digitPatterns[i] = L_PATTERNS[i];
      int[] reversed = new int[4];
      for (int j = 0; j < 4; j++) {
        reversed[j] = L_PATTERNS[i][3 - j];
      }
      digitPatterns[i + 10] = reversed;
    }
  }

  /** Finds the end guard from the offset where the digits end. */
  protected abstract int[] decodeEnd(BitArray row, int endStart) throws ReaderException;

  /** Reads the digits after the start guard into result and returns the offset after them. */
  protected abstract int decodeDigits(BitArray row, int[] startRange, StringBuilder result)
      throws ReaderException;

  abstract BarcodeFormat getFormat();

  @Override
  public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    int[] startRange = findStartGuard(row);
    StringBuilder result = new StringBuilder(20);
    int[] endRange;
    try {
      // decodeDigits runs first, and the offset it returns tells decodeEnd where to start looking.
      endRange = decodeEnd(row, decodeDigits(row, startRange, result));
    } catch (NotFoundException | ChecksumException | FormatException e) {
      throw e;
    } catch (ReaderException e) {
      throw NotFoundException.getNotFoundInstance();
    }
    int end = endRange[1];
    // The blank space after the end guard must be as wide as the guard and must end inside the
    // row; for example, a guard from 90 to 95 needs pixels 95 up to 100 unset and a row wider than
    // 100.
    int quietEnd = end + (end - endRange[0]);
    if (quietEnd >= row.getSize() || !row.isRange(end, quietEnd, false)) {
      throw NotFoundException.getNotFoundInstance();
    }
    String text = result.toString();
    // Fewer than eight digits is a format error, and it is reported before the check digit is
    // tested.
    if (text.length() < 8) {
      throw FormatException.getFormatInstance();
    }
    if (!checkChecksum(text)) {
      throw ChecksumException.getChecksumInstance();
    }
    float left = (startRange[1] + startRange[0]) / 2.0f;
    float right = (endRange[1] + endRange[0]) / 2.0f;
    return new Result(text, null,
        new ResultPoint[] {new ResultPoint(left, rowNumber), new ResultPoint(right, rowNumber)},
        getFormat());
  }

  /** The standard UPC/EAN check: the last digit completes the weighted sum to a multiple of 10. */
  protected boolean checkChecksum(String code) throws FormatException {
    int length = code.length();
    if (length == 0) {
      return false;
    }
    int sum = 0;
    for (int i = length - 2; i >= 0; i--) {
      int digit = code.charAt(i) - '0';
      if (digit < 0 || digit > 9) {
        throw FormatException.getFormatInstance();
      }
      // Weights alternate from the right, starting with 3 on the digit just before the check
      // digit; for "12345670" the sum is 21+6+15+4+9+2+3 = 60, and (1000 - 60) % 10 = 0 matches
      // the last digit 0.
      sum += (length - i) % 2 == 0 ? 3 * digit : digit;
    }
    return (1000 - sum) % 10 == code.charAt(length - 1) - '0';
  }

  private static int[] findStartGuard(BitArray row) throws NotFoundException {
    int nextStart = 0;
    while (true) {
      int[] startRange = findGuardPattern(row, nextStart, false, START_END_PATTERN);
      int start = startRange[0];
      nextStart = startRange[1];
      // The blank space before a start guard must be as wide as the guard. If it is not, the
      // search resumes where this guard ended. When no guard is left, findGuardPattern throws
      // not-found, which ends the loop.
      int quietStart = start - (nextStart - start);
      if (quietStart >= 0 && row.isRange(quietStart, start, false)) {
        return startRange;
      }
    }
  }

  static int[] findGuardPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern)
      throws NotFoundException {
    int[] counters = new int[pattern.length];
    int width = row.getSize();
    // The scan starts at the first pixel of the expected color, so leading space of the other
    // color is skipped.
    rowOffset = whiteFirst ? row.getNextUnset(rowOffset) : row.getNextSet(rowOffset);
    int counterPosition = 0;
    int patternStart = rowOffset;
    boolean isWhite = whiteFirst;
    for (int x = rowOffset; x < width; x++) {
      if (row.get(x) != isWhite) {
        counters[counterPosition]++;
      } else {
        if (counterPosition == pattern.length - 1) {
          // Once every run is counted and the runs fit, the pattern's first pixel and the pixel
          // after its last run are returned.
          if (patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
            return new int[] {patternStart, x};
          }
          // On a miss the window slides by two runs, one bar and one space, so the next candidate
          // starts on the same color. For example, counters {3,1,2} become {2,1,0} at position 1:
          // the third run moves to the front and the current pixel starts the second run.
          patternStart += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
          counters[counterPosition - 1] = 0;
          counters[counterPosition] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    throw NotFoundException.getNotFoundInstance();
  }

  /** Returns the index of the pattern that matches the run widths at rowOffset best. */
  static int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns)
      throws NotFoundException {
    // recordPattern fills counters with the run widths starting at rowOffset, so counters needs
    // one slot per pattern element.
    recordPattern(row, rowOffset, counters);
    // Starting from MAX_AVG_VARIANCE means a pattern must fall below that threshold to count at
    // all; on a tie the earlier index wins.
    float bestVariance = MAX_AVG_VARIANCE;
    int bestMatch = -1;
    for (int i = 0; i < patterns.length; i++) {
      float variance = patternMatchVariance(counters, patterns[i], MAX_INDIVIDUAL_VARIANCE);
      if (variance < bestVariance) {
        bestVariance = variance;
        bestMatch = i;
      }
    }
    if (bestMatch >= 0) {
      return bestMatch;
    }
    throw NotFoundException.getNotFoundInstance();
  }
}
