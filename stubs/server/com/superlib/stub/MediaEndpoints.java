// Replacement server: open courses and their catalogues and videos, micro videos, audio channels
// and newspapers with their issues (seeded from stubs/server/data/media.json), each list cut into pages; the media
// files and pictures they name are made here (plain bytes and plain coloured pictures). Audio and
// newspaper channels carry their content-centre resource type (4 audio, 2 newspaper).
package com.superlib.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class MediaEndpoints implements StubServer.Endpoints {
    static final int AUDIO = 4;
    static final int NEWSPAPER = 2;
    /** Page size of the lists whose callers name none. */
    static final int AUDIO_PAGE = 2;
    static final int NEWSPAPER_PAGE = 10;

    final String api = "http://" + StubServer.apiHost();
    final List<JSONObject> catalogs = new ArrayList<>();
    final List<JSONObject> courses = new ArrayList<>();
    final List<JSONObject> microVideos = new ArrayList<>();
    final List<JSONObject> audioCategories = new ArrayList<>();
    final List<JSONObject> audioChannels = new ArrayList<>();
    final List<JSONObject> newspapers = new ArrayList<>();
    final List<String> regions = new ArrayList<>();

    MediaEndpoints() {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/media.json")),
                    StandardCharsets.UTF_8));
            add(catalogs, data.getJSONArray("catalogs"));
            add(courses, data.getJSONArray("courses"));
            add(microVideos, data.getJSONArray("microVideos"));
            add(audioCategories, data.getJSONArray("audioCategories"));
            add(audioChannels, data.getJSONArray("audioChannels"));
            add(newspapers, data.getJSONArray("newspapers"));
            for (int i = 0; i < data.getJSONArray("regions").length(); i++) {
                regions.add(data.getJSONArray("regions").getString(i));
            }
            for (JSONObject c : courses) {
                c.put("image", image("course" + c.getInt("id")));
            }
            for (JSONObject m : microVideos) {
                m.put("image", image(m.getString("id"))).put("cover", image(m.getString("id") + "c"))
                        .put("playUrl", file(m.getString("id") + ".mp4"));
            }
            for (JSONObject a : audioChannels) {
                channel(a, AUDIO, file(a.getString("id") + ".mp3"));
            }
            for (JSONObject n : newspapers) {
                channel(n, NEWSPAPER, "http://library.example/newspaper/" + n.getString("id") + ".xml");
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/data/media.json: " + e, e);
        }
    }

    private static void add(List<JSONObject> into, JSONArray items) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            into.add(items.getJSONObject(i));
        }
    }

    private void channel(JSONObject c, int resourceType, String url) throws Exception {
        c.put("url", url).put("logo", image(c.getString("id"))).put("type", 5).put("resourceType", resourceType)
                .put("subscribeType", 1);
    }

    String image(String name) {
        return api + "/apis/media/image.jspx?name=" + name;
    }

    String file(String name) {
        return api + "/apis/media/file.jspx?name=" + name;
    }

    @Override
    public void register(StubServer server) {
        server.routeApi("/apis/course/catalogs.jspx", r -> page(r, catalogs, x -> true, 20));
        server.routeApi("/apis/course/recommend.jspx", r -> page(r, courses, c -> c.optInt("recommend") == 1, 20));
        server.routeApi("/apis/course/courses.jspx", this::courses);
        server.routeApi("/apis/course/videos.jspx", this::videos);
        server.routeApi("/apis/microvideo/recommend.jspx", r -> page(r, microVideos, m -> m.optInt("strip") == 1, 20));
        server.routeApi("/apis/microvideo/scan.jspx", r -> page(r, microVideos, x -> true, 20));
        server.routeApi("/apis/audio/categories.jspx", r -> page(r, audioCategories, x -> true, 100));
        server.routeApi("/apis/audio/channels.jspx",
                r -> page(r, audioChannels, a -> a.optString("cataId").equals(r.param("cataId")), AUDIO_PAGE));
        server.routeApi("/apis/audio/search.jspx",
                r -> page(r, audioChannels, a -> matches(a.optString("name"), r.param("keyWord")), AUDIO_PAGE));
        server.routeApi("/apis/newspaper/list.jspx", this::newspapers);
        server.routeApi("/apis/newspaper/regions.jspx", this::regions);
        server.routeApi("/apis/newspaper/issue.jspx", this::issue);
        server.routeApi("/apis/media/image.jspx", this::image);
        server.routeApi("/apis/media/file.jspx", this::file);
    }

    static boolean matches(String text, String keyWord) {
        return keyWord == null || keyWord.isEmpty() || text.toLowerCase().contains(keyWord.toLowerCase());
    }

    /** The page ("page", from 1) of the items that pass, "pageSize" (or size) to a page. */
    static StubServer.Response page(StubServer.Request request, List<JSONObject> items, Predicate<JSONObject> filter,
            int size) throws Exception {
        List<JSONObject> passed = new ArrayList<>();
        synchronized (items) {
            for (JSONObject item : items) {
                if (filter.test(item)) {
                    passed.add(item);
                }
            }
        }
        size = Math.max(1, request.intParam("pageSize", size));
        int page = Math.max(1, request.intParam("page", 1));
        int pageCount = Math.max(1, (passed.size() + size - 1) / size);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(passed.size(), page * size); i++) {
            list.put(passed.get(i));
        }
        return StubServer.Response.ok(new JSONObject()
                .put("page", page).put("pageCount", pageCount).put("allCount", passed.size()).put("list", list));
    }

    private StubServer.Response courses(StubServer.Request r) throws Exception {
        int cataId = r.intParam("cataId", -1);
        String keyWord = r.param("keyWord");
        return page(r, courses, c -> (cataId == -1 || c.optInt("cataId") == cataId)
                && (matches(c.optString("title"), keyWord) || matches(c.optString("teacher"), keyWord)), 20);
    }

    /** The lessons of a course; none for a course the server does not have. */
    private StubServer.Response videos(StubServer.Request r) throws Exception {
        int id = r.intParam("courseId", 0);
        for (JSONObject c : courses) {
            if (c.getInt("id") == id) {
                List<JSONObject> lessons = new ArrayList<>();
                JSONArray names = c.getJSONArray("lessons");
                for (int i = 0; i < names.length(); i++) {
                    String videoId = id + "-" + (i + 1);
                    lessons.add(new JSONObject().put("id", videoId).put("title", names.getString(i))
                            .put("url", file(videoId + ".mp4")).put("cover", c.getString("image"))
                            .put("intro", c.getString("intro")).put("speaker", c.getString("teacher")));
                }
                return page(r, lessons, x -> true, 100);
            }
        }
        return StubServer.Response.error("no such course");
    }

    private StubServer.Response newspapers(StubServer.Request r) throws Exception {
        String type = r.param("type", "all");
        String region = r.param("region");
        String keyWord = r.param("keyWord");
        return page(r, newspapers, n -> ("hot".equals(type) ? n.optInt("hot") == 1 : true)
                && (region == null || region.equals(n.optString("region"))) && matches(n.optString("name"), keyWord),
                NEWSPAPER_PAGE);
    }

    /** One issue of a newspaper (dxNumber: the newspaper, d: the issue), its articles as a page. */
    private StubServer.Response issue(StubServer.Request r) throws Exception {
        for (JSONObject n : newspapers) {
            JSONArray issues = n.getString("id").equals(r.param("dxNumber")) ? n.optJSONArray("issues") : null;
            for (int i = 0; issues != null && i < issues.length(); i++) {
                JSONObject issue = issues.getJSONObject(i);
                if (issue.getString("d").equals(r.param("d"))) {
                    String title = n.getString("name") + ", " + issue.getString("date");
                    StringBuilder page = new StringBuilder("<h2>" + title + "</h2>");
                    JSONArray articles = issue.getJSONArray("articles");
                    for (int j = 0; j < articles.length(); j++) {
                        page.append("<h3>").append(articles.getJSONObject(j).getString("title")).append("</h3><p>")
                                .append(articles.getJSONObject(j).getString("text")).append("</p>");
                    }
                    return StubServer.Response.json(new JSONObject().put("result", 1).put("msg",
                            new JSONObject().put("title", title).put("content", page.toString())));
                }
            }
        }
        return StubServer.Response.error("no such issue");
    }

    private StubServer.Response regions(StubServer.Request r) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String region : regions) {
            list.add(new JSONObject().put("id", region).put("name", region));
        }
        return page(r, list, x -> true, 100);
    }

    private StubServer.Response image(StubServer.Request r) throws Exception {
        String name = r.param("name", "");
        return HomeEndpoints.png(160, 120, new Color(0x40 + (name.hashCode() & 0x7f), 0x60 + (name.hashCode() >> 8 & 0x7f),
                0x90 + (name.hashCode() >> 16 & 0x3f)));
    }

    /** A media file: 32 KB made from its name, as a video or an audio file. */
    private StubServer.Response file(StubServer.Request r) {
        String name = r.param("name", "");
        byte[] body = new byte[32 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (name.charAt(i % Math.max(1, name.length())) + i);
        }
        return new StubServer.Response(200, name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", body);
    }
}
