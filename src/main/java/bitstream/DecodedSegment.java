/*
 * Records where decoding stopped, the text read so far and, only when built with the
 * three-argument constructor, a leftover value flagged for the next segment.
 */
package bitstream;

/**
 * Text decoded up to a position, with an optional digit left over for the next segment.
 */
final class DecodedSegment {
    private final int nextPosition;
    private final String text;
    private final int remainingValue;
    private final boolean remaining;

    DecodedSegment(int nextPosition, String text) {
        this.nextPosition = nextPosition;
        this.text = text;
        this.remainingValue = 0;
        this.remaining = false;
    }

    /**
     * Only this constructor sets remaining, so hasRemainingValue() separates a real leftover of 0
     * from the default 0 stored by the other constructor.
     */
    DecodedSegment(int nextPosition, String text, int remainingValue) {
        this.nextPosition = nextPosition;
        this.text = text;
        this.remainingValue = remainingValue;
        this.remaining = true;
    }

    int getNextPosition() {
        return nextPosition;
    }

    String getText() {
        return text;
    }

    boolean hasRemainingValue() {
        return remaining;
    }

    int getRemainingValue() {
        return remainingValue;
    }
}
