package bitstream;

/**
 * One character read from the bits and the position after it; '$' is the FNC1 that ends a field.
 */
final class DecodedChar {
    private static final char END = '$';

    private final int nextPosition;
    private final char value;

    DecodedChar(int nextPosition, char value) {
        this.nextPosition = nextPosition;
        this.value = value;
    }

    int getNextPosition() {
        return nextPosition;
    }

    char getValue() {
        return value;
    }

    boolean isEnd() {
        return value == END;
    }
}
