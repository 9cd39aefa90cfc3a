/*
 * Checks HttpHandler's static fetch and encode calls and its constructor against a fresh
 * LocalServer, which is started before each test and stopped after it; tests then read back the
 * request target that the server received.
 */
package io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** HttpHandler's public calls against a local server. */
public class HttpHandlerTest {

    private LocalServer server;

    @Before
    public void startServer() throws IOException {
        server = new LocalServer();
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
    }

    @Test
    public void getsTheBytesOfAnAnswer() throws Exception {
        assertArrayEquals("hello from /bytes".getBytes("UTF-8"),
                HttpHandler.getByteArrayFromURL(server.url("/bytes")));
    }

    @Test
    public void notFoundThrows() throws Exception {
        try {
            HttpHandler.getByteArrayFromURL(server.url("/missing"));
            fail("no IOException");
        } catch (IOException expected) {
            // The recorded target shows that the request reached the server, so the IOException
            // came from its 404 answer and not from a failed connection.
            assertEquals("/missing", server.nextRequest());
        }
    }

    @Test
    public void encodesAsItsCommentSays() throws IOException {
        assertEquals("a%20b", HttpHandler.URLEncode("a b"));
        // Each character becomes its UTF-8 bytes in lowercase hex: é is c3 a9, € is e2 82 ac and
        // the newline is 0a.
        assertEquals("%c3%a9%e2%82%ac%0a", HttpHandler.URLEncode("\u00e9\u20ac\n"));
        // Letters, digits and the marks shown here pass through unchanged.
        assertEquals("http://aZ09.-*_/", HttpHandler.URLEncode("http://aZ09.-*_/"));
    }

    @Test
    public void handlerSendsBlanksAsPercent20() throws Exception {
        new HttpHandler(server.url("/a b c"));
        assertEquals("/a%20b%20c", server.nextRequest());
    }
}
