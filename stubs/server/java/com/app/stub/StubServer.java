// Stand-in for the app's backend API server (and the WeChat web sign-in and upgrade check it calls):
// an HTTP server on loopback whose answers come from the in-memory state in ApiState.
package com.app.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.stub.ApiState.Camera;
import com.app.stub.ApiState.Family;
import com.app.stub.ApiState.Invite;
import com.app.stub.ApiState.Message;
import com.app.stub.ApiState.User;
import com.app.stub.ApiState.WxToken;

/**
 * Stands in for the app's backend API server (WebConfig.SERVER_URL_HTTPS), for the WeChat web
 * sign-in service (/sns/oauth2/access_token, /sns/userinfo) and for the upgrade check at
 * WebConfig.UDATE_URL_HTTP: a plain HTTP server on 127.0.0.1 that answers every /v2/... path that
 * SmartWebServer calls, computing each answer from the request and the in-memory {@link ApiState}.
 * It also starts the MQTT broker ({@link MqttStub}) whose settings /v2/mqtt/info hands out.
 *
 * Answers are {"error":0,"message":"OK","data":...}; a failure carries a non-zero "error" and the
 * "message" text that the app's screens compare against. A request that needs a login and carries
 * no login cookie that the server knows is answered with HTTP 401, which the HTTP layer passes to
 * LoginSucessManager.loginCookieDue. SMS codes are printed and kept (see {@link #smsCode}), not
 * sent. An owner's share cancel or camera delete is told to the viewers' apps over MQTT (type 3,
 * action 7 or 8). The upgrade check answers GET /upgrade with {"error":0,"data":{"version_code",
 * "version_name","description","download_url"}}, the newest version on offer ({@link #offerVersion}).
 */
public class StubServer {

    /** The name of the login cookie that login and register set. */
    public static final String COOKIE = "sid";
    /** The error that tells the app its login cookie is no longer accepted. */
    public static final int ERROR_LOGIN_COOKIE_DUE = 401;

    private static final ApiState STATE = new ApiState();
    private static HttpServer server;
    private static String base;

    /** A request's path, parameters (query string and form body), uploaded files and cookie. */
    static class Request {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        String sid;
        /** A new login session whose cookie the answer sets. */
        String newSid;
        /** The logged-in user, once {@link #user()} has checked the cookie. */
        User me;

        String opt(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** A parameter the server needs: missing or empty answers an error. */
        String need(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(2, "missing parameter: " + name);
            }
            return v.trim();
        }

        User user() throws ApiError {
            String uid = sid == null ? null : STATE.sessions.get(sid);
            if (uid == null) {
                throw new ApiError(ERROR_LOGIN_COOKIE_DUE, "login cookie expired, please log in again");
            }
            me = STATE.users.get(uid);
            return me;
        }
    }

    /** A failed request: the error number and message the app reads, and optional data. */
    static class ApiError extends Exception {
        final int code;
        final Object data;

