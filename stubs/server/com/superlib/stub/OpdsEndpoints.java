// Replacement server: the OPDS catalogues that the program brings (www.shucang.org,
// epub.books.example and the protected epubrss.books.example, which asks for an account by HTTP
// basic authentication). Each keeps its books; its Atom feeds list them by pages with covers,
// next-page links and a search (an OpenSearch description, or a template), and serve their files.
package com.superlib.stub;

import org.json.JSONObject;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class OpdsEndpoints implements StubServer.Endpoints {
    static final int PAGE_SIZE = 5;
    static final String USER = "reader";
    static final String PASSWORD = "secret";

    /** A catalogue: its host, its books and whether it asks for the account. */
    static class Catalogue {
        final String host;
        final boolean protectedFeed;
        final List<JSONObject> books = new ArrayList<JSONObject>();

        Catalogue(String host, boolean protectedFeed) {
            this.host = host;
            this.protectedFeed = protectedFeed;
        }
    }

    final Catalogue shucang = new Catalogue("www.shucang.org", false);
    final Catalogue epub = new Catalogue("epub.books.example", false);
    final Catalogue epubrss = new Catalogue("epubrss.books.example", true);

    OpdsEndpoints() {
        try {
            String[][] classics = { { "Moby Dick", "Herman Melville" }, { "Emma", "Jane Austen" },
                    { "Walden", "Henry David Thoreau" }, { "Dracula", "Bram Stoker" } };
            for (int i = 0; i < classics.length; i++) {
                add(shucang, "c" + (i + 1), classics[i][0], classics[i][1], "classic", i % 2 == 0 ? "epub" : "txt");
            }
            for (int i = 1; i <= 12; i++) {
                add(shucang, "n" + i, "New Book " + i, "Author " + i, "new", i % 3 == 0 ? "txt" : "epub");
            }
            for (int i = 1; i <= 6; i++) {
                add(epub, "e" + i, "Epub Story " + i, "Writer " + i, "", "epub");
            }
            for (int i = 1; i <= 4; i++) {
                add(epubrss, "r" + i, "Members' Book " + i, "Member " + i, "", i == 1 ? "txt" : "epub");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void add(Catalogue c, String id, String title, String author, String shelf, String format)
            throws Exception {
        c.books.add(new JSONObject().put("id", id).put("title", title).put("author", author).put("shelf", shelf)
                .put("format", format).put("summary", title + " by " + author + ".").put("publisher", "Stub Press")
                .put("issued", "2014"));
    }

    @Override
    public void register(StubServer server) {
        server.route(shucang.host, "/s", r -> navigation());
        server.route(shucang.host, "/s/new", r -> feed(shucang, r, "new", "/s/new"));
        server.route(shucang.host, "/s/classics", r -> feed(shucang, r, "classic", "/s/classics"));
        server.route(shucang.host, "/s/opensearch.xml", r -> StubServer.Response.text("application/opensearchdescription+xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OpenSearchDescription xmlns=\"http://a9.com/-/spec/opensearch/1.1/\">"
                        + "<ShortName>Shucang</ShortName><Url type=\"text/html\" template=\"http://www.shucang.org/web?q={searchTerms}\"/>"
                        + "<Url type=\"application/atom+xml;profile=opds-catalog\" template=\"/s/search?q={searchTerms}\"/>"
                        + "</OpenSearchDescription>"));
        server.route(shucang.host, "/s/search", r -> feed(shucang, r, null, "/s/search"));
        server.route(epub.host, "/lucicat.php", r -> feed(epub, r, null, "/lucicat.php"));
        server.route(epubrss.host, "/lucicat.php", r -> feed(epubrss, r, null, "/lucicat.php"));
        for (Catalogue c : List.of(shucang, epub, epubrss)) {
            for (JSONObject book : c.books) {
                String id = book.optString("id");
                server.route(c.host, "/opds/covers/" + id + ".png", r -> cover(c, r, id));
                server.route(c.host, "/opds/books/" + id + "." + book.optString("format"), r -> file(c, r, book));
            }
        }
    }

    /** Whether the request carries the catalogue's account; a protected catalogue answers 401 without it. */
    private static StubServer.Response refused(Catalogue c, StubServer.Request r) {
        if (!c.protectedFeed) {
            return null;
        }
        String auth = r.headers.get("authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
        if (expected.equals(auth)) {
            return null;
        }
        StubServer.Response answer = new StubServer.Response(401, "text/plain", "account needed".getBytes(StandardCharsets.UTF_8));
        answer.headers.put("WWW-Authenticate", "Basic realm=\"" + c.host + "\"");
        return answer;
    }

    private static String head(String title, String self) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\""
                + " xmlns:dc=\"http://purl.org/dc/terms/\"><id>" + self + "</id><title>" + title + "</title>"
                + "<updated>2014-06-01T00:00:00Z</updated>"
                + "<link rel=\"self\" href=\"" + self + "\" type=\"application/atom+xml;profile=opds-catalog\"/>";
    }

    /** The shucang root: two sub-catalogues and its OpenSearch description. */
    private StubServer.Response navigation() {
        String xml = head("Shucang", "/s")
                + "<link rel=\"search\" href=\"/s/opensearch.xml\" type=\"application/opensearchdescription+xml\"/>"
                + navEntry("New books", "/s/new") + navEntry("Classics", "/s/classics") + "</feed>";
        return StubServer.Response.text("application/atom+xml; charset=utf-8", xml);
    }

    private static String navEntry(String title, String href) {
        return "<entry><title>" + title + "</title><id>" + href + "</id><content type=\"text\">" + title + "</content>"
                + "<link rel=\"subsection\" href=\"" + href + "\" type=\"application/atom+xml;profile=opds-catalog;kind=acquisition\"/></entry>";
    }

    /**
     * A page ("page", from 1) of the catalogue's books on the shelf (all for null), or of those
     * matching "q"/"query" when given, with a link to the next page while more follow.
     */
    private synchronized StubServer.Response feed(Catalogue c, StubServer.Request r, String shelf, String path) {
        StubServer.Response refused = refused(c, r);
        if (refused != null) {
            return refused;
        }
        String query = r.param("q", r.param("query", null));
        List<JSONObject> books = new ArrayList<JSONObject>();
        for (JSONObject b : c.books) {
            boolean onShelf = shelf == null || shelf.equals(b.optString("shelf"));
            boolean matches = query == null || (b.optString("title") + " " + b.optString("author")).toLowerCase()
                    .contains(query.toLowerCase());
            if (onShelf && matches && !("/s/search".equals(path) && query == null)) {
                books.add(b);
            }
        }
        int page = Math.max(1, r.intParam("page", 1));
        StringBuilder xml = new StringBuilder(head(c.host, path));
        if (c != shucang) {
            xml.append("<link rel=\"search\" href=\"http://").append(c.host)
                    .append("/lucicat.php?query={searchTerms}\" type=\"application/atom+xml\"/>");
        }
        if (page * PAGE_SIZE < books.size()) {
            String q = query == null ? "" : (query.isEmpty() ? "" : "&amp;q=" + java.net.URLEncoder.encode(query, StandardCharsets.UTF_8));
            xml.append("<link rel=\"next\" href=\"").append(path).append("?page=").append(page + 1).append(q)
                    .append("\" type=\"application/atom+xml;profile=opds-catalog\"/>");
        }
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(books.size(), page * PAGE_SIZE); i++) {
            JSONObject b = books.get(i);
            String id = b.optString("id");
            String format = b.optString("format");
            xml.append("<entry><title>").append(b.optString("title")).append("</title><id>urn:").append(c.host).append(':')
                    .append(id).append("</id><author><name>").append(b.optString("author")).append("</name></author>")
                    .append("<dc:publisher>").append(b.optString("publisher")).append("</dc:publisher><dc:issued>")
                    .append(b.optString("issued")).append("</dc:issued><summary>").append(b.optString("summary"))
                    .append("</summary><link rel=\"http://opds-spec.org/image\" href=\"/opds/covers/").append(id)
                    .append(".png\" type=\"image/png\"/><link rel=\"http://opds-spec.org/acquisition\" href=\"/opds/books/")
                    .append(id).append('.').append(format).append("\" type=\"")
                    .append("epub".equals(format) ? "application/epub+zip" : "text/plain").append("\"/></entry>");
        }
        return StubServer.Response.text("application/atom+xml; charset=utf-8", xml.append("</feed>").toString());
    }

    private static StubServer.Response cover(Catalogue c, StubServer.Request r, String id) throws Exception {
        int hash = (c.host + id).hashCode();
        return HomeEndpoints.png(90, 120, new Color(0x30 + (hash & 0x7f), 0x30 + (hash >> 7 & 0x7f), 0x30 + (hash >> 14 & 0x7f)));
    }

    /** The book's file (behind the account in a protected catalogue); "Range: bytes=N-M" gets a part. */
    private static StubServer.Response file(Catalogue c, StubServer.Request r, JSONObject book) {
        StubServer.Response refused = refused(c, r);
        if (refused != null) {
            return refused;
        }
        String title = book.optString("title");
        boolean epub = "epub".equals(book.optString("format"));
        byte[] data;
        if (epub) {
            data = BookshelfEndpoints.epub(title, book.optString("author"), 20);
        } else {
            StringBuilder text = new StringBuilder(title + "\n\n");
            for (int i = 1; i <= 50; i++) {
                text.append("Line ").append(i).append(" of ").append(title).append(".\n");
            }
            data = text.toString().getBytes(StandardCharsets.UTF_8);
        }
        return BookshelfEndpoints.ranged(r, data, epub ? "application/epub+zip" : "text/plain; charset=utf-8");
    }
}
