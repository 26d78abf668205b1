// Replacement server: the web apps' pages (a page that asks the program for each bridge action,
// the shake page, books' and journal articles' detail pages, where books are), the policy and
// agreement documents, the bridge script the pages load, and the share links (made at
// api.share.example, read back at library.example).
package com.superlib.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class WebEndpoints implements StubServer.Endpoints {
    static final String BRIDGE = "http://mc.m.bridge.example/CXJSBridge.js";

    /** The books the detail pages show: d, dxNumber, ssid (a book of the shelf's server), title, author. */
    final List<String[]> books = new ArrayList<String[]>();
    /** The journal articles the detail pages show: d, dxNumber, title, journal and issue, abstract. */
    final List<String[]> journals = new ArrayList<String[]>();
    /** The policy documents by name and app. */
    final Map<String, String> documents = new LinkedHashMap<String, String>();
    /** The share links made, by id: the parameters they stand for. */
    final Map<String, String> shares = new LinkedHashMap<String, String>();
    /** How many times the shake page was asked for. */
    private int shakes;

    WebEndpoints() {
        books.add(new String[] {"a1", "000001", "1001", "The Little Library", "A. Reader"});
        books.add(new String[] {"b2", "000002", "1002", "Reading Notes", "B. Writer"});
        journals.add(new String[] {"j1", "100001", "Open Shelves and Student Reading", "Library Journal, 2014 (6)",
                "Students who may take books from open shelves borrow more and wider."});
        documents.put("privacyPolicy/1", "<h2>Privacy policy</h2><p>The library keeps your account, school and"
                + " reading records only to run the service, and shares them with no one.</p>");
        documents.put("userAgreement/1", "<h2>User agreement</h2><p>The books and media are lent for your own"
                + " study. Do not pass them on.</p>");
    }

    @Override
    public void register(StubServer server) {
        server.routeApi("/webapp/bridge.jspx", this::bridgePage);
        server.routeApi("/webapp/shake.jspx", this::shakePage);
        server.routeApi("/webapp/book.jspx", this::bookPage);
        server.routeApi("/webapp/journal.jspx", this::journalPage);
        server.routeApi("/apis/book/detailUrl.jspx", this::detailUrl);
        server.route("mc.m.bridge.example", "/CXJSBridge.js", this::bridgeScript);
        server.route("portal.example", "/agree/privacyPolicy", r -> document(r, "privacyPolicy"));
        server.route("portal.example", "/agree/userAgreement", r -> document(r, "userAgreement"));
        server.route("api.share.example", "/apis/other/getUrlHandle.jspx", this::makeShareLink);
        server.route("library.example", "/apis/other/getUrlParas.jspx", this::shareParams);
        server.route("library.example", "/opac/index.html", this::holdings);
        server.route("library.example", "/events/week.html", r -> html("Reading week",
                "<h3>Reading week</h3><p>Readers who borrow three books this week get a fourth loan.</p>"));
    }

    /** The home screen's holdings page: the books the library holds, each with its detail page. */
    private StubServer.Response holdings(StubServer.Request r) {
        StringBuilder page = new StringBuilder("<h3>Library holdings</h3>");
        for (String[] book : books) {
            page.append("<p><a href=\"").append(api()).append("/webapp/book.jspx?d=").append(book[0]).append("&dxNumber=")
                    .append(book[1]).append("\">").append(book[3]).append("</a>, ").append(book[4]).append("</p>");
        }
        return html("Library holdings", page.toString());
    }

    private static String api() {
        return "http://" + StubServer.apiHost();
    }

    private static StubServer.Response html(String title, String body) {
        return StubServer.Response.text("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
                + title + "</title><script src=\"" + BRIDGE + "\"></script></head><body>" + body + "</body></html>");
    }

    /** A button that posts an action with its parameters (JSON without single quotes). */
    private static String action(String label, String name, Object params) {
        return "<p><button onclick='jsBridge.postNotification(\"" + name + "\", " + params + ")'>" + label
                + "</button></p>";
    }

    private String[] book(String d, String dxNumber) {
        for (String[] book : books) {
            if (book[0].equals(d) && book[1].equals(dxNumber)) {
                return book;
            }
        }
        return null;
    }

    private static JSONObject bookJson(String[] book, boolean read) throws Exception {
        String cover = api() + "/apis/book/cover.jspx?id=" + book[2];
        JSONObject json = new JSONObject().put("ssid", book[2]).put("title", book[3]).put("author", book[4])
                .put("cover", cover);
        if (read) {
            return json.put("bookType", 1).put("bookProtocol", "book://" + StubServer.apiHost() + "/read?ssid="
                    + book[2] + "&usestyle=1&coverurl=" + cover);
        }
        return json.put("bookType", book[2].equals("1001") ? 1 : 2)
                .put("bookProtocol", api() + "/apis/book/download.jspx?id=" + book[2]);
    }

    /** Every action of the bridge, and the answers the program sends back, listed under "log". */
    private StubServer.Response bridgePage(StubServer.Request r) throws Exception {
        String self = api() + "/webapp/bridge.jspx";
        String[] book = books.get(0);
        StringBuilder page = new StringBuilder("<h3>Web app bridge</h3>");
        page.append(action("Scan a code", "CLIENT_BARCODE_SCANNER", new JSONObject().put("manualInputTitle", "ISBN")));
        page.append(action("Speak", "CLIENT_SPEECH_RECOGNIZER", "{}"));
        page.append(action("Open here", "CLIENT_OPEN_URL", new JSONObject().put("url", api() + "/webapp/shake.jspx").put("title", "Shake").put("openType", 0)));
        page.append(action("Open in a new screen", "CLIENT_OPEN_URL", new JSONObject().put("url", self).put("title", "Bridge").put("openType", 1)));
        page.append(action("Open in the browser", "CLIENT_OPEN_URL", new JSONObject().put("url", self).put("openType", 2)));
        page.append(action("Open for members", "CLIENT_OPEN_URL", new JSONObject().put("url", self).put("openType", 0).put("needLogin", 1)));
        page.append(action("Read a book", "CLIENT_READ_BOOK", bookJson(book, true)));
        page.append(action("Download a book", "CLIENT_DOWNLOAD_BOOK", bookJson(books.get(1), false)));
        page.append(action("Menu", "CLIENT_CUSTOM_MENU", new JSONObject().put("show", 1).put("menuName", "Reload").put("jsOption", "location.reload()")));
        page.append(action("Login status", "CLIENT_LOGIN_STATUS", "{}"));
        page.append(action("Share", "CLIENT_SHARE_ITEM", new JSONObject().put("url", self).put("title", "Web app bridge").put("description", "Try the bridge").put("imageUrl", api() + "/apis/book/cover.jspx?id=1001")));
        page.append(action("Books on my shelf", "CLIENT_BOOKS_ON_SHELF", "{}"));
        page.append(action("Play videos", "CLIENT_VIDEO_PLAYER", new JSONObject().put("list", new JSONArray().put(new JSONObject()
                .put("id", "w1").put("title", "Library tour").put("url", api() + "/apis/media/file.jspx?name=w1.mp4")))));
        page.append(action("Book details", "CLIENT_OPEN_BOOK_DETAIL", new JSONObject().put("d", book[0]).put("dxNumber", book[1]).put("languageType", "1")));
        page.append(action("Pictures for the file input", "CLIENT_FILEINPUTTYPE", new JSONObject().put("type", "image")));
        page.append(action("Upload a file", "CLIENT_PROXY_UPLOADFILE", new JSONObject().put("type", "file").put("name", "files").put("url", api() + "/apis/upload/upload.jspx")));
        page.append(action("Resources", "CLIENT_OPEN_RSS_RESOURCE", "{}"));
        page.append(action("Newspapers", "CLIENT_OPEN_RSS_NEWSPAPER", "{}"));
        page.append(action("Videos", "CLIENT_OPEN_RSS_VIDEO", "{}"));
        page.append(action("Close", "CLIENT_EXIT_WEBAPP", "{}"));
        page.append("<p><input type=\"file\"></p><p><a href=\"tel:10086\">Call the library</a></p>");
        page.append("<p><a href=\"imgclick:" + api() + "/apis/book/cover.jspx?id=1001\">A picture</a></p>");
        page.append("<pre id=\"log\"></pre><script>['CLIENT_BARCODE_SCANNER','CLIENT_SPEECH_RECOGNIZER','CLIENT_LOGIN_STATUS',"
                + "'CLIENT_BOOKS_ON_SHELF','CLIENT_PROXY_UPLOADFILE_UUID','CLIENT_PROXY_UPLOADFILE_STATUS',"
                + "'CLIENT_PROXY_UPLOADFILE_PROGRESS','CLIENT_PROXY_UPLOADFILE_RESULT'].forEach(function (n) {"
                + " jsBridge.bind(n, function (data) { document.getElementById('log').textContent += n + ' '"
                + " + JSON.stringify(data) + '\\n'; }); });</script>");
        return html("Web app bridge", page.toString());
    }

    /** Each shake brings the next book of the list. */
    private synchronized StubServer.Response shakePage(StubServer.Request r) throws Exception {
        String[] book = books.get(shakes++ % books.size());
        return html("Shake", "<h3>" + book[3] + "</h3><p>" + book[4] + "</p>"
                + action("Details", "CLIENT_OPEN_BOOK_DETAIL", new JSONObject().put("d", book[0]).put("dxNumber", book[1])
                .put("languageType", "1")));
    }

    private StubServer.Response bookPage(StubServer.Request r) throws Exception {
        String[] book = book(r.param("d", ""), r.param("dxNumber", ""));
        if (book == null) {
            return StubServer.Response.notFound();
        }
        return html(book[3], "<h3>" + book[3] + "</h3><p>" + book[4] + "</p><img src=\"" + api()
                + "/apis/book/cover.jspx?id=" + book[2] + "\">" + action("Read", "CLIENT_READ_BOOK", bookJson(book, true))
                + action("Download", "CLIENT_DOWNLOAD_BOOK", bookJson(book, false)));
    }

    private StubServer.Response journalPage(StubServer.Request r) {
        for (String[] article : journals) {
            if (article[0].equals(r.param("d", "")) && article[1].equals(r.param("dxNumber", ""))) {
                return html(article[2], "<h3>" + article[2] + "</h3><p>" + article[3] + "</p><p>" + article[4] + "</p>");
            }
        }
        return StubServer.Response.notFound();
    }

    /** Where a book's detail page is: result 1 for a known d and dxNumber, 0 otherwise. */
    private StubServer.Response detailUrl(StubServer.Request r) throws Exception {
        String[] book = book(r.param("d", ""), r.param("dxNumber", ""));
        if (book == null) {
            return StubServer.Response.error("no such book");
        }
        return StubServer.Response.ok(new JSONObject()
                .put("detailUrl", api() + "/webapp/book.jspx?dxNumber=" + book[1] + "&d=" + book[0]));
    }

    /** The bridge script of the program's own web cache. */
    private StubServer.Response bridgeScript(StubServer.Request r) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream("src/main/res/raw/webcache.zip"))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                if (entry.getName().endsWith("CXJSBridge.js")) {
                    return new StubServer.Response(200, "application/javascript", read(zip));
                }
            }
        }
        return StubServer.Response.notFound();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private StubServer.Response document(StubServer.Request r, String name) {
        String text = documents.get(name + "/" + r.param("appId", ""));
        if (text == null) {
            return StubServer.Response.notFound();
        }
        return StubServer.Response.text("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body>"
                + text + "</body></html>");
    }

    /** Makes a short link for the parameters of the query (the program's productId and shareId go too). */
    private synchronized StubServer.Response makeShareLink(StubServer.Request r) throws Exception {
        if (r.params.isEmpty() || r.param("productId") == null) {
            return StubServer.Response.json(new JSONObject().put("result", "0").put("errorMsg", "nothing to share"));
        }
        StringBuilder paras = new StringBuilder();
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            if (!p.getKey().equals("productId") && !p.getKey().equals("shareId")) {
                paras.append(paras.length() == 0 ? "" : "&").append(p.getKey()).append('=').append(p.getValue());
            }
        }
        String id = String.valueOf(shares.size() + 1);
        shares.put(id, paras.length() == 0 ? r.params.toString() : paras.toString());
        return StubServer.Response.json(new JSONObject().put("result", "1").put("msg", new JSONObject().put("id", id)));
    }

    /** What a short link stands for: its parameters, or the address when it was made for one ("url"). */
    private synchronized String paras(String id) {
        String paras = shares.get(id);
        if (paras != null && paras.startsWith("url=")) {
            return paras.substring(4);
        }
        return paras;
    }

    private StubServer.Response shareParams(StubServer.Request r) throws Exception {
        String paras = paras(r.param("id", ""));
        if (paras == null) {
            return StubServer.Response.json(new JSONObject().put("result", "0").put("errorMsg", "no such link"));
        }
        return StubServer.Response.json(new JSONObject().put("result", "1").put("msg", new JSONObject().put("paras", paras)));
    }
}
