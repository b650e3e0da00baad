/*
 * Checked exception built either empty or around an underlying cause.
 */
package android.rapid.net.exception;

public class ParseError extends Exception {
    public ParseError() {
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
