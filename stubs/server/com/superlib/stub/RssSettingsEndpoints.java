// Replacement server: RSS channels with their articles (pages of HTML), each user's
// subscriptions and favourites, the version check, suggestions and the feedback conversation
// with uploaded images.
package com.superlib.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds channels and their articles at construction: three generated channels, plus one article
 * list per newspaper passed in. Article lists and favourites are served in pages, and each list
 * item is a copy of the article without its "content" page. Subscriptions, favourites and feedback
 * are kept per uid request parameter, with no sign-in check. The favourites page walks the id list
 * from its end, so the latest favourite comes first. Favouriting an id that is already present
 * moves it to the end of the list. Every handler except image is synchronized on this object.
 */
class RssSettingsEndpoints implements StubServer.Endpoints {
    static final String HOST = StubServer.apiBase();

    /** Channels by id: id, name, url, logoUrl, type. */
    final Map<String, JSONObject> channels = new LinkedHashMap<String, JSONObject>();
    /** Each channel's articles, newest first, with their pages ("content"). */
    final Map<String, List<JSONObject>> articles = new HashMap<String, List<JSONObject>>();
    /** Subscribed channel ids and favourite article ids, by user. */
    final Map<String, List<String>> subscriptions = new HashMap<String, List<String>>();
    final Map<String, List<String>> favorites = new HashMap<String, List<String>>();
    /** The version that the update check offers. */
    String version = "6.3";
    final List<JSONObject> suggestions = new ArrayList<JSONObject>();
    /** Feedback records by user, and the uploaded images by name. */
    final Map<String, List<JSONObject>> feedback = new HashMap<String, List<JSONObject>>();
    final Map<String, byte[]> images = new HashMap<String, byte[]>();

    RssSettingsEndpoints(List<JSONObject> newspapers) {
        channel("rss_news", "Campus news", 45);
        channel("rss-science", "Science today", 8);
        channel("rss-quiet", "Quiet corner", 0);
        for (JSONObject n : newspapers) {
            newspaper(n);
        }
    }

