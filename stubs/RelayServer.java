/*
 * Stand-in for the relay server that hands dictated text to a Windows PC. The real relay can't be
 * had here; this one serves only what the app calls, on this machine:
 *   POST /api/index.php?action=write&id=ID   body {"text": "..."}
 * It keeps the latest text for each id and prints each write as it arrives.
 * Run: java stubs/RelayServer.java PORT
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
                text = textOf(body);
            } catch (IllegalArgumentException e) {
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

    /** Reads the string value of "text" from a JSON object with that one member. */
    private static String textOf(String json) {
        String s = json.trim();
        int[] at = {0};
        expect(s, at, '{');
        if (!string(s, at).equals("text")) throw new IllegalArgumentException();
        expect(s, at, ':');
        String text = string(s, at);
        expect(s, at, '}');
        if (at[0] != s.length()) throw new IllegalArgumentException();
        return text;
    }

    private static void expect(String s, int[] at, char c) {
        while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        if (at[0] >= s.length() || s.charAt(at[0]) != c) throw new IllegalArgumentException();
        at[0]++;
    }

    private static String string(String s, int[] at) {
        expect(s, at, '"');
        StringBuilder out = new StringBuilder();
        while (true) {
            if (at[0] >= s.length()) throw new IllegalArgumentException();
            char c = s.charAt(at[0]++);
            if (c == '"') return out.toString();
            if (c != '\\') {
                out.append(c);
                continue;
            }
            if (at[0] >= s.length()) throw new IllegalArgumentException();
            char e = s.charAt(at[0]++);
            switch (e) {
                case '"': case '\\': case '/': out.append(e); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 't': out.append('\t'); break;
                case 'u':
                    if (at[0] + 4 > s.length()) throw new IllegalArgumentException();
                    out.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16));
                    at[0] += 4;
                    break;
                default: throw new IllegalArgumentException();
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
