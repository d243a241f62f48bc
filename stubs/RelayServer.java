/*
 * Stand-in for the relay server that hands dictated text to a Windows PC. The real relay can't be
 * had here; this one serves only what the app calls, on this machine:
 *   POST /api/index.php?action=write&id=ID   body {"text": "..."}
 * It keeps the latest text for each id and prints each write as it arrives.
 * It reads the body with org.json. Run, after fetching that jar as the README shows:
 *   java -cp target/stubs/json-20260814.jar stubs/RelayServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RelayServer {
    private static final Map<String, String> TEXTS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/index.php", RelayServer::handle);
        server.start();
        System.out.println("Relay stand-in on http://127.0.0.1:" + port + "/api/index.php?action=write&id=");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!exchange.getRequestMethod().equals("POST")) {
                reply(exchange, 405, "{\"error\":\"POST only\"}");
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String id = query.get("id");
            if (!"write".equals(query.get("action")) || id == null || id.isEmpty()) {
                reply(exchange, 400, "{\"error\":\"action=write and id are required\"}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String text;
            try {
                text = new JSONObject(body).getString("text");
            } catch (JSONException e) {
                reply(exchange, 400, "{\"error\":\"body must be {\\\"text\\\": string}\"}");
                return;
            }
            TEXTS.put(id, text);
            System.out.println("write id=" + id + " text=" + text.replace("\r\n", "\n"));
            reply(exchange, 200, "{\"status\":\"ok\"}");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