        ApiError(int code, String message) {
            this(code, message, null);
        }

        ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /**
     * Starts, once per JVM, the API server on a free loopback port and the MQTT broker, and
     * returns the base URL "http://127.0.0.1:PORT/".
     */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        try {
            MqttStub.start();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-api");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            synchronized (STATE) {
                STATE.files.put("avatar.png", png(new Color(0x1E88E5)));
                STATE.files.put("banner.png", png(new Color(0x2E373E)));
            }
            System.out.println("[StubServer] API server at " + base);
            return base;
        } catch (IOException e) {
            throw new RuntimeException("stub API server could not start", e);
        }
    }

    /** The last SMS code sent to a phone, or null. */
    public static String smsCode(String phone) {
        synchronized (STATE) {
            return STATE.smsCodes.get(phone);
        }
    }

    /** Makes a camera known (as the camera stand-in does when it comes up), so a user can add it. */
    public static void knowCamera(String mac, String typeId) {
        synchronized (STATE) {
            STATE.knownCameras.put(ApiState.mac(mac), typeId);
        }
    }

    /** The last voice message sent to each camera (MAC): the bytes as the server received them. */
    private static final Map<String, byte[]> VOICES = new java.util.concurrent.ConcurrentHashMap<>();

    /** The last voice message the server received for this camera, or null. */
    public static byte[] lastVoice(String mac) {
        return VOICES.get(ApiState.mac(mac));
    }

    /** The user who asked for a camera pairing token (the token inside the app's QR code), or null. */
    public static String userOfToken(String token) {
        synchronized (STATE) {
            String[] owner = STATE.tokens.get(token);
            return owner == null ? null : owner[0];
        }
    }

    /** Sets the newest app version that the upgrade check offers. */
    public static void offerVersion(int versionCode, String versionName, String description) {
        synchronized (STATE) {
            STATE.versionCode = versionCode;
            STATE.versionName = versionName;
            STATE.versionDescription = description;
        }
    }

    public static void main(String[] args) {
        System.out.println(start());
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Request r = read(ex);
            if (r.path.startsWith("/v2/") || r.path.startsWith("/sns/")) {
                JSONObject answer;
                try {
                    synchronized (STATE) {
                        answer = api(r);
                    }
                } catch (ApiError e) {
                    answer = new JSONObject().put("error", e.code).put("message", e.getMessage());
                    if (e.data != null) {
                        answer.put("data", e.data);
                    }
                } catch (RuntimeException e) {
                    // a parameter that does not parse (a number, the JSON of invite/query)
                    e.printStackTrace();
                    answer = new JSONObject().put("error", 2).put("message", "invalid argument");
                }
                if (r.newSid != null) {
                    setCookie(ex, COOKIE + "=" + r.newSid + "; Path=/");
                }
                int status = answer.optInt("error") == ERROR_LOGIN_COOKIE_DUE ? ERROR_LOGIN_COOKIE_DUE : 200;
                send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                resource(ex, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /**
     * Adds the header under the name "Set-Cookie" as servers send it, which the app's parsers
     * compare case-sensitively; the JDK's Headers would write it as "Set-cookie", so the entry is
     * put into its map directly (needs --add-opens jdk.httpserver/com.sun.net.httpserver, in the pom).
     */
    @SuppressWarnings("unchecked")
    private static void setCookie(HttpExchange ex, String value) {
        try {
            java.lang.reflect.Field map = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(ex.getResponseHeaders())).put("Set-Cookie", new ArrayList<>(List.of(value)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            ex.getResponseHeaders().add("Set-Cookie", value);
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        JSONObject o = new JSONObject().put("error", 0).put("message", "OK");
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    /** Answers one API call. Runs with the state's lock held. */
    private static JSONObject api(Request r) throws Exception {
        ApiState s = STATE;
        long now = System.currentTimeMillis();
        switch (r.path) {
            // ---- no login needed ----
            case "/v2/message/smscode": {
                String phone = r.need("phone");
                String code = s.newSmsCode(phone);
                System.out.println("[StubServer] SMS to " + phone + ": verification code " + code);
                return ok(null);
            }
            case "/v2/message/smscode/verify2": {
                if (!s.smsCodeMatches(r.need("phone"), r.need("code"))) {
                    throw new ApiError(1, "invalid code");
                }
                return ok(null);
            }
            case "/v2/user/register": {
                String phone = r.need("phone");
                String password = r.need("password");
                String code = r.need("code");
                if (s.userByPhone(phone) != null) {
                    throw new ApiError(1, "phone exists");
                }
                if (!s.smsCodeMatches(phone, code)) {
                    throw new ApiError(1, "invalid code");
                }
                s.smsCodes.remove(phone);
                User u = s.newUser(phone, password, phone);
                r.newSid = s.newSession(u.id);
                return ok(new JSONObject().put("user_id", u.id));
            }
            case "/v2/user/login": {
                String passport = r.need("passport");
                String password = r.need("password");
                User u = s.userByPhone(passport);
                if (u == null || !u.password.equals(password)) {
                    int count = u == null ? 1 : ++u.failedLogins;
                    throw new ApiError(1, "wrong passport or password", new JSONObject().put("count", count));
                }
                u.failedLogins = 0;
                r.newSid = s.newSession(u.id);
                return ok(new JSONObject().put("passport", u.phone).put("user_id", u.id).put("visitor", false)
                        .put("name", u.name).put("image_urls", userImages(u.avatar)));
            }
            case "/v2/user/isregister":
                return ok(new JSONObject().put("register", s.userByPhone(r.need("phone")) != null));
            case "/v2/user/ForgotPassword": {
                String phone = r.need("phone");
                String password = r.need("new_password");
                User u = s.userByPhone(phone);
                if (u == null) {
                    throw new ApiError(1, "phone not registered");
                }
                if (!s.smsCodeMatches(phone, r.need("code"))) {
                    throw new ApiError(1, "invalid code");
                }
                s.smsCodes.remove(phone);
                u.password = password;
                u.failedLogins = 0;
                u.updateAt = ApiState.now();
                return ok(null);
            }
            case "/v2/user/wechat/isregister":
                return ok(new JSONObject().put("register", s.userByOpenid(r.need("openid")) != null));
            case "/v2/user/wechat/login": {
                String openid = r.need("openid");
                WxToken token = s.wxTokens.get(r.need("access_token"));
                if (token == null || !token.openid.equals(openid)) {
                    throw new ApiError(1, "invalid access_token");
                }
                User u = s.userByOpenid(openid);
                if (u == null) {
                    // No phone: the user skipped binding one, and a WeChat-only user is made.
                    String phone = r.opt("phone");
                    if (!phone.isEmpty() && !s.smsCodeMatches(phone, r.need("code"))) {
                        throw new ApiError(1, "invalid code");
                    }
                    s.smsCodes.remove(phone);
                    u = s.userByPhone(phone);
                    if (u == null) {
                        u = s.newUser(phone, r.opt("password"), r.opt("nickname"));
                    }
                    u.openid = openid;
                }
                if (u.nickname.isEmpty()) {
                    u.nickname = r.opt("nickname");
                }
                r.newSid = s.newSession(u.id);
                return ok(new JSONObject().put("user_id", u.id).put("name", u.name).put("nickname", u.nickname)
                        .put("phone", u.phone).put("image_urls", imageUrls(u.avatar)));
            }
            case "/v2/user/wechat/BindPhone": {
                String phone = r.need("phone");
                String openid = r.opt("openid");
                User u = s.users.get(r.opt("user_id"));
                if (u == null && !openid.isEmpty()) {
                    u = s.userByOpenid(openid);
                }
                if (u == null) {
                    throw new ApiError(1, "user not found");
                }
                if (!s.smsCodeMatches(phone, r.need("code"))) {
                    throw new ApiError(1, "invalid code");
                }
                User other = s.userByPhone(phone);
                if (other != null && other != u) {
                    throw new ApiError(1, "phone exists");
                }
                s.smsCodes.remove(phone);
                u.phone = phone;
                if (!r.opt("password").isEmpty()) {
                    u.password = r.opt("password");
                }
                if (!openid.isEmpty()) {
                    u.openid = openid;
                }
                u.updateAt = ApiState.now();
                r.newSid = s.newSession(u.id);
                return ok(new JSONObject().put("user_id", u.id).put("passport", u.phone).put("visitor", false));
            }
            case "/v2/url/config":
                return ok(new JSONObject().put("api", base).put("upgrade", base + "upgrade"));
            case "/v2/ipc/resource/home_page":
                return ok(new JSONObject().put("title", s.publicityTitle).put("image_url", base + "file/banner.png")
                        .put("video_url", base + "resource/home_video.m3u8"));
            case "/v2/ipc/share/help":
                return ok(new JSONObject().put("url", base + "help/index.html"));
            case "/sns/oauth2/access_token": {
                // The real WeChat endpoint also needs appid, secret and grant_type, and it rejects
                // a code it did not issue or one already used. This stub reads only code, ignores
                // the other parameters and accepts any non-empty code as often as it is sent.
                String code = r.opt("code");
                if (code.isEmpty()) {
                    return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
                }
                // The code names the WeChat account before its '.': the same account, the same user.
                String account = code.split("\\.")[0];
                WxToken t = new WxToken();
                // WeChat gives each user a different openid for each app, while here the openid
                // depends only on the account part of the code. For example, "alice.1" and
                // "alice.2" both give the same openid and unionid, whichever app asks.
                t.openid = "o" + md5(account).substring(0, 27);
                t.unionid = "u" + md5("union" + account).substring(0, 27);
                t.refreshToken = ApiState.newId();
                String accessToken = ApiState.newId();
                // Tokens are kept in the state for the life of the process and never expire,
                // although the answer gives expires_in 7200 as WeChat does and WeChat refuses a
                // token after that time. No refresh path is served here, so refresh_token is
                // handed out but never accepted back.
                s.wxTokens.put(accessToken, t);
                return new JSONObject().put("access_token", accessToken).put("expires_in", 7200)
                        .put("refresh_token", t.refreshToken).put("openid", t.openid)
                        .put("scope", "snsapi_userinfo").put("unionid", t.unionid);
            }
            case "/sns/userinfo": {
                WxToken t = s.wxTokens.get(r.opt("access_token"));
                // Any token this stub issued passes, however old, as long as the openid sent
                // matches the one stored with it.
                if (t == null || !t.openid.equals(r.opt("openid"))) {
                    return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential");
                }
                // The profile is made up rather than the account's own as WeChat returns it. Every
                // account gets sex 1, language zh_CN, country CN, an empty city and province, the
                // shared default avatar and a nickname ending in the last four characters of its
                // openid.
                return new JSONObject().put("openid", t.openid)
                        .put("nickname", "微信用户" + t.openid.substring(t.openid.length() - 4))
                        .put("sex", 1).put("language", "zh_CN").put("city", "").put("province", "")
                        .put("country", "CN").put("headimgurl", base + "file/avatar.png")
                        .put("privilege", new JSONArray()).put("unionid", t.unionid);
            }
            default:
                break;
        }

        // ---- everything else needs a login ----
        User me = r.user();
        switch (r.path) {
            case "/v2/user/logout":
                s.sessions.remove(r.sid);
                return ok(null);
            case "/v2/user/info":
                return ok(new JSONObject().put("user_id", me.id).put("name", me.name).put("visitor", false)
                        .put("update_at", me.updateAt).put("create_at", me.createAt).put("sex", me.sex)
                        .put("nickname", me.nickname).put("phone", me.phone).put("image_urls", imageUrls(me.avatar)));
            case "/v2/user/info/update": {
                if (r.params.containsKey("name")) {
                    me.name = r.opt("name");
                }
                if (r.params.containsKey("nickname")) {
                    me.nickname = r.opt("nickname");
                }
                if (r.params.containsKey("sex")) {
                    me.sex = Integer.parseInt(r.need("sex"));
                }
                me.updateAt = ApiState.now();
                return ok(null);
            }
            case "/v2/user/ModifyPassword": {
                String oldPassword = r.need("old_password");
                String newPassword = r.need("new_password");
                if (!me.password.equals(oldPassword)) {
                    throw new ApiError(1, "wrong password");
                }
                me.password = newPassword;
                me.updateAt = ApiState.now();
                return ok(null);
            }
            case "/v2/user/ChangePhone": {
                String phone = r.need("phone");
                String code = r.need("code");
                User other = s.userByPhone(phone);
                if (other != null && other != me) {
                    throw new ApiError(1, "invalid argument");
                }
                if (!s.smsCodeMatches(phone, code)) {
                    throw new ApiError(1, "invalid code");
                }
                s.smsCodes.remove(phone);
                me.phone = phone;
                me.updateAt = ApiState.now();
                return ok(null);
            }
            case "/v2/user/upload/UploadImage": {
                byte[] image = r.files.get("image");
                if (image == null) {
                    throw new ApiError(2, "missing parameter: image");
                }
                String id = ApiState.newId() + extension(r.fileNames.get("image"));
                String url = base + "file/" + id;
                String imageType = r.opt("imageType");
                if ("2".equals(imageType)) {
                    owned(r, me).image = url;
                } else if ("4".equals(imageType)) {
                    family(r, me).image = url;
                } else {
                    me.avatar = url;
                }
                s.files.put(id, image);
                return ok(new JSONObject().put("image_id", id).put("image_urls", imageUrls(url)));
            }
            case "/v2/user/upload/UploadImageUrl":
                me.avatar = r.need("image_url");
                return ok(new JSONObject().put("image_urls", imageUrls(me.avatar)));
            case "/v2/mqtt/info": {
                JSONArray read = new JSONArray();
                for (String topic : MqttStub.readTopics(me.id)) {
                    read.put(topic);
                }
                return ok(new JSONObject().put("domain", MqttStub.host()).put("port", MqttStub.port())
                        .put("user", MqttStub.user()).put("password", MqttStub.password())
                        .put("crt", MqttStub.caPem())
                        .put("topic", new JSONObject().put("read", read).put("write", MqttStub.writeTopic(me.id))));
            }
            case "/v2/home/List": {
                List<Family> mine = s.familiesOf(me.id);
                int perPage = Math.max(1, Integer.parseInt(r.need("items_per_page")));
                int page = Math.max(1, Integer.parseInt(r.need("page")));
                int totalPage = Math.max(1, (mine.size() + perPage - 1) / perPage);
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * perPage; i < Math.min(mine.size(), page * perPage); i++) {
                    Family f = mine.get(i);
                    list.put(new JSONObject().put("control_id", f.id).put("name", f.name).put("level", "1")
                            .put("type", f.type).put("image_id", imageUrls(f.image)));
                }
                return ok(new JSONObject().put("data", list).put("current_page", page).put("total_page", totalPage));
            }
            case "/v2/home/Create": {
                Family f = new Family();
                f.id = ApiState.newId();
                f.ownerId = me.id;
                f.name = r.need("control_name");
                f.type = r.opt("type");
                s.families.put(f.id, f);
                return ok(new JSONObject().put("control_id", f.id));
            }
            case "/v2/rooms/Create": {
                Family f = family(r, me);
                String roomId = r.opt("room_id").isEmpty() ? ApiState.newId() : r.opt("room_id");
                f.rooms.put(roomId, r.need("name"));
                return ok(new JSONObject().put("room_id", roomId));
            }
            case "/v2/ipc/token/generate": {
                Family f = family(r, me);
                String token = ApiState.newId();
                s.tokens.put(token, new String[]{me.id, f.id});
                return ok(new JSONObject().put("token", token));
            }
            case "/v2/device/get_not_add": {
                String mac = ApiState.mac(r.need("device_id"));
                String typeId = s.knownCameras.get(mac);
                if (typeId == null) {
                    throw new ApiError(1, "device not found");
                }
                return ok(new JSONObject().put("device_id", mac).put("type_id", typeId));
            }
            case "/v2/device/AddSingle": {
                Family f = family(r, me);
                String mac = ApiState.mac(r.need("device_id"));
                String name = r.need("name");
                String typeId = s.knownCameras.get(mac);
                if (typeId == null) {
                    throw new ApiError(1, "device not found");
                }
                Camera c = s.cameras.get(mac);
                if (c != null) {
                    if (c.ownerId.equals(me.id)) {
                        throw new ApiError(14, "device exists");
                    }
                    User owner = s.users.get(c.ownerId);
                    JSONArray holders = new JSONArray().put(new JSONObject().put("type", "phone")
                            .put("phone", owner.phone).put("name", owner.name));
                    throw new ApiError(13, holders.toString());
                }
                c = new Camera();
                c.mac = mac;
                c.typeId = typeId;
                c.ownerId = me.id;
                c.familyId = f.id;
                c.name = name;
                c.descript = r.opt("descript");
                if (!r.opt("room_id").isEmpty()) {
                    c.roomId = r.opt("room_id");
                }
                c.createAt = ApiState.now();
                s.cameras.put(mac, c);
                return ok(new JSONObject().put("device_id", mac));
            }
            case "/v2/device/list_in_family": {
                Family f = family(r, me);
                JSONArray list = new JSONArray();
                for (Camera c : s.cameras.values()) {
                    if (c.familyId.equals(f.id)) {
                        String room = f.rooms.containsKey(c.roomId) ? f.rooms.get(c.roomId) : "";
                        list.put(new JSONObject().put("device_id", c.mac).put("name", c.name).put("type_id", c.typeId)
                                .put("descript", c.descript).put("gateway_id", c.mac).put("gateway_name", c.name)
                                .put("gateway", c.mac).put("room_id", c.roomId).put("room_name", room)
                                .put("online", online(c.mac)).put("create_at", c.createAt)
                                .put("image_urls", imageUrls(c.image))
                                .put("function_descript", new JSONObject().put("device_type", c.typeId)
                                        .put("endpoints", new JSONArray())));
                    }
                }
                return ok(list);
            }
            case "/v2/room/device/update": {
                Camera c = owned(r, me);
                if (!r.opt("name").isEmpty()) {
                    c.name = r.opt("name");
                }
                if (!r.opt("room_id").isEmpty()) {
                    c.roomId = r.opt("room_id");
                }
                if (r.params.containsKey("descript")) {
                    c.descript = r.opt("descript");
                }
                return ok(null);
            }
            case "/v2/room/device/delete": {
                Camera c = owned(r, me);
                for (Invite i : s.activeShares(c.mac)) {
                    noticeToViewer(i.viewerId, "8", c);
                }
                s.dropCamera(c.mac);
                return ok(null);
            }
            case "/v2/ipc/share/list_shared": {
                JSONArray list = new JSONArray();
                for (Invite i : s.invites.values()) {
                    Camera c = s.cameras.get(i.mac);
                    if (i.isActiveShare() && i.viewerId.equals(me.id) && c != null) {
                        User owner = s.users.get(i.ownerId);
                        list.put(new JSONObject().put("username", owner.name).put("code", i.code)
                                .put("user_id", owner.id).put("control_id", c.familyId).put("device_name", c.name)
                                .put("device_id", c.mac).put("online", online(c.mac))
                                .put("image_urls", imageUrls(owner.avatar)));
                    }
                }
                return ok(list);
            }
            case "/v2/ipc/live/switch": {
                if ("POST".equals(r.method)) {
                    Camera c = owned(r, me);
                    String status = r.need("status");
                    if (!"0".equals(status) && !"1".equals(status)) {
                        throw new ApiError(2, "invalid argument");
                    }
                    c.switchStatus = Integer.parseInt(status);
                    return ok(null);
                }
                return ok(new JSONObject().put("status", watched(r, me).switchStatus));
            }
            case "/v2/ipc/live/generate": {
                Camera c = watched(r, me);
                // The server asks the camera to push its stream; a running camera then says so (06).
                CameraStandIn camera = c.switchStatus == 1 ? CameraStandIn.get(c.mac) : null;
                if (camera != null) {
                    camera.streamReady(me.id);
                }
                return ok(new JSONObject().put("control_id", c.familyId)
                        .put("url", new JSONObject().put("m3u8", base + "live/" + c.mac + ".m3u8")
                                .put("rtmp", "rtmp://127.0.0.1/live/" + c.mac))
                        .put("stream_name", c.mac).put("app_name", "live")
                        .put("private", c.privacyOn ? "1" : "0").put("start_time", c.privacyStart)
                        .put("end_time", c.privacyEnd).put("now", new SimpleDateFormat("HH:mm").format(new Date(now)))
                        .put("is_defined", c.privacyType).put("notice_status", c.noticeStatus));
            }
            case "/v2/ipc/live/viewer/change": {
                Camera c = watched(r, me);
                // The app sends "0" while it plays (CameraPlayView.play) and "1" when it stops.
                if ("0".equals(r.need("state"))) {
                    c.viewers.add(me.id);
                } else {
                    c.viewers.remove(me.id);
                }
                JSONArray viewers = new JSONArray();
                for (String id : c.viewers) {
                    User u = s.users.get(id);
                    viewers.put(new JSONObject().put("user_id", u.id).put("name", u.name)
                            .put("image_urls", userImages(u.avatar)));
                }
                return ok(new JSONObject().put("viewer", viewers));
            }
            case "/v2/ipc/privacy/on": {
                Camera c = owned(r, me);
                c.privacyStart = r.need("start_time");
                c.privacyEnd = r.need("end_time");
                if (!r.opt("is_defined").isEmpty()) {
                    c.privacyType = Integer.parseInt(r.opt("is_defined"));
                }
                c.privacyOn = true;
                privacyToViewers(c);
                return ok(null);
            }
            case "/v2/ipc/privacy/off": {
                Camera c = owned(r, me);
                c.privacyOn = false;
                privacyToViewers(c);
                return ok(null);
            }
            case "/v2/ipc/privacy/online_notice/update": {
                Camera c = owned(r, me);
                c.noticeStatus = r.need("status");
                return ok(null);
            }
            case "/v2/ipc/voice/send": {
                Camera c = watched(r, me);
                byte[] voice = r.files.get("voice");
                if (voice == null) {
                    throw new ApiError(2, "missing parameter: voice");
                }
                String id = ApiState.newId() + extension(r.opt("filename"));
                s.files.put(id, voice);
                VOICES.put(c.mac, voice);
                return ok(new JSONObject().put("device_id", c.mac).put("filename", r.opt("filename"))
                        .put("filesize", voice.length).put("url", base + "file/" + id));
            }
            case "/v2/ipc/share/invite/sms": {
                Camera c = owned(r, me);
                String phone = r.need("phone");
                if (phone.equals(me.phone)) {
                    throw new ApiError(1, "You can't invite yourself");
                }
                if (s.activeShares(c.mac).size() >= ApiState.MAX_SHARES) {
                    throw new ApiError(1, "Can not be greater than ten");
                }
                Invite i = invite(c, me, 2, now);
                i.phone = phone;
                System.out.println("[StubServer] SMS to " + phone + ": " + display(me) + " shares a camera with you, invitation code " + i.code);
                User to = s.userByPhone(phone);
                if (to != null) {
                    Message m = new Message();
                    m.id = s.newMessageId();
                    m.recvId = to.id;
                    m.sendId = me.id;
                    m.type = 5;
                    m.content = display(me);
                    m.time = now;
                    m.code = i.code;
                    m.image = me.avatar;
                    s.messages.add(m);
                }
                return ok(new JSONObject().put("code", i.code));
            }
            case "/v2/ipc/share/ipc_code": {
                Camera c = owned(r, me);
                int type = Integer.parseInt(r.need("send_type"));
                if (s.activeShares(c.mac).size() >= ApiState.MAX_SHARES) {
                    throw new ApiError(1, "Can not be greater than ten");
                }
                Invite i = invite(c, me, type, now);
                // A QR code carries the bare code, which the scanner hands to the accept call; a
                // WeChat message carries a page that shows the code.
                String url = type == 3 ? i.code : base + "share/invite?code=" + i.code;
                return ok(new JSONObject().put("url", url).put("code", i.code));
            }
            case "/v2/ipc/share/invite/list": {
                Camera c = owned(r, me);
                JSONArray list = new JSONArray();
                for (Invite i : s.invites.values()) {
                    if (i.mac.equals(c.mac) && !i.deleted) {
                        int status = i.status(now);
                        long left = status == ApiState.INVITE_PENDING ? (i.createdMs + ApiState.INVITE_TIMEOUT_MS - now) / 1000 : 0;
                        String nickname = i.viewerId != null ? s.users.get(i.viewerId).name : i.phone;
                        list.put(new JSONObject().put("status", status).put("code", i.code).put("nickname", nickname)
                                .put("create_at", ApiState.format(i.createdMs)).put("timeout", left).put("type", i.type));
                    }
                }
                return ok(list);
            }
            case "/v2/ipc/share/list": {
                Camera c = owned(r, me);
                JSONArray list = new JSONArray();
                for (Invite i : s.activeShares(c.mac)) {
                    User viewer = s.users.get(i.viewerId);
                    list.put(new JSONObject().put("code", i.code).put("name", display(viewer)).put("user_id", viewer.id)
                            .put("create_at", ApiState.format(i.acceptedMs)).put("image_urls", imageUrls(viewer.avatar))
                            .put("type", i.type));
                }
                return ok(list);
            }
            case "/v2/ipc/share/cancel": {
                List<Invite> ending = new ArrayList<>();
                for (String code : r.need("code").split(",")) {
                    Invite i = s.invites.get(code.trim());
                    if (i == null || !i.isActiveShare() || !(i.ownerId.equals(me.id) || i.viewerId.equals(me.id))) {
                        throw new ApiError(1, "invalid code");
                    }
                    ending.add(i);
                }
                for (Invite i : ending) {
                    if (i.ownerId.equals(me.id)) {
                        noticeToViewer(i.viewerId, "7", s.cameras.get(i.mac));
                    }
                    i.revoked = true;
                    Camera c = s.cameras.get(i.mac);
                    if (c != null) {
                        c.viewers.remove(i.viewerId);
                    }
                }
                return ok(null);
            }
            case "/v2/ipc/share/invite/cancel": {
                Invite i = ownInvite(r, me);
                if (i.status(now) != ApiState.INVITE_PENDING) {
                    throw new ApiError(1, "invitation is not pending");
                }
                s.invites.remove(i.code);
                return ok(null);
            }
            case "/v2/ipc/share/invite/delete":
                ownInvite(r, me).deleted = true;
                return ok(null);
            case "/v2/ipc/share/invite/list/clear": {
                Camera c = owned(r, me);
                for (Iterator<Invite> it = s.invites.values().iterator(); it.hasNext(); ) {
                    Invite i = it.next();
                    if (i.mac.equals(c.mac) && i.status(now) == ApiState.INVITE_EXPIRED) {
                        it.remove();
                    }
                }
                return ok(null);
            }
            case "/v2/ipc/share/agree": {
                Invite i = s.invites.get(r.need("code"));
                Camera c = i == null ? null : s.cameras.get(i.mac);
                if (c != null && (c.ownerId.equals(me.id) || s.shareOf(c.mac, me.id) != null)) {
                    throw new ApiError(1, "You have invited already");
                }
                if (c == null || i.status(now) != ApiState.INVITE_PENDING) {
                    throw new ApiError(1, "invalid code or code has expired");
                }
                if (s.activeShares(c.mac).size() >= ApiState.MAX_SHARES) {
                    throw new ApiError(1, "Can not be greater than ten");
                }
                i.viewerId = me.id;
                i.acceptedMs = now;
                return ok(new JSONObject().put("device_id", c.mac));
            }
            case "/v2/ipc/share/invite/query": {
                JSONArray asked = new JSONArray(r.need("content"));
                JSONArray list = new JSONArray();
                for (int k = 0; k < asked.length(); k++) {
                    JSONObject o = asked.getJSONObject(k);
                    Invite i = s.invites.get(o.optString("code"));
                    list.put(new JSONObject().put("message_id", o.optString("message_id")).put("code", o.optString("code"))
                            .put("status", i == null ? ApiState.INVITE_EXPIRED : i.status(now)));
                }
                return ok(list);
            }
            case "/v2/ipc/share/home_page/message/invite": {
                JSONArray list = new JSONArray();
                for (Invite i : s.invites.values()) {
                    if (i.type == 2 && !me.phone.isEmpty() && me.phone.equals(i.phone)
                            && i.status(now) == ApiState.INVITE_PENDING && s.cameras.containsKey(i.mac)) {
                        list.put(new JSONObject().put("code", i.code).put("phone", s.users.get(i.ownerId).phone));
                    }
                }
                return ok(list);
            }
            case "/v2/message_box/query": {
                int status = r.opt("status").isEmpty() ? -1 : Integer.parseInt(r.opt("status"));
                JSONArray list = new JSONArray();
                for (Message m : s.messages) {
                    if (m.recvId.equals(me.id) && (status < 0 || m.status == status)) {
                        list.put(new JSONObject().put("message_id", m.id).put("status", m.status)
                                .put("recv_user_id", m.recvId).put("send_user_id", m.sendId)
                                .put("message", new JSONObject().put("type", m.type).put("content", m.content)
                                        .put("time", m.time).put("code", m.code).put("image_urls", imageUrls(m.image))));
                    }
                }
                if (list.length() == 0) {
                    throw new ApiError(1, "empty");
                }
                return ok(list);
            }
            case "/v2/message_box/delete": {
                boolean all = "3".equals(r.opt("type_id"));
                List<String> ids = new ArrayList<>();
                for (String id : r.opt("message_ids").split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(id.trim());
                    }
                }
                if (!all && ids.isEmpty()) {
                    throw new ApiError(2, "missing parameter: message_ids");
                }
                s.messages.removeIf(m -> m.recvId.equals(me.id) && (all || ids.contains(m.id)));
                return ok(null);
            }
            default:
                throw new ApiError(404, "no such api: " + r.path);
        }
    }

    /**
     * Tells a viewer's app over MQTT that the owner took a camera back: payload type 3 whose data
     * holds the action ("7" share cancelled, "8" camera deleted) and the camera's name as content.
     */
    private static void noticeToViewer(String viewerId, String action, Camera c) throws JSONException {
        JSONObject data = new JSONObject().put("type", action).put("content", c == null ? "" : c.name)
                .put("device_id", c == null ? "" : c.mac);
        JSONObject msg = new JSONObject().put("ver", 1).put("time", System.currentTimeMillis()).put("from", "server")
                .put("payload", new JSONObject().put("type", 3).put("data", data));
        MqttStub.notifyUser(viewerId, msg.toString());
    }

    /**
     * Tells the owner and the viewers of an added camera over MQTT, in the camera's own report
     * shape, that it came online ("FE" on endpoint 01) or went offline ("FD"), as the server does
     * when the camera's connection comes or goes.
     */
    static void cameraState(String mac, String status) {
        List<String> users = new ArrayList<>();
        synchronized (STATE) {
            Camera c = STATE.cameras.get(ApiState.mac(mac));
            if (c == null) {
                return;
            }
            users.add(c.ownerId);
            for (Invite i : STATE.activeShares(c.mac)) {
                users.add(i.viewerId);
            }
        }
        try {
            JSONObject item = new JSONObject().put("deviceid", ApiState.mac(mac)).put("endpoint", "01").put("status", status);
            JSONObject msg = new JSONObject().put("ver", 1).put("time", System.currentTimeMillis()).put("from", ApiState.mac(mac))
                    .put("payload", new JSONObject().put("command", 1).put("type", 1).put("data", new JSONArray().put(item)));
            for (String user : users) {
                MqttStub.notifyUser(user, msg.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tells the viewers of a shared camera over MQTT that its privacy changed: payload type 3
     * whose data type "2" holds the device, the period, the server's time and the switch.
     */
    private static void privacyToViewers(Camera c) throws JSONException {
        JSONObject content = new JSONObject().put("device_id", c.mac).put("start_time", c.privacyStart)
                .put("end_time", c.privacyEnd).put("now_time", new SimpleDateFormat("HH:mm").format(new Date()))
                .put("private", c.privacyOn ? "1" : "0");
        JSONObject msg = new JSONObject().put("ver", 1).put("time", System.currentTimeMillis()).put("from", "server")
                .put("payload", new JSONObject().put("type", 3).put("data", new JSONObject().put("type", "2").put("content", content)));
        for (Invite i : STATE.activeShares(c.mac)) {
            MqttStub.notifyUser(i.viewerId, msg.toString());
        }
    }

    /** The family named by control_id, which must be the user's. */
    private static Family family(Request r, User me) throws ApiError {
        Family f = STATE.families.get(r.need("control_id"));
        if (f == null || !f.ownerId.equals(me.id)) {
            throw new ApiError(1, "family not found");
        }
        return f;
    }

    /** The camera named by device_id, which only its owner may change. */
    private static Camera owned(Request r, User me) throws ApiError {
        Camera c = STATE.cameras.get(ApiState.mac(r.need("device_id")));
        if (c == null) {
            throw new ApiError(1, "device not found");
        }
        if (!c.ownerId.equals(me.id)) {
            throw new ApiError(1, "permission dedied");
        }
        return c;
    }

    /** The camera named by device_id, which its owner and the people it is shared with may watch. */
    private static Camera watched(Request r, User me) throws ApiError {
        Camera c = STATE.cameras.get(ApiState.mac(r.need("device_id")));
        if (c == null) {
            throw new ApiError(1, "device not found");
        }
        if (!c.ownerId.equals(me.id) && STATE.shareOf(c.mac, me.id) == null) {
            throw new ApiError(1, "permission dedied");
        }
        return c;
    }

    /** The invitation named by code, which must be one the user sent. */
    private static Invite ownInvite(Request r, User me) throws ApiError {
        Invite i = STATE.invites.get(r.need("code"));
        if (i == null || !i.ownerId.equals(me.id)) {
            throw new ApiError(1, "invalid code");
        }
        return i;
    }

    private static Invite invite(Camera c, User me, int type, long now) {
        Invite i = new Invite();
        i.code = STATE.newInviteCode();
        i.ownerId = me.id;
        i.familyId = c.familyId;
        i.mac = c.mac;
        i.type = type;
        i.createdMs = now;
        STATE.invites.put(i.code, i);
        return i;
    }

    /** "1" while the camera is connected to the broker now, else "0". */
    private static String online(String mac) {
        CameraStandIn camera = CameraStandIn.get(mac);
        return camera != null && camera.connected() ? "1" : "0";
    }

    private static String display(User u) {
        return u.name.isEmpty() ? u.phone : u.name;
    }

    /** The three icon sizes of one image; empty when there is no image. */
    private static JSONObject imageUrls(String url) throws JSONException {
        JSONObject o = new JSONObject();
        if (url != null && !url.isEmpty()) {
            o.put("large", url).put("medium", url).put("small", url);
        }
        return o;
    }

    /** A user's pictures, as the server sends them: null for a user who has set none. */
    private static Object userImages(String avatar) throws JSONException {
        return avatar == null || avatar.isEmpty() ? JSONObject.NULL : imageUrls(avatar);
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
    }

    /** Files and pages beside the API: uploads, help, invitation page, playlists, upgrade. */
    private static void resource(HttpExchange ex, Request r) throws IOException, JSONException {
        String path = r.path;
        byte[] body;
        String type = "text/plain; charset=utf-8";
        synchronized (STATE) {
            if (path.startsWith("/file/") && STATE.files.containsKey(path.substring(6))) {
                body = STATE.files.get(path.substring(6));
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
            } else if (path.equals("/help/index.html")) {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Help</title></head><body>");
                for (Map.Entry<String, String> e : STATE.help.entrySet()) {
                    html.append("<h3>").append(e.getKey()).append("</h3><p>").append(e.getValue()).append("</p>");
                }
                body = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.equals("/share/invite") && STATE.invites.containsKey(r.opt("code"))) {
                body = ("<html><head><meta charset=\"utf-8\"></head><body><p>Invitation code: " + r.opt("code")
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.endsWith(".m3u8") && (path.equals("/resource/home_video.m3u8")
                    || path.startsWith("/live/") && STATE.cameras.containsKey(path.substring(6, path.length() - 5)))) {
                body = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.apple.mpegurl";
            } else if (path.equals("/upgrade") || path.equals("/upgrade/")) {
                body = ok(new JSONObject().put("version_code", STATE.versionCode).put("version_name", STATE.versionName)
                        .put("description", STATE.versionDescription).put("download_url", base + "upgrade/CanCamera.apk"))
                        .toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else if (path.equals("/upgrade/CanCamera.apk")) {
                body = ("CanCamera " + STATE.versionName + " (" + STATE.versionCode + ")").getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.android.package-archive";
            } else {
                send(ex, 404, type, ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Reads the query string, a form or multipart body, and the login cookie. */
    private static Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).trim().equals(COOKIE)) {
                        r.sid = pair.substring(eq + 1).trim();
                    }
                }
            }
        }
        return r;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Request r) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, data);
                    r.fileNames.put(name, fileName);
                } else {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String piece : headers.split("[;\r\n]")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                return piece.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A small one-colour PNG: the default avatar and the publicity banner. */
    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
