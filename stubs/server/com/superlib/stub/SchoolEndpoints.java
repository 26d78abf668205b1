// Replacement server: the school list (provinces, areas, schools) with a version and a log of
// deletions, the accounts of each school with their passwords, login keys, dynamic passwords,
// SMS check codes, completed info, login sessions, app lists, the personal centre and avatars.
package com.superlib.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each constructed instance stores itself in the static field current. The static helpers
 * sentCode, sentPassword, putSchool, deleteSchool and version read that field, so they act on the
 * most recently constructed instance. To log in, a client fetches a key from loginKey.jspx and
 * sends pwd as AES/ECB data in base64, keyed with the MD5 of that key. login tries each
 * outstanding key, accepts either the account's password or its pending dynamic password, and uses
 * up the matching key. It also records a token in sessions and sets it as a cookie. Later calls
 * such as update, uploadAvatar and personalCenter find the account through that cookie. A result
 * of 2 marks an account without a phone, which completeInfo fills in once an SMS check code is
 * given.
 */
public class SchoolEndpoints implements StubServer.Endpoints {
    static final String HOST = "http://" + StubServer.apiHost();
    private static SchoolEndpoints current;

    final Map<Integer, JSONObject> cities = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> areas = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> schools = new LinkedHashMap<Integer, JSONObject>();
    /** Deletions: {version, type, id}. */
    final List<JSONObject> deletions = new ArrayList<JSONObject>();
    int version = 3;
    /** Accounts by "schoolId/account": password, uid, userid, name, phone, email. */
    final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
    final List<String> loginKeys = new ArrayList<String>();
    /** Check codes and dynamic passwords sent, by phone or user name. */
    final Map<String, String> sentCodes = new LinkedHashMap<String, String>();
    final Map<String, String> dynamicPasswords = new LinkedHashMap<String, String>();
    /** Logged-in sessions: token to account key. */
    final Map<String, String> sessions = new LinkedHashMap<String, String>();
    final Map<String, byte[]> avatars = new LinkedHashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();

