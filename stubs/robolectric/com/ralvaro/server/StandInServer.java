/*
 * Stands in for the app's backend, which can't be had: the API server (checkVersion.do,
 * addOpinion.do, listActivity.do, listHairPack.do) and the hair asset host (hairjsons/,
 * hairphotos/source|sourcemask|thumb/, package covers and zips). A JDK HttpServer on a loopback
 * port, answering from its data folder (stubs/server/data) and from what it was sent. It records
 * every request it got, so tests can assert on them.
 */
package com.ralvaro.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer {

    /** One request as the server got it. */
    public static final class Request {
        public final String method;
        /** The path with doubled slashes collapsed, e.g. "/magichair/listHairPack.do". */
        public final String path;
        /** Query and form parameters together. */
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static HttpServer server;
    private static File dataDir;
    private static JSONArray packages;
    private static final Map<Long, byte[]> zips = new LinkedHashMap<Long, byte[]>();
    private static byte[] apk;
    private static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** Feedback texts got by addOpinion.do, in order. */
    public static final List<Map<String, String>> opinions = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Milliseconds to wait after each 2 KB of a package zip (0: no wait), so a download can be cancelled mid-way. */
    public static volatile int zipChunkDelayMs = 0;

    private StandInServer() {
    }

    /** Starts the server on the port (0: any free one) unless it runs already; returns url(). */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            return url();
        }
        dataDir = findDataDir();
        loadData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return url();
    }

    /** The base address, ending in "/", e.g. "http://127.0.0.1:40123/". */
    public static synchronized String url() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A copy of the requests got so far. */
    public static List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** The requests whose path ends with the suffix. */
    public static List<Request> requests(String pathSuffix) {
        List<Request> out = new ArrayList<Request>();
        for (Request r : requests()) {
            if (r.path.endsWith(pathSuffix)) {
                out.add(r);
            }
        }
        return out;
    }

    public static void clearRequests() {
        requests.clear();
        opinions.clear();
    }

    /** The packages of the data folder, as listed (JSON objects). */
    public static JSONArray packages() {
        return packages;
    }

    // ---- data ----

    private static File findDataDir() {
        String prop = System.getProperty("standin.data", System.getenv("STANDIN_DATA"));
        if (prop != null) {
            return new File(prop);
        }
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (new File(f, "packages.json").isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstandin.data");
    }

    private static String readText(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Reads packages.json and builds each package's zip from its styles' files. */
    private static void loadData() throws IOException {
        packages = JSON.parseArray(readText("packages.json"));
        zips.clear();
        for (int i = 0; i < packages.size(); i++) {
            JSONObject p = packages.getJSONObject(i);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Object id : p.getJSONArray("styles")) {
                    for (String name : new String[] {"h_" + id + ".jpg", "h_m_" + id + ".jpg", "h_" + id + ".json"}) {
                        zip.putNextEntry(new ZipEntry(name));
                        zip.write(Files.readAllBytes(new File(dataDir, "styles/" + name).toPath()));
                        zip.closeEntry();
                    }
                }
            }
            zips.put(p.getLongValue("packageId"), bytes.toByteArray());
        }
        JSONObject version = JSON.parseObject(readText("version.json"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("versionCode=" + version.getIntValue("versionCode") + "\nversionName="
                    + version.getString("versionName") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        apk = bytes.toByteArray();
    }

    /** A package as listHairPack.do lists it: absolute URLs, size in MB of its zip, styles as objects. */
    private static JSONObject packageJson(JSONObject p) {
        long id = p.getLongValue("packageId");
        String base = url();
        JSONObject out = new JSONObject(true);
        out.put("packageId", id);
        out.put("name", p.getString("name"));
        out.put("packageSize", zips.get(id).length / (1024f * 1024f));
        out.put("zipDownloadURL", base + "hairpacks/h_pack_" + id + ".zip");
        out.put("isNew", p.getIntValue("isNew"));
        out.put("isHot", p.getIntValue("isHot"));
        out.put("isRecommend", p.getIntValue("isRecommend"));
        String cover = base + "hairpacks/" + p.getString("cover");
        JSONObject pic = new JSONObject(true);
        pic.put("orgImg", cover);
        pic.put("largeThumb", cover);
        pic.put("smallThumb", cover);
        JSONArray pics = new JSONArray();
        pics.add(pic);
        out.put("pics", pics);
        JSONArray styles = new JSONArray();
        for (Object sid : p.getJSONArray("styles")) {
            JSONObject s = new JSONObject();
            s.put("styleId", ((Number) sid).longValue());
            styles.add(s);
        }
        out.put("styles", styles);
        return out;
    }

    // ---- requests ----

    private static Map<String, String> parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return into;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return into;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            // The raw text: a path starting with "//" would otherwise be read as an authority.
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(q < 0 ? null : target.substring(q + 1), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            requests.add(new Request(ex.getRequestMethod(), path, params, body));
            route(ex, path, params);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void route(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        if (path.endsWith("/listHairPack.do")) {
            listHairPack(ex, params);
        } else if (path.endsWith("/checkVersion.do")) {
            checkVersion(ex, params);
        } else if (path.endsWith("/addOpinion.do")) {
            addOpinion(ex, params);
        } else if (path.endsWith("/listActivity.do")) {
            listActivity(ex);
        } else if (path.matches(".*/hairpacks/h_pack_\\d+\\.zip")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] zip = zips.get(Long.parseLong(name.replaceAll("\\D", "")));
            if (zip == null) {
                notFound(ex);
            } else {
                sendSlowly(ex, zip);
            }
        } else if (path.matches(".*/hairpacks/[\\w.]+\\.jpg")) {
            sendFile(ex, "covers/" + path.substring(path.lastIndexOf('/') + 1), "image/jpeg");
        } else if (path.matches(".*/hairjsons/h_\\d+\\.json")) {
            sendFile(ex, "styles/" + path.substring(path.lastIndexOf('/') + 1), "application/json");
        } else if (path.matches(".*/hairphotos/source/h_\\d+\\.jpg")
                || path.matches(".*/hairphotos/sourcemask/h_m_\\d+\\.jpg")) {
            sendFile(ex, "styles/" + path.substring(path.lastIndexOf('/') + 1), "image/jpeg");
        } else if (path.matches(".*/hairphotos/thumb/h_t_\\d+\\.jpg")) {
            sendFile(ex, "styles/" + path.substring(path.lastIndexOf('/') + 1), "image/jpeg");
        } else if (path.matches(".*/pages/[\\w.]+\\.html")) {
            sendFile(ex, "pages/" + path.substring(path.lastIndexOf('/') + 1), "text/html; charset=utf-8");
        } else if (path.matches(".*/download/[\\w.-]+\\.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else {
            notFound(ex);
        }
    }

    /** Packages in id order; mark is the last id the client has (0: from the start), pre the page size. */
    private static void listHairPack(HttpExchange ex, Map<String, String> params) throws IOException {
        long mark = parseLong(params.get("mark"), 0);
        int pre = (int) parseLong(params.get("pre"), 20);
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (int i = 0; i < packages.size(); i++) {
            sorted.add(packages.getJSONObject(i));
        }
        sorted.sort((a, b) -> Long.compare(a.getLongValue("packageId"), b.getLongValue("packageId")));
        JSONArray page = new JSONArray();
        long last = mark;
        for (JSONObject p : sorted) {
            if (p.getLongValue("packageId") > mark && page.size() < pre) {
                page.add(packageJson(p));
                last = p.getLongValue("packageId");
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("error", 0);
        out.put("timeStamp", System.currentTimeMillis());
        out.put("totalNumber", sorted.size());
        out.put("page", (int) parseLong(params.get("page"), 1));
        out.put("pre", pre);
        out.put("mark", last);
        out.put("packageList", page);
        sendJson(ex, out.toJSONString());
    }

    /** type 0 when the app's version is the latest, 2 below forceBelow, else 1. */
    private static void checkVersion(HttpExchange ex, Map<String, String> params) throws IOException {
        JSONObject latest = JSON.parseObject(readText("version.json"));
        long version = parseLong(params.get("version"), 0);
        JSONObject out = new JSONObject(true);
        out.put("error", 0);
        out.put("version", latest.getString("versionName"));
        if (version >= latest.getIntValue("versionCode")) {
            out.put("type", 0);
            out.put("content", "");
            out.put("updateUrl", "");
        } else {
            out.put("type", version < latest.getIntValue("forceBelow") ? 2 : 1);
            out.put("content", latest.getString("content"));
            out.put("updateUrl", url() + "download/makeup-" + latest.getString("versionName") + ".apk");
        }
        sendJson(ex, out.toJSONString());
    }

    /** Keeps the feedback; a missing text ("ct") is an error, as for the real service. */
    private static void addOpinion(HttpExchange ex, Map<String, String> params) throws IOException {
        JSONObject out = new JSONObject(true);
        String text = params.get("ct");
        if (text == null || text.trim().isEmpty()) {
            out.put("error", 1);
            out.put("errorString", "empty feedback");
        } else {
            opinions.add(new LinkedHashMap<String, String>(params));
            out.put("error", 0);
            out.put("content", "Thank you, feedback #" + opinions.size() + " received (" + text.length() + " characters).");
        }
        sendJson(ex, out.toJSONString());
    }

    /** The data's activity list; "{base}" becomes this server's address, "packageRef" the package. */
    private static void listActivity(HttpExchange ex) throws IOException {
        JSONArray list = JSON.parseArray(readText("activities.json").replace("{base}", url()));
        for (int i = 0; i < list.size(); i++) {
            JSONObject data = list.getJSONObject(i).getJSONObject("data");
            if (data != null && data.containsKey("packageRef")) {
                long ref = data.getLongValue("packageRef");
                data.remove("packageRef");
                for (int j = 0; j < packages.size(); j++) {
                    if (packages.getJSONObject(j).getLongValue("packageId") == ref) {
                        data.put("package", packageJson(packages.getJSONObject(j)));
                    }
                }
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("error", 0);
        out.put("activityList", list);
        sendJson(ex, out.toJSONString());
    }

    // ---- answers ----

    private static long parseLong(String s, long dflt) {
        try {
            return s == null ? dflt : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange ex, String name, String type) throws IOException {
        File f = new File(dataDir, name);
        if (!f.isFile()) {
            notFound(ex);
        } else {
            send(ex, 200, type, Files.readAllBytes(f.toPath()));
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendSlowly(HttpExchange ex, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int off = 0; off < bytes.length; off += 2048) {
                out.write(bytes, off, Math.min(2048, bytes.length - off));
                out.flush();
                if (zipChunkDelayMs > 0) {
                    try {
                        Thread.sleep(zipChunkDelayMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        } catch (IOException e) {
            // the client went away (e.g. a cancelled download)
        }
    }
}
