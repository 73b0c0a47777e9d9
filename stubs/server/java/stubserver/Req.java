/*
 * Stand-in for the app's backend (no registry serves it): one request as the handlers read it.
 * Parameters come from the query, a form or multipart body, or the top level of a JSON object
 * body. A body the app encrypted with the server's RSA public key is decrypted here, so handlers
 * see the plain fields: the "encryptParam" field (EncryptUrlUtil: signed {"param":{timestamp,
 * userId, token, data}, "sign"}) and, on the listed save/split/merge paths, the "param" field
 * (NetworkUtil: the fields as JSON or as a=b&c=d text). Uploaded files are kept by field name.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {

    /** The POST paths the app encrypts (HouseUrlConstant.URL_LIST and EncryptUrlUtil's list). */
    static final List<String> ENCRYPTED_PATHS = Arrays.asList(
            "building/saveCityHouse", "building/saveCountryHouse", "building/bridge/saveOrCheckBridge",
            "road/saveRoad", "building/facility/saveOrCheckWaterPipe", "building/facility/saveOrCheckWaterFacility",
            "building/splitCountryHouse", "building/splitCityHouse", "building/mergeCountryHouse",
            "building/mergeCityHouse", "road/splitRoad", "road/mergeRoad", "building/savePublicHouse",
            "building/splitPublicHouse", "building/saveCountryHouseQg", "building/mergePublicHouse",
            "building/facility/splitWaterPipe", "building/facility/mergeWaterPipe", "yhpc/saveOrUpdate",
            "yhpc/splitYhpcContent");

    private static final Gson SIGN_GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An uploaded file part. */
    public static final class FilePart {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        FilePart(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final HttpExchange exchange;
    private final StubServer server;
    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, FilePart> files = new LinkedHashMap<>();
    private final List<FilePart> fileList = new ArrayList<>();
    private final Map<String, List<FilePart>> filesByField = new LinkedHashMap<>();
    private final Map<String, String> vars = new LinkedHashMap<>();
    private final Map<String, List<String>> multipartValues = new LinkedHashMap<>();
    private final byte[] body;
    private JsonElement json;
    private String signedToken;
    private String signedUserId;
    private Store.Session session;

    Req(HttpExchange exchange, StubServer server) throws IOException {
        this.exchange = exchange;
        this.server = server;
        // "//opus-rest/..." (sent to a base URL ending in "//") is a path, which URI reads as host "opus-rest"
        this.path = normalize(exchange.getRequestURI().getRawSchemeSpecificPart().replaceFirst("\\?.*", ""));
        parseQuery(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        parseBody();
    }

    /** Decoded path without leading "/", blanks around segments dropped (" common/x" is sent). */
    static String normalize(String rawPath) {
        StringBuilder sb = new StringBuilder();
        for (String seg : rawPath.split("/")) {
            String s = decode(seg).trim();
            if (!s.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "/").append(s);
            }
        }
        return sb.toString();
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** URLEncoder's form: '+' stands for a blank. */
    static String formDecode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseQuery(String raw) {
        parsePairs(raw, params, false);
    }

    private static void parsePairs(String raw, Map<String, String> into, boolean plusIsSpace) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (plusIsSpace) {
                into.put(formDecode(k), formDecode(v));
            } else {
                into.put(decode(k), decode(v));
            }
        }
    }

    private void parseBody() {
        if (body.length == 0) {
            return;
        }
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            String boundary = header("Content-Type").substring(b + 9).replace("\"", "").split(";")[0].trim();
            parseMultipart(boundary);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(body(), params, true);
        } else {
            String text = body().trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    json = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    json = null;
                }
                if (json != null && json.isJsonObject()) {
                    putJsonFields(json.getAsJsonObject(), params);
                }
            } else if (type.isEmpty() && text.matches("[^=&\\s]+=[^&]*(&[^=&]+=[^&]*)*")) {
                parsePairs(text, params, true);
            }
        }
    }

    private static void putJsonFields(JsonObject o, Map<String, String> into) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            into.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    String ct = null;
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            ct = line.substring(13).trim();
                        }
                    }
                    FilePart part = new FilePart(fileName, ct, data);
                    files.put(name, part);
                    fileList.add(part);
                    filesByField.computeIfAbsent(name, k -> new ArrayList<>()).add(part);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                    multipartValues.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(params.get(name));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Replaces an encrypted body by its plain fields; a body that fails to decrypt is refused. */
    void decrypt(Crypto crypto) {
        try {
            String encryptParam = params.get("encryptParam");
            if (encryptParam != null) {
                String signed = formDecode(crypto.rsaDecrypt(formDecode(encryptParam)));
                JsonObject root = JsonParser.parseString(signed).getAsJsonObject();
                JsonObject param = root.getAsJsonObject("param");
                String sign = root.get("sign").getAsString();
                if (!Crypto.md5(SIGN_GSON.toJson(param)).equalsIgnoreCase(sign)) {
                    throw new Reply.Failure(400, 400, "签名校验失败");
                }
                params.remove("encryptParam");
                params.remove("orgParam");
                params.remove("publishKey");
                putJsonFields(param.getAsJsonObject("data"), params);
                signedToken = param.has("token") ? param.get("token").getAsString() : null;
                signedUserId = param.has("userId") ? param.get("userId").getAsString() : null;
                return;
            }
            String param = params.get("param");
            if (param != null && isEncryptedPath()) {
                String text = crypto.rsaDecrypt(formDecode(param)).trim();
                params.remove("param");
                params.remove("orgParam");
                params.remove("publishKey");
                if (text.startsWith("{")) {
                    putJsonFields(JsonParser.parseString(text).getAsJsonObject(), params);
                } else {
                    parsePairs(text, params, true);
                }
            }
        } catch (Reply.Failure f) {
            throw f;
        } catch (Exception e) {
            throw new Reply.Failure(400, 400, "请求解密失败");
        }
    }

    private boolean isEncryptedPath() {
        for (String p : ENCRYPTED_PATHS) {
            if (path.endsWith(p)) {
                return true;
            }
        }
        return false;
    }

    // ---- what handlers read ----

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path() {
        return path;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public List<String> headers(String name) {
        List<String> list = exchange.getRequestHeaders().get(name);
        return list == null ? java.util.Collections.emptyList() : list;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The first non-empty one of the named parameters. */
    public String param(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    /** Every value of a field a multipart body repeats; else the one value, or none. */
    public List<String> paramValues(String name) {
        List<String> values = multipartValues.get(name);
        return values != null ? values : params.get(name) == null ? java.util.Collections.emptyList() : List.of(params.get(name));
    }

    public Map<String, String> params() {
        return params;
    }

    public Map<String, FilePart> files() {
        return files;
    }

    /** Every uploaded file part in order, several under one name included. */
    public List<FilePart> fileList() {
        return fileList;
    }

    /** The uploaded file parts of each field, several under one name included. */
    public Map<String, List<FilePart>> filesByField() {
        return filesByField;
    }

    public String var(String name) {
        return vars.get(name);
    }

    Map<String, String> vars() {
        return vars;
    }

    /** The raw body as UTF-8 text. */
    public String body() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body parsed as JSON, or null when it is not JSON. */
    public JsonElement json() {
        return json;
    }

    public Store store() {
        return server.store();
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    Crypto crypto() {
        return server.crypto();
    }

    /** The access token: from "Authorization: Bearer ...", access_token/token, or a signed body. */
    public String token() {
        for (String h : headers("Authorization")) {
            String v = h.trim();
            int sp = v.indexOf(' ');
            String scheme = sp < 0 ? "" : v.substring(0, sp);
            if (!scheme.equalsIgnoreCase("Basic")) {
                return sp < 0 ? v : v.substring(sp + 1).trim();
            }
        }
        String t = param("access_token", "token");
        return t != null ? t : signedToken;
    }

    /** The caller's live session; answers 401 (code 4096 when another sign-in ended it) without. */
    public Store.Session session() {
        if (session != null) {
            return session;
        }
        Store.Session s = store().session(token());
        if (s == null) {
            throw new Reply.Failure(401, 401, "未登录或令牌无效");
        }
        if ("kicked".equals(s.ended)) {
            throw new Reply.Failure(401, 4096, "账号已在其他设备登录，请重新登录");
        }
        if (!store().isLive(s)) {
            throw new Reply.Failure(401, 401, s.ended == null ? "登录已过期，请重新登录" : "登录已失效，请重新登录");
        }
        if (signedToken != null && (!signedToken.equals(s.accessToken) || !s.userId.equals(signedUserId))) {
            throw new Reply.Failure(401, 401, "加密参数中的令牌与登录用户不符");
        }
        session = s;
        return s;
    }

    public Store.User user() {
        return store().user(session().userId);
    }
}
