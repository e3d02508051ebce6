package app.net;

/**
 * The first constructor argument is the connect timeout and the second is the read timeout, the
 * reverse of the field declaration order.
 */
public enum RequestTimeout {

    SHORT(4_000, 15_000),
    NORMAL(7_000, 15_000),
    LONG(30_000, 30_000);

    final int readTimeoutMillis;
    final int connectTimeoutMillis;

    RequestTimeout(int connectTimeoutMillis, int readTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
    }

}
