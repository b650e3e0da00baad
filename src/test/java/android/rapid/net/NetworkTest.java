/*
 * End-to-end tests of BasicNetwork and UrlConnectionClient against an in-process HttpServer on a
 * free loopback port. The server records each request's headers and body and answers with the
 * method and path as text, with 404 for /missing and 200 otherwise, so a test can check both what
 * was sent and what came back. The tests cover GET, POST bodies, error bodies, header precedence
 * and a refused connection.
 */
package android.rapid.net;

import android.rapid.net.exception.NetworkException;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Tests fill the header map and body field directly before sending; mBody stays null, meaning
     * no body, unless a test sets it.
     */
    static class TextRequest extends Request<String> {
        private final Map<String, String> mHeaders = new HashMap<>();
        private byte[] mBody;

        TextRequest(String method, String url) {
            super(method, url);
        }

        @Override
        public Map<String, String> getHeaders() {
            return mHeaders;
        }

        @Override
        public byte[] getBody() {
            return mBody;
        }

        @Override
        public Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.build(new String(response.data, StandardCharsets.UTF_8));
        }
    }

    private HttpServer mServer;
    private Headers mReceivedHeaders;
    private String mReceivedBody;
    private String mUrl;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back afterwards to build mUrl; the backlog
        // of 0 asks for the default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // Kept in fields so a test can inspect the last request after the call returns; each
            // new request overwrites them.
            mReceivedHeaders = exchange.getRequestHeaders();
            mReceivedBody = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            // A GET to /hello, for example, gets back the text GET /hello.
            byte[] reply = (exchange.getRequestMethod() + " " + path).getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the content length, so the client knows where the
            // body ends.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        mServer.start();
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stopping with no delay frees the server before the next test starts its own.
        mServer.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Goes through BasicNetwork, so the body arrives as bytes and I/O failures arrive as
     * NetworkException.
     */
    private NetworkResponse perform(Request<?> request) throws NetworkException {
        return new BasicNetwork(new UrlConnectionClient()).performRequest(request);
    }

    @Test
    public void getReturnsStatusAndParsedBody() throws Exception {
        TextRequest request = new TextRequest("GET", mUrl + "/hello");
        NetworkResponse response = perform(request);

        assertEquals(200, response.statusCode);
        assertEquals("GET /hello", request.parseNetworkResponse(response).result);
    }

    @Test
    public void postSendsBodyAndErrorStatusKeepsItsBody() throws Exception {
        TextRequest post = new TextRequest("POST", mUrl + "/items");
        // The field is reachable here because the test shares TextRequest's package and enclosing
        // class.
        post.mBody = "name=Ann".getBytes(StandardCharsets.UTF_8);
        assertEquals(200, perform(post).statusCode);
        assertEquals("name=Ann", mReceivedBody);

        // A 404 still carries the server's text, which the client reads from the error stream.
        NetworkResponse missing = perform(new TextRequest("GET", mUrl + "/missing"));
        assertEquals(404, missing.statusCode);
        assertEquals("GET /missing", new String(missing.data, StandardCharsets.UTF_8));
    }

    @Test
    public void additionalHeadersGoOnTopOfTheRequestsOwn() throws Exception {
        TextRequest request = new TextRequest("GET", mUrl + "/headers");
        request.mHeaders.put("X-Own", "own");
        request.mHeaders.put("X-Shared", "from-request");
        Map<String, String> additional = new HashMap<>();
        additional.put("X-Extra", "extra");
        additional.put("X-Shared", "from-additional");

        // Calls the client directly because BasicNetwork always passes an empty map of additional
        // headers.
        HttpResponse response = new UrlConnectionClient().performRequest(request, additional);

        assertEquals(200, response.getStatusLine().getStatusCode());
        assertEquals("GET /headers", EntityUtils.toString(response.getEntity()));
        assertEquals("own", mReceivedHeaders.getFirst("X-Own"));
        assertEquals("extra", mReceivedHeaders.getFirst("X-Extra"));
        // The header arrives once, with the additional value, so the later setRequestProperty
        // replaced the request's own.
        assertEquals(Collections.singletonList("from-additional"), mReceivedHeaders.get("X-Shared"));
    }

    @Test
    public void unreachablePortGivesNetworkExceptionWithTheCause() throws IOException {
        int port;
        // Binding port 0 and closing the socket leaves a port that was just free, so nothing
        // should be listening and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            perform(new TextRequest("GET", "http://127.0.0.1:" + port + "/"));
            fail("expected NetworkException");
        } catch (NetworkException e) {
            // The IOException from the failed connection is kept as the cause.
            assertTrue(e.getCause() instanceof IOException);
        }
    }
}
