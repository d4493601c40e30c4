/*
 * Stand-in for the station's web server, on 127.0.0.1. It serves the now-playing document at
 * /radio/musicanoar.xml from a file that it reads again on every request, and streams an audio
 * file's bytes at /live.aac over and over, as a live stream, until the listener hangs up.
 * proxyHere() points the JVM's http.proxyHost and http.proxyPort at it, so the app's own
 * addresses reach it.
 */
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StationServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicInteger listeners = new AtomicInteger();

    public StationServer(final File document, final File audio) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/radio/musicanoar.xml", exchange -> {
            try {
                byte[] body = Files.readAllBytes(document.toPath());
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (IOException ex) {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.createContext("/live.aac", exchange -> stream(exchange, Files.readAllBytes(audio.toPath())));
        server.start();
    }

    private void stream(HttpExchange exchange, byte[] audio) throws IOException {
        listeners.incrementAndGet();
        exchange.getResponseHeaders().set("Content-Type", "audio/aac");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            while (true) {
                out.write(audio);
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException hungUp) {
            // the listener closed the stream
        } finally {
            listeners.decrementAndGet();
        }
    }

    /** How many listeners have the live stream open now. */
    public int listeners() {
        return listeners.get();
    }

    public void proxyHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }
}
