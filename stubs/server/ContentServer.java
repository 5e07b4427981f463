package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's content servers (the API, the message host and the image host), which
 * are not reachable here. It is reached as the JVM's HTTP proxy, so each request names its host:
 * the data folder holds one folder per host, and a request is answered from the file at its path
 * under that host's folder. lastest/{type}/{start}/{count} is computed from the host's sets.json,
 * one page of count sets from start; without sets.json it is a missing file. A host with no
 * folder answers 502, a missing file 404.
 */
public class ContentServer {
    private final File dataDir;
    private final HttpServer server;

    public ContentServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        File hostDir = new File(dataDir, host);
        String path = uri.getPath().substring(1);
        File sets = new File(hostDir, "sets.json");
        if (!hostDir.isDirectory()) {
            send(exchange, 502, new byte[0]);
        } else if (path.startsWith("lastest/") && sets.isFile()) {
            String[] parts = path.split("/");
            send(exchange, 200, page(sets, Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
        } else {
            File file = new File(hostDir, path);
            boolean found = file.getCanonicalPath().startsWith(hostDir.getCanonicalPath() + File.separator) && file.isFile();
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
        }
    }

    private byte[] page(File setsFile, int start, int count) throws IOException {
        JsonObject result = new JsonObject();
        JsonArray sets = new Gson().fromJson(new String(Files.readAllBytes(setsFile.toPath()), StandardCharsets.UTF_8), JsonArray.class);
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(sets.size(), start + count); i++) {
            page.add(sets.get(i));
        }
        result.addProperty("e", 0);
        result.addProperty("cp", start / count + 1);
        result.addProperty("tp", (sets.size() + count - 1) / count);
        result.add("sl", page);
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Serves the data folder given as the first argument (stubs/server/data/ by default) on the
     * port given as the second (8088 by default) until the process ends.
     */
    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = new ContentServer(data, args.length > 1 ? Integer.parseInt(args[1]) : 8088).start();
        System.out.println("Content server on 127.0.0.1:" + port + " serving " + data.getAbsolutePath());
    }
}
