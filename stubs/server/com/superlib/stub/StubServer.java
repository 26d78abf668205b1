// The replacement for the program's servers, which can't be had here. It listens on loopback
// (port 80 for the http names, 443 for the https ones, with the self-signed certificate in
// stubs/server/stub.p12) and answers each endpoint that a job calls, from data that it keeps and
// changes. stubs/hosts points the server names at this machine.
package com.superlib.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One endpoint's work. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** A group of endpoints, one per area of the program. */
    public interface Endpoints {
        void register(StubServer server);
    }

    public static class Request {
        public String method;
        public String host;
        public String path;
        public String userAgent;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** A part of a multipart body: its field name, its file name (null for a plain field) and its bytes. */
        public static class Part {
            public String name;
            public String fileName;
            public byte[] content;
        }

        /** The parts of a multipart/form-data body; none for another body. */
        public List<Part> parts() {
            List<Part> parts = new ArrayList<Part>();
            String type = headers.get("content-type");
            if (type == null || !type.contains("boundary=")) {
                return parts;
            }
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
            for (String text : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = text.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                Part part = new Part();
                part.name = attribute(text.substring(0, headEnd), "name");
                part.fileName = attribute(text.substring(0, headEnd), "filename");
                part.content = text.substring(headEnd + 4, Math.max(headEnd + 4, text.length() - 2))
                        .getBytes(StandardCharsets.ISO_8859_1);
                parts.add(part);
            }
            return parts;
        }

        private static String attribute(String head, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    public static class Response {
        final int status;
        final String type;
        final byte[] body;
        /** Extra headers of the answer (Set-Cookie...). */
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(Object json) {
            return text("application/json; charset=utf-8", String.valueOf(json));
        }

        /** The program's answer envelope: {"result":1,"msg":msg}. */
        public static Response ok(Object msg) throws JSONException {
            return json(new JSONObject().put("result", 1).put("msg", msg));
        }

        /** A refusal in the program's envelope: {"result":0,"errorMsg":message}. */
        public static Response error(String message) throws JSONException {
            return json(new JSONObject().put("result", 0).put("errorMsg", message));
        }

        public static Response text(String type, String text) {
            return new Response(200, type, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static StubServer instance;

    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private final List<Object> servers = new ArrayList<Object>();

    /** The groups of endpoints that the server answers. */
    private static List<Endpoints> endpoints() {
        List<Endpoints> list = new ArrayList<Endpoints>();
        list.add(new StartEndpoints());
        MediaEndpoints media = new MediaEndpoints();
        list.add(media);
        list.add(new HomeEndpoints());
        list.add(new RssSettingsEndpoints(media.newspapers));
        list.add(new MessageEndpoints());
        list.add(new ReaderEndpoints());
        list.add(new SchoolEndpoints());
        list.add(new BookshelfEndpoints());
        list.add(new WebEndpoints());
        list.add(new BeautifulLibEndpoints());
        list.add(new OpdsEndpoints());
        return list;
    }

    /** Starts the server once in this process; an instance that already holds the ports serves instead. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            StubServer server = new StubServer();
            for (Endpoints e : endpoints()) {
                e.register(server);
            }
            server.listen();
            instance = server;
        }
        return instance;
    }

    public static synchronized StubServer get() {
        return instance;
    }

    /** Stops answering, as a server that is down. */
    public static synchronized void stop() {
        if (instance != null) {
            for (Object s : instance.servers) {
                if (s instanceof HttpServer) {
                    ((HttpServer) s).stop(0);
                }
            }
            instance = null;
        }
    }

    /** Answers requests for host and path (the path without its query). */
    public void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    /** Answers requests for the program's own server (ApiConfig.BASE) at path. */
    public void routeApi(String path, Handler handler) {
        route(apiHost(), path, handler);
    }

    /** The program's own server, ApiConfig.BASE. */
    static String apiBase() {
        return System.getProperty("superlib.api", "http://m.library.example");
    }

    static String apiHost() {
        return apiBase().replaceFirst("^https?://", "").replaceFirst("[:/].*$", "");
    }

    private void listen() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        int httpPort = Integer.getInteger("stub.http.port", 80);
        int httpsPort = Integer.getInteger("stub.https.port", 443);
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
            http.createContext("/", this::serve);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            servers.add(http);

            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", this::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            servers.add(https);
        } catch (BindException e) {
            System.err.println("stub server: ports taken, another instance serves: " + e.getMessage());
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "stubpass".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/server/stub.p12"))) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = parse(exchange);
            Handler handler = routes.get(request.host + request.path);
            response = handler == null ? Response.notFound() : handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        String host = exchange.getRequestHeaders().getFirst("Host");
        request.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        request.path = exchange.getRequestURI().getRawPath();
        request.userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        for (String name : exchange.getRequestHeaders().keySet()) {
            request.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        request.body = body.toByteArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server: http on 127.0.0.1:" + Integer.getInteger("stub.http.port", 80)
                + ", https on 127.0.0.1:" + Integer.getInteger("stub.https.port", 443));
        Thread.currentThread().join();
    }
}