    /** A newspaper of the content centre, which opens as a channel: its issues' articles, newest first. */
    private void newspaper(JSONObject n) {
        try {
            String id = n.getString("id");
            List<JSONObject> list = new ArrayList<JSONObject>();
            JSONArray issues = n.optJSONArray("issues");
            for (int i = issues == null ? -1 : issues.length() - 1; i >= 0; i--) {
                JSONObject issue = issues.getJSONObject(i);
                JSONArray items = issue.getJSONArray("articles");
                for (int j = 0; j < items.length(); j++) {
                    String articleId = id + "-" + issue.getString("d") + "-" + j;
                    String title = items.getJSONObject(j).getString("title");
                    String text = items.getJSONObject(j).getString("text");
                    list.add(new JSONObject().put("id", articleId).put("title", title)
                            .put("link", HOST + "/rss/" + articleId + ".html").put("pubDate", issue.getString("date"))
                            .put("description", text).put("source", n.getString("name")).put("siteUuid", id)
                            .put("type", 1).put("resourceType", 1)
                            .put("content", "<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>"));
                }
            }
            articles.put(id, list);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void channel(String id, String name, int count) {
        try {
            channels.put(id, new JSONObject().put("id", id).put("name", name).put("type", 5)
                    .put("url", HOST + "/apis/rss/articles.jspx?siteId=" + id)
                    .put("logoUrl", HOST + "/apis/rss/image.jspx?name=" + id));
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = count; i >= 1; i--) {
                String articleId = id + "-" + i;
                String title = name + " " + i;
                String image = HOST + "/apis/rss/image.jspx?name=" + articleId;
                list.add(new JSONObject().put("id", articleId).put("title", title)
                        .put("link", HOST + "/rss/" + id + "/" + i + ".html").put("pubDate", "2026-12-" + (1 + i % 28))
                        .put("imageUrl", image).put("description", "Article " + i + " of " + name)
                        .put("source", name).put("siteUuid", id).put("type", 1).put("resourceType", 1)
                        .put("content", page(id, name, title, image)));
            }
            articles.put(id, list);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An article's page, which talks to the program through the bridge script. */
    private static String page(String siteId, String siteName, String title, String image) {
        return "<html><head><meta charset=\"utf-8\"/>"
                + "<script src=\"http://mc.m.bridge.example/CXJSBridge.js\"></script>"
                + "<script src=\"/js/jquery/jquery.js\"></script></head><body>"
                + "<h3 id=\"title\">" + title + "</h3><img src=\"" + image + "\"/>"
                + "<p>" + title + " tells what happened at " + siteName + ".</p>"
                + "<button id=\"subscribe\" onclick=\"jsBridge.postNotification('CLIENT_SUBSCRIPTION',"
                + " {siteUUID:'" + siteId + "', siteName:'" + siteName + "', siteLogoURL:'', scribeType:1, cataid:'" + siteId + "'})\">Subscribe</button>"
                + "<script>jsBridge.bind('CLIENT_WEB_TEXT_FONT', function (d) { document.body.style.fontSize = d.font + 'px'; });"
                + "jsBridge.bind('CLIENT_SUBSCRIPTION_STATUS', function (d) { document.getElementById('subscribe').innerHTML = 'Subscribed'; });"
                + "</script></body></html>";
    }

    @Override
    public void register(StubServer server) {
        server.routeApi("/apis/rss/articles.jspx", this::articles);
        server.routeApi("/apis/rss/article.jspx", this::article);
        server.routeApi("/apis/rss/image.jspx", this::image);
        server.routeApi("/apis/rss/subscriptions.jspx", this::subscriptions);
        server.routeApi("/apis/rss/subscribe.jspx", this::subscribe);
        server.routeApi("/apis/rss/unsubscribe.jspx", this::unsubscribe);
        server.routeApi("/apis/rss/favorites.jspx", this::favorites);
        server.routeApi("/apis/rss/favorite.jspx", this::favorite);
        server.routeApi("/apis/other/version.jspx", this::version);
        server.routeApi("/apis/other/suggestion.jspx", this::suggestion);
        server.routeApi("/apis/other/feedback.jspx", this::upload);
        server.routeApi("/apis/other/feedbacks.jspx", this::feedbacks);
        server.routeApi("/apis/other/feedback_image.jspx", this::feedbackImage);
    }

    private static StubServer.Response result(int result) throws Exception {
        return StubServer.Response.json(new JSONObject().put("result", result));
    }

    private static JSONObject item(JSONObject article) throws Exception {
        JSONObject item = new JSONObject(article.toString());
        item.remove("content");
        return item;
    }

    private JSONObject findArticle(String id) {
        for (List<JSONObject> list : articles.values()) {
            for (JSONObject a : list) {
                if (a.optString("id").equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    private static <T> List<T> of(Map<String, List<T>> map, String user) {
        return map.computeIfAbsent(user, k -> new ArrayList<T>());
    }

    /** A page of a channel's articles, and the address of the next page ("" on the last). */
    private synchronized StubServer.Response articles(StubServer.Request request) throws Exception {
        List<JSONObject> list = articles.get(request.param("siteId", ""));
        if (list == null) {
            return StubServer.Response.error("no such channel");
        }
        int page = Math.max(1, request.intParam("page", 1));
        int size = Math.max(1, request.intParam("pageSize", 20));
        int pageCount = (list.size() + size - 1) / size;
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            items.put(item(list.get(i)));
        }
        String next = page < pageCount ? HOST + "/apis/rss/articles.jspx?siteId=" + request.param("siteId")
                + "&page=" + (page + 1) + "&pageSize=" + size : "";
        return StubServer.Response.json(new JSONObject().put("result", 1).put("page", page)
                .put("pageCount", pageCount).put("count", items.length()).put("nextPageUrl", next).put("list", items));
    }

    private synchronized StubServer.Response article(StubServer.Request request) throws Exception {
        JSONObject article = findArticle(request.param("id", ""));
        if (article == null) {
            return StubServer.Response.error("no such article");
        }
        return StubServer.Response.json(new JSONObject().put("result", 1).put("article", article));
    }

    /** A small picture for a channel or an article: a square in a colour of its own. */
    private StubServer.Response image(StubServer.Request request) throws Exception {
        return HomeEndpoints.png(64, 48, new Color(0x3366CC ^ (request.param("name", "").hashCode() & 0x7F7F7F)));
    }

    private synchronized StubServer.Response subscriptions(StubServer.Request request) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : of(subscriptions, request.param("uid", ""))) {
            list.put(channels.get(id));
        }
        return StubServer.Response.json(new JSONObject().put("result", 1).put("list", list));
    }

    private synchronized StubServer.Response subscribe(StubServer.Request request) throws Exception {
        String id = request.param("id", "");
        List<String> list = of(subscriptions, request.param("uid", ""));
        if (!channels.containsKey(id) && request.param("type") != null) {
            // a content-centre channel (audio, newspaper), known by its id, with its address and kind
            channels.put(id, new JSONObject().put("id", id).put("name", request.param("name", ""))
                    .put("url", request.param("url", "")).put("type", request.intParam("type", 5)));
        }
        if (!channels.containsKey(id)) {
            return result(0);
        }
        if (!list.contains(id)) {
            list.add(id);
        }
        return result(1);
    }

    private synchronized StubServer.Response unsubscribe(StubServer.Request request) throws Exception {
        return result(of(subscriptions, request.param("uid", "")).remove(request.param("id", "")) ? 1 : 0);
    }

    /** A page of the user's favourites, the latest first. */
    private synchronized StubServer.Response favorites(StubServer.Request request) throws Exception {
        List<String> ids = of(favorites, request.param("uid", ""));
        int page = Math.max(1, request.intParam("page", 1));
        int size = Math.max(1, request.intParam("pageSize", 20));
        JSONArray list = new JSONArray();
        for (int i = ids.size() - 1 - (page - 1) * size; i >= 0 && list.length() < size; i--) {
            list.put(item(findArticle(ids.get(i))));
        }
        return StubServer.Response.json(new JSONObject().put("result", 1).put("list", list));
    }

    private synchronized StubServer.Response favorite(StubServer.Request request) throws Exception {
        String id = request.param("id", "");
        List<String> ids = of(favorites, request.param("uid", ""));
        if (findArticle(id) == null) {
            return result(0);
        }
        ids.remove(id);
        if (request.intParam("add", 1) == 1) {
            ids.add(id);
        }
        return result(1);
    }

    private synchronized StubServer.Response version(StubServer.Request request) throws Exception {
        return StubServer.Response.json(new JSONObject().put("result", 1).put("verName", version)
                .put("updateInfo", "Offline reading of RSS channels.")
                .put("apkUrl", HOST + "/apis/other/apk.jspx?apkid=com.superlib&version=" + version));
    }

    /** A suggestion is kept when it has text. */
    private synchronized StubServer.Response suggestion(StubServer.Request request) throws Exception {
        String content = request.param("content", "").trim();
        if (content.isEmpty()) {
            return result(0);
        }
        suggestions.add(new JSONObject().put("content", content).put("email", request.param("email", "")));
        return result(1);
    }

    /** A feedback record (form fields uid, type, content, image in base64), kept with its image. */
    private synchronized StubServer.Response upload(StubServer.Request request) throws Exception {
        if (!"POST".equals(request.method)) {
            return result(0);
        }
        int type = request.intParam("type", 1);
        JSONObject record = new JSONObject().put("type", type).put("time", System.currentTimeMillis());
        if (type == 2) {
            byte[] data = Base64.getDecoder().decode(request.param("image", ""));
            if (data.length == 0) {
                return result(0);
            }
            String name = "fb" + (images.size() + 1) + ".png";
            images.put(name, data);
            record.put("imageUrl", HOST + "/apis/other/feedback_image.jspx?name=" + name);
        } else if (request.param("content", "").trim().isEmpty()) {
            return result(0);
        } else {
            record.put("content", request.param("content"));
        }
        record.put("reply", "Thank you, we read every message.");
        of(feedback, request.param("uid", "")).add(record);
        return StubServer.Response.json(new JSONObject().put("result", 1).put("record", record));
    }

    private synchronized StubServer.Response feedbacks(StubServer.Request request) throws Exception {
        return StubServer.Response.json(new JSONObject().put("result", 1).put("list", new JSONArray(of(feedback, request.param("uid", "")))));
    }

    private synchronized StubServer.Response feedbackImage(StubServer.Request request) {
        byte[] data = images.get(request.param("name", ""));
        return data == null ? StubServer.Response.notFound() : new StubServer.Response(200, "image/png", data);
    }
}
