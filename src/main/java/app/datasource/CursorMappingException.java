/*
 * Checked error raised when a database cursor row cannot be mapped into a row object.
 */
package app.datasource;

final class CursorMappingException extends Exception {
    CursorMappingException(Exception cause) {
        super(cause.getMessage());
    }

    CursorMappingException(String msg) {
        super(msg);
    }
}
