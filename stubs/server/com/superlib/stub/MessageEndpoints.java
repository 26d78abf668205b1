// Replacement server: the message centre (categories, paged message lists, bodies, read receipts)
// and the push clients that the program registers.
package com.superlib.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class MessageEndpoints implements StubServer.Endpoints {

    static class Category {
        int id;
        String name;
        int needLogin;
        /** The school it belongs to; 0 for every school. */
        int unitId;
    }

    static class Message {
        int id;
        int cataid;
        int typeid;
        String typename;
        String title;
        String sender = "library";
        String sendername = "The library";
        long sendtime;
        String description;
        String body;
        /** The school it is sent to (0 for every school) and the user (empty for every user). */
        int unitId;
        String uid = "";
    }

    final List<Category> categories = new ArrayList<Category>();
    final List<Message> messages = new ArrayList<Message>();
    /** Books of type 6 messages by dxid, as JSON. */
    final Map<String, JSONObject> epubBooks = new HashMap<String, JSONObject>();
    /** Read message ids by reader (the user id, or the client id of a guest). */
    final Map<String, Set<Integer>> read = new HashMap<String, Set<Integer>>();
    /** Push clients: token to "areaid/unitid/username". */
    final Map<String, String> pushClients = new LinkedHashMap<String, String>();

    MessageEndpoints() {
        category(1, "Library notices", 0);
        category(2, "My messages", 1);
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 45; i++) {
            message(1, 7, "Notice", "Opening hours, week " + i, now - i * 3600000L, "{\"content\":\"The library opens at 8:00 in week " + i + ".\"}");
        }
        message(1, 8, "Event", "Reading week", now - 1800000L, "{\"content\":\"<h1>Reading week</h1><p>Talks every evening in the main hall.</p>\"}");
        message(1, 6, "New book", "New in the e-book collection", now - 1200000L, "{\"dxid\":\"epub-1001\"}");
        message(1, 4, "Journal", "Open Shelves and Student Reading", now - 46 * 3600000L,
                "{\"d\":\"j1\",\"dxNumber\":\"100001\",\"languageType\":\"1\",\"title\":\"Open Shelves and Student Reading\"}");
        message(1, 5, "Newspaper", "Capital Daily, 15 December 2014", now - 47 * 3600000L,
                "{\"d\":\"20141215\",\"dxNumber\":\"np1\",\"title\":\"Capital Daily, 15 December 2014\"}");
        message(2, 7, "Loan", "Your loan is due in three days", now - 600000L, "{\"content\":\"Please return or renew your book.\"}");
        message(1, 2, "RSS", "Campus news 3", now - 48 * 3600000L, "{\"dxid\":\"rss_news\",\"id\":\"rss_news-3\"}");
        try {
            epubBooks.put("epub-1001", new JSONObject().put("dxid", "epub-1001").put("title", "A Short History of Libraries")
                    .put("author", "Ada Reed").put("category", "History").put("issued", "2019")
                    .put("summary", "How libraries grew from scrolls to screens.")
                    .put("bookCover", "http://epub.books.example/covers/epub-1001.png")
                    .put("bookPath", "http://epub.books.example/books/epub-1001.epub"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void category(int id, String name, int needLogin) {
        Category c = new Category();
        c.id = id;
        c.name = name;
        c.needLogin = needLogin;
        categories.add(c);
    }

    private void message(int cataid, int typeid, String typename, String title, long time, String body) {
        Message m = new Message();
        m.id = messages.size() + 1;
        m.cataid = cataid;
        m.typeid = typeid;
        m.typename = typename;
        m.title = title;
        m.sendtime = time;
        m.description = title;
        m.body = body;
        messages.add(m);
    }

    @Override
    public void register(StubServer server) {
        server.route("mc.messages.example", "/apis/message/menus.jspx", this::menus);
        server.route("mc.m.messages.example", "/apis/message/messageList.jspx", this::list);
        server.route("mc.messages.example", "/apis/message/readReceipts.jspx", this::readReceipts);
        server.route("mc.api.example", "/apis/message/messageDetail.jspx", this::detail);
        server.route("mc.api.example", "/apis/bookrack/epubBookDetail.jspx", this::epubBookDetail);
        server.routeApi("/apis/push/addClient.jspx", this::addClient);
        server.routeApi("/apis/push/cancelClient.jspx", this::cancelClient);
    }

    private static boolean forUnit(int unitId, int asked) {
        return unitId == 0 || unitId == asked;
    }

    private synchronized StubServer.Response menus(StubServer.Request request) throws Exception {
        int unitId = request.intParam("unitid", 0);
        JSONArray results = new JSONArray();
        for (Category c : categories) {
            if (forUnit(c.unitId, unitId)) {
                results.put(new JSONObject().put("id", c.id).put("name", c.name).put("needLogin", c.needLogin));
            }
        }
        return StubServer.Response.ok(new JSONObject().put("page", 1).put("pageSize", results.length())
                .put("totalCount", results.length()).put("results", results));
    }

    private Category category(int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private static String reader(String uid, String clientId) {
        return uid == null || uid.isEmpty() ? "client:" + clientId : "user:" + uid;
    }

    /** A category's messages for the school and user, newest first, cut into pages. */
    private synchronized StubServer.Response list(StubServer.Request request) throws Exception {
        Category category = category(request.intParam("cataid", 0));
        if (category == null) {
            return StubServer.Response.error("no such category");
        }
        String uid = request.param("uid", "");
        if (request.param("time", "").isEmpty()) {
            return StubServer.Response.error("unknown client");
        }
        if (category.needLogin == 1 && uid.isEmpty()) {
            return StubServer.Response.error("please log in first");
        }
        int unitId = request.intParam("unitid", 0);
        List<Message> visible = new ArrayList<Message>();
        for (Message m : messages) {
            if (m.cataid == category.id && forUnit(m.unitId, unitId) && (m.uid.isEmpty() || m.uid.equals(uid))) {
                visible.add(m);
            }
        }
        visible.sort((a, b) -> Long.compare(b.sendtime, a.sendtime));
        int pageSize = Math.max(1, request.intParam("pageSize", 20));
        int page = Math.max(1, request.intParam("cpage", 1));
        Set<Integer> readIds = read.getOrDefault(reader(uid, request.param("clientid")), new HashSet<Integer>());
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(visible.size(), page * pageSize); i++) {
            Message m = visible.get(i);
            results.put(new JSONObject().put("id", m.id).put("cataid", m.cataid).put("typeid", m.typeid)
                    .put("typename", m.typename).put("title", m.title).put("sender", m.sender)
                    .put("sendername", m.sendername).put("sendtime", m.sendtime).put("endtime", 0)
                    .put("updatetime", m.sendtime).put("description", m.description).put("body", "")
                    .put("logoimg", "").put("invaild", 0).put("unread", readIds.contains(m.id) ? 0 : 1));
        }
        return StubServer.Response.ok(new JSONObject().put("page", page).put("pageSize", pageSize).put("totalCount", visible.size())
                .put("results", results));
    }

    private synchronized StubServer.Response readReceipts(StubServer.Request request) throws Exception {
        String clientId = request.param("clientid", "");
        String receiver = request.param("receiver", "");
        if (clientId.isEmpty() && receiver.isEmpty()) {
            return StubServer.Response.error("unknown reader");
        }
        Set<Integer> ids = read.computeIfAbsent(reader(receiver, clientId), k -> new HashSet<Integer>());
        for (String id : request.param("msgids", "").split(",")) {
            try {
                ids.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                return StubServer.Response.error("bad message id " + id);
            }
        }
        return StubServer.Response.ok("ok");
    }

    private synchronized StubServer.Response detail(StubServer.Request request) throws Exception {
        int id = request.intParam("id", 0);
        String uid = request.param("uid", "");
        for (Message m : messages) {
            if (m.id == id) {
                if (!m.uid.isEmpty() && !m.uid.equals(uid)) {
                    return StubServer.Response.error("this message is not yours");
                }
                return StubServer.Response.ok(new JSONObject().put("id", m.id).put("body", m.body));
            }
        }
        return StubServer.Response.error("no such message");
    }

    private synchronized StubServer.Response epubBookDetail(StubServer.Request request) throws Exception {
        JSONObject book = epubBooks.get(request.param("dxid", ""));
        return book == null ? StubServer.Response.error("no such book") : StubServer.Response.ok(book.toString());
    }

    private synchronized StubServer.Response addClient(StubServer.Request request) throws Exception {
        String token = request.param("token", "");
        if (token.isEmpty()) {
            return StubServer.Response.error("no token");
        }
        pushClients.put(token, request.param("areaid", "") + "/" + request.param("unitid", "") + "/"
                + request.param("username", ""));
        return StubServer.Response.ok("ok");
    }

    private synchronized StubServer.Response cancelClient(StubServer.Request request) throws Exception {
        return pushClients.remove(request.param("token", "")) == null ? StubServer.Response.error("no such client") : StubServer.Response.ok("ok");
    }
}
