/*
 * Stand-in for the lesson media host, media.example, which can't be had here: a small HTTP server
 * that serves the files under one folder by their URL path and answers 404 for what isn't there.
 * The app's URLs reach it through stubs/hosts, which points media.example at this machine.
 * By hand: java stubs/media/MediaServer.java stubs/files 80
 */
package media;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MediaServer {
    private final HttpServer server;

    public MediaServer(final Path root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args.length > 0 ? args[0] : "stubs/files").toAbsolutePath().normalize();
        new MediaServer(root, args.length > 1 ? Integer.parseInt(args[1]) : 80);
        System.out.println("serving " + root);
    }
}
