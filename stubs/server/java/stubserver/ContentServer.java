// Stand-in for the app's content server (hosts 203.0.113.x): a loopback HTTP proxy target that
// serves the files of data/<host>/<path> and answers the app's API calls with JSON computed from
// that tree and its list files. The app reaches it through http.proxyHost/http.proxyPort.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {
    /** API paths of the app and the list each one answers with. */
    static final String API_FRAMES = "/App/PhotoEditor/PhotoFrames/BeautyMakeup_ALDAREN_PhotoFrames.php";
    static final String API_STICKERS = "/App/PhotoEditor/Stickers/BeautyMakeup_ALDAREN_Stickers.php";
    static final String API_MORE_APPS = "/App/MoreApps/MoreApps.php";

    private final File mDataDir;
    private final Properties mAliases = new Properties();
    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private boolean mLog;

    private ContentServer(File dataDir, int port) throws IOException {
        mDataDir = dataDir.getCanonicalFile();
        // aliases.properties maps a host to another host's folder (e.g. a mirror host).
        File aliases = new File(mDataDir, "aliases.properties");
        if (aliases.isFile()) {
            InputStream in = new FileInputStream(aliases);
            try {
                mAliases.load(in);
            } finally {
                in.close();
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    /** Starts the server on a free loopback port. */
    public static ContentServer start(File dataDir) throws IOException {
        return new ContentServer(dataDir, 0);
    }

    /** Starts the server and points the JVM's HTTP proxy settings at it. */
    public static ContentServer startAsProxy(File dataDir) throws IOException {
        ContentServer server = start(dataDir);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Usage: java stubserver.ContentServer PORT [DATA_DIR]; PORT 0 picks a free one. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        ContentServer server = new ContentServer(dataDir, port);
        server.mLog = true;
        System.out.println(server.port());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            // A direct (non-proxy) request names its host in the Host header.
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        }
        String dirHost = mAliases.getProperty(host, host);
        String path = uri.getPath() == null ? "/" : uri.getPath();
        int code;
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            code = send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
        } else {
            File hostDir = new File(mDataDir, dirHost);
            File file = new File(hostDir, path).getCanonicalFile();
            if (!file.getPath().startsWith(hostDir.getCanonicalPath() + File.separator) || !hostDir.isDirectory()) {
                code = send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(API_FRAMES) || path.equals(API_STICKERS) || path.equals(API_MORE_APPS)) {
                String json = api(path, file.getParentFile(), "http://" + host
                        + path.substring(0, path.lastIndexOf('/') + 1), query(uri.getRawQuery()));
                code = send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (file.isFile()) {
                code = send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                code = send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
        if (mLog) {
            System.out.println(code + " " + method + " " + uri);
        }
    }

    private static int send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        return code;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /** Builds the JSON envelope of an API call from the list file in the API's folder. */
    private static String api(String path, File dir, String baseUrl, Map<String, String> params) throws IOException {
        StringBuilder data = new StringBuilder();
        if (path.equals(API_FRAMES)) {
            // categories.txt: folder|typeFrame|cover|icon|name ; frames are <folder>/frame1.png..
            data.append("{\"listPhotoFrames\":[");
            int n = 0;
            for (String[] f : lines(new File(dir, "categories.txt"), 5)) {
                int total = count(new File(dir, f[0]), "frame%d.png");
                if (total == 0) continue;
                data.append(n++ > 0 ? "," : "").append("{\"folder\":").append(jsonString(f[0]))
                        .append(",\"typeFrame\":").append(Integer.parseInt(f[1]))
                        .append(",\"cover\":").append(jsonString(f[2])).append(",\"icon\":").append(jsonString(f[3]))
                        .append(",\"name\":").append(jsonString(f[4])).append(",\"totalImage\":").append(total).append('}');
            }
            data.append("]}");
        } else if (path.equals(API_STICKERS)) {
            // categories.txt: folder|icon|name ; stickers are <folder>/image_1.png..
            data.append('[');
            int n = 0;
            for (String[] f : lines(new File(dir, "categories.txt"), 3)) {
                int total = count(new File(dir, f[0]), "image_%d.png");
                if (total == 0) continue;
                data.append(n++ > 0 ? "," : "").append("{\"folder\":").append(jsonString(f[0]))
                        .append(",\"icon\":").append(jsonString(f[1])).append(",\"name\":").append(jsonString(f[2]))
                        .append(",\"totalImage\":").append(total).append('}');
            }
            data.append(']');
        } else {
            // appinfo.properties: acc, versionCode, forceUpdate, urlSwitch;
            // apps.txt: packageName|icon|urlTarget|name, icons under icons/; the asking app is left out.
            Properties info = new Properties();
            InputStream in = new FileInputStream(new File(dir, "appinfo.properties"));
            try {
                info.load(in);
            } finally {
                in.close();
            }
            data.append("{\"appInfo\":{\"acc\":").append(jsonString(info.getProperty("acc", "")))
                    .append(",\"versionCode\":").append(Integer.parseInt(info.getProperty("versionCode", "0").trim()))
                    .append(",\"forceUpdate\":").append(jsonString(info.getProperty("forceUpdate", "no")))
                    .append(",\"urlSwitch\":").append(jsonString(info.getProperty("urlSwitch", ""))).append("},\"listMoreApp\":[");
            int n = 0;
            for (String[] f : lines(new File(dir, "apps.txt"), 4)) {
                if (f[0].equals(params.get("package"))) continue;
                data.append(n++ > 0 ? "," : "").append("{\"packageName\":").append(jsonString(f[0]))
                        .append(",\"icon\":").append(jsonString(baseUrl + "icons/" + f[1]))
                        .append(",\"urlTarget\":").append(jsonString(f[2])).append(",\"name\":").append(jsonString(f[3])).append('}');
            }
            data.append("]}");
        }
        return "{\"status\":200,\"message\":\"OK\",\"data\":" + data + "}";
    }

    /** Number of consecutive files name(1), name(2), .. in the folder. */
    private static int count(File folder, String pattern) {
        int n = 0;
        while (new File(folder, String.format(pattern, n + 1)).isFile()) {
            n++;
        }
        return n;
    }

    /** Non-empty, non-comment lines of a '|'-separated list file. */
    private static List<String[]> lines(File file, int fields) throws IOException {
        List<String[]> list = new ArrayList<String[]>();
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\|", -1);
                if (line.trim().isEmpty() || line.trim().startsWith("#") || f.length < fields) continue;
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                list.add(f);
            }
        }
        return list;
    }

    private static String jsonString(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
