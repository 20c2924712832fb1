// Stand-in state of the backend API server: users, sessions, families, cameras, shares, messages.
package com.app.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stands in for the backend's database: the in-memory state that the stub API server
 * ({@link StubServer}) keeps and computes its answers from. Users and passwords, login cookies,
 * SMS codes, families and rooms, known and added cameras with their switch, privacy and
 * online-notice settings, share invitations and the shares they became, the message box, the help
 * entries, the publicity item and the newest app version on offer. Callers hold the instance's
 * lock while they read or change it.
 */
public class ApiState {

    /** A pending invitation turns into an expired one after this long ("30分钟后失效"). */
    public static final long INVITE_TIMEOUT_MS = 30 * 60 * 1000L;
    /** At most this many people may hold a share of one camera. */
    public static final int MAX_SHARES = 10;
    /** The room a camera is in when the app has not picked one. */
    public static final String DEFAULT_ROOM = "00000000000000000000000000000000";

    public static final int INVITE_PENDING = 1;
    public static final int INVITE_ACCEPTED = 2;
    public static final int INVITE_EXPIRED = 4;

    /** An account. */
    public static class User {
        public String id;
        public String phone = "";
        public String password = "";
        public String name = "";
        public String nickname = "";
        public int sex = 0;
        public String openid = "";
        public String avatar = "";
        public String createAt;
        public String updateAt;
        public int failedLogins;
    }

    /** A family ("home", control id) with its rooms. */
    public static class Family {
        public String id;
        public String ownerId;
        public String name;
        public String type;
        public String image = "";
        public final Map<String, String> rooms = new LinkedHashMap<>();
    }

    /** A camera that a user added to one of his families. */
    public static class Camera {
        public String mac;
        public String typeId;
        public String ownerId;
        public String familyId;
        public String name = "";
        public String descript = "";
        public String roomId = DEFAULT_ROOM;
        public String image = "";
        public String createAt;
        public int switchStatus = 1;
        public boolean privacyOn;
        public String privacyStart = "";
        public String privacyEnd = "";
        public int privacyType = 1;
        public String noticeStatus = "0";
        public final LinkedHashSet<String> viewers = new LinkedHashSet<>();
    }

    /** An invitation to watch a camera, and the share it becomes once accepted. */
    public static class Invite {
        public String code;
        public String ownerId;
        public String familyId;
        public String mac;
        /** 1 WeChat, 2 SMS, 3 QR code. */
        public int type;
        public String phone = "";
        public long createdMs;
        public String viewerId;
        public long acceptedMs;
        /** The share was ended by its owner or its viewer. */
        public boolean revoked;
        /** Removed from the owner's history list. */
        public boolean deleted;

        public int status(long now) {
            if (viewerId != null) {
                return revoked ? INVITE_EXPIRED : INVITE_ACCEPTED;
            }
            return revoked || now - createdMs > INVITE_TIMEOUT_MS ? INVITE_EXPIRED : INVITE_PENDING;
        }

        public boolean isActiveShare() {
            return viewerId != null && !revoked;
        }
    }

    /** One entry of a user's message box. */
    public static class Message {
        public String id;
        public String recvId;
        public String sendId;
        public int status;
        public int type;
        public String content;
        public long time;
        public String code;
        public String image;
    }

    /** An access token that the WeChat sign-in service handed out. */
    public static class WxToken {
        public String openid;
        public String unionid;
        public String refreshToken;
    }

    public final Random random = new Random();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final Map<String, Family> families = new LinkedHashMap<>();
    public final Map<String, String> knownCameras = new LinkedHashMap<>();
    public final Map<String, Camera> cameras = new LinkedHashMap<>();
    public final Map<String, Invite> invites = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    /** Camera pairing tokens: token to {user id, family id}. */
    public final Map<String, String[]> tokens = new LinkedHashMap<>();
    public final Map<String, WxToken> wxTokens = new LinkedHashMap<>();
    /** Uploaded files by id: their bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Help entries: title to text. */
    public final Map<String, String> help = new LinkedHashMap<>();
    public String publicityTitle = "CanCamera";
    public int versionCode = 1;
    public String versionName = "1.0";
    public String versionDescription = "";
    private int nextUserId = 10001;
    private int nextMessageId = 1;

    public ApiState() {
        help.put("如何添加摄像机？", "在首页点击“+”，让摄像机连上家里的Wi-Fi，再用摄像机扫描手机上显示的二维码。");
        help.put("如何分享摄像机？", "进入摄像机的分享页面，通过微信、短信或二维码邀请好友；邀请30分钟内有效，每台摄像机最多分享给10人。");
        help.put("什么是隐私模式？", "隐私模式打开后，在设定的时间段内任何人都无法观看该摄像机的画面。");
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A camera's MAC as the server keeps it: upper case (the app may send it in lower case). */
    public static String mac(String deviceId) {
        return deviceId == null ? null : deviceId.trim().toUpperCase();
    }

    public User newUser(String phone, String password, String name) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.phone = phone;
        user.password = password;
        user.name = name;
        user.createAt = now();
        user.updateAt = user.createAt;
        users.put(user.id, user);
        return user;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (!u.phone.isEmpty() && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByOpenid(String openid) {
        for (User u : users.values()) {
            if (!u.openid.isEmpty() && u.openid.equals(openid)) {
                return u;
            }
        }
        return null;
    }

    /** Starts a login session and returns its cookie value. */
    public String newSession(String userId) {
        String sid = newId();
        sessions.put(sid, userId);
        return sid;
    }

    public String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    public boolean smsCodeMatches(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    public String newInviteCode() {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (invites.containsKey(code));
        return code;
    }

    public String newMessageId() {
        return String.valueOf(nextMessageId++);
    }

    public List<Family> familiesOf(String userId) {
        List<Family> list = new ArrayList<>();
        for (Family f : families.values()) {
            if (f.ownerId.equals(userId)) {
                list.add(f);
            }
        }
        return list;
    }

    public List<Invite> activeShares(String mac) {
        List<Invite> list = new ArrayList<>();
        for (Invite i : invites.values()) {
            if (i.mac.equals(mac) && i.isActiveShare()) {
                list.add(i);
            }
        }
        return list;
    }

    /** The active share through which a user watches a camera, or null. */
    public Invite shareOf(String mac, String viewerId) {
        for (Invite i : activeShares(mac)) {
            if (i.viewerId.equals(viewerId)) {
                return i;
            }
        }
        return null;
    }

    /** Ends every invitation and share of a camera that is taken away. */
    public void dropCamera(String mac) {
        cameras.remove(mac);
        for (Invite i : invites.values()) {
            if (i.mac.equals(mac)) {
                i.revoked = true;
            }
        }
    }
}
