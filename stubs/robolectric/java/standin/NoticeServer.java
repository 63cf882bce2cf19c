package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the notice server (its hosts are pointed at this machine by the hosts file
 * stubs/server/hosts, and its certificate is trusted through target/notice-server/truststore.p12,
 * both set in the pom's test argLine). It listens on 127.0.0.1:443 over HTTPS and answers from a
 * JSON data file, read again for every request, so a run can change what it serves:
 * <ul>
 * <li>GET /v1/{appId}/android/app/external: the app info ("app"),</li>
 * <li>GET /v1/{appId}/android: the notices ("notifications", those of a revision above the
 * app's notificationLocalRv), the board's new count ("newCount") and the app info together,</li>
 * <li>GET /{appId}/android/document/{id}, /{appId}/android/{id}/sp and /{appId}/android/sp: the
 * pages of "documents" ({id}, {id} and "help"),</li>
 * <li>POST /v1/log: the error log, kept in {@link #logs} and appended to
 * target/notice-server/log.txt.</li>
 * </ul>
 * A "status" other than 200 makes the API answer that status with an error body.
 */
public final class NoticeServer implements HttpHandler {

    private static NoticeServer running;

    private volatile File data;
    /** Bodies received at /v1/log, in order. */
    public final List<String> logs = new CopyOnWriteArrayList<String>();
    /** API requests answered so far. */
    public final AtomicInteger apiRequests = new AtomicInteger();

    private NoticeServer(File data) {
        this.data = data;
    }

    /** Starts the server once per process; later calls switch it to another data file. */
    public static synchronized NoticeServer start(File data) throws Exception {
        if (running == null) {
            running = new NoticeServer(data);
            KeyStore keys = KeyStore.getInstance("PKCS12");
            char[] password = "snapmovie".toCharArray();
            InputStream in = new FileInputStream("target/notice-server/server.p12");
            try {
                keys.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", running);
            server.start();
        }
        running.data = data;
        running.logs.clear();
        running.apiRequests.set(0);
        return running;
    }

    /** The data file the README names. */
    public static NoticeServer start() throws Exception {
        return start(new File("stubs/server/notice-data.json"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        JSONObject json;
        try {
            json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
            if (path.equals("/v1/log")) {
                String body = read(exchange.getRequestBody());
                logs.add(body);
                FileOutputStream log = new FileOutputStream("target/notice-server/log.txt", true);
                try {
                    log.write((body + "\n").getBytes(StandardCharsets.UTF_8));
                } finally {
                    log.close();
                }
                send(exchange, 200, "application/json", "{\"result\":{}}");
            } else if (path.startsWith("/v1/")) {
                apiRequests.incrementAndGet();
                int status = json.optInt("status", 200);
                if (status != 200) {
                    send(exchange, status, "application/json", new JSONObject().put("error", new JSONObject()
                            .put("errorCode", "E" + status).put("errorMessage", "server error").put("timestamp", 0)).toString());
                } else if (path.endsWith("/app/external")) {
                    send(exchange, 200, "application/json", new JSONObject().put("result", json.getJSONObject("app")).toString());
                } else if (parts.length == 4) {
                    send(exchange, 200, "application/json", unified(json, exchange.getRequestURI().getQuery()).toString());
                } else {
                    send(exchange, 404, "application/json", "{}");
                }
            } else {
                // /{appId}/android/document/{id}, /{appId}/android/{id}/sp, /{appId}/android/sp
                String id = path.endsWith("/document/") ? "" : parts[parts.length - 1];
                if (id.equals("sp") || id.equals("pc")) {
                    id = parts.length == 5 ? parts[3] : "help";
                }
                JSONObject documents = json.getJSONObject("documents");
                if (documents.has(id)) {
                    send(exchange, 200, "text/html", documents.getString(id));
                } else {
                    send(exchange, 404, "text/html", "<html><body>Not found</body></html>");
                }
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * The notices newer than the app's revision (notificationLocalRv), the board's new count and
     * the app info, each in its own result.
     */
    private static JSONObject unified(JSONObject json, String query) throws Exception {
        long localRv = 0;
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("notificationLocalRv=")) {
                localRv = Long.parseLong(pair.substring(pair.indexOf('=') + 1));
            }
        }
        JSONArray all = json.getJSONArray("notifications");
        JSONArray newer = new JSONArray();
        long lastRv = localRv;
        for (int i = 0; i < all.length(); i++) {
            JSONObject notice = all.getJSONObject(i);
            lastRv = Math.max(lastRv, notice.getLong("revision"));
            if (notice.getLong("revision") > localRv) {
                newer.put(notice);
            }
        }
        JSONObject notifications = new JSONObject().put("lastRv", lastRv).put("count", newer.length())
                .put("timestamp", System.currentTimeMillis()).put("internal", false).put("notifications", newer);
        return new JSONObject().put("result", new JSONObject()
                .put("notifications", new JSONObject().put("result", notifications))
                .put("noticeNewCount", new JSONObject().put("result", new JSONObject().put("newCount", json.getInt("newCount"))))
                .put("app", new JSONObject().put("result", json.getJSONObject("app"))));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
