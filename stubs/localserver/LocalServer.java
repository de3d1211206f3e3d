/*
 * Stand-in for the CSM REST API and its logo host (the real servers can't be reached here): a small
 * working replacement on loopback, with its state (users, clients, sites, localization trees, sensor
 * statuses, tokens) read from the seed data in stubs/localserver/seed.json. The start (run-app.sh) and
 * the tests run it and point the app at it through the system properties csm.api.url and csm.logo.url.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LocalServer {

    public static final String SEED = "stubs/localserver/seed.json";
    private static final String CLIENT_ID = "clientNoSecret";

    private final JsonObject users;
    private final JsonObject clients;
    private final JsonArray acceptedDomains;
    private final File dataDir;
    private final Map<String, String[]> accessTokens = new HashMap<>();   // token -> {email, expiry millis}
    private final Map<String, String> refreshTokens = new HashMap<>();    // token -> email
    private final Map<String, Integer> requests = new HashMap<>();        // path -> count
    private long tokenLifetime = 3600_000L;
    private HttpServer http;

    public LocalServer(File seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        users = root.getAsJsonObject("users");
        clients = root.getAsJsonObject("clients");
        acceptedDomains = root.getAsJsonArray("acceptedDomains");
        dataDir = seed.getParentFile();
    }

    /** Starts on a free loopback port and points the app at it; returns the server's base URL. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.createContext(MapServer.PATH, new MapServer(new File(dataDir, "maps"), clients));
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        System.setProperty("csm.api.url", base + "api/");
        System.setProperty("csm.logo.url", base + "realtimeapi/");
        System.setProperty("vme.map.server.url", base + "maps/");
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** Access tokens issued from now on expire after this many milliseconds. */
    public void setTokenLifetime(long millis) {
        tokenLifetime = millis;
    }

    /** Sets the status that a sensor reports (the sensor is found by the path of its node). */
    public synchronized void setSensorStatus(String path, String status) {
        for (Map.Entry<String, JsonElement> client : clients.entrySet()) {
            for (JsonElement site : client.getValue().getAsJsonObject().getAsJsonArray("sites")) {
                for (JsonElement sensor : site.getAsJsonObject().getAsJsonArray("sensors")) {
                    if (path.equals(sensor.getAsJsonObject().get("path").getAsString())) {
                        sensor.getAsJsonObject().addProperty("status", status);
                    }
                }
            }
        }
    }

    /** How many requests the server has had for a path (e.g. "/api/users/me"). */
    public synchronized int requests(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** Sets the clients that a user has (ids of clients in the seed). */
    public synchronized void setUserClients(String email, String... clientIds) {
        users.getAsJsonObject(email).add("clients", new Gson().toJsonTree(clientIds));
    }

    /** Sets a value of a client (e.g. "name"), or of one of its sites when a site path is given (e.g. "modified"). */
    public synchronized void setClientValue(String clientId, String sitePath, String field, Object value) {
        JsonObject target = clients.getAsJsonObject(clientId);
        for (JsonElement site : target.getAsJsonArray("sites")) {
            if (site.getAsJsonObject().get("path").getAsString().equals(sitePath)) target = site.getAsJsonObject();
        }
        target.add(field, new Gson().toJsonTree(value));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String[] parts = path.split("/");
        System.out.println("[server] " + method + " " + path);
        requests.merge(path, 1, Integer::sum);
        try {
            if (path.startsWith("/realtimeapi/")) {
                logo(ex, path.substring("/realtimeapi/".length()));
            } else if (path.equals("/api/oauth/token") && method.equals("POST")) {
                token(ex, form(body));
            } else if (path.equals("/api/users/register") && method.equals("POST")) {
                register(ex, field(body, "email"));
            } else if (path.equals("/api/users/password/reset") && method.equals("POST")) {
                reset(ex, field(body, "email"));
            } else if (path.equals("/api/users/me") && method.equals("DELETE")) {
                unregister(ex, field(body, "login"), field(body, "password"));
            } else if (path.equals("/api/users/me") && method.equals("GET")) {
                String email = user(ex);
                if (email != null) send(ex, 200, configuration(email));
            } else if (parts.length >= 5 && parts[2].equals("clients") && method.equals("GET")) {
                client(ex, parts);
            } else {
                send(ex, 404, error("not_found", path));
            }
        } catch (RuntimeException e) {
            send(ex, 400, error("bad_request", String.valueOf(e.getMessage())));
        }
    }

    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String basic = ex.getRequestHeaders().getFirst("Authorization");
        String client = basic != null && basic.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8) : "";
        if (!client.equals(CLIENT_ID + ":") || !CLIENT_ID.equals(form.get("client_id"))) {
            send(ex, 401, error("invalid_client", "Bad client credentials"));
            return;
        }
        String email;
        if ("password".equals(form.get("grant_type"))) {
            email = form.get("username");
            JsonObject user = email != null ? users.getAsJsonObject(email) : null;
            if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
                send(ex, 401, error("invalid_grant", "Bad credentials"));
                return;
            }
            if (user.has("locked") && user.get("locked").getAsBoolean()) {
                send(ex, 401, error("unauthorized", "locked_account"));
                return;
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            email = refreshTokens.remove(form.get("refresh_token"));
            if (email == null || !users.has(email)) {
                send(ex, 401, error("invalid_grant", "Invalid refresh token"));
                return;
            }
        } else {
            send(ex, 400, error("unsupported_grant_type", String.valueOf(form.get("grant_type"))));
            return;
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new String[]{email, Long.toString(System.currentTimeMillis() + tokenLifetime)});
        refreshTokens.put(refresh, email);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("token_type", "Bearer");
        token.addProperty("refresh_token", refresh);
        send(ex, 200, token);
    }

    /** The email of the bearer of the request's access token, or null once a 401 is sent. */
    private String user(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] owner = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
        if (owner == null || !users.has(owner[0])) {
            send(ex, 401, error("invalid_token", "Invalid access token"));
            return null;
        }
        if (Long.parseLong(owner[1]) < System.currentTimeMillis()) {
            send(ex, 401, error("invalid_token", "Access token expired"));
            return null;
        }
        return owner[0];
    }

    private JsonObject configuration(String email) {
        JsonObject config = users.getAsJsonObject(email).getAsJsonObject("settings").deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement id : users.getAsJsonObject(email).getAsJsonArray("clients")) {
            JsonObject client = clients.getAsJsonObject(id.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("id", id.getAsString());
            item.add("name", client.get("name"));
            item.add("code", client.get("code"));
            JsonArray sites = new JsonArray();
            for (JsonElement site : client.getAsJsonArray("sites")) {
                JsonObject s = site.getAsJsonObject().deepCopy();
                s.remove("tree");
                s.remove("sensors");
                s.remove("modified");
                sites.add(s);
            }
            item.add("sites", sites);
            list.add(item);
        }
        config.add("clients", list);
        return config;
    }

    /** clients/{id}/configuration, clients/{id}/localizations/{site path with '$'}[/status] */
    private void client(HttpExchange ex, String[] parts) throws IOException {
        String email = user(ex);
        if (email == null) return;
        String id = URLDecoder.decode(parts[3], "UTF-8");
        JsonObject client = clients.getAsJsonObject(id);
        if (client == null || !users.getAsJsonObject(email).getAsJsonArray("clients").contains(new Gson().toJsonTree(id))) {
            send(ex, 403, error("access_denied", "No access to client " + id));
            return;
        }
        if (parts.length == 5 && parts[4].equals("configuration")) {
            send(ex, 200, client.get("configuration"));
            return;
        }
        String sitePath = parts.length >= 6 && parts[4].equals("localizations") ? URLDecoder.decode(parts[5], "UTF-8").replace("$", "/") : null;
        JsonObject site = null;
        for (JsonElement s : client.getAsJsonArray("sites")) {
            if (s.getAsJsonObject().get("path").getAsString().equals(sitePath)) site = s.getAsJsonObject();
        }
        if (site == null) {
            send(ex, 404, error("not_found", "No site " + sitePath));
        } else if (parts.length == 7 && parts[6].equals("status")) {
            send(ex, 200, site.get("sensors"));
        } else if (parts.length == 6) {
            String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
            if (since != null && Long.parseLong(since) >= site.get("modified").getAsLong()) {
                send(ex, 304, null);
            } else {
                send(ex, 200, site.get("tree"));
            }
        } else {
            send(ex, 404, error("not_found", String.join("/", parts)));
        }
    }

    private void register(HttpExchange ex, String email) throws IOException {
        if (!acceptedDomain(email)) {
            send(ex, 422, error("refused_domain", email));
        } else if (users.has(email)) {
            send(ex, 409, error("existing_email", email));
        } else {
            JsonObject user = new JsonObject();
            user.addProperty("password", mailPassword(email));
            user.add("settings", JsonParser.parseString("{\"reboot_lock\":false,\"Idle_lock\":false,\"Idle_lock_time\":0,\"finger_print\":false,\"org_filter\":false,\"csm_org\":\"\"}"));
            user.add("clients", new JsonArray());
            users.add(email, user);
            send(ex, 200, null);
        }
    }

    private void reset(HttpExchange ex, String email) throws IOException {
        if (!acceptedDomain(email)) {
            send(ex, 422, error("refused_domain", email));
        } else if (!users.has(email)) {
            send(ex, 403, error("unknown_email", email));
        } else {
            users.getAsJsonObject(email).addProperty("password", mailPassword(email));
            send(ex, 200, null);
        }
    }

    private void unregister(HttpExchange ex, String email, String password) throws IOException {
        JsonObject user = email != null ? users.getAsJsonObject(email) : null;
        if (user == null) {
            send(ex, 404, error("user_not_found", email));
        } else if (!user.get("password").getAsString().equals(password)) {
            send(ex, 401, error("unauthorized", "Bad credentials"));
        } else {
            users.remove(email);
            accessTokens.values().removeIf(owner -> owner[0].equals(email));
            refreshTokens.values().removeIf(email::equals);
            send(ex, 200, null);
        }
    }

    private void logo(HttpExchange ex, String name) throws IOException {
        if (user(ex) == null) return;
        File file = new File(dataDir, name);
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
            send(ex, 404, error("not_found", name));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean acceptedDomain(String email) {
        return email != null && email.contains("@")
                && acceptedDomains.contains(new Gson().toJsonTree(email.substring(email.indexOf('@') + 1)));
    }

    /** What the real server mails: a new password, here printed. */
    private static String mailPassword(String email) {
        String password = UUID.randomUUID().toString().substring(0, 8);
        System.out.println("[server] mail to " + email + ": your password is " + password);
        return password;
    }

    private static JsonObject error(String code, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        error.addProperty("error_description", description);
        return error;
    }

    private static String field(String json, String name) {
        JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
