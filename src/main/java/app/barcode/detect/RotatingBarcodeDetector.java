package app.barcode.detect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Barcode detection logic for 2D barcodes with start and stop patterns. If nothing is found, the
 * image is searched again in rotated positions.
 */
public final class RotatingBarcodeDetector {
   /**
    * Upper bound on the ratio returned by patternVariance. A run sequence counts as a match only
    * when the ratio is below this value.
    */
   private static final float MAX_AVG_VARIANCE = 0.42f;

   // start and stop pattern as widths of successive bars and spaces
   private static final int[] startPattern = {8, 1, 1, 1, 1, 1, 1, 3};
   /**
    * Both patterns start with a bar, since findPattern counts set pixels in its first counter. The
    * start pattern spans 17 units and the stop pattern 18. A 34-pixel start pattern therefore has
    * a unit width of 2.
    */
   private static final int[] stopPattern = {7, 1, 1, 3, 1, 1, 1, 2, 1};

   // rotation angles, tried in this order until patterns are found
   private static final int[] rotationAngles = {0, 180, 270, 90};

   // positions in the 8 point result for the points found with the start pattern
   // and for the points found with the stop pattern
   private static final int[] firstIndexOrder = {0, 4, 1, 5};
   /**
    * With these orders, indices 0 and 1 are the top and bottom of the start pattern's left edge.
    * Indices 2 and 3 are the top and bottom of the stop pattern's right edge. Indices 4 to 7 are
    * the inner edges of the two patterns.
    */
   private static final int[] secondIndexOrder = {6, 2, 7, 3};

   /**
    * Any multiple of 360 returns the argument itself. Other angles rotate the result of clone(),
    * never the argument.
    */
   private static BitMatrix rotateMatrix(final BitMatrix matrix, final int angle) {
      if (angle % 360 == 0) {
         return matrix;
      }
      final BitMatrix result = matrix.clone();
      result.rotate(angle);
      return result;
   }

   /**
    * Stores points[i] at result[indexOrder[i]], so points needs at least indexOrder.length (4)
    * entries. Null points are copied as they are.
    */
   private static void placePoints(final ResultPoint[] result, final ResultPoint[] points,
                                   final int[] indexOrder) {
      for (int i = 0; i < indexOrder.length; i++) {
         final int index = indexOrder[i];
         result[index] = points[i];
      }
   }

   /**
    * Returns one 8-point array per symbol. The list is empty when the first scan finds neither
    * pattern. Without tryHarder, at most one array is collected.
    */
   private static List<ResultPoint[]> collectPatternRows(
         final boolean tryHarder, final BitMatrix matrix) {
      final List<ResultPoint[]> patternRows = new ArrayList<>();
      int currentRow = 0;
      int currentColumn = 0;
      boolean startNewPatternRow = false;
      while (currentRow < matrix.getHeight()) {
         final ResultPoint[] rowPatterns = scanSymbolPoints(matrix, currentRow, currentColumn);
         // The scan counts as empty only when neither pattern was found: scanPatternPoints sets
         // all four of its points or none.
         if (rowPatterns[0] == null && rowPatterns[3] == null) {
            // A miss before any hit ends the search. A miss after a hit moves down to a new band
            // of rows instead.
            if (!startNewPatternRow) {
               // nothing found, end of search
               break;
            }
            // Continue in the first column, 5 pixels below the lowest pattern found so far.
            startNewPatternRow = false;
            currentColumn = 0;
            for (final ResultPoint[] points : patternRows) {
               if (points[1] != null) {
                  // points[1] and points[3] are the bottom rows of the start and stop patterns, so
                  // the search resumes below the lowest symbol.
                  currentRow = (int) Math.max(currentRow, points[1].getY());
               }
               if (points[3] != null) {
                  currentRow = Math.max(currentRow, (int) points[3].getY());
               }
            }
            currentRow += 5;
            continue;
         }
         patternRows.add(rowPatterns);
         if (!tryHarder) {
            break;
         }
         // When searching for several codes, continue right of the patterns just found.
         if (rowPatterns[2] != null) {
            // rowPatterns[2] is null only when the stop pattern was missed. The start pattern must
            // then have been found, so rowPatterns[4] is set.
            currentColumn = (int) rowPatterns[2].getX();
            currentRow = (int) rowPatterns[2].getY();
         } else {
            // use the end of the start pattern.
            currentColumn = (int) rowPatterns[4].getX();
            currentRow = (int) rowPatterns[4].getY();
         }
         // Makes the next empty scan move down a band instead of ending the loop.
         startNewPatternRow = true;
      }
      return patternRows;
   }

