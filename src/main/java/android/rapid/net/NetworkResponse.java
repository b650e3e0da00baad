/*
 * Final status code plus data array; the constructor stores the array reference as given, so its
 * contents stay changeable.
 */
package android.rapid.net;

public class NetworkResponse {

    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public final int statusCode;
    public final byte[] data;
}
