package scan.pattern;

import com.google.zxing.ResultPoint;

public final class Candidate {
	private final int id;
	private final int[] values;
	private final ResultPoint[] points;

	/**
	 * The values array is kept without a copy. Both points share the y coordinate and take startX
	 * and endX as their x values.
	 */
	public Candidate(int id, int[] values, int startX, int endX, int y) {
		this.id = id;
		this.values = values;
		this.points = new ResultPoint[]{new ResultPoint(startX, y), new ResultPoint(endX, y)};
	}

	public ResultPoint[] getPoints() {
		return points;
	}

	public int[] getValues() {
		return values;
	}

	public int getId() {
		return id;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Candidate)) {
			return false;
		}
		Candidate otherCandidate = (Candidate) other;
		// Identity rests on id alone, so candidates with different values or points but the same
		// id are equal.
		return id == otherCandidate.id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