   /**
    * @param image if barcode is in this image, it will be found
    * @param hints optional hints to detector
    * @param multiple if true, then the image is searched for multiple codes. If false, then at most
    *     one code will be found and returned
    * @return {@link DetectionResult} a result containing found patterns and the matrix (might be
    *     rotated)
    */
   public static DetectionResult detect(final BinaryBitmap image,
                                        final Map<DecodeHintType, ?> hints, final boolean multiple)
         throws NotFoundException {
      final BitMatrix matrix = image.getBlackMatrix();
      for (final int angle : rotationAngles) {
         final BitMatrix rotated = rotateMatrix(matrix, angle);
         // The multiple flag acts as tryHarder, enabling the search for further symbols.
         final List<ResultPoint[]> patternRows = collectPatternRows(multiple, rotated);
         if (!patternRows.isEmpty()) {
            // The first angle that yields any pattern row wins, and later angles are not tried.
            return new DetectionResult(rotated, patternRows, angle);
         }
      }
      // nothing found...
      return new DetectionResult(matrix, new ArrayList<>(), 0);
   }

   /**
    * Returns {start x, end x} of the first pixel run sequence in the row matching pattern, or null
    * if there is none. The end is the first pixel after the pattern, or width - 1 at the right
    * edge. counters must have pattern.length entries and is reset here.
    */
   private static int[] findPattern(final BitMatrix matrix,
                                    int column,
                                    final int row,
                                    final int width,
                                    final int[] pattern,
                                    final int[] counters) {
      Arrays.fill(counters, 0, counters.length, 0);
      int patternLength = pattern.length;

      // step back up to 3 pixels while on a black pixel, as bars of badly printed
      // codes may not be connected.
      int maxSearch = 3;
      int stepSize = -1;
      // Steps back at most 3 pixels and never below column 0. For example, column 2 with set
      // pixels at 0 to 2 stops at 0.
      while (maxSearch-- > 0 && matrix.get(column, row) && column > 0) {
         column += stepSize;
      }

      int patternStart = column;
      boolean isWhite = false;
      // If the first pixel is unset, counters[0] stays 0, which patternVariance rejects. The
      // window then slides on.
      int counterPosition = 0;

      for (int x = column; x < width; x++) {
         if (matrix.get(x, row) != isWhite) {
            counters[counterPosition]++;
         } else {
            if (counterPosition == patternLength - 1) {
               if (patternVariance(counters, pattern) < MAX_AVG_VARIANCE) {
                  return new int[] {patternStart, x};
               }
               // On a mismatch, the first bar and space are dropped and the remaining counters
               // shift left by two. The window moves by one pair, and even indices keep counting
               // set pixels.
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
      // handle last pattern that may exactly fit to width
      if (counterPosition == patternLength - 1
            && patternVariance(counters, pattern) < MAX_AVG_VARIANCE) {
         return new int[] {patternStart, width - 1};
      }
      return null;
   }

   /**
    * Returns {top start, top end, bottom start, bottom end} of the pattern's vertical extent, or
    * four nulls. Rows are first sampled every 5th row until a match.
    */
   private static ResultPoint[] scanPatternPoints(final BitMatrix matrix,
                                                  final int height,
                                                  final int width,
                                                  int row,
                                                  final int column,
                                                  final int[] pattern) {
      final ResultPoint[] result = new ResultPoint[4];
      boolean found = false;
      final int[] counters = new int[pattern.length];
      for (; row < height; row += 5) {
         final int[] loc = findPattern(matrix, column, row, width, pattern, counters);
         if (loc != null) {
            // go up to the first row containing the pattern
            while (row > 0) {
               row--;
               final int[] previousRowLoc =
                     findPattern(matrix, column, row, width, pattern, counters);
               if (previousRowLoc != null) {
                  loc[0] = previousRowLoc[0];
                  loc[1] = previousRowLoc[1];
               } else {
                  row++;
                  break;
               }
            }
            result[0] = new ResultPoint(loc[0], row);
            result[1] = new ResultPoint(loc[1], row);
            found = true;
            break;
         }
      }

      // With no match, row equals height, so lastRow - row is 1 and the result is cleared below.
      int lastRow = row + 1;
      if (found) {
         final int[] previousLocation =
               {(int) result[0].getX(), (int) result[1].getX()};
         int lastFoundCount = 0;
         // Each row is compared with the last accepted location. A match counts only if both ends
         // moved by less than 5 pixels.
         while (lastRow < height) {
            final int[] nextLocation =
                  findPattern(matrix, previousLocation[0], lastRow, width, pattern, counters);
            if (nextLocation != null
                  && Math.abs(previousLocation[0] - nextLocation[0]) < 5
                  && Math.abs(previousLocation[1] - nextLocation[1]) < 5) {
               lastFoundCount = 0;
               previousLocation[0] = nextLocation[0];
               previousLocation[1] = nextLocation[1];
            } else {
               // Up to 26 consecutive misses are tolerated, and the 27th ends the walk. For
               // example, a match at row 100 followed by misses at rows 101 to 127 breaks at 127
               // with a count of 26, giving 127 - 27 = 100.
               if (lastFoundCount > 25) {
                  break;
               }
               lastFoundCount++;
            }
            lastRow++;
         }
         // use lastRow - lastFoundCount - 1 to step back to last found row
         lastRow -= lastFoundCount + 1;
         result[2] = new ResultPoint(previousLocation[0], lastRow);
         result[3] = new ResultPoint(previousLocation[1], lastRow);
      }
      // invalidate too small barcodes
      if (lastRow - row < 10) {
         Arrays.fill(result, null);
      }
      return result;
   }

   /**
    * Scan for a symbol, and return its contours for later extraction.
    *
    * @param matrix used for finding start\stop pattern
    * @param row row index to start scanning at
    * @param column column position
    * @return result array with 8 points that may contain nulls
    */
   private static ResultPoint[] scanSymbolPoints(
         final BitMatrix matrix, final int row, final int column) {
      final int height = matrix.getHeight();
      final int width = matrix.getWidth();
      final ResultPoint[] result = new ResultPoint[8];

      ResultPoint[] pointSection = scanPatternPoints(matrix, height, width, row, column, startPattern);
      placePoints(result, pointSection, firstIndexOrder);

      // calculate x and y of next line
      int startRow = row;
      int startColumn = column;
      // The stop pattern is searched from the top row and the right end of the start pattern.
      // Without a start pattern, the search starts from the given row and column.
      if (result[4] != null) {
         startColumn = (int) result[4].getX();
         startRow = (int) result[4].getY();
      }

      pointSection = scanPatternPoints(matrix, height, width, startRow, startColumn, stopPattern);
      placePoints(result, pointSection, secondIndexOrder);
      return result;
   }

   /**
    * <p>Determines how closely a set of observed counts of runs of black/white values matches a given pattern.</p>
    *
    * @param counters observed counters
    * @param pattern expected pattern
    * @return ratio of total variance between counters and pattern compared to the total of the counters,
    *     so 0 means no variance (perfect match); {@link Float#POSITIVE_INFINITY} if the counters are too
    *     small or a single counter varies too much
    */
   private static float patternVariance(final int[] counters, final int[] pattern) {
      // pattern must be at least as long as counters, because it is indexed by the counter count.
      final int numCounters = counters.length;
      int total = 0;
      int patternLength = 0;
      for (int i = 0; i < numCounters; i++) {
         total += counters[i];
         patternLength += pattern[i];
      }
      // For example, the 17-unit start pattern needs at least 17 pixels in total.
      if (total < patternLength) {
         // If we don't even have one pixel per unit of bar width, assume this is too small
         // to reliably match, so fail:
         return Float.POSITIVE_INFINITY;
      }
      final float unitBarWidth = (float) total / patternLength;
      // For example, 34 pixels over 17 units give a unit of 2. Each run may then deviate by up to
      // 1.6 pixels, and the deviations must sum to less than 0.42 * 34 = 14.28.
      final float maxIndividualVariance = 0.8f * unitBarWidth;

      float totalVariance = 0.0f;
      for (int x = 0; x < numCounters; x++) {
         final int counter = counters[x];
         final float scaledPattern = pattern[x] * unitBarWidth;
         final float variance =
               counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
         if (variance > maxIndividualVariance) {
            return Float.POSITIVE_INFINITY;
         }
         totalVariance += variance;
      }
      return totalVariance / total;
   }

}
