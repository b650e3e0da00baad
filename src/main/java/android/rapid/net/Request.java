/*
 * Base for a request: it keeps the method and URL given at construction and sends no headers and
 * no body unless a subclass overrides them. Each subclass decides how a NetworkResponse becomes
 * its typed Response.
 */
package android.rapid.net;

import android.rapid.net.exception.ParseError;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    private final String mMethod;
    private final String mUrl;

    public Request(String method, String url) {
        mMethod = method;
        mUrl = url;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public byte[] getBody() {
        // A null body is what makes UrlConnectionClient skip writing any output.
        return null;
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response) throws ParseError;
}
