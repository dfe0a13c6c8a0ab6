package com.lorderen.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorderen.calendar.RequestParamUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the app's servers (config, app market, reports, APK downloads) and for the day-info
 * source: a local HTTP server on 127.0.0.1 that decrypts the app's DES request bodies and answers from
 * stubs/config.json and stubs/catalog.json, and each catalog app's icon/PKG.png with stubs/icon.png; day info
 * comes from {@link DayInfoSource}.
 * Every request is recorded in hits() as its path and query, without the leading "/".
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static StubServer shared;

    private final HttpServer server;
    private final List<String> hits = new CopyOnWriteArrayList<>();

    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    private StubServer() throws IOException, InterruptedException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread is a daemon when a daemon thread starts it: the server never keeps
        // the JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<String> hits() {
        return new ArrayList<>(hits);
    }

    public int hitCount(String pathPrefix) {
        String prefix = pathPrefix.startsWith("/") ? pathPrefix.substring(1) : pathPrefix;
        return (int) hits.stream().filter(hit -> hit.startsWith(prefix)).count();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        String query = ex.getRequestURI().getRawQuery();
        hits.add(query == null ? path : path + "?" + query);
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            String xml = decrypt(body);
            if (path.startsWith("rpt/")) {
                send(ex, 200, null);
            } else if (path.startsWith("apk/") && path.endsWith(".apk")) {
                apk(ex, path.substring(4, path.length() - 4));
            } else if (path.equals("api/dayinfo")) {
                send(ex, 200, DayInfoSource.month(Integer.parseInt(param(query, "year")),
                        Integer.parseInt(param(query, "month"))));
            } else if (path.startsWith("icon/") && findApp(path.substring(5).replaceAll("\\.png$", "")) != null) {
                byte[] png = bytes("icon.png");
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
            } else if (!path.equals("api/json") && !path.startsWith("app/")) {
                send(ex, 404, null);
            } else if (xml == null) {
                send(ex, 400, null);
            } else if (path.equals("api/json")) {
                send(ex, 200, config(xml));
            } else if (path.equals("app/hot")) {
                JsonObject data = new JsonObject();
                data.add("apps", apps());
                data.add("hots", data("catalog.json").get("hots"));
                send(ex, 200, answer(data));
            } else if (path.equals("app/search")) {
                String keyword = element(xml, "keyword").toLowerCase();
                JsonArray found = new JsonArray();
                for (JsonElement app : apps()) {
                    if (app.getAsJsonObject().get("app_name").getAsString().toLowerCase().contains(keyword)) {
                        found.add(app);
                    }
                }
                send(ex, 200, answer(found));
            } else if (path.equals("app/detail")) {
                // status 0 makes the detail page close: no app has that package
                send(ex, 200, answer(findApp(element(xml, "package_name"))));
            } else {
                send(ex, 404, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 400, null);
        } finally {
            ex.close();
        }
    }

    /** The body is Base64 of DES/ECB/PKCS5Padding with the app's key; null when it is not that. */
    private static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(RequestParamUtil.KEY.getBytes())));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return !m.find() ? "" : m.group(1).replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&").trim();
    }

    private static String param(String query, String name) {
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    /** A data file from the class path (stubs/NAME) or else from stubs/data/. */
    private static byte[] bytes(String name) {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stubs/" + name)) {
            return in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/data", name));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON data file with {base} filled. */
    private JsonObject data(String name) {
        String text = new String(bytes(name), StandardCharsets.UTF_8).replace("{base}", baseUrl());
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * api/json: the config file with the request channel's ad type on its ad items, and
     * version.updated 0 when the request names a version older than the one offered, else 1.
     */
    private JsonObject config(String xml) {
        JsonObject config = data("config.json");
        JsonObject adTypes = config.remove("ad_types").getAsJsonObject();
        String channel = element(xml, "channel");
        JsonElement adType = adTypes.get(adTypes.has(channel) ? channel : "default");
        for (String item : new String[]{"splash", "insert", "locker", "ad"}) {
            if (config.has(item)) {
                config.getAsJsonObject(item).add("adType", adType);
            }
        }
        JsonObject version = config.getAsJsonObject("version");
        String[] current = element(xml, "version").split("\\.");
        String[] offered = version.get("version_name").getAsString().split("\\.");
        int compared = 0;
        for (int i = 0; i < Math.max(current.length, offered.length) && compared == 0; i++) {
            compared = Integer.compare(versionPart(current, i), versionPart(offered, i));
        }
        version.addProperty("updated", !current[0].isEmpty() && compared < 0 ? 0 : 1);
        return config;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** The catalog's apps, each given the catalog's report lists with {id} and {pkg} filled. */
    private JsonArray apps() {
        JsonObject catalog = data("catalog.json");
        JsonArray apps = catalog.getAsJsonArray("apps");
        for (JsonElement e : apps) {
            JsonObject app = e.getAsJsonObject();
            String reports = catalog.get("reports").toString()
                    .replace("{id}", app.get("id").getAsString())
                    .replace("{pkg}", app.get("package_name").getAsString());
            for (Map.Entry<String, JsonElement> list : JsonParser.parseString(reports).getAsJsonObject().entrySet()) {
                app.add(list.getKey(), list.getValue());
            }
        }
        return apps;
    }

    private JsonObject findApp(String pkg) {
        for (JsonElement app : apps()) {
            if (app.getAsJsonObject().get("package_name").getAsString().equals(pkg)) {
                return app.getAsJsonObject();
            }
        }
        return null;
    }

    /** status 1 with the data, or status 0 without data when there is none. */
    private static JsonObject answer(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", data == null ? 0 : 1);
        answer.add("data", data);
        return answer;
    }

    /**
     * apk/PKG.apk: filler bytes as many as the catalog app's file_size (or the config's update's),
     * from N on with "Range: bytes=N-" (206). They go out in 2 KB chunks with the catalog's
     * chunk_delay_ms between them, so a download lasts long enough to be paused.
     */
    private void apk(HttpExchange ex, String pkg) throws IOException {
        JsonObject app = findApp(pkg);
        JsonObject version = data("config.json").getAsJsonObject("version");
        long size;
        if (app != null) {
            size = Long.parseLong(app.get("file_size").getAsString());
        } else if (version.get("link").getAsString().endsWith("apk/" + pkg + ".apk")) {
            size = version.get("file_size").getAsLong();
        } else {
            send(ex, 404, null);
            return;
        }
        long start = 0;
        // Only the start of a range is read here, so bytes=0-99 still gets everything from byte 0
        // to the end, and a suffix range such as bytes=-500 gets the whole file with 200. An HTTP
        // server that honours RFC 7233 ranges would send just the bytes asked for.
        Matcher range = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.find()) {
            start = Long.parseLong(range.group(1));
            ex.getResponseHeaders().set("Content-Range", start >= size ? "bytes */" + size
                    : "bytes " + start + "-" + (size - 1) + "/" + size);
            if (start >= size) {
                send(ex, 416, null);
                return;
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(size - start));
            ex.sendResponseHeaders(start > 0 ? 206 : 200, -1);
            return;
        }
        ex.sendResponseHeaders(start > 0 ? 206 : 200, size - start);
        long delay = data("catalog.json").get("chunk_delay_ms").getAsLong();
        OutputStream out = ex.getResponseBody();
        byte[] chunk = new byte[2048];
        for (long pos = start; pos < size; pos += chunk.length) {
            for (int i = 0; i < chunk.length; i++) {
                chunk[i] = (byte) ((pos + i) * 31 + pkg.hashCode());
            }
            out.write(chunk, 0, (int) Math.min(chunk.length, size - pos));
            out.flush();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** An answer with the JSON of the given object, or an empty one when it is null. */
    private static void send(HttpExchange ex, int code, Object json) throws IOException {
        if (json == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] body = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
