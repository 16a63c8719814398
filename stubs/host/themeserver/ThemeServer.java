package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the theme server, on 127.0.0.1. "theme_list.json" is the list of lock-screen
 * skins the app parses, [{themeId, imgUrl}], one for each image in images/ beside this file
 * (its name without the extension is its id); "images/NAME" serves that image.
 */
public class ThemeServer {

    private final HttpServer server;
    private final File images = new File("stubs/host/themeserver/images");

    private ThemeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/theme_list.json", this::list);
        server.createContext("/images/", this::image);
    }

    public static ThemeServer start() throws IOException {
        ThemeServer themeServer = new ThemeServer();
        themeServer.server.start();
        return themeServer;
    }

    /** The address of the theme list, for the app's setting. */
    public String listUrl() {
        return base() + "theme_list.json";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void list(HttpExchange exchange) throws IOException {
        String[] names = images.list();
        Arrays.sort(names);
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"themeId\":\"").append(name.substring(0, name.lastIndexOf('.')))
                    .append("\",\"imgUrl\":\"").append(base()).append("images/").append(name).append("\"}");
        }
        send(exchange, "application/json", json.append("]").toString().getBytes("UTF-8"));
    }

    private void image(HttpExchange exchange) throws IOException {
        File file = new File(images, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
