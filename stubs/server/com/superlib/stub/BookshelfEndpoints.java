// Replacement server: the shelf's books (files served whole or by byte range, their covers), the
// path server that tells where a book:// book is downloaded from, and the upload endpoint (files
// stored and listed back), all at ApiConfig.BASE.
package com.superlib.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class BookshelfEndpoints implements StubServer.Endpoints {

    /** Book files by id. */
    final Map<String, byte[]> books = new LinkedHashMap<String, byte[]>();
    /** The uploads received, in order: the form's fields and the file's name and size. */
    final List<JSONObject> uploads = new ArrayList<JSONObject>();

    BookshelfEndpoints() {
        books.put("1001", epub("The Little Library", "A. Reader", 60));
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 4000; i++) {
            text.append("Line ").append(i).append(" of the reading notes.\n");
        }
        books.put("1002", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void register(StubServer server) {
        server.routeApi("/apis/book/download.jspx", this::download);
        server.routeApi("/apis/book/cover.jspx", this::cover);
        server.routeApi("/apis/book/path.jspx", this::path);
        server.routeApi("/apis/upload/upload.jspx", this::upload);
        server.routeApi("/apis/upload/list.jspx", this::listUploads);
    }

    /** A small EPUB: its package document describes it; its chapters are repeated paragraphs. */
    static byte[] epub(String title, String author, int paragraphs) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                put(zip, "mimetype", "application/epub+zip");
                put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
                        + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                        + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                        + "</rootfiles></container>");
                put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
                        + " version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title
                        + "</dc:title><dc:creator>" + author + "</dc:creator><dc:publisher>Stub Press</dc:publisher>"
                        + "</metadata><manifest><item id=\"c1\" href=\"c1.html\" media-type=\"application/xhtml+xml\"/>"
                        + "</manifest><spine><itemref idref=\"c1\"/></spine></package>");
                StringBuilder html = new StringBuilder("<html><body><h1>" + title + "</h1>");
                for (int i = 1; i <= paragraphs; i++) {
                    html.append("<p>Paragraph ").append(i).append(" of ").append(title).append(".</p>");
                }
                put(zip, "OEBPS/c1.html", html.append("</body></html>").toString());
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The book's file; "Range: bytes=N-M" (or N-) gets those bytes as a partial answer. */
    private StubServer.Response download(StubServer.Request request) {
        byte[] data = books.get(request.param("id", ""));
        if (data == null) {
            return StubServer.Response.notFound();
        }
        return ranged(request, data, "application/octet-stream");
    }

    /** data whole, or the bytes that "Range: bytes=N-M" (or N-) asks for as a partial answer. */
    static StubServer.Response ranged(StubServer.Request request, byte[] data, String type) {
        String range = request.headers.get("range");
        StubServer.Response response;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(bounds[1]), data.length - 1);
            if (from > to) {
                response = new StubServer.Response(416, "text/plain", new byte[0]);
                response.headers.put("Content-Range", "bytes */" + data.length);
                return response;
            }
            response = new StubServer.Response(206, type, Arrays.copyOfRange(data, from, to + 1));
            response.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        } else {
            response = new StubServer.Response(200, type, data);
        }
        response.headers.put("Accept-Ranges", "bytes");
        return response;
    }

    /** A cover of a known book (stubs/server/data/cover.png). */
    private StubServer.Response cover(StubServer.Request request) throws Exception {
        if (!books.containsKey(request.param("id", ""))) {
            return StubServer.Response.notFound();
        }
        return new StubServer.Response(200, "image/png", Files.readAllBytes(Paths.get("stubs/server/data/cover.png")));
    }

    /**
     * Where a book:// book is downloaded from: result 1 with the link for a known ssid, 2 (the
     * path has run out) for a user that is not registered, 0 for an unknown book.
     */
    private StubServer.Response path(StubServer.Request request) throws Exception {
        String protocol = request.param("protocol", "");
        Map<String, String> query = new LinkedHashMap<String, String>();
        StubServer.parseQuery(protocol.indexOf('?') < 0 ? "" : protocol.substring(protocol.indexOf('?') + 1), query);
        String ssid = query.get("ssid");
        if (ssid == null || !books.containsKey(ssid)) {
            return StubServer.Response.error("no such book");
        }
        if ("unRegister".equals(request.param("username"))) {
            return StubServer.Response.json(new JSONObject().put("result", 2).put("errorMsg", "path expired"));
        }
        String link = "http://" + StubServer.apiHost() + "/apis/book/download.jspx?id=" + ssid;
        return StubServer.Response.ok(new JSONObject().put("pdzUrl", link)
                .put("contentType", ssid.equals("1002") ? "book/txt" : "book/epubpdg"));
    }

    /** Stores a multipart upload: its form fields and the file; refused without a file. */
    private synchronized StubServer.Response upload(StubServer.Request request) throws Exception {
        String type = request.headers.get("content-type");
        if (!"POST".equals(request.method) || type == null || !type.contains("boundary=")) {
            return StubServer.Response.error("not a multipart upload");
        }
        JSONObject stored = new JSONObject();
        for (StubServer.Request.Part part : request.parts()) {
            if (part.fileName != null) {
                stored.put("fileName", part.fileName).put("size", part.content.length);
            } else if (part.name != null) {
                stored.put(part.name, new String(part.content, StandardCharsets.UTF_8));
            }
        }
        if (!stored.has("fileName") || stored.getInt("size") == 0) {
            return StubServer.Response.error("no file");
        }
        uploads.add(stored);
        return StubServer.Response.ok(stored);
    }

    /** The uploads stored, of one restype when given. */
    private synchronized StubServer.Response listUploads(StubServer.Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject upload : uploads) {
            if (request.param("restype") == null || request.param("restype").equals(upload.optString("restype"))) {
                list.put(upload);
            }
        }
        return StubServer.Response.json(list);
    }
}
