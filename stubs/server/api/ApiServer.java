package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the gallery's API server (api.example) and YouTube's oEmbed, which can't be had
 * here: a JDK HTTP server on this machine's loopback address, at a port chosen when it starts,
 * answering from the sample data stubs/data/gallery.json. Each user id gets its own random key,
 * and pages and items are encrypted for real: AES/CBC/PKCS5Padding under SHA-256 of the key's
 * UTF-8 bytes, a random 16-byte IV in front, Base64, inside {"content": ...}; the plain text is
 * {"content": [items]}.
 */
public class ApiServer implements AutoCloseable {
    public static final int PAGE_SIZE = 20;
    private static final String KEY_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final HttpServer server;
    private final JsonArray items;
    private final JsonObject videoTitles;
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ApiServer() throws IOException {
        try (Reader reader = new InputStreamReader(ApiServer.class.getResourceAsStream("/gallery.json"), StandardCharsets.UTF_8)) {
            JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
            items = data.getAsJsonArray("items");
            videoTitles = data.getAsJsonObject("videos");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gallery/key", exchange -> answer(exchange, (query, uid) -> key(uid)));
        server.createContext("/gallery/list", exchange -> answer(exchange, (query, uid) -> {
            int page = Integer.parseInt(query.get("page"));
            if (page < 1) {
                throw new IllegalArgumentException("page " + page);
            }
            JsonArray slice = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, items.size()); i++) {
                slice.add(items.get(i));
            }
            return encrypt(uid, slice);
        }));
        server.createContext("/gallery/item", exchange -> answer(exchange, (query, uid) -> {
            JsonArray found = new JsonArray();
            for (JsonElement item : items) {
                if (item.getAsJsonObject().get("id").getAsString().equals(query.get("id"))) {
                    found.add(item);
                }
            }
            return encrypt(uid, found);
        }));
        server.createContext("/oembed", this::oEmbed);
        server.start();
    }

    /**
     * The base URL of this server, ending in "/".
     */
    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * The key of a user id, made at random on its first request and kept from then on.
     */
    private String key(String uid) {
        return keys.computeIfAbsent(uid, id -> {
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append(KEY_LETTERS.charAt(random.nextInt(KEY_LETTERS.length())));
            }
            return key.toString();
        });
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private String encrypt(String uid, JsonArray content) throws GeneralSecurityException {
        JsonObject plain = new JsonObject();
        plain.add("content", content);
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key(uid).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.toString().getBytes(StandardCharsets.UTF_8));
        byte[] payload = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, payload, 0, iv.length);
        System.arraycopy(encrypted, 0, payload, iv.length, encrypted.length);
        JsonObject answer = new JsonObject();
        answer.addProperty("content", Base64.getEncoder().encodeToString(payload));
        return answer.toString();
    }

    /**
     * Answers the gallery calls, which all need a user id: 400 without one or with a bad value.
     */
    private void answer(HttpExchange exchange, Call call) throws IOException {
        Map<String, String> query = query(exchange);
        String uid = query.get("uid");
        try {
            if (uid == null || uid.isEmpty()) {
                throw new IllegalArgumentException("no uid");
            }
            send(exchange, 200, call.answer(query, uid));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            send(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    /**
     * YouTube's oEmbed for url=youtube.com/watch?v=ID: the video's title, or 404 for a video the
     * sample data doesn't hold.
     */
    private void oEmbed(HttpExchange exchange) throws IOException {
        String url = query(exchange).getOrDefault("url", "");
        int id = url.indexOf("v=");
        // Everything after the first "v=" in the url is looked up as the video id, so a url with
        // more parameters after it, or a youtu.be link, gives 404 here, while YouTube's oEmbed
        // answers those.
        JsonElement title = id < 0 ? null : videoTitles.get(url.substring(id + 2));
        if (title == null) {
            send(exchange, 404, "Not Found");
            return;
        }
        // The answer holds only title and type, while YouTube's oEmbed also gives fields such as
        // author_name, provider_name, html, thumbnail_url, width and height.
        JsonObject answer = new JsonObject();
        answer.add("title", title);
        answer.addProperty("type", "video");
        send(exchange, 200, answer.toString());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private interface Call {
        String answer(Map<String, String> query, String uid) throws GeneralSecurityException;
    }
}
