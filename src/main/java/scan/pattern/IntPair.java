/*
 * Holds an immutable pair of ints with value equality.
 */
package scan.pattern;

public class IntPair {
	private final int first;
	private final int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public final int getSecond() {
		return second;
	}

	public final int getFirst() {
		return first;
	}

	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof IntPair)) {
			return false;
		}
		IntPair otherPair = (IntPair) other;
		return first == otherPair.first && second == otherPair.second;
	}

	@Override
	public final int hashCode() {
		// XOR hash: (1,2) and (2,1) both give 3, and any (n,n) gives 0; equals still tells these
		// apart.
		return first ^ second;
	}

	@Override
	public final String toString() {
		// Example: (3,7) prints as "3(7)".
		return first + "(" + second + ')';
	}
}
