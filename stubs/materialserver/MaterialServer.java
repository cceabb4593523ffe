// Stand-in for the material server that the app's ApiClient posts to (the real one can't be had):
// a small local HTTP server on 127.0.0.1. It answers the music tag-list call from the data file
// music_tag_list.json beside this file and serves the files under files/ (music, fonts) at a
// modest link speed, so downloads show their progress. Start it with MaterialServer.start(port)
// (0 picks a free port) and point ConfigServer.SERVER_URL at url().
package materialserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Executors;

public class MaterialServer {
    /** Bytes sent per chunk and the pause between chunks: about 256 KB/s. */
    private static final int CHUNK = 8 * 1024;
    private static final int CHUNK_GAP_MS = 30;

    private final HttpServer server;
    private final File dataDir;

    private MaterialServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server on 127.0.0.1:port (0: a free port); its data is in the folder of property material.server.data. */
    public static MaterialServer start(int port) throws IOException {
        return new MaterialServer(port, new File(System.getProperty("material.server.data", "stubs/materialserver")));
    }

    /** The address to give ConfigServer.SERVER_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/musicClient/getMusicTagList.htm") && "POST".equals(ex.getRequestMethod())) {
                sendJson(ex, musicTagList(ex));
            } else if (path.startsWith("/files/") && !path.contains("..") && "GET".equals(ex.getRequestMethod())) {
                sendFile(ex, new File(dataDir, path.substring(1)));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    /** The tag list with retCode 1 for a request that names its app; retCode 0 otherwise. */
    private JsonObject musicTagList(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            JsonObject request = JsonParser.parseString(new String(readAll(ex.getRequestBody()), "UTF-8")).getAsJsonObject();
            if (!request.has("pkgName") || !request.has("requestId")) throw new IllegalStateException("no app named");
            reply = JsonParser.parseReader(new InputStreamReader(new FileInputStream(new File(dataDir, "music_tag_list.json")), "UTF-8")).getAsJsonObject();
            reply.addProperty("retCode", 1);
        } catch (RuntimeException e) {
            reply = new JsonObject();
            reply.addProperty("retCode", 0);
            reply.addProperty("retMsg", String.valueOf(e.getMessage()));
        }
        return (JsonObject) absolute(reply, "http://" + ex.getRequestHeaders().getFirst("Host"));
    }

    /** Makes the data file's file addresses ("/files/...") absolute on this server. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private static void sendJson(HttpExchange ex, JsonObject body) throws IOException {
        byte[] b = body.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.sendResponseHeaders(200, f.length());
        OutputStream out = ex.getResponseBody();
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[CHUNK];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
                Thread.sleep(CHUNK_GAP_MS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
