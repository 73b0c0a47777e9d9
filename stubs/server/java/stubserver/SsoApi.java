/*
 * Stand-in for the app's backend (no registry serves it): the SSO endpoints under agcloud-sso/.
 * oauth/token checks the client credentials and the password (or an SMS code), refuses with code
 * 3011 while the user is signed in on another device until the login repeats with the one-time
 * randomCode from that answer (the other sessions then end), and issues bearer tokens;
 * currentUser tells who holds a token, exit ends it. sms/getSmsVerifCode makes a code (kept in the
 * outbox, as no SMS can go out). captcha/get draws a block puzzle and captcha/check decrypts the
 * AES-encrypted point and compares it with the gap.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

final class SsoApi implements Api {

    static final int IMAGE_WIDTH = 310;
    static final int IMAGE_HEIGHT = 155;
    static final int PIECE = 47;
    /** How far, in image pixels, the dropped piece may lie from the gap. */
    static final int TOLERANCE = 5;

    @Override
    public void register(Routes routes) {
        routes.open("agcloud-sso/oauth/token", SsoApi::token);
        routes.auth("agcloud-sso/currentUser", SsoApi::currentUser);
        routes.auth("agcloud-sso/exit", SsoApi::exit);
        routes.open("agcloud-sso/sms/getSmsVerifCode", SsoApi::smsCode);
        routes.open("agcloud-sso/captcha/get", SsoApi::captchaGet);
        routes.open("agcloud-sso/captcha/check", SsoApi::captchaCheck);
    }

    /** Client credentials: "Authorization: Basic base64(id:secret)" or client_id/client_secret. */
    private static boolean clientOk(Req req) {
        Store.Settings st = req.store().settings();
        String expected = st.clientId + ":" + st.clientSecret;
        for (String h : req.headers("Authorization")) {
            String v = h.trim();
            if (v.regionMatches(true, 0, "Basic ", 0, 6)) {
                try {
                    String given = new String(Crypto.decodeBase64(v.substring(6).trim()), StandardCharsets.UTF_8);
                    if (given.equals(expected)) {
                        return true;
                    }
                } catch (IllegalArgumentException ignored) {
                    // not Base64: not these credentials
                }
            }
        }
        return expected.equals(req.param("client_id") + ":" + req.param("client_secret"));
    }

    private static JsonObject tokenJson(Store.Session s, Store.User u, int seconds) {
        JsonObject j = new JsonObject();
        j.addProperty("access_token", s.accessToken);
        j.addProperty("token_type", "bearer");
        j.addProperty("refresh_token", s.refreshToken);
        j.addProperty("expires_in", seconds);
        j.addProperty("scope", "all");
        j.addProperty("jti", s.accessToken.substring(0, 8));
        j.addProperty("userId", u.userId);
        j.addProperty("loginName", u.loginName);
        return j;
    }

    private static Reply token(Req req) {
        Store store = req.store();
        if (!clientOk(req)) {
            return Reply.fail(401, "客户端认证失败");
        }
        int seconds = store.settings().tokenSeconds;
        if ("refresh_token".equals(req.param("grant_type"))) {
            Store.Session s = store.refresh(req.param("refresh_token"));
            if (s == null) {
                return Reply.fail(401, "刷新令牌无效，请重新登录");
            }
            return Reply.ok(tokenJson(s, store.user(s.userId), seconds));
        }
        Store.User u = store.userByLogin(req.param("username", "loginName"));
        String password = req.param("password");
        String sms = req.param("smsCode", "smsVerifCode", "verifCode");
        boolean ok = u != null && (password == null && sms != null
                ? store.takeSmsCode(u, sms) : store.checkPassword(u, password));
        if (!ok) {
            return Reply.fail(401, "用户名或密码错误");
        }
        String orgId = req.param("orgId");
        if (orgId == null || !u.orgs.contains(orgId)) {
            orgId = u.orgs.get(0);
        }
        String device = req.param("deviceId", "deviceCode");
        java.util.List<Store.Session> others = store.otherSessions(u.userId, device);
        if (!others.isEmpty()) {
            if (!store.takeKickCode(u.userId, req.param("randomCode"))) {
                JsonObject pair = new JsonObject();
                pair.addProperty("first", "该账号已在其他设备登录，继续登录将使其下线，是否继续？");
                pair.addProperty("second", store.newKickCode(u.userId));
                return Reply.envelope(200, false, 3011, pair.toString(), null);
            }
            for (Store.Session s : others) {
                store.end(s, "kicked");
            }
        }
        Store.Session s = store.openSession(u, orgId, device);
        return Reply.ok(tokenJson(s, u, seconds), "登录成功");
    }

    private static Reply currentUser(Req req) {
        return Reply.ok(Shapes.user(req.store(), req.user(), req.session()));
    }

    private static Reply exit(Req req) {
        req.store().end(req.session(), "exit");
        return Reply.ok(null, "已退出登录");
    }

    private static Reply smsCode(Req req) {
        Store store = req.store();
        String who = req.param("username", "loginName", "account", "mobile", "phone");
        Store.User u = who == null ? null : store.userByLogin(who);
        if (u == null && who != null) {
            u = store.userByMobile(who);
        }
        if (u == null || u.mobile == null || u.mobile.isEmpty()) {
            return Reply.fail(500, "用户不存在或未登记手机号");
        }
        String code = store.newSmsCode(u);
        System.out.println("[stub-server] SMS to " + u.mobile + ": " + code);
        return Reply.ok(null, "验证码已发送");
    }

    // ---- block puzzle captcha ----

    private static JsonObject captchaReply(boolean success, String repCode, String repMsg, JsonObject repData) {
        JsonObject o = new JsonObject();
        o.addProperty("repCode", repCode);
        o.addProperty("repMsg", repMsg);
        o.add("repData", repData);
        o.addProperty("success", success);
        o.addProperty("code", success ? 200 : 500);
        o.addProperty("message", repMsg);
        o.add("content", repData);
        return o;
    }

    private static Reply captchaGet(Req req) throws Exception {
        int x = 60 + Crypto.randomInt(IMAGE_WIDTH - PIECE - 70);
        int y = 10 + Crypto.randomInt(IMAGE_HEIGHT - PIECE - 20);
        BufferedImage back = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = back.createGraphics();
        g.setColor(new Color(0x4a7fb5));
        g.fillRect(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        g.setColor(new Color(0x6fa3d6));
        for (int i = 0; i < IMAGE_WIDTH; i += 40) {
            g.fillRect(i, 0, 20, IMAGE_HEIGHT);
        }
        g.setColor(new Color(0x20364d));
        g.fillRect(x, y, PIECE, PIECE);
        g.dispose();
        BufferedImage piece = new BufferedImage(PIECE, IMAGE_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D p = piece.createGraphics();
        p.setColor(new Color(0xf2c14e));
        p.fillRect(0, y, PIECE, PIECE);
        p.dispose();

        Store.Challenge c = new Store.Challenge();
        c.secretKey = Crypto.randomText(16);
        c.x = x;
        c.expires = System.currentTimeMillis() + 2 * 60 * 1000L;
        String token = Crypto.randomText(32);
        req.store().putCaptcha(token, c);

        JsonObject data = new JsonObject();
        data.addProperty("originalImageBase64", png(back));
        data.addProperty("jigsawImageBase64", png(piece));
        data.addProperty("token", token);
        data.addProperty("secretKey", c.secretKey);
        data.addProperty("captchaType", req.param("captchaType"));
        return Reply.raw(200, captchaReply(true, "0000", "成功", data));
    }

    private static String png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static Reply captchaCheck(Req req) {
        String token = req.param("token");
        Store.Challenge c = req.store().takeCaptcha(token);
        if (c == null) {
            return Reply.raw(200, captchaReply(false, "6110", "验证码已失效，请重新获取", null));
        }
        double x;
        try {
            JsonElement point = JsonParser.parseString(Crypto.aesDecrypt(req.param("pointJson"), c.secretKey));
            x = point.getAsJsonObject().get("x").getAsDouble();
        } catch (Exception e) {
            return Reply.raw(200, captchaReply(false, "6111", "验证失败", null));
        }
        if (Math.abs(x - c.x) > TOLERANCE) {
            return Reply.raw(200, captchaReply(false, "6111", "验证失败", null));
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("captchaType", req.param("captchaType"));
        data.addProperty("result", true);
        return Reply.raw(200, captchaReply(true, "0000", "验证成功", data));
    }
}
