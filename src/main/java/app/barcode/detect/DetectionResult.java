/*
 * Bundles one detection's outcome: the possibly rotated bit matrix, the point arrays found in it,
 * and the rotation angle, each stored as given without copying.
 */
package app.barcode.detect;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class DetectionResult {
   private final List<ResultPoint[]> points;
   /**
    * Degrees the searched matrix was turned; 0 when nothing was found.
    */
   private final int rotation;
   private final BitMatrix matrix;

   public DetectionResult(
         final BitMatrix matrix, final List<ResultPoint[]> points, final int rotation) {
      this.matrix = matrix;
      this.points = points;
      this.rotation = rotation;
   }

   public BitMatrix getMatrix() {
      return this.matrix;
   }

   public List<ResultPoint[]> getPoints() {
      return this.points;
   }

   public int getRotation() {
      return this.rotation;
   }
}
