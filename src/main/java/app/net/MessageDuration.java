package app.net;

/**
 * The first constructor argument is the display duration and the second is the timeout, the
 * reverse of the field declaration order.
 */
public enum MessageDuration {

    SHORT(4_000, 15_000),
    NORMAL(7_000, 15_000),
    LONG(30_000, 30_000);

    final int timeoutMillis;
    final int durationMillis;

    MessageDuration(int durationBaseMillis, int timeoutMillis) {
        this.durationMillis = durationBaseMillis;
        this.timeoutMillis = timeoutMillis;
    }

}
