package c5;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;

/**
 * Binarizer that compares each 8x8 block of pixels with the average black point of the
 * surrounding 5x5 blocks. Images smaller than 40 pixels on a side are handled by the superclass.
 */
public final class LocalThresholdBinarizer extends GlobalHistogramBinarizer {

    /**
     * The computed matrix, cached after the first request.
     */
    private BitMatrix matrix;

    public LocalThresholdBinarizer(LuminanceSource source) {
        super(source);
    }

    /**
     * Computes a black point for each 8x8 block.
     */
    private static int[][] calculateBlackPoints(final byte[] pixels, final int subWidth, final int subHeight, final int width, final int height) {

        int yOffset;
        int averageNeighborBlackPoint,xOffset,blockRow,blockCol,sum,min,max,average;
        int pos, pixel;
        // The last block is shifted back to start at width - 8 instead of running past the row, so
        // it overlaps its neighbour. Example: width 50 gives 7 blocks; block 6 would start at 48
        // and is moved to 42, covering columns 42 to 49.
        final int rightBound = width - 8;
        final int bottomBound = height - 8;
        // block based processing
        final int[][] blackPoints = new int[subHeight][subWidth];
        for (int blockY = 0; blockY < subHeight; blockY++) {
            blockRow = blockY << 3;
            yOffset = blockRow > bottomBound ? bottomBound : blockRow;
            for (int blockX = 0; blockX < subWidth; blockX++) {
                averageNeighborBlackPoint = 0;
                min = 255;
                max = 0;
                sum = 0;
                blockCol = blockX << 3;
                xOffset = blockCol > rightBound ? rightBound : blockCol;

                pos = xOffset + yOffset * width;
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x < 8; x++) {
                        // The mask turns the signed byte into a value from 0 to 255.
                        pixel = pixels[pos + x] & 0xFF;
                        sum += pixel;
                        if (pixel < min) {
                            min = pixel;
                        }
                        if (pixel > max) {
                            max = pixel;
                        }
                    }
                    // short-circuit min/max tests once dynamic range is met
                    if (max - min > 24) {
                        // finish the rest of the rows quickly
                        for (y++, pos += width; y < 8; y++, pos += width) {
                            for (int x = 0; x < 8; x++) {
                                sum += pixels[pos + x] & 0xFF;
                            }
                        }
                    }
                    // After the fast loop y is already 8, so the outer loop ends; the extra
                    // advance does no harm because pos is recomputed for each block.
                    pos += width;
                }
                // The default estimate is the average of the values in the block.
                average = sum >> 6;
                // However, if contrast is below threshold, use the min/2 fallback
                if (max - min <= 24) {
                    average = min / 2;
                    // The first block row and column have no upper or left neighbours and keep min
                    // / 2.
                    if (blockY > 0 && blockX > 0) {
                        // One calculation to yield: (x00+2*x01+x10)/4
                        averageNeighborBlackPoint = (blackPoints[blockY - 1][blockX]
                                + 2 * blackPoints[blockY][blockX - 1]
                                + blackPoints[blockY - 1][blockX - 1]) / 4;
                        // Example: min 60 gives 30, but a neighbour estimate of 100 replaces it
                        // with 100; min 200 with a neighbour estimate of 180 keeps 100.
                        if (min < averageNeighborBlackPoint) {
                            average = averageNeighborBlackPoint;
                        }
                    }
                }
                // Filled row by row, so the upper and left entries read above are already set.
                blackPoints[blockY][blockX] = average;
            }
        }
        return blackPoints;
    }

    /**
     * Thresholds each block against the average of the 5x5 black points around it.
     */
    private static void calculateThresholdForBlock(final byte[] pixels, final int subWidth, final int subHeight,
            final int width, final int height, final int [][] blackPoints, BitMatrix result) {

        int yOffset,xOffset,blockRow,blockCol,sum;
        final int rightBound = width - 8;
        final int bottomBound = height - 8;

        for (int blockY = 0; blockY < subHeight; blockY++) {
            blockRow = blockY << 3;
            yOffset = blockRow > bottomBound ? bottomBound : blockRow;
            // Clamping to 2..subHeight - 3 keeps rows bby - 2 to bby + 2 inside the grid; this
            // needs at least 5 block rows, which the 40-pixel check in getBlackMatrix() guarantees.
            int bby = cap(blockY, subHeight - 3);
            for (int blockX = 0; blockX < subWidth; blockX++) {
                blockCol = blockX << 3;
                xOffset = blockCol > rightBound ? rightBound : blockCol;
                int bbx = cap(blockX, subWidth - 3);
                sum = 0;
                for (int z = -2; z <= 2; z++) {
                    int[] blackRow = blackPoints[bby + z];
                    sum += blackRow[bbx - 2] + blackRow[bbx - 1] + blackRow[bbx] + blackRow[bbx + 1] + blackRow[bbx + 2];
                }
                int average = sum / 25;
                thresholdBlock(pixels, xOffset, yOffset, average, width, result);
            }
        }
    }

    /**
     * Clamps a block index so that the 5x5 neighborhood around it stays inside the grid.
     */
    private static int cap(int index, int max) {
        // Example with subWidth 7 (max 4): indices 0, 1 and 2 give 2, index 6 gives 4.
        return index >= 2 ? Math.min(index, max) : 2;
    }

    /**
     * Read out the result within the block and mark the result to the matrix.
     */
    private static void thresholdBlock(final byte[] pixels, final int xOffset, final int yOffset, final int average, final int width, BitMatrix result) {
        final int bottomBound = yOffset + 8;
        final int rightBound = xOffset + 8;
        // pos points at the block's top-left pixel; the column offset inside the row is x -
        // xOffset.
        int pos = xOffset + yOffset * width;
        for (int y = yOffset, pixel; y < bottomBound; y++) {
            for (int x = xOffset; x < rightBound; x++) {
                pixel = pixels[pos + x - xOffset] & 0xFF;
                // Pixels at or below the local average are set in result; brighter ones are
                // left untouched.
                if (pixel <= average) {
                    result.set(x, y);
                }
            }
            pos += width;
        }
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new LocalThresholdBinarizer(source);
    }

    /**
     * Calculates the matrix on the first request and returns the cached one afterwards.
     */
    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        // The matrix is built once; later calls return the same object.
        if (matrix != null) {
            return matrix;
        }
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        // 40 pixels is five 8-pixel blocks, the least that fits a full 5x5 neighbourhood.
        if (width >= 40 && height >= 40) {
            // Sampling 8x8-blocks with a sliding window average
            final byte[] localLuminances = source.getMatrix();
            // Rounds up so a partial block is counted: width 50 gives 6 + 1 = 7.
            int subWidth = width >> 3;
            if ((width & 0x07) != 0) {
                subWidth++;
            }
            int subHeight = height >> 3;
            if ((height & 0x07) != 0) {
                subHeight++;
            }
            int [][] blackPoints = calculateBlackPoints(localLuminances, subWidth, subHeight, width, height);
            final BitMatrix result = new BitMatrix(width, height);
            calculateThresholdForBlock(localLuminances, subWidth, subHeight, width, height, blackPoints, result);
            matrix = result;
        } else {
            // small images are left to the superclass
            matrix = super.getBlackMatrix();
        }
        return matrix;
    }

}
