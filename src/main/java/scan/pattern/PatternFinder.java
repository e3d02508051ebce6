package scan.pattern;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.oned.OneDReader;

/**
 * Holds scratch arrays that subclasses get through the final getters, so one instance must not be
 * used by two threads at once.
 */
public abstract class PatternFinder extends OneDReader {
	private final int[] wideCounts = new int[8];
	private final int[] counts = new int[4];
	/**
	 * Half the wide array, so four entries here and in edgeCounts.
	 */
	private final int[] centerCounts = new int[wideCounts.length / 2];
	private final float[] scores = new float[4];
	private final int[] edgeCounts = new int[wideCounts.length / 2];
	private final float[] edgeScores = new float[4];

	protected PatternFinder() {}

	// Decrements the count whose score is the lowest.
	protected static void decrementMin(int[] counts, float[] scores) {
		int min = 0;
		float score = scores[0];
		// Loops over counts.length, so scores must have at least as many entries; on ties the
		// first index wins.
		for (int i = 1; i < counts.length; i++) {
			if (scores[i] < score) {
				score = scores[i];
				min = i;
			}
		}
		counts[min]--;
	}

	// Increments the count whose score is the highest.
	protected static void incrementMax(int[] counts, float[] scores) {
		int max = 0;
		float score = scores[0];
		// On ties the first index wins, so the earliest highest score is incremented.
		for (int i = 1; i < counts.length; i++) {
			if (scores[i] > score) {
				score = scores[i];
				max = i;
			}
		}
		counts[max]++;
	}

	// The first two counts must make up a fixed share of the total, and no count may be ten times the smallest.
	protected static boolean isValidRatio(int[] counts) {
		boolean isValid = false;
		int div = (counts[0] + counts[1]);
		// For example counts 10,10,3,1 give 20/24, about 0.83, inside the range; a total of zero
		// gives NaN and fails the test.
		float ratio = div / (float) (counts[0] + counts[1] + counts[2] + counts[3]);
		if (ratio >= 0.79166670f && ratio <= 0.89285713f) {
			int min = Integer.MAX_VALUE;
			int max = Integer.MIN_VALUE;
			for (int count : counts) {
				if (count > max) {
					max = count;
				}
				if (count < min) {
					min = count;
				}
			}
			// For example a smallest count of 1 allows counts up to 9.
			if (max < 10 * min) {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * Returns the index of the first pattern, in array order, whose patternMatchVariance score is below
	 * 0.2; later closer matches are ignored. Throws if none qualifies, including for an empty
	 * array.
	 */
	protected static int bestMatch(int[] counts, int[][] patterns) throws ReaderException {
		for (int i = 0; i < patterns.length; i++) {
			int[] pattern = patterns[i];
			float score = patternMatchVariance(counts, pattern, 0.45f);
			if (score < 0.2f) {
				return i;
			}
		}
		throw NotFoundException.getNotFoundInstance();
	}

	protected final int[] getWideCounts() {
		return wideCounts;
	}

	protected final int[] getCounts() {
		return counts;
	}

	protected final int[] getCenterCounts() {
		return centerCounts;
	}

	protected final float[] getScores() {
		return scores;
	}

	protected final int[] getEdgeCounts() {
		return edgeCounts;
	}

	protected final float[] getEdgeScores() {
		return edgeScores;
	}
}
