/*
 * Carries out a Request over HttpURLConnection and repackages the result as an Apache
 * HttpResponse. It sets the method and headers, writes the body when there is one, then copies the
 * status, response headers and body stream into the response. The entity wraps the connection's
 * still-open stream, so the caller has to read it.
 */
package android.rapid.net;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UrlConnectionClient implements IHttpClient {

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setRequestMethod(request.getMethod());
        // Request headers are set first and additionalHeaders second; setRequestProperty replaces
        // an earlier value, so on a shared name the additional value wins, as NetworkTest checks
        // with X-Shared.
        for (Map<String, String> headers : Arrays.asList(request.getHeaders(), additionalHeaders)) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        byte[] body = request.getBody();
        // Output is enabled only for a non-null body, so requests without one send nothing.
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }

        int statusCode = connection.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, statusCode, connection.getResponseMessage());
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection reports the status line under a null key, and skipping it keeps
            // the status line out of the header list.
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
        }
        // getInputStream throws for statuses of 400 and above, so those bodies come from the error
        // stream; that can be null when there is no body, and then no entity is set.
        InputStream content = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (content != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(content);
            // This is -1 when the server sent no length, which the entity treats as unknown.
            entity.setContentLength(connection.getContentLengthLong());
            response.setEntity(entity);
        }
        return response;
    }
}
