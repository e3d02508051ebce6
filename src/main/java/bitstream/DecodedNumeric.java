package bitstream;

/**
 * A numeric pair and the position after it; the value 10 stands for the FNC1 that ends a field.
 */
final class DecodedNumeric {
    private static final int END = 10;

    private final int nextPosition;
    private final int firstDigit;
    private final int secondDigit;

    DecodedNumeric(int nextPosition, int firstDigit, int secondDigit) {
        this.nextPosition = nextPosition;
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
    }

    int getNextPosition() {
        return nextPosition;
    }

    int getFirstDigit() {
        return firstDigit;
    }

    int getSecondDigit() {
        return secondDigit;
    }

    boolean isFirstEnd() {
        return firstDigit == END;
    }

    boolean isSecondEnd() {
        return secondDigit == END;
    }
}
