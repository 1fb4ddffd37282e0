// Replacement for the app's backend: a small HTTPS (127.0.0.1:443) and HTTP (127.0.0.1:80) server
// that answers the app's calls from the request and the data files in stubs/server/data. The hosts
// file and the trust store (JVM settings, see app/pom.xml) point the app's hosts at it.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    private static final Gson GSON = new Gson();

    private static HttpsServer https;
    private static HttpServer http;

    /** Knob only tests set: shifts the time /utils/timestamp answers by this many ms (0: this machine's clock). */
    public static volatile long timestampOffsetMillis;

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Starts listening once; later calls return at once. */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (https != null) return;
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            // Another copy (another JVM or class loader) already serves these ports.
            System.err.println("backend replacement: ports in use, leaving them to the server already there");
            stop();
            return;
        }
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-replacement");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        System.out.println("backend replacement listening on 127.0.0.1:443 and :80, data in " + dataDir());
    }

    public static synchronized void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        https = null;
        http = null;
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keyStore", "target/server/backend-key.p12"))) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static File dataDir() {
        return new File(System.getProperty("backend.data", "../stubs/server/data"));
    }

    private static byte[] data(String name) throws IOException {
        return Files.readAllBytes(new File(dataDir(), name).toPath());
    }

    private static JsonObject json(String name) throws IOException {
        return GSON.fromJson(new String(data(name), StandardCharsets.UTF_8), JsonObject.class);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.equals("/api/android/config")) {
                send(ex, 200, "application/json", vpnConfig(form(body(ex))));
            } else if (path.equals("/utils/timestamp")) {
                if ("false".equals(query.get("encrypt"))) {
                    send(ex, 200, "application/json", "{\"timestamp\":" + (System.currentTimeMillis() + timestampOffsetMillis) + "}");
                } else {
                    send(ex, 400, "text/plain", "only encrypt=false is served");
                }
            } else if (path.equals("/upgrade/")) {
                send(ex, 200, "application/json", data("upgrade.json"));
            } else if (path.equals("/generate_204")) {
                File status = new File(dataDir(), "generate_204.status");
                ex.sendResponseHeaders(status.exists() ? Integer.parseInt(new String(data(status.getName()), StandardCharsets.UTF_8).trim()) : 204, -1);
            } else if (path.equals("/appprotect/index")) {
                send(ex, 200, "application/json", appProtectIndex(ex));
            } else if (path.equals("/appprotect/apps.data")) {
                send(ex, 200, "application/octet-stream", appProtectData());
            } else if (path.equals("/feedback")) {
                send(ex, 200, "text/html; charset=utf-8", feedback(ex, query));
            } else if (path.matches("/ads/[^/]+/[^/]+/(cover|icon)\\.png")) {
                // an ad network's image for a placement: its kind (cover or icon) picks the file
                send(ex, 200, "image/png", data("ad-" + path.substring(path.lastIndexOf('/') + 1)));
            } else if (path.startsWith("/prod/v3/image/template/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", data("share.png"));
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Picks the first enabled proxy, one other than currentserverip when changeserver is "true". */
    private static String vpnConfig(Map<String, String> form) throws IOException {
        JsonObject list = json("servers.json");
        boolean change = "true".equals(form.get("changeserver"));
        JsonObject chosen = null;
        for (JsonElement e : list.getAsJsonArray("proxies")) {
            JsonObject p = e.getAsJsonObject();
            if ("1".equals(p.get("status").getAsString())
                    && !(change && p.get("ip").getAsString().equals(form.get("currentserverip")))) {
                chosen = p;
                break;
            }
        }
        JsonObject answer = new JsonObject();
        if (chosen == null) {
            answer.addProperty("status", 0);
            answer.addProperty("data", "");
            return answer.toString();
        }
        JsonObject proxy = new JsonObject();
        for (String key : new String[]{"id", "ip", "port", "pass", "method", "onetime", "timeout", "status"}) {
            proxy.addProperty(key, chosen.get(key).getAsString());
        }
        proxy.addProperty("updated", String.valueOf(new File(dataDir(), "servers.json").lastModified() / 1000));
        JsonObject config = new JsonObject();
        config.add("update", list.get("update"));
        JsonObject real = new JsonObject();
        real.addProperty("status", 1);
        real.addProperty("timestamp", System.currentTimeMillis());
        real.addProperty("country", chosen.get("country").getAsString());
        real.add("config", config);
        real.add("proxy", proxy);
        answer.addProperty("status", 1);
        answer.addProperty("data", Base64.getEncoder().encodeToString(real.toString().getBytes(StandardCharsets.UTF_8)));
        return answer.toString();
    }

    /** The downloaded file: Base64 of {"apps":[...]}, as the app decodes it. */
    private static byte[] appProtectData() throws IOException {
        JsonObject apps = new JsonObject();
        apps.add("apps", json("appprotect.json").getAsJsonArray("apps"));
        return Base64.getEncoder().encode(apps.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The remote-config value REMOTE_KEY_APP_PROTECT_INDEX: index is the MD5 of the file served. */
    private static String appProtectIndex(HttpExchange ex) throws IOException {
        JsonObject source = json("appprotect.json");
        JsonObject index = new JsonObject();
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(appProtectData())) {
                md5.append(String.format("%02x", b));
            }
            index.addProperty("index", md5.toString());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        index.add("minVersion", source.get("minVersion"));
        index.add("pkg", source.get("pkg"));
        index.addProperty("downloadUrl", origin(ex) + "/appprotect/apps.data");
        return index.toString();
    }

    /** GET: the form, coloured by the app's "button" parameter; POST: the answer, handed to the app's JS bridge. */
    private static String feedback(HttpExchange ex, Map<String, String> query) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String address = "feedback@" + (host == null ? "localhost" : host.replaceAll(":.*", ""));
        if ("POST".equals(ex.getRequestMethod())) {
            String message = form(body(ex)).get("message");
            boolean empty = message == null || message.trim().isEmpty();
            System.out.println("backend replacement: feedback " + (empty ? "without a message" : "of " + message.length() + " characters"));
            return new String(data("feedback-sent.html"), StandardCharsets.UTF_8)
                    .replace("{{type}}", empty ? "error" : "success")
                    .replace("{{message}}", empty ? "Please write a message." : "Thank you, your feedback has been received.")
                    .replace("{{back}}", html(ex.getRequestURI().toString()));
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (!e.getKey().equals("button")) body.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        String button = query.getOrDefault("button", "");
        return new String(data("feedback.html"), StandardCharsets.UTF_8)
                .replace("{{button}}", button.matches("#[0-9A-Fa-f]{3,8}") ? button : "#555555")
                .replace("{{action}}", html(ex.getRequestURI().toString()))
                .replace("{{mailto}}", html("mailto:" + address + "?subject=" + mailEncode("Feedback") + "&body=" + mailEncode(body.toString())))
                .replace("{{address}}", html(address));
    }

    private static String origin(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return (ex instanceof HttpsExchange ? "https://" : "http://") + (host == null ? "localhost" : host);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String mailEncode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
