/*
 * Wraps one result value; the private constructor makes build the only way to create one from
 * outside.
 */
package android.rapid.net;

public class Response<T> {

    private Response(T result) {
        this.result = result;
    }

    public static <T> Response<T> build(T result) {
        return new Response<>(result);
    }

    public final T result;
}
