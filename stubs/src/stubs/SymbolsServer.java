/*
 * Stand-in for the symbols server, which cannot be reached from here. It answers
 * POST /api/sdk/v3/symbols_files on this machine: it parses the multipart/form-data body, answers
 * 200 when the fields os, application_token, app_version and symbols_file (a file) are all there,
 * else 400, and prints and keeps what it got.
 *   java stubs/src/stubs/SymbolsServer.java <port> [<PKCS12 keystore> <password>]
 * serves HTTP, or HTTPS with the keystore's key.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SymbolsServer {
    private static final List<String> REQUIRED = List.of("os", "application_token", "app_version", "symbols_file");

    /** Each upload received: its fields by name, and the file's name under "filename". */
    public final List<Map<String, String>> uploads = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public SymbolsServer(int port, String keystore, String password) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (keystore == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore, password)));
            server = https;
        }
        server.createContext("/api/sdk/v3/symbols_files", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        SymbolsServer server = new SymbolsServer(Integer.parseInt(args[0]),
                args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
        System.out.println("symbols server stand-in listening on localhost:" + server.port());
    }

    private static SSLContext sslContext(String keystore, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // ISO-8859-1 keeps every byte as one char, so the file's size is the content's length.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> upload = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (boundary.find()) {
            for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                String name = headersEnd < 0 ? null : attribute(part.substring(0, headersEnd), "name");
                if (name == null) continue;
                String content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
                String filename = attribute(part.substring(0, headersEnd), "filename");
                if (filename != null) upload.put("filename", filename);
                upload.put(name, filename != null ? content
                        : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        boolean complete = upload.keySet().containsAll(REQUIRED) && upload.containsKey("filename");
        uploads.add(upload);
        System.out.println("symbols server stand-in received: os=" + upload.get("os")
                + " application_token=" + upload.get("application_token")
                + " app_version=" + upload.get("app_version")
                + " symbols_file=" + upload.get("filename") + " (" + (complete ? upload.get("symbols_file").length() : 0)
                + " bytes) -> " + (complete ? 200 : 400));
        exchange.sendResponseHeaders(complete ? 200 : 400, -1);
        exchange.close();
    }

    private static String attribute(String headers, String key) {
        Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }
}
