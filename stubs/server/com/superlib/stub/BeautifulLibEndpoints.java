// Replacement server: the beautiful-library event at ApiConfig.BASE. It keeps the entries (the
// newest pictures; an upload is stored with its photo and then listed first), the best libraries,
// the likes, the winners and the event's details, and serves the pictures in their sizes. The
// event's rules and prize pages are at mc.m.reading.example.
package com.superlib.stub;

import org.json.JSONObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BeautifulLibEndpoints implements StubServer.Endpoints {
    /** Photos larger than this are refused by the check. */
    static final long MAX_PHOTO = 2 * 1024 * 1024;
    /** The event takes this many entries at most. */
    static final int MAX_ENTRIES = 200;

    /** Entries, newest first: id, name, description, goodCount (and number, author, publisher). */
    final List<JSONObject> entries = new ArrayList<JSONObject>();
    final List<JSONObject> libraries = new ArrayList<JSONObject>();
    final List<JSONObject> winners = new ArrayList<JSONObject>();
    /** The photos uploaded with entries, by id. */
    final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();

    BeautifulLibEndpoints() {
        try {
            for (int i = 20; i >= 1; i--) {
                entries.add(new JSONObject().put("id", "e" + i).put("number", String.format("%04d", i))
                        .put("name", "Reading room " + i).put("description", "Entry " + i + ": light, wood and books")
                        .put("goodCount", i % 7));
            }
            String[] names = { "City Library", "Harbour Library", "Hill School Library", "River Library", "Garden Library" };
            for (int i = 0; i < names.length; i++) {
                libraries.add(new JSONObject().put("id", "lib" + (i + 1)).put("name", names[i])
                        .put("description", names[i] + " and its reading hall").put("goodCount", 50 - i * 10));
            }
            winners.add(new JSONObject().put("id", "lib1").put("name", names[0]).put("description", "First prize"));
            winners.add(new JSONObject().put("id", "lib2").put("name", names[1]).put("description", "Second prize"));
            winners.add(new JSONObject().put("id", "e3").put("name", "Reading room 3").put("description", "Readers' prize"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void register(StubServer server) {
        server.routeApi("/apis/beautifullib/newest.jspx", r -> page(r, entries));
        server.routeApi("/apis/beautifullib/bestLibs.jspx", r -> page(r, libraries));
        server.routeApi("/apis/beautifullib/search.jspx", this::search);
        server.routeApi("/apis/beautifullib/upload.jspx", this::upload);
        server.routeApi("/apis/beautifullib/good.jspx", this::good);
        server.routeApi("/apis/beautifullib/winners.jspx", r -> page(r, winners));
        server.routeApi("/apis/beautifullib/about.jspx", this::about);
        server.routeApi("/beautifullib/image.jspx", this::image);
        server.route("mc.m.reading.example", "/rule.html", r -> html("Rules", "Upload a photo of your library with a few words about it."));
        server.route("mc.m.reading.example", "/publish.html", r -> html("Prizes", "The winners are chosen by the readers' likes."));
    }

    /** The item as the app reads it: the picture (and a library's cover) with "{type}" for its size. */
    private static JSONObject item(JSONObject stored) throws Exception {
        String image = StubServer.apiBase() + "/beautifullib/image.jspx?type={type}&id=" + stored.getString("id");
        return new JSONObject().put("id", stored.getString("id")).put("name", stored.optString("name"))
                .put("description", stored.optString("description")).put("goodCount", stored.optInt("goodCount"))
                .put("image", image).put("cover", image);
    }

    /** Page "page" (from 1) of "pageSize" items of the list. */
    private synchronized StubServer.Response page(StubServer.Request r, List<JSONObject> list) throws Exception {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject stored : list) {
            items.add(item(stored));
        }
        return MediaEndpoints.page(r, items, x -> true, 15);
    }

    /** The entries whose name or description holds the key word. */
    private synchronized StubServer.Response search(StubServer.Request r) throws Exception {
        String key = r.param("keyWord", "").toLowerCase();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject e : entries) {
            if (key.length() > 0 && (e.optString("name").toLowerCase().contains(key)
                    || e.optString("description").toLowerCase().contains(key))) {
                found.add(e);
            }
        }
        return page(r, found);
    }

    /** GET: may an upload (of "size" bytes) go ahead; POST (multipart): stores the entry. */
    private synchronized StubServer.Response upload(StubServer.Request r) throws Exception {
        if (!"POST".equals(r.method)) {
            long size = Long.parseLong(r.param("size", "0"));
            boolean can = size <= MAX_PHOTO && entries.size() < MAX_ENTRIES;
            String info = size > MAX_PHOTO ? "The photo is too large (2 MB at most)"
                    : entries.size() >= MAX_ENTRIES ? "The event takes no more entries" : "";
            return StubServer.Response.ok(new JSONObject().put("can", can ? 1 : 0).put("info", info));
        }
        String type = r.headers.get("content-type");
        if (type == null || !type.contains("boundary=")) {
            return StubServer.Response.error("not a multipart upload");
        }
        JSONObject entry = new JSONObject();
        byte[] photo = null;
        for (StubServer.Request.Part part : r.parts()) {
            if (part.fileName != null) {
                photo = part.content;
            } else if (part.name != null) {
                entry.put(part.name, new String(part.content, StandardCharsets.UTF_8));
            }
        }
        if (entry.optString("name").trim().isEmpty() || entry.optString("number").trim().isEmpty()
                || entry.optString("author").trim().isEmpty()) {
            return StubServer.Response.error("Book name, number and author are needed");
        }
        if (photo != null && photo.length > MAX_PHOTO || entries.size() >= MAX_ENTRIES) {
            return StubServer.Response.error("The entry was refused");
        }
        String id = "e" + (entries.size() + 1);
        String number = String.format("%04d", entries.size() + 1);
        entries.add(0, entry.put("id", id).put("number", number).put("goodCount", 0));
        if (photo != null && photo.length > 0) {
            photos.put(id, photo);
        }
        String image = StubServer.apiBase() + "/beautifullib/image.jspx?type=big&id=" + id;
        return StubServer.Response.ok(new JSONObject().put("number", number).put("image", image));
    }

    /** One more like for the entry or library. */
    private synchronized StubServer.Response good(StubServer.Request r) throws Exception {
        String id = r.param("id", "");
        for (List<JSONObject> list : List.of(entries, libraries)) {
            for (JSONObject o : list) {
                if (o.getString("id").equals(id)) {
                    o.put("goodCount", o.optInt("goodCount") + 1);
                    return StubServer.Response.ok(new JSONObject().put("goodCount", o.getInt("goodCount")));
                }
            }
        }
        return StubServer.Response.error("no such picture");
    }

    private StubServer.Response about(StubServer.Request r) throws Exception {
        JSONObject msg = new JSONObject().put("image", StubServer.apiBase() + "/beautifullib/image.jspx?type=big&id=about")
                .put("content", "Show us the most beautiful library: upload a photo of yours, like the others'.")
                .put("url", "http://mc.m.reading.example/rule.html");
        return StubServer.Response.ok(msg);
    }

    /** An uploaded photo as sent, or a picture in a colour of its own (any size type). */
    private StubServer.Response image(StubServer.Request r) throws Exception {
        String id = r.param("id", "");
        byte[] photo = photos.get(id);
        if (photo != null) {
            return new StubServer.Response(200, "image/jpeg", photo);
        }
        int w = "small".equals(r.param("type")) ? 120 : "mid".equals(r.param("type")) ? 240 : 480;
        int hash = id.hashCode();
        return HomeEndpoints.png(w, w * 3 / 4, new Color(0x40 + (hash & 0x7f), 0x40 + (hash >> 7 & 0x7f), 0x40 + (hash >> 14 & 0x7f)));
    }

    private static StubServer.Response html(String title, String text) {
        return StubServer.Response.text("text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }
}
