package virusreport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the virus-report server, on 127.0.0.1. It answers the app's two requests:
 * <ul>
 * <li>POST report (form: apikey, resource = an MD5): the file report, wrapped in [ ] as the app
 * expects. A hash of an uploaded file gets a complete report (response_code 1) with one result per
 * engine; a hash on the signature list, a complete report from the signature engine; any other
 * hash, response_code 0 (no result).</li>
 * <li>POST scan (multipart: apikey, file): keeps the file's content under its MD5.</li>
 * </ul>
 * Engines: "Signature" looks the MD5 up in signatures.txt beside this file; "Content" looks for
 * the EICAR test string in the uploaded bytes. positives counts the engines that found something.
 */
public class VirusReportServer {

    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final HttpServer server;
    private final Map<String, String> signatures = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private VirusReportServer(File signatureFile) throws IOException {
        for (String line : Files.readAllLines(signatureFile.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length == 2 && !line.startsWith("#")) {
                signatures.put(parts[0].toLowerCase(), parts[1]);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", this::report);
        server.createContext("/scan", this::scan);
    }

    /** Starts a server with the signature list beside this file (run from the project folder). */
    public static VirusReportServer start() throws IOException {
        VirusReportServer reportServer = new VirusReportServer(new File("stubs/host/virusreport/signatures.txt"));
        reportServer.server.start();
        return reportServer;
    }

    /** The base address the app's setting takes: requests go to url() + "report" and "scan". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void report(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String md5 = form.getOrDefault("resource", "").toLowerCase();
        Map<String, String> scans = new LinkedHashMap<>();
        byte[] content = uploads.get(md5);
        if (content != null) {
            scans.put("Signature", signatures.getOrDefault(md5, "safe"));
            scans.put("Content", new String(content, StandardCharsets.ISO_8859_1).contains(EICAR) ? "EICAR-Test-File" : "safe");
        } else if (signatures.containsKey(md5)) {
            scans.put("Signature", signatures.get(md5));
        }
        StringBuilder json = new StringBuilder("{\"response_code\":").append(scans.isEmpty() ? 0 : 1);
        if (!scans.isEmpty()) {
            int positives = 0;
            json.append(",\"scans\":{");
            for (Map.Entry<String, String> scan : scans.entrySet()) {
                positives += "safe".equals(scan.getValue()) ? 0 : 1;
                json.append(json.charAt(json.length() - 1) == '{' ? "" : ",")
                        .append('"').append(scan.getKey()).append("\":{\"result\":\"").append(scan.getValue()).append("\"}");
            }
            json.append("},\"positives\":").append(positives);
        }
        json.append(",\"resource\":\"").append(md5).append("\"}");
        send(exchange, "[" + json + "]");
    }

    private void scan(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        byte[] file = multipartFile(body, type.substring(type.indexOf("boundary=") + 9).trim());
        if (file == null) {
            send(exchange, "{\"response_code\":-1}");
            return;
        }
        String md5 = md5(file);
        uploads.put(md5, file);
        send(exchange, "{\"response_code\":1,\"resource\":\"" + md5 + "\"}");
    }

    /** The content of the part named "file", or null. */
    private static byte[] multipartFile(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
