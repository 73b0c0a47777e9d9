/*
 * Stand-in for the app's backend (no registry serves it): the in-memory data. It is loaded from
 * the one seed file stub-server-data.json (users with passwords, roles and organisations, the area
 * tree, dictionaries, settings, the published app version, tags, data-verify states) and holds
 * what the server issues and receives at run time (sessions, captchas, SMS codes, records).
 * Every method is synchronized: handlers run on several threads.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class Store {

    static final String SEED = "stub-server-data.json";
    static final long DAY = 24L * 60 * 60 * 1000;

    // ---- seed shapes (field names as in the seed file) ----

    public static final class Settings {
        public String clientId;
        public String clientSecret;
        public String systemId;
        public int tokenSeconds;
        public int passwordMaxDays;
        public boolean encrypt;
        public boolean encryptDebug;
    }

    public static final class Region {
        public String code;
        public String name;
        public String parent;
        public double[] bbox;
    }

    public static final class Org {
        public String orgId;
        public String orgName;
        public String orgRank;
        public String region;
    }

    public static final class User {
        public String userId;
        public String loginName;
        public String password;
        public String name;
        public List<String> roles;
        public List<String> orgs;
        public String nickName;
        public String mobile;
        public String idCardNo;
        public String userDescribe;
        public int passwordAgeDays;
        // set at load and by password changes
        transient String passwordHash;
        transient boolean weakPassword;
        transient boolean passwordChanged;
        transient long passwordUpdateTime;
    }

    public static final class Dict {
        public String code;
        public String name;
        public String items;
        transient List<DictItem> list = new ArrayList<>();
    }

    public static final class DictItem {
        public String id;
        public String label;
        public String value;
        public String parentTypeCode;
        public int sortNo;
        public long modifyTime;
    }

    public static final class App {
        public String appName;
        public String versionCode;
        public String versionName;
        public String file;
        public String upgradeinfo;
        public String lastForce;
    }

    public static final class Tag {
        public String id;
        public String name;
        public String xzqdm;
        public String type;
    }

    public static final class VerifyState {
        public String taskId;
        public String xzqdm;
        public String type;
        public String subType;
        public String currentLevel;
        public String reportBack;
    }

    private static final class Seed {
        Settings settings;
        List<Region> regions;
        List<Org> orgs;
        Map<String, String> roleNames;
        List<User> users;
        List<Dict> dicts;
        Map<String, JsonObject> configs;
        List<App> apps;
        List<Tag> tags;
        List<VerifyState> dataVerify;
    }

    // ---- run-time shapes ----

    public static final class Session {
        public String accessToken;
        public String refreshToken;
        public String userId;
        public String orgId;
        public String deviceId;
        public long expires;
        /** null while valid; "exit", "kicked" or "replaced" once ended */
        public String ended;
    }

    static final class Challenge {
        String secretKey;
        int x;
        long expires;
    }

    static final class Code {
        String value;
        long expires;
    }

    private final Settings settings;
    private final Map<String, Region> regions = new LinkedHashMap<>();
    private final Map<String, Org> orgs = new LinkedHashMap<>();
    private final Map<String, String> roleNames;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Dict> dicts = new LinkedHashMap<>();
    private final Map<String, JsonObject> configs;
    private final List<App> apps;
    private final List<Tag> tags;
    private final List<VerifyState> dataVerify;

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> pendingKicks = new HashMap<>();
    private final Map<String, Challenge> captchas = new HashMap<>();
    private final Map<String, Code> smsCodes = new HashMap<>();
    private final Map<String, Long> mapTokens = new HashMap<>();
    private final List<String> smsOutbox = new ArrayList<>();
    private final Map<String, Map<String, String>> installs = new LinkedHashMap<>();
    private final List<JsonObject> offlineUse = new ArrayList<>();
    private long dictTime;

    Store() {
        Seed seed;
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException(SEED + " is not on the class path");
            }
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        long now = System.currentTimeMillis();
        settings = seed.settings;
        for (Region r : seed.regions) {
            regions.put(r.code, r);
        }
        for (Org o : seed.orgs) {
            orgs.put(o.orgId, o);
        }
        roleNames = seed.roleNames;
        for (User u : seed.users) {
            u.passwordHash = Crypto.passwordHash(u.password);
            u.weakPassword = !isStrongPassword(u.password);
            u.passwordUpdateTime = now - u.passwordAgeDays * DAY;
            u.password = null;
            users.put(u.userId, u);
        }
        dictTime = now;
        for (Dict d : seed.dicts) {
            int sort = 0;
            for (String pair : d.items.split(";")) {
                int eq = pair.indexOf('=');
                DictItem item = new DictItem();
                item.value = pair.substring(0, eq);
                item.label = pair.substring(eq + 1);
                item.parentTypeCode = d.code;
                item.id = d.code + "_" + item.value;
                item.sortNo = ++sort;
                item.modifyTime = now;
                d.list.add(item);
            }
            dicts.put(d.code, d);
        }
        configs = seed.configs;
        apps = seed.apps;
        tags = seed.tags;
        dataVerify = seed.dataVerify;
    }

    /** The password rule the app checks: 8 or more characters of at least three kinds. */
    static boolean isStrongPassword(String password) {
        return Pattern.matches("^(?![a-z0-9]+$)(?![A-Za-z]+$)(?![A-Z0-9]+$)[a-zA-Z0-9\\W_]{8,}$", password);
    }

    public synchronized Settings settings() {
        return settings;
    }

    // ---- users and passwords ----

    public synchronized User userByLogin(String loginName) {
        for (User u : users.values()) {
            if (u.loginName.equals(loginName)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User user(String userId) {
        return users.get(userId);
    }

    /** given is the plain password, its MD5 hex, or SM3 of that MD5 hex (the stored form). */
    public synchronized boolean checkPassword(User user, String given) {
        if (given == null || given.isEmpty()) {
            return false;
        }
        String hash;
        if (given.matches("[0-9a-fA-F]{64}")) {
            hash = given.toLowerCase();
        } else if (given.matches("[0-9a-fA-F]{32}")) {
            hash = Crypto.sm3(given.toLowerCase());
        } else {
            hash = Crypto.passwordHash(given);
        }
        return hash.equals(user.passwordHash);
    }

    /** Stores a new password given in its stored form, SM3 over the MD5 hex. */
    public synchronized void setPasswordHash(User user, String hash) {
        user.passwordHash = hash.toLowerCase();
        user.passwordChanged = true;
        user.passwordUpdateTime = System.currentTimeMillis();
    }

    public synchronized boolean isPasswordExpired(User user) {
        return System.currentTimeMillis() - user.passwordUpdateTime > settings.passwordMaxDays * DAY;
    }

    public synchronized String roleName(String code) {
        String name = roleNames.get(code);
        return name == null ? code : name;
    }

    public synchronized List<Org> orgsOf(User user) {
        List<Org> list = new ArrayList<>();
        for (String id : user.orgs) {
            Org o = orgs.get(id);
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    public synchronized Org org(String orgId) {
        return orgs.get(orgId);
    }

    /** Every organisation, in the order of the data file. */
    public synchronized List<Org> allOrgs() {
        return new ArrayList<>(orgs.values());
    }

    /** Every user, in the order of the data file. */
    public synchronized List<User> allUsers() {
        return new ArrayList<>(users.values());
    }

    // ---- sessions ----

    public synchronized Session session(String accessToken) {
        return accessToken == null ? null : sessions.get(accessToken);
    }

    public synchronized boolean isLive(Session s) {
        return s != null && s.ended == null && s.expires > System.currentTimeMillis();
    }

    /** Live sessions of the user on another device (any device when deviceId is null). */
    public synchronized List<Session> otherSessions(String userId, String deviceId) {
        List<Session> list = new ArrayList<>();
        for (Session s : sessions.values()) {
            if (s.userId.equals(userId) && isLive(s) && (deviceId == null || !deviceId.equals(s.deviceId))) {
                list.add(s);
            }
        }
        return list;
    }

    public synchronized Session openSession(User user, String orgId, String deviceId) {
        for (Session s : sessions.values()) {
            if (s.userId.equals(user.userId) && isLive(s) && deviceId != null && deviceId.equals(s.deviceId)) {
                s.ended = "replaced";
            }
        }
        Session s = new Session();
        s.accessToken = Crypto.randomText(32);
        s.refreshToken = Crypto.randomText(32);
        s.userId = user.userId;
        s.orgId = orgId;
        s.deviceId = deviceId;
        s.expires = System.currentTimeMillis() + settings.tokenSeconds * 1000L;
        sessions.put(s.accessToken, s);
        return s;
    }

    public synchronized Session refresh(String refreshToken) {
        for (Session s : sessions.values()) {
            if (s.refreshToken.equals(refreshToken) && s.ended == null) {
                sessions.remove(s.accessToken);
                s.accessToken = Crypto.randomText(32);
                s.expires = System.currentTimeMillis() + settings.tokenSeconds * 1000L;
                sessions.put(s.accessToken, s);
                return s;
            }
        }
        return null;
    }

    public synchronized void end(Session s, String reason) {
        s.ended = reason;
    }

    /** A one-time code that lets the next login of the user end its other sessions. */
    public synchronized String newKickCode(String userId) {
        String code = Crypto.randomText(16);
        pendingKicks.put(userId, code);
        return code;
    }

    public synchronized boolean takeKickCode(String userId, String code) {
        if (code != null && code.equals(pendingKicks.get(userId))) {
            pendingKicks.remove(userId);
            return true;
        }
        return false;
    }

    public synchronized String newMapToken() {
        String token = Crypto.randomText(40);
        mapTokens.put(token, System.currentTimeMillis() + settings.tokenSeconds * 1000L);
        return token;
    }

    /** For the map services: whether a token from common/getAgServerToken is still valid. */
    public synchronized boolean isMapTokenValid(String token) {
        Long expires = token == null ? null : mapTokens.get(token);
        return expires != null && expires > System.currentTimeMillis();
    }

    // ---- captcha and SMS ----

    synchronized void putCaptcha(String token, Challenge c) {
        captchas.put(token, c);
    }

    /** A challenge can be checked once. */
    synchronized Challenge takeCaptcha(String token) {
        Challenge c = token == null ? null : captchas.remove(token);
        return c == null || c.expires < System.currentTimeMillis() ? null : c;
    }

    synchronized String newSmsCode(User user) {
        Code code = new Code();
        code.value = String.format("%06d", Crypto.randomInt(1000000));
        code.expires = System.currentTimeMillis() + 5 * 60 * 1000L;
        smsCodes.put(user.userId, code);
        smsOutbox.add(user.mobile + ":" + code.value);
        return code.value;
    }

    synchronized boolean takeSmsCode(User user, String value) {
        Code code = smsCodes.get(user.userId);
        if (code != null && code.value.equals(value) && code.expires > System.currentTimeMillis()) {
            smsCodes.remove(user.userId);
            return true;
        }
        return false;
    }

    /** The messages the server would have sent, as "mobile:code", oldest first. */
    public synchronized List<String> smsOutbox() {
        return new ArrayList<>(smsOutbox);
    }

    // ---- areas ----

    public synchronized Region region(String code) {
        return code == null ? null : regions.get(code);
    }

    public synchronized List<Region> children(String code) {
        List<Region> list = new ArrayList<>();
        for (Region r : regions.values()) {
            if (r.parent.equals(code)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Superior regions of code, nearest first. */
    public synchronized List<Region> ancestors(String code) {
        List<Region> list = new ArrayList<>();
        Region r = regions.get(code);
        while (r != null && (r = regions.get(r.parent)) != null) {
            list.add(r);
        }
        return list;
    }

    /** The region and every region below it, parents before children. */
    public synchronized List<Region> subtree(String code) {
        List<Region> list = new ArrayList<>();
        Region r = regions.get(code);
        if (r != null) {
            list.add(r);
            for (Region c : children(code)) {
                list.addAll(subtree(c.code));
            }
        }
        return list;
    }

    /** Level of an area code: 1 province, 2 city, 3 county, 4 town, 5 village. */
    static int level(String code) {
        if (code.length() == 6) {
            return code.endsWith("0000") ? 1 : code.endsWith("00") ? 2 : 3;
        }
        return code.endsWith("000") || code.length() == 9 ? 4 : 5;
    }

    /** The area's outline: its parent's outline cut into equal strips, one per child. */
    public synchronized double[] bbox(String code) {
        Region r = regions.get(code);
        if (r == null) {
            return null;
        }
        if (r.bbox != null) {
            return r.bbox;
        }
        double[] p = bbox(r.parent);
        if (p == null) {
            return null;
        }
        List<Region> siblings = children(r.parent);
        int i = siblings.indexOf(r);
        double w = (p[2] - p[0]) / siblings.size();
        return new double[]{p[0] + i * w, p[1], p[0] + (i + 1) * w, p[3]};
    }

    public synchronized String wkt(String code) {
        double[] b = bbox(code);
        if (b == null) {
            return "";
        }
        return "MULTIPOLYGON(((" + b[0] + " " + b[1] + "," + b[2] + " " + b[1] + "," + b[2] + " " + b[3] + ","
                + b[0] + " " + b[3] + "," + b[0] + " " + b[1] + ")))";
    }

    // ---- dictionaries and settings ----

    public synchronized List<Dict> dicts() {
        return new ArrayList<>(dicts.values());
    }

    public synchronized List<DictItem> dictItems(String typeCode) {
        Dict d = dicts.get(typeCode);
        return d == null ? new ArrayList<>() : new ArrayList<>(d.list);
    }

    /** Time of the last change to any dictionary. */
    public synchronized long dictTime() {
        return dictTime;
    }

    public synchronized JsonObject config(String type) {
        JsonObject c = configs.get(type);
        return c == null ? null : c.deepCopy();
    }

    public synchronized App app(String appName) {
        for (App a : apps) {
            if (a.appName.equals(appName)) {
                return a;
            }
        }
        return null;
    }

    /** Sets the published version of an app, e.g. to put a newer one in front of the version gate. */
    public synchronized void publishVersion(String appName, String versionCode) {
        app(appName).versionCode = versionCode;
    }

    public synchronized List<Tag> tags() {
        return new ArrayList<>(tags);
    }

    public synchronized List<VerifyState> dataVerify() {
        return new ArrayList<>(dataVerify);
    }

    // ---- records received ----

    synchronized void saveInstall(String loginName, String userName, String deviceCode) {
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("loginName", loginName);
        rec.put("userName", userName);
        rec.put("deviceCode", deviceCode);
        rec.put("time", String.valueOf(System.currentTimeMillis()));
        installs.put(loginName + "@" + deviceCode, rec);
    }

    public synchronized List<Map<String, String>> installs() {
        return new ArrayList<>(installs.values());
    }

    synchronized void addOfflineUse(JsonObject record) {
        offlineUse.add(record);
    }

    public synchronized List<JsonObject> offlineUse() {
        return new ArrayList<>(offlineUse);
    }

    // ---- photos (PhotoUploadApi) ----

    /** One uploaded photo: its file name and taking time as the app sent them, and its bytes. */
    public static final class Photo {
        public String userId;
        public String phoneType;
        public String appType;
        public String createTime;
        public String fileName;
        public byte[] data;
    }

    private final List<Photo> photos = new ArrayList<>();

    synchronized void addPhoto(Photo photo) {
        photos.add(photo);
    }

    public synchronized List<Photo> photos() {
        return new ArrayList<>(photos);
    }
}