    public SchoolEndpoints() {
        current = this;
        try {
            city(1, "Beijing");
            city(2, "Shanghai");
            area(274, "North", 1);
            area(275, "East", 2);
            school(7079, "Peking Library", 274, 1, "P", 0, "");
            school(7080, "Beijing Normal Library", 274, 1, "B", 0, "");
            school(7081, "Shanghai Library", 275, 2, "S", 1, "");
            school(7082, "Pudong Web Library", 275, 2, "P", 2, HOST + "/apis/login/casPage.jspx");
            deletions.add(new JSONObject().put("version", 2).put("type", "School").put("id", 7000));
            account(7079, "reader1", "pass123", 1001, "Li Hua", "13800000001", "li@library.example");
            account(7079, "newbie", "start1", 1002, "Wang Fang", "", "");
            account(7079, "newbie2", "start2", 1005, "Sun Mei", "", "");
            account(7081, "13900000002", "", 1003, "Zhao Lei", "13900000002", "");
            account(7082, "casuser", "caspass", 1004, "Chen Jie", "13700000004", "chen@library.example");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void city(int id, String name) throws Exception {
        cities.put(id, new JSONObject().put("id", id).put("name", name));
    }

    private void area(int id, String name, int cityId) throws Exception {
        areas.put(id, new JSONObject().put("id", id).put("name", name).put("cityId", cityId)
                .put("domain", "m.reader.example").put("bookDomain", "book.m.reader.example"));
    }

    private void school(int id, String name, int areaId, int cityId, String letter, int loginType,
            String loginUrl) throws Exception {
        schools.put(id, new JSONObject().put("id", id).put("name", name).put("areaId", areaId)
                .put("cityId", cityId).put("letter", letter).put("loginType", loginType)
                .put("loginUrl", loginUrl).put("accountHint", "").put("passwordHint", "")
                .put("loginNote", "").put("metaSearchUrl", HOST + "/apis/search.jspx"));
    }

    private void account(int schoolId, String name, String password, int userId, String realName,
            String phone, String email) throws Exception {
        accounts.put(schoolId + "/" + name, new JSONObject().put("account", name)
                .put("password", password).put("uid", "u" + userId).put("userid", userId)
                .put("name", realName).put("phone", phone).put("email", email)
                .put("schoolId", schoolId));
    }

    /** The check code last sent to phone (the SMS the user reads). */
    public static String sentCode(String phone) {
        return current.sentCodes.get(phone);
    }

    /** The dynamic password last sent to a user name. */
    public static String sentPassword(String userName) {
        return current.dynamicPasswords.get(userName);
    }

    /** Changes the school list as its administrators do: a new or renamed school, a deletion. */
    public static synchronized void putSchool(int id, String name, int areaId, int cityId, String letter) throws Exception {
        current.version++;
        current.school(id, name, areaId, cityId, letter, 0, "");
    }

    public static synchronized void deleteSchool(int id) throws Exception {
        current.version++;
        current.schools.remove(id);
        current.deletions.add(new JSONObject().put("version", current.version).put("type", "School").put("id", id));
    }

    public static int version() {
        return current.version;
    }

    @Override
    public void register(StubServer server) {
        server.routeApi("/apis/school/version.jspx", r -> StubServer.Response.json(new JSONObject().put("result", 1).put("version", "" + version)));
        server.routeApi("/apis/school/provinces.jspx", this::provinces);
        server.routeApi("/apis/school/schools.jspx", r -> schoolList("cityId", r.param("provinceId", "")));
        server.routeApi("/apis/school/search.jspx", r -> schoolList("name", r.param("keyword", "")));
        server.routeApi("/apis/school/all.jspx", r -> fill(new JSONObject().put("result", 1)
                .put("cities", new JSONArray(cities.values())).put("areas", new JSONArray(areas.values())), schools.values()));
        server.routeApi("/apis/login/loginKey.jspx", r -> {
            String key = Long.toHexString(random.nextLong());
            synchronized (loginKeys) {
                loginKeys.add(key);
            }
            return StubServer.Response.text("text/plain", key);
        });
        server.routeApi("/apis/login/login.jspx", this::login);
        server.routeApi("/apis/login/dynamicPassword.jspx", this::dynamicPassword);
        server.routeApi("/apis/login/sendCheckCode.jspx", r -> sendCode(r.param("mobile", "")));
        server.routeApi("/apis/login/completeInfo.jspx", this::completeInfo);
        server.routeApi("/apis/login/casPage.jspx", r -> StubServer.Response.text("text/html; charset=utf-8",
                "<html><body><form onsubmit=\"androidjsbridge.postNotification('CLIENT_CAS_LOGIN_RESULT',"
                + " JSON.stringify({name: this.u.value, password: this.p.value})); return false;\">"
                + "<input name=u><input name=p type=password><button>Log in</button></form></body></html>"));
        server.routeApi("/apis/app/list.jspx", this::appList);
        server.routeApi("/apis/user/confirmPhone.jspx", r -> session(r) == null ? result(0, "not logged in") : sendCode(r.param("phone", "")));
        server.routeApi("/apis/user/update.jspx", this::update);
        server.routeApi("/apis/user/uploadHeadPic.jspx", this::uploadAvatar);
        server.routeApi("/apis/user/headPic.jspx", r -> {
            byte[] image = avatars.get(r.param("uid", ""));
            return image == null ? StubServer.Response.notFound() : new StubServer.Response(200, "image/jpeg", image);
        });
        server.routeApi("/apis/user/personalCenter.jspx", this::personalCenter);
        server.routeApi("/apis/user/loans.jspx", r -> page(r, "Current loans"));
        server.routeApi("/apis/user/history.jspx", r -> page(r, "Borrowing history"));
    }

    private StubServer.Response provinces(StubServer.Request r) throws Exception {
        int known = r.intParam("version", 0);
        JSONObject answer = new JSONObject().put("result", 1).put("version", "" + version);
        if (known == version) {
            return StubServer.Response.json(answer.put("msg", "数据为变化"));
        }
        answer.put("cities", new JSONArray(cities.values())).put("areas", new JSONArray(areas.values()));
        JSONArray changes = new JSONArray();
        for (JSONObject d : deletions) {
            if (d.getInt("version") > known) {
                changes.put(new JSONObject().put("type", d.get("type")).put("action", "delete").put("id", d.get("id")));
            }
        }
        return StubServer.Response.json(answer.put("changes", changes));
    }

    private StubServer.Response schoolList(String field, String value) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject s : schools.values()) {
            if (field.equals("name") ? s.getString("name").toLowerCase().contains(value.toLowerCase())
                    : String.valueOf(s.get(field)).equals(value)) {
                found.add(s);
            }
        }
        return fill(new JSONObject().put("result", 1), found);
    }

    private StubServer.Response fill(JSONObject answer, java.util.Collection<JSONObject> list) throws Exception {
        return StubServer.Response.json(answer.put("schools", new JSONArray(list)));
    }

    private StubServer.Response login(StubServer.Request r) throws Exception {
        JSONObject account = accounts.get(r.param("schoolid", "") + "/" + r.param("username", ""));
        if (account == null) {
            return result(0, "No such account at this library");
        }
        String password = null;
        synchronized (loginKeys) {
            for (String key : loginKeys) {
                String plain = decrypt(r.param("pwd", ""), key);
                if (plain != null && plain.length() > 0 && (plain.equals(account.getString("password"))
                        || plain.equals(dynamicPasswords.get(account.getString("account"))))) {
                    password = plain;
                    loginKeys.remove(key);
                    break;
                }
            }
        }
        if (password == null) {
            return result(0, "Wrong account or password");
        }
        dynamicPasswords.remove(account.getString("account"));
        String token = Long.toHexString(random.nextLong());
        sessions.put(token, account.getInt("schoolId") + "/" + account.getString("account"));
        JSONObject answer = new JSONObject(account.toString()).put("token", token).put("msg", "")
                .put("result", account.getString("phone").isEmpty() ? 2 : 1);
        answer.remove("password");
        if (avatars.containsKey(account.getString("uid"))) {
            answer.put("avatar", HOST + "/apis/user/headPic.jspx?uid=" + account.getString("uid"));
        }
        StubServer.Response response = StubServer.Response.json(answer);
        response.headers.put("Set-Cookie", "token=" + token + "; Path=/");
        return response;
    }

