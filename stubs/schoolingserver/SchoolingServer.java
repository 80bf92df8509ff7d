// Stand-in for the schooling programme's licence server (device_activation.php), which is outside
// this project: an HTTP server on this machine that always refuses, as for a subscription it does
// not know. The app's setting iwm.schoolingServer points at it.
package schoolingserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SchoolingServer {
    /** The programme's answer for an unknown subscription (UnauthorizedSubscription). */
    static final String Refusal = "{\"status\": -1, \"message\": \"Unauthorized subscription\"}";
    private static HttpServer running;

    /** Listens on 127.0.0.1:port (0: a free port) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (running != null) return running.getAddress().getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/device_activation.php", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = Refusal.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        running = server;
        return server.getAddress().getPort();
    }
}
