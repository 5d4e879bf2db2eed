/*
 * Stand-in of the platform's service gateway (pcn-core) and of the app's other hosts, for runs and
 * tests: a small HTTP server on a loopback port. It keeps no answers of its own: reference data
 * comes from the JSON data file that the run hands it, keyed by "serviceId method"; what the app
 * submits is kept in memory under a new id; sign-in checks the data file's accounts. The handlers
 * lie in classes of com.dallavan.hcn.platform.handlers, one per area of the app (README,
 * "Platform stand-in").
 */
package com.dallavan.hcn.platform;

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
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class PlatformServer {

    /** Answers one call: returns the body of {"code":200,"body":...}, or a {@link Reply}. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One class per area of the app, in package com.dallavan.hcn.platform.handlers, found by name. */
    public interface Handlers {
        void register(PlatformServer server);
    }

    /** A whole answer: HTTP status and JSON. Handlers return it or throw it. */
    public static final class Reply extends RuntimeException {
        public final int status;
        public final Object json;

        public Reply(int status, Object json) {
            super(String.valueOf(json), null, false, false);
            this.status = status;
            this.json = json;
        }
    }

    /** One request as the handlers see it. */
    public final class Call {
        /** "serviceId method" for gateway calls, else the path below the server's root. */
        public final String key;
        /** The JSON array of arguments (a JSON object body, a form or a query string is its only element). */
        public final JSONArray args;
        public final String token;
        public final Map<String, String> headers = new HashMap<>();

        Call(String key, JSONArray args, String token) {
            this.key = key;
            this.args = args;
            this.token = token;
        }

        /** The signed-in account that the call's token belongs to; HTTP 403 without one (or for a stale one). */
        public JSONObject user() {
            JSONObject account = token == null ? null : sessions.get(token);
            if (account == null) {
                throw new Reply(403, fail(403, "未登录或登录已过期，请重新登录").json);
            }
            return account;
        }

        /** The data file's rows under {@code key} that belong to the signed-in account ("owner": its loginName). */
        public JSONArray mine(String key) {
            return where(rows(key), "owner", user().get("loginName"));
        }

        public String arg(int i) {
            return i < args.size() && args.get(i) != null ? String.valueOf(args.get(i)) : null;
        }

        /** Argument i as an object (a JSON object argument, or the only element of an array). */
        public JSONObject obj(int i) {
            Object o = i < args.size() ? args.get(i) : null;
            if (o instanceof JSONArray && ((JSONArray) o).size() == 1) {
                o = ((JSONArray) o).get(0);
            }
            return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
        }
    }

    private final JSONObject data;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> records = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final HttpServer http;

    private PlatformServer(JSONObject data) throws IOException {
        this.data = data == null ? new JSONObject() : data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform stand-in");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a stand-in on the given data (the data file's text) and points every base address at it. */
    public static PlatformServer start(String dataJson) throws IOException {
        PlatformServer server = new PlatformServer(JSON.parseObject(dataJson));
        for (String name : handlerClasses()) {
            try {
                ((Handlers) Class.forName(name).newInstance()).register(server);
            } catch (ReflectiveOperationException e) {
                throw new IOException("handlers " + name, e);
            }
        }
        server.http.start();
        server.pointBases();
        return server;
    }

    public static PlatformServer startFile(String path) throws IOException {
        return start(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    /** The base addresses of the app's clients (README, "Settings"), each pointed at a path of this server. */
    private void pointBases() {
        base("pcn.url", "pcn-core/");
        base("jkjc.url", "jkjc/rest/");
        base("jkjc.test.url", "jkjc/rest/");
        base("healthy.url", "healthy/rest/");
        base("mall.url", "mall/");
        base("lsea.upfile.url", "lsea/upfile");
        base("lsea.h5.url", "lsea/myh/");
        base("blfy.url", "blfy/hcn-web/");
        base("checkappointment.url", "checkappointment/hcn-web/");
        base("dischargemedication.url", "dischargemedication/hcn-web/");
    }

    /** Points the base-address setting {@code property} at {@code path} of this server. */
    public void base(String property, String path) {
        System.setProperty(property, url() + path);
    }

    /** Registers a handler under "serviceId method" (gateway calls) or a path below the root ("path/*": every path below it). */
    public void on(String key, Handler handler) {
        handlers.put(key, handler);
    }

    // ---- for handlers ----

    /** A copy of the data file's entry under {@code key}, or null. */
    public Object data(String key) {
        Object o = data.get(key);
        return o == null ? null : JSON.parse(JSON.toJSONString(o));
    }

    /** The data file's entry under {@code key} as rows (none when absent). */
    public JSONArray rows(String key) {
        Object o = data(key);
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
    }

    /** The rows whose {@code field} equals {@code value} (compared as text). */
    public static JSONArray where(JSONArray rows, String field, Object value) {
        JSONArray out = new JSONArray();
        for (Object row : rows) {
            if (row instanceof JSONObject && String.valueOf(value).equals(String.valueOf(((JSONObject) row).get(field)))) {
                out.add(row);
            }
        }
        return out;
    }

    /** One page of {@code rows} as {"total","hasNextPage","rows"}, by the query's pageNo and pageSize. */
    public static JSONObject page(JSONArray rows, JSONObject query) {
        int size = query.getIntValue("pageSize") > 0 ? query.getIntValue("pageSize") : rows.size();
        int from = Math.min(rows.size(), Math.max(0, query.getIntValue("pageNo") - 1) * size);
        int to = Math.min(rows.size(), from + size);
        JSONObject page = new JSONObject();
        page.put("total", rows.size());
        page.put("hasNextPage", to < rows.size());
        page.put("rows", new JSONArray(rows.subList(from, to)));
        return page;
    }

    /** Keeps a submitted record of {@code kind} under a new id in {@code idField}; returns it. */
    public JSONObject add(String kind, JSONObject record, String idField) {
        record.put(idField, String.valueOf(ids.incrementAndGet()));
        records(kind).add(record);
        return record;
    }

    /** The records of {@code kind} submitted so far (the live list). */
    public JSONArray records(String kind) {
        return records.computeIfAbsent(kind, k -> new JSONArray());
    }

    /** The data file's account with this login name and password, or null (also once the account is closed). */
    public JSONObject account(String loginName, String pwd) {
        if (!where(records("cancellation"), "phone", loginName).isEmpty()) {
            return null;
        }
        for (Object o : rows("accounts")) {
            JSONObject a = (JSONObject) o;
            if (String.valueOf(loginName).equals(a.getString("loginName")) && String.valueOf(pwd).equals(a.getString("pwd"))) {
                return a;
            }
        }
        return null;
    }

    /** Signs the account in and returns its new token. */
    public String signIn(JSONObject account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return token;
    }

    public void signOut(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    public static Reply fail(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return new Reply(200, o);
    }

    public static Reply ok(Object body) {
        JSONObject o = new JSONObject();
        o.put("code", 200);
        o.put("body", body);
        return new Reply(200, o);
    }

    // ---- the server ----

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Reply r) {
            reply = r;
        } catch (Exception e) {
            reply = fail(500, "服务器内部错误：" + e);
        }
        byte[] out = JSON.toJSONString(reply.json).getBytes(StandardCharsets.UTF_8);
        if (Boolean.getBoolean("platform.trace")) {
            System.out.println("platform: " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("X-Service-Id") + " "
                    + ex.getRequestHeaders().getFirst("X-Service-Method") + " -> " + reply.status + " " + JSON.toJSONString(reply.json));
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String id = ex.getRequestHeaders().getFirst("X-Service-Id");
        String method = ex.getRequestHeaders().getFirst("X-Service-Method");
        String key = id != null && !id.isEmpty() ? id + " " + method : path;
        String token = ex.getRequestHeaders().getFirst("X-Access-Token");
        Call call = new Call(key, args(ex), token);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        Handler handler = handlers.get(key);
        for (Map.Entry<String, Handler> h : handlers.entrySet()) {
            String k = h.getKey();
            if (handler == null && k.endsWith("/*") && key.startsWith(k.substring(0, k.length() - 1))) {
                handler = h.getValue();
            }
        }
        if (handler == null) {
            Object entry = data(key);
            return entry != null ? ok(entry) : fail(404, "服务不存在：" + key);
        }
        Object result = handler.handle(call);
        return result instanceof Reply ? (Reply) result : ok(result);
    }

    private static JSONArray args(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JSONArray args = new JSONArray();
        if (body.startsWith("[")) {
            return JSON.parseArray(body);
        } else if (body.startsWith("{")) {
            args.add(JSON.parseObject(body));
        } else if (type.startsWith("application/x-www-form-urlencoded") || body.isEmpty()) {
            String query = body.isEmpty() ? ex.getRequestURI().getRawQuery() : body;
            JSONObject form = new JSONObject();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            args.add(form);
        }
        return args;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The classes of package com.dallavan.hcn.platform.handlers (class-path folders and jars). */
    private static List<String> handlerClasses() throws IOException {
        String pkg = PlatformServer.class.getPackage().getName() + ".handlers";
        String dir = pkg.replace('.', '/');
        List<String> names = new ArrayList<>();
        Enumeration<URL> urls = PlatformServer.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).list();
                for (String f : files == null ? new String[0] : files) {
                    names.add(pkg + "." + f);
                }
            } else if ("jar".equals(url.getProtocol())) {
                String jar = URLDecoder.decode(url.getPath().substring(5, url.getPath().indexOf('!')), "UTF-8");
                try (JarFile jf = new JarFile(jar)) {
                    for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith(dir + "/") && n.indexOf('/', dir.length() + 1) < 0) {
                            names.add(pkg + "." + n.substring(dir.length() + 1));
                        }
                    }
                }
            }
        }
        List<String> classes = new ArrayList<>();
        for (String n : names) {
            String c = n.substring(0, Math.max(0, n.length() - ".class".length()));
            if (n.endsWith(".class") && !n.contains("$") && !classes.contains(c)) {
                classes.add(c);
            }
        }
        return classes;
    }

    /** Runs the stand-in by itself: java ... PlatformServer data.json */
    public static void main(String[] args) throws Exception {
        PlatformServer server = startFile(args[0]);
        System.out.println("platform stand-in at " + server.url());
    }
}
