/*
 * Contract for sending a Request plus extra headers and returning the raw Apache HttpResponse,
 * with I/O problems surfacing as IOException.
 */
package android.rapid.net;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 自定义的Http客户端接口
 */
public interface IHttpClient {
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException;
}
