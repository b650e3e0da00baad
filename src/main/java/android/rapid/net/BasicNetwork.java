/*
 * Sends a request through the injected IHttpClient with no extra headers and turns the reply into
 * a NetworkResponse holding the status code and the whole body as bytes. Any IOException from
 * sending or reading comes back wrapped in a NetworkException.
 */
package android.rapid.net;

import android.rapid.net.exception.NetworkException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Collections;

public class BasicNetwork implements Network {

    private final IHttpClient mHttpClient;

    public BasicNetwork(IHttpClient httpClient) {
        mHttpClient = httpClient;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws NetworkException {
        try {
            HttpResponse response = mHttpClient.performRequest(request, Collections.<String, String>emptyMap());
            HttpEntity entity = response.getEntity();
            // A reply without an entity yields an empty array instead of null.
            byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
            return new NetworkResponse(response.getStatusLine().getStatusCode(), data);
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }
}
