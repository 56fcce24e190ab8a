// Stand-in for the app's back end, which can't be had: one small HTTPS server on 127.0.0.1 (the
// JDK's com.sun.net.httpserver), behind a proxy port that tunnels CONNECT to it. The app's URLs
// stay as written; pointHere sets the JVM's https.proxyHost and https.proxyPort to that port and has
// it trust the stand-in's certificate (stubs/data/backend/tls.p12, made with keytool for the app's
// hosts). The host and the context path (/SFJ_M, /mall, /m, /app_m, /wap, /wapSFJ) are ignored
// and the rest of the path is routed.
// State lives in memory, seeded from stubs/data/backend/*.json; each area of the app has a module
// of its own that registers its calls. SMS codes are printed on the console.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    private static final List<String> CONTEXTS = Arrays.asList("SFJ_M", "mall", "m", "app_m", "wap", "wapSFJ");

    /** One call of the app: its parameters from the query and the body, and any uploaded files. */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();

        Call(String path) {
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }
    }

    public interface Route {
        /** A JSON-able object, a String, or byte[] for a file. */
        Object answer(Call call) throws Exception;
    }

    private final TreeMap<String, Route> routes = new TreeMap<String, Route>();
    private static final char[] STORE_PASSWORD = "stand-in".toCharArray();
    private final HttpsServer server;
    private final ServerSocket proxy;
    final Random random = new Random();
    private int calls;
    final Members members;
    final Addresses addresses;
    final Accounts accounts;
    private final Map<String, String> sms = new HashMap<String, String>();
    final Messages messages;
    final Catalogue catalogue;
    final Orders orders;
    final Returns returns;
    final Uploads uploads;
    final Profiles profiles;
    final Credit credit;

    public Backend(int port) throws IOException {
        members = new Members(this);
        addresses = new Addresses(this);
        accounts = new Accounts(this);
        messages = new Messages(this);
        catalogue = new Catalogue(this);
        orders = new Orders(this);
        returns = new Returns(this);
        uploads = new Uploads(this);
        profiles = new Profiles(this);
        credit = new Credit(this);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        try (InputStream in = Backend.class.getResourceAsStream("/backend/tls.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (Exception e) {
            throw new IOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptTunnels);
    }

    /** The proxy port. */
    public int port() {
        return proxy.getLocalPort();
    }

    /** Points this JVM's https proxy at the stand-in and has it trust the stand-in's certificate. */
    public void pointHere() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        System.setProperty("javax.net.ssl.trustStore", Backend.class.getResource("/backend/tls.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
    }

    /** Answers each CONNECT on the proxy port and then passes the bytes both ways to the HTTPS server. */
    private void acceptTunnels() {
        while (true) {
            final Socket client;
            try {
                client = proxy.accept();
            } catch (IOException closed) {
                return;
            }
            daemon(() -> {
                try (Socket c = client; Socket s = new Socket("127.0.0.1", server.getAddress().getPort())) {
                    InputStream in = c.getInputStream();
                    for (int ends = 0; ends < 4; ) {
                        int b = in.read();
                        if (b < 0) return;
                        ends = b == "\r\n".charAt(ends % 2) ? ends + 1 : b == '\r' ? 1 : 0;
                    }
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    daemon(() -> {
                        try {
                            s.getInputStream().transferTo(c.getOutputStream());
                            c.shutdownOutput();
                        } catch (IOException reset) {
                            // a server that stops may reset the connection: the client is told at once
                            try {
                                c.close();
                            } catch (IOException ignored) {
                            }
                        }
                    });
                    in.transferTo(s.getOutputStream());
                } catch (IOException ignored) {
                }
            });
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    /** How many calls have come in. */
    public synchronized int calls() {
        return calls;
    }

    /** A member's cart rows (productId, num, mid), for tests. */
    public synchronized List<JSONObject> cart(String uid) {
        return catalogue.cart(uid);
    }

    /** Puts goods in a member's cart as the goods lists do, for tests. */
    public synchronized void putInCart(String uid, String productId, int num) {
        catalogue.put(uid, productId, num);
    }

    /** A product of the catalogue, for tests to change as the shop does (stock; productStatus 0: off sale). */
    public synchronized JSONObject product(String id) {
        return catalogue.product(id);
    }

    /** A member's orders, oldest first, for tests. */
    public synchronized List<JSONObject> orders(String uid) {
        return orders.orders(uid);
    }

    /** A member's return requests (status 0: asked), oldest first, for tests. */
    public synchronized List<JSONObject> returns(String uid) {
        return returns.applies(uid);
    }

    /** The product ids a member keeps as favourites, for tests. */
    public synchronized Set<String> favourites(String uid) {
        return orders.favourites(uid);
    }

    /** A member's stored record (profile, phone, autonymStatus), for tests. */
    public synchronized JSONObject member(String id) {
        return members.byId(id);
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    /** Registers a call under the path after the context; a path ending in "/" takes the rest as an argument. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Parses a seed file of stubs/data/backend afresh, so each server starts from the same data. */
    static Object seed(String name) {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/" + name + ".json")) {
            return JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray seedArray(String name) {
        return (JSONArray) seed(name);
    }

    /** A random six-digit SMS code, printed as the SMS gateway stand-in. */
    String smsCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        System.out.println("SMS to " + phone + ": " + code);
        sms.put(phone, code);
        return code;
    }

    /** The last SMS code sent to a phone, as its owner reads it. */
    public synchronized String lastSms(String phone) {
        return sms.get(phone);
    }

    /** Page number page (from 0; one before the first is the first) of rows cut in pages of size. */
    static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, Math.min(rows.size(), page * size));
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    static int pages(int rows, int size) {
        return (rows + size - 1) / size;
    }

    static JSONObject find(JSONArray rows, String key, Object value) {
        if (value == null) return null;
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (String.valueOf(value).equals(row.getString(key))) return row;
        }
        return null;
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            int slash = path.indexOf('/');
            if (slash > 0 && CONTEXTS.contains(path.substring(0, slash))) {
                path = path.substring(slash + 1);
            }
            Call call = new Call(path);
            readForm(exchange.getRequestURI().getRawQuery(), call);
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                readMultipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9), call);
            } else {
                readForm(new String(raw, StandardCharsets.UTF_8), call);
            }
            Route route = routes.get(path);
            if (route == null) {
                Map.Entry<String, Route> prefix = routes.floorEntry(path);
                if (prefix != null && prefix.getKey().endsWith("/") && path.startsWith(prefix.getKey())) {
                    route = prefix.getValue();
                }
            }
            Object answer;
            synchronized (this) {
                calls++;
                answer = route == null ? null : route.answer(call);
            }
            if (answer == null) {
                status = 404;
                body = ("no such call: " + path).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                body = (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readForm(String form, Call call) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            call.params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void readMultipart(byte[] raw, String boundary, Call call) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4, part.length() - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                call.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs the stand-in alone, on port 8090. */
    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(8090);
        System.out.println("back end stand-in on 127.0.0.1:" + backend.port());
    }
}
