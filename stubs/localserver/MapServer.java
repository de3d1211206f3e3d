/*
 * Stand-in for the map server that the map library downloads its map bundles from (the real one can't
 * be reached here): on the local server, under /maps/, it answers <hash>/descriptor.json and
 * <hash>/<zip_file> for each site of the seed data. A site's hash is the one the seed data gives it;
 * its bundle is the folder stubs/localserver/maps/<site id>/ (plain files), which is zipped on each
 * download. LocalServer.start() registers it and points the library at it with the system property
 * vme.map.server.url (default: the library's own server URL).
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MapServer implements HttpHandler {

    public static final String PATH = "/maps/";

    private final File mapsDir;
    private final JsonObject clients;

    public MapServer(File mapsDir, JsonObject clients) {
        this.mapsDir = mapsDir;
        this.clients = clients;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getRawPath().substring(PATH.length()).split("/");
        System.out.println("[server] " + ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath());
        File bundle = parts.length == 2 ? bundle(URLDecoder.decode(parts[0], "UTF-8")) : null;
        if (bundle == null || !ex.getRequestMethod().equals("GET")) {
            send(ex, 404, "text/plain", "no map here".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File descriptor = new File(bundle, "descriptor.json");
        if (parts[1].equals("descriptor.json")) {
            send(ex, 200, "application/json", Files.readAllBytes(descriptor.toPath()));
            return;
        }
        JsonObject map = JsonParser.parseString(new String(Files.readAllBytes(descriptor.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("maps").get(0).getAsJsonObject();
        if (parts[1].equals(map.get("zip_file").getAsString())) {
            send(ex, 200, "application/zip", zip(bundle));
        } else {
            send(ex, 404, "text/plain", ("no " + parts[1]).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The bundle folder of the site whose hash this is, or null. */
    private File bundle(String hash) {
        for (String client : clients.keySet()) {
            for (JsonElement site : clients.getAsJsonObject(client).getAsJsonArray("sites")) {
                JsonObject s = site.getAsJsonObject();
                File folder = new File(mapsDir, s.get("id").getAsString());
                if (s.has("hash") && s.get("hash").getAsString().equals(hash) && new File(folder, "descriptor.json").isFile()) {
                    return folder;
                }
            }
        }
        return null;
    }

    /** The folder's files as a zip, by their paths inside the folder. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) return;
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                add(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
