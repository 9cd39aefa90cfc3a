package io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * HTTP server on 127.0.0.1 for the tests: a path ending in "/missing" answers 404, "/test.mp3"
 * the bundled MP3 and any other "hello from " and the path. It keeps each request's target as
 * received, so a request sent through it as a proxy shows the absolute URL.
 */
public final class LocalServer implements Runnable {

    private final ServerSocket socket;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

    public LocalServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this);
        t.setDaemon(true);
        t.start();
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                String target = in.readLine().split(" ")[1];
                while (!in.readLine().isEmpty()) {
                    // the headers are not needed
                }
                requests.add(target);
                byte[] body = target.endsWith("/missing") ? new byte[0] : target.endsWith("/test.mp3")
                        ? readMp3() : ("hello from " + target).getBytes("UTF-8");
                OutputStream out = s.getOutputStream();
                out.write(((body.length == 0 ? "HTTP/1.0 404 Not Found" : "HTTP/1.0 200 OK")
                        + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
            } catch (IOException e) {
                // the socket was closed by stop, or the client went away
            }
        }
    }

    private static byte[] readMp3() throws IOException {
        try (InputStream in = LocalServer.class.getResourceAsStream("/res/test.mp3")) {
            return in.readAllBytes();
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The target of the next request received, or null after 10 seconds. */
    public String nextRequest() throws InterruptedException {
        return requests.poll(10, TimeUnit.SECONDS);
    }

    public void stop() throws IOException {
        socket.close();
    }
}
