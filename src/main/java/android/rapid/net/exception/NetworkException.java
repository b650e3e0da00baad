/*
 * Checked exception with a no-argument form and a form that wraps a cause.
 */
package android.rapid.net.exception;

public class NetworkException extends Exception {
    public NetworkException() {
    }

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