    private static String decrypt(String text, String key) {
        try {
            byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private StubServer.Response dynamicPassword(StubServer.Request r) throws Exception {
        String name = r.param("username", "");
        if (!accounts.containsKey(r.param("schoolid", "") + "/" + name)) {
            return result(0, "No such account at this library");
        }
        String password = String.format("%06d", random.nextInt(1000000));
        dynamicPasswords.put(name, password);
        return result(1, "The password was sent to " + name);
    }

    private StubServer.Response sendCode(String phone) throws Exception {
        if (!phone.matches("1\\d{10}")) {
            return result(0, "Not a mobile number");
        }
        sentCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return result(1, "");
    }

    private StubServer.Response completeInfo(StubServer.Request r) throws Exception {
        JSONObject account = accounts.get(r.param("schoolid", "") + "/" + r.param("account", ""));
        if (account == null || !account.getString("password").equals(r.param("pwd", ""))) {
            return result(0, "Wrong account or password");
        }
        String phone = r.param("phone", "");
        String code = sentCodes.get(phone);
        if (code == null || !code.equals(r.param("code", ""))) {
            return result(0, "The check code is wrong");
        }
        sentCodes.remove(phone);
        account.put("phone", phone).put("email", r.param("email", account.getString("email")));
        return result(1, "");
    }

    private StubServer.Response appList(StubServer.Request r) throws Exception {
        int schoolId = r.intParam("schoolid", -1);
        JSONArray apps = new JSONArray();
        if (schools.containsKey(schoolId)) {
            apps.put(new JSONObject().put("appid", "opac-" + schoolId).put("name", "Catalogue")
                    .put("url", HOST + "/apis/search.jspx").put("type", 0).put("default", 1));
            if (!"guest".equals(r.param("account", "guest"))) {
                apps.put(new JSONObject().put("appid", "loans-" + schoolId).put("name", "My loans")
                        .put("url", HOST + "/apis/user/loans.jspx").put("type", 0).put("default", 0));
            }
        }
        return StubServer.Response.json(new JSONObject().put("result", 1).put("apps", apps));
    }

    private JSONObject session(StubServer.Request r) {
        String cookie = r.headers.get("cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";\\s*")) {
            if (part.startsWith("token=") && sessions.containsKey(part.substring(6))) {
                return accounts.get(sessions.get(part.substring(6)));
            }
        }
        return null;
    }

    private StubServer.Response update(StubServer.Request r) throws Exception {
        JSONObject account = session(r);
        if (account == null) {
            return result(0, "not logged in");
        }
        String number = r.param("phone", "");
        if (!number.isEmpty() && !number.equals(account.getString("phone"))) {
            String code = sentCodes.get(number);
            if (code == null || !code.equals(r.param("code", ""))) {
                return result(0, "The number is not confirmed");
            }
            sentCodes.remove(number);
            account.put("phone", number);
        }
        account.put("name", r.param("name", account.getString("name")))
                .put("email", r.param("email", account.getString("email")));
        return result(1, "");
    }

    private StubServer.Response uploadAvatar(StubServer.Request r) throws Exception {
        JSONObject account = session(r);
        byte[] image = filePart(r);
        if (account == null || image == null) {
            return StubServer.Response.error(account == null ? "not logged in" : "no file");
        }
        String uid = account.getString("uid");
        avatars.put(uid, image);
        String url = HOST + "/apis/user/headPic.jspx?uid=" + uid;
        return StubServer.Response.ok(new JSONObject().put("headpic", url).put("minheadpic", url));
    }

    /** The bytes of the multipart body's file part. */
    private static byte[] filePart(StubServer.Request r) {
        for (StubServer.Request.Part part : r.parts()) {
            if (part.fileName != null) {
                return part.content;
            }
        }
        return null;
    }

    private StubServer.Response personalCenter(StubServer.Request r) throws Exception {
        if (session(r) == null) {
            return result(0, "not logged in");
        }
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("name", "Current loans").put("url", HOST + "/apis/user/loans.jspx"))
                .put(new JSONObject().put("name", "Borrowing history").put("url", HOST + "/apis/user/history.jspx"));
        return StubServer.Response.json(new JSONObject().put("result", 1).put("list", list));
    }

    private StubServer.Response page(StubServer.Request r, String title) {
        JSONObject account = session(r);
        String who = account == null ? "Please log in." : account.optString("name");
        return StubServer.Response.text("text/html; charset=utf-8",
                "<html><body><h3>" + title + "</h3><p>" + who + "</p></body></html>");
    }

    private static StubServer.Response result(int result, String msg) throws Exception {
        return StubServer.Response.json(new JSONObject().put("result", result).put("msg", msg));
    }
}
