// Stand-in for the app's content servers (sample songs and templates, quick help files,
// announcements), which are outside this project: a small HTTP file server on this machine that
// serves the files under stubs/contentserver/files. The native-lib stand-in's server URLs point at
// it (setting iwm.contentServer, default http://127.0.0.1:8765/).
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {
    private static HttpServer running;

    /**
     * Serves root's files at http://127.0.0.1:port/ (port 0: a free one) and returns the port; a
     * second call returns the running server's port.
     */
    public static synchronized int start(int port, File root) throws IOException {
        if (running != null) return running.getAddress().getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean inside = file.getPath().startsWith(root.getCanonicalPath());
            if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        running = server;
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        port = start(port, new File(args.length > 1 ? args[1] : "stubs/contentserver/files"));
        System.out.println("Serving on http://127.0.0.1:" + port + "/");
    }
}
