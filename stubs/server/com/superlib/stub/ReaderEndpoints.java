// Replacement server: the reader's sync service (bookmarks, labels and notes, fonts, kept per user
// and book) at reader-sync.example.
package com.superlib.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps bookmarks and labels in memory, per puid and then per uuid, and serves fixed font entries.
 * Every handler first calls user(r), which only checks that token, _time, inf_enc and puid are
 * present and non-empty, and all handlers are synchronized on this object. Each upload stamps its
 * marks with the next value of a private counter, not the wall clock, as modifyTime. changed
 * returns the marks with a stamp above the modifyTime given, grouped by book and capped by
 * pageSize and needCount, while list returns one book's marks that are not deleted.
 */
class ReaderEndpoints implements StubServer.Endpoints {

    /** Bookmarks and labels by user, then by uuid (the form fields the reader sent, and when). */
    final Map<String, Map<String, JSONObject>> bookmarks = new LinkedHashMap<String, Map<String, JSONObject>>();
    final Map<String, Map<String, JSONObject>> labels = new LinkedHashMap<String, Map<String, JSONObject>>();
    final List<JSONObject> fonts = new ArrayList<JSONObject>();
    private long clock;

    ReaderEndpoints() {
        try {
            fonts.add(new JSONObject().put("name", "Serif").put("url", "http://epub.books.example/fonts/serif.ttf"));
            fonts.add(new JSONObject().put("name", "Sans").put("url", "http://epub.books.example/fonts/sans.ttf"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void register(StubServer server) {
        String host = "reader-sync.example";
        server.route(host, "/apis/bookmark/uploadBookmark", r -> upload(r, bookmarks));
        server.route(host, "/apis/bookmark/getBookmarksVersion", r -> changed(r, bookmarks));
        server.route(host, "/apis/bookmark/getBookmarkList", r -> list(r, bookmarks, false));
        server.route(host, "/apis/label/uploadLabel", r -> upload(r, labels));
        server.route(host, "/apis/label/getLabelsVersion", r -> changed(r, labels));
        server.route(host, "/apis/label/getLabelList", r -> list(r, labels, false));
        server.route(host, "/apis/label/getLabelNotes", r -> list(r, labels, true));
        server.route(host, "/apis/font/getBookFont", this::fonts);
    }

    /** The reader signs each request (token, _time, inf_enc); the user is puid. */
    private static String user(StubServer.Request r) {
        if (r.param("token", "").isEmpty() || r.param("_time", "").isEmpty() || r.param("inf_enc", "").isEmpty()) {
            return null;
        }
        String puid = r.param("puid", "");
        return puid.isEmpty() ? null : puid;
    }

    /** Stores a mark (by uuid), or with "uuids" marks those deleted. */
    private synchronized StubServer.Response upload(StubServer.Request r, Map<String, Map<String, JSONObject>> store)
            throws Exception {
        String puid = user(r);
        if (puid == null || !"POST".equals(r.method)) {
            return StubServer.Response.error("unsigned or unknown user");
        }
        Map<String, JSONObject> marks = store.computeIfAbsent(puid, k -> new LinkedHashMap<String, JSONObject>());
        long now = ++clock;
        if (r.params.containsKey("uuids")) {
            for (String uuid : r.param("uuids").split(",")) {
                JSONObject mark = marks.get(uuid.trim());
                if (mark != null) {
                    mark.put("deleted", 1).put("modifyTime", now);
                }
            }
            return StubServer.Response.ok(new JSONObject().put("modifyTime", now));
        }
        String uuid = r.param("uuid", "");
        if (uuid.isEmpty() || r.param("bookId", "").isEmpty()) {
            return StubServer.Response.error("uuid and bookId are needed");
        }
        JSONObject mark = new JSONObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("token") && !e.getKey().equals("_time") && !e.getKey().equals("inf_enc")) {
                mark.put(e.getKey(), e.getValue());
            }
        }
        mark.put("deleted", Integer.parseInt(r.param("deleted", "0"))).put("modifyTime", now);
        marks.put(uuid, mark);
        return StubServer.Response.ok(new JSONObject().put("modifyTime", now));
    }

    /** The user's marks changed after modifyTime, by book (pageSize books, needCount marks each). */
    private synchronized StubServer.Response changed(StubServer.Request r, Map<String, Map<String, JSONObject>> store)
            throws Exception {
        String puid = user(r);
        if (puid == null) {
            return StubServer.Response.error("unsigned or unknown user");
        }
        long since = Long.parseLong(r.param("modifyTime", "0"));
        boolean withDeleted = "1".equals(r.param("deleted", "0"));
        int pageSize = r.intParam("pageSize", 20);
        int needCount = r.intParam("needCount", 100);
        Map<String, JSONArray> byBook = new LinkedHashMap<String, JSONArray>();
        long latest = since;
        for (JSONObject mark : store.getOrDefault(puid, new LinkedHashMap<String, JSONObject>()).values()) {
            long time = mark.getLong("modifyTime");
            if (time <= since || (!withDeleted && mark.getInt("deleted") == 1)) {
                continue;
            }
            latest = Math.max(latest, time);
            String bookId = mark.getString("bookId");
            if (!byBook.containsKey(bookId) && byBook.size() >= pageSize) {
                continue;
            }
            JSONArray list = byBook.computeIfAbsent(bookId, k -> new JSONArray());
            if (list.length() < needCount) {
                list.put(mark);
            }
        }
        JSONArray books = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byBook.entrySet()) {
            books.put(new JSONObject().put("bookId", e.getKey()).put("list", e.getValue()));
        }
        return StubServer.Response.ok(new JSONObject().put("modifyTime", latest).put("books", books));
    }

    /** The user's marks of one book that are not deleted (notes only: those with a noteCid). */
    private synchronized StubServer.Response list(StubServer.Request r, Map<String, Map<String, JSONObject>> store,
            boolean notes) throws Exception {
        String puid = user(r);
        if (puid == null) {
            return StubServer.Response.error("unsigned or unknown user");
        }
        String bookId = r.param("bookId", "");
        JSONArray list = new JSONArray();
        for (JSONObject mark : store.getOrDefault(puid, new LinkedHashMap<String, JSONObject>()).values()) {
            if (mark.getString("bookId").equals(bookId) && mark.getInt("deleted") == 0
                    && (!notes || !mark.optString("noteCid").trim().isEmpty())) {
                list.put(mark);
            }
        }
        return StubServer.Response.ok(new JSONObject().put("bookId", bookId).put("list", list));
    }

    private synchronized StubServer.Response fonts(StubServer.Request r) throws Exception {
        if (user(r) == null) {
            return StubServer.Response.error("unsigned or unknown user");
        }
        int page = Math.max(1, r.intParam("page", 1));
        int pageSize = Math.max(1, r.intParam("pageSize", 20));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(fonts.size(), page * pageSize); i++) {
            list.put(fonts.get(i));
        }
        return StubServer.Response.ok(new JSONObject().put("page", page).put("pageSize", pageSize).put("totalCount", fonts.size())
                .put("list", list));
    }
}
