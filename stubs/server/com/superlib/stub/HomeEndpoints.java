// Replacement server: the home screen's banners, channels and channel covers (the same for every
// school), kept in memory; images are made here as plain coloured pictures.
package com.superlib.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class HomeEndpoints implements StubServer.Endpoints {
    /** The product the server knows (Version.productCode). */
    static final String PRODUCT = "3";

    final List<JSONObject> banners = new ArrayList<>();
    final List<JSONObject> channels = new ArrayList<>();
    /** The catalogue's books by ISBN: title, author. */
    final Map<String, String[]> books = new LinkedHashMap<>(Map.of(
            "9787111213826", new String[] { "Thinking in Java", "Bruce Eckel" },
            "9787302423287", new String[] { "Data Structures", "Yan Weimin" }));
    /** Cover colour of each channel id. */
    final Map<String, Color> covers = new LinkedHashMap<>();

    HomeEndpoints() {
        try {
            seed();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void seed() throws JSONException {
        String api = StubServer.apiBase();
        banners.addAll(List.of(
                banner("b1", "Reading week", api + "/apis/home/image.jspx?name=b1", "http://library.example/events/week.html", "", 0),
                banner("b2", "New open courses", api + "/apis/home/image.jspx?name=b2", "", "open_course", 0),
                banner("b3", "Library holdings", api + "/apis/home/image.jspx?name=b3", "http://library.example/opac/index.html", "", 1)));
        channels.addAll(List.of(
                channel("my_ebook", "My books", 0, "", 0, 0, 1),
                channel("open_course", "Open courses", 0, "", 0, 0, 0),
                channel("title_video", "Videos", 0, "", 0, 0, 0),
                channel("done_beautiful", "Beautiful library", 0, "", 0, 0, 0),
                channel("libRec", "Holdings", 0, "http://library.example/opac/index.html", 1, 1, 0),
                channel("my_newspaper", "Newspapers", 0, "", 0, 0, 0),
                channel("my_video", "My videos", 0, "", 0, 0, 0),
                channel("my_audio", "My audio", 0, "", 0, 0, 0),
                channel("yao_yi_yao", "Shake", 0, "", 0, 0, 0),
                channel("net_disk", "Cloud disk", 0, "", 0, 1, 0),
                channel("webapp_guide", "Library guide", 10, api + "/webapp/bridge.jspx", 1, 0, 0),
                channel("ziyuanzhongcheng", "Resource centre", 0, "", 0, 0, 0),
                channel("reading_week", "Reading week", 10, "http://library.example/events/week.html", 2, 0, 0),
                channel("rss_news", "Campus news", 1, "http://library.example/rss/news.xml", 0, 0, 0)));
        int i = 0;
        Color[] palette = { new Color(0x42, 0x7b, 0xc0), new Color(0x4c, 0xa6, 0x6b), new Color(0xd9, 0x6c, 0x4a),
                new Color(0x8e, 0x6b, 0xbf), new Color(0x3a, 0x9e, 0x9b) };
        for (JSONObject c : channels) {
            covers.put(c.getString("id"), palette[i++ % palette.length]);
        }
    }

    static JSONObject banner(String id, String title, String logo, String appUrl, String appId, int needLogin)
            throws JSONException {
        return new JSONObject().put("id", id).put("title", title).put("androidpadlogo", logo).put("androidphonelogo", logo)
                .put("appurl", appUrl).put("appId", appId).put("needLogin", needLogin).put("isWebapp", appUrl.isEmpty() ? 0 : 1)
                .put("available", 1).put("productid", Integer.parseInt(PRODUCT)).put("insertTime", System.currentTimeMillis());
    }

    static JSONObject channel(String id, String name, int type, String url, int urlType, int needLogin, int defaultFlag)
            throws JSONException {
        return new JSONObject().put("id", id).put("name", name).put("type", type).put("url", url).put("urlType", urlType)
                .put("needLogin", needLogin).put("subscribeType", 1).put("themed", 1).put("defaultFlag", defaultFlag)
                .put("logo", "");
    }

    @Override
    public void register(StubServer server) {
        server.routeApi("/apis/home/banners.jspx", this::banners);
        server.routeApi("/apis/home/channels.jspx", this::channels);
        server.routeApi("/apis/home/cover.jspx", this::cover);
        server.routeApi("/apis/home/image.jspx", this::image);
        // The school catalogue that an ISBN scan searches (the schools' metaSearchUrl), a found
        // book's page and its file.
        server.routeApi("/apis/search.jspx", this::searchIsbn);
        server.routeApi("/apis/home/book.jspx", this::book);
        server.routeApi("/apis/home/bookfile.jspx", this::bookFile);
    }

    private static StubServer.Response list(StubServer.Request request, List<JSONObject> items) throws JSONException {
        if (!PRODUCT.equals(request.param("productId"))) {
            return StubServer.Response.error("unknown product");
        }
        return StubServer.Response.ok(new JSONObject().put("list", new JSONArray(items)));
    }

    private StubServer.Response banners(StubServer.Request request) throws JSONException {
        return list(request, banners);
    }

    private StubServer.Response channels(StubServer.Request request) throws JSONException {
        return list(request, channels);
    }

    private StubServer.Response cover(StubServer.Request request) throws Exception {
        Color color = covers.get(request.param("id", ""));
        return color == null ? StubServer.Response.notFound() : png(96, 96, color);
    }

    private StubServer.Response image(StubServer.Request request) throws Exception {
        String name = request.param("name", "");
        for (JSONObject b : banners) {
            if (b.getString("id").equals(name)) {
                Color color = Color.getHSBColor((Math.abs(name.hashCode()) % 360) / 360f, 0.45f, 0.75f);
                return png(640, 240, color);
            }
        }
        return StubServer.Response.notFound();
    }

    private StubServer.Response searchIsbn(StubServer.Request request) throws JSONException {
        String api = StubServer.apiBase();
        JSONArray list = new JSONArray();
        String isbn = request.param("isbn", "");
        String[] book = books.get(isbn);
        if (book != null) {
            list.put(new JSONObject().put("isbn", isbn).put("title", book[0]).put("author", book[1])
                    .put("bookUrl", api + "/apis/home/book.jspx?isbn=" + isbn));
        }
        return StubServer.Response.ok(new JSONObject().put("list", list));
    }

    private StubServer.Response book(StubServer.Request request) throws JSONException {
        String api = StubServer.apiBase();
        String isbn = request.param("isbn", "");
        String[] book = books.get(isbn);
        if (book == null) {
            return StubServer.Response.error("no such book");
        }
        return StubServer.Response.ok(new JSONObject()
                .put("title", book[0]).put("author", book[1]).put("ssid", "isbn" + isbn)
                .put("downloadUrl", api + "/apis/home/bookfile.jspx?isbn=" + isbn + "&name=book.txt"));
    }

    private StubServer.Response bookFile(StubServer.Request request) {
        String[] book = books.get(request.param("isbn", ""));
        return book == null ? StubServer.Response.notFound()
                : StubServer.Response.text("text/plain; charset=utf-8", book[0] + "\n" + book[1] + "\n");
    }

    static StubServer.Response png(int w, int h, Color color) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        // A lighter band tells the banners apart where their colours are close.
        g.setColor(color.brighter());
        g.fillRect(0, h * 2 / 3, w, h / 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Response(200, "image/png", out.toByteArray());
    }
}
