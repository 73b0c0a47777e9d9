/*
 * Stand-in for the app's backend (no registry serves it): the bridge survey under
 * risk-census/building/bridge/ and the water-pipe survey under risk-census/building/facility/.
 * Saves write the form fields into the shared survey records (Records: bridge, waterPipe) with the
 * drawn line ("coor", turned into WKT) and the photos sent; the getters return a record as the
 * app's BridgeInfoBean / WatPipeInfoBean read it ({real, his}); deletes mark a record unused with
 * the reason sent, the QG deletes remove it for good, restores mark it used again; a pipe split
 * gives the first piece to the record and makes new records of the others, a pipe merge keeps one
 * record with the merged line and removes the others. Photo bytes are kept with the house
 * survey's and served by its building/file/{id}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class BridgeApi implements Api {

    private static final String BRIDGE = HouseApi.BASE + "building/bridge/";
    private static final String FACILITY = HouseApi.BASE + "building/facility/";

    /** Request fields that steer a save and are not stored with the record. */
    private static final List<String> CONTROL = Arrays.asList("tjfs", "coor", "defaultCoor", "deletePhotoId",
            "fromsample", "sampletaskid", "deleteList", "coorList", "lengthList", "split", "access_token", "token");
    /** Number fields of the app's beans: a text value is stored as a number, an empty one as null. */
    private static final List<String> INTS = Arrays.asList("status", "isAdd", "usfl", "samp", "reviewStatus", "shzt",
            "brType", "objectid", "sbks", "hasSurveryed", "dataLevel", "qlscyy", "srid");
    private static final List<String> DOUBLES = Arrays.asList("qlzk", "dczc", "qlzc", "zgdg", "qdzgdg", "qlmj",
            "qlzksQg", "sbzdkj", "gxcd", "dcgxcd", "gxgs", "gxgl", "gj", "dmccc", "dmcck");
    private static final List<String> LONGS = Arrays.asList("dcsj", "jhsj");
    /** Dates the forms send as "yyyy-MM-dd" and read back as epoch milliseconds. */
    private static final List<String> DATES = Arrays.asList("jcny", "gjrq", "fspdrq");

    @Override
    public void register(Routes routes) {
        routes.auth(BRIDGE + "getBridge", r -> get(r, Records.BRIDGE, "查询不到数据"));
        routes.auth(BRIDGE + "saveOrCheckBridge", r -> save(r, Records.BRIDGE));
        routes.auth(BRIDGE + "deleteBridge", r -> delete(r, Records.BRIDGE, "qlscyy", "scyynr"));
        routes.auth(BRIDGE + "deleteBridgeQg", r -> remove(r, Records.BRIDGE));
        routes.auth(BRIDGE + "resumeBridge", r -> resume(r, Records.BRIDGE));
        routes.auth(FACILITY + "getWaterPipe", r -> get(r, Records.WATER_PIPE, "管线不存在"));
        routes.auth(FACILITY + "saveOrCheckWaterPipe", r -> save(r, Records.WATER_PIPE));
        routes.auth(FACILITY + "deleteWaterPipe", r -> delete(r, Records.WATER_PIPE, "scyy", "qtscyy"));
        routes.auth(FACILITY + "deleteWaterPipeQg", r -> remove(r, Records.WATER_PIPE));
        routes.auth(FACILITY + "resumeWaterPipe", r -> resume(r, Records.WATER_PIPE));
        routes.auth(FACILITY + "splitWaterPipe", BridgeApi::split);
        routes.auth(FACILITY + "mergeWaterPipe", BridgeApi::merge);
    }

    // ---- get ----

    private static Reply get(Req req, String kind, String missing) {
        JsonObject record = Records.of(req.store()).get(kind, req.param("bh"));
        if (record == null) {
            return Reply.fail(404, missing);
        }
        JsonObject info = new JsonObject();
        info.add("real", record);
        info.add("his", JsonNull.INSTANCE);
        return Reply.ok(info);
    }

    // ---- save ----

    /**
     * The fields sent replace those of the record "bh" names, or make a new record (added in the
     * field, in use); the line comes from "coor"; photos ("photofile", a pipe's attachments
     * "attachFile") are added to their lists and the "deletePhotoId" ones taken off.
     */
    private static Reply save(Req req, String kind) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject old = bh == null || bh.isEmpty() ? null : records.get(kind, bh);
        String coor = req.param("coor", "defaultCoor");
        if (old == null && (coor == null || coor.isEmpty())) {
            return Reply.fail(400, "无坐标信息");
        }
        JsonObject fields = fields(req);
        if (old == null) {
            fields.remove("bh");
            fields.addProperty("isAdd", 1);
            fields.addProperty("usfl", 1);
        }
        if (coor != null && !coor.isEmpty()) {
            fields.addProperty("points", lineWkt(coor));
        }
        stamp(req, fields);
        JsonObject saved = records.save(kind, fields);
        String savedBh = saved.get("bh").getAsString();
        JsonObject photos = new JsonObject();
        keepPhotos(req, saved, photos, "fileList", "photofile");
        keepPhotos(req, saved, photos, "xgfjList", "attachFile");
        if (photos.size() > 0) {
            photos.addProperty("bh", savedBh);
            records.save(kind, photos);
        }
        return Reply.ok(savedBh, "保存成功");
    }

    /** The request's fields to store, typed as the beans read them. */
    private static JsonObject fields(Req req) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> p : req.params().entrySet()) {
            if (!CONTROL.contains(p.getKey())) {
                fields.add(p.getKey(), typed(p.getKey(), p.getValue()));
            }
        }
        return fields;
    }

    /** The surveyor (the caller unless the form names one), the organisation and the time. */
    private static void stamp(Req req, JsonObject fields) {
        Store.User user = req.user();
        fields.addProperty("dcrId", user.userId);
        if (Records.string(fields, "dcr").isEmpty()) {
            fields.addProperty("dcr", user.name);
        }
        fields.addProperty("orgName", LoginChainApi.org(req).orgName);
        fields.addProperty("dcsj", System.currentTimeMillis());
    }

    /** The record's list without the removed photos, plus the photos sent in the field. */
    private static void keepPhotos(Req req, JsonObject record, JsonObject lists, String list, String field) {
        List<String> gone = Arrays.asList(String.valueOf(req.param("deletePhotoId")).split(","));
        List<Req.FilePart> sent = req.filesByField().get(field);
        if (!record.has(list) && sent == null) {
            return;
        }
        JsonArray kept = new JsonArray();
        if (record.has(list)) {
            for (JsonElement f : record.getAsJsonArray(list)) {
                if (!gone.contains(Records.string(f.getAsJsonObject(), "fileId"))) {
                    kept.add(f);
                }
            }
        }
        if (sent != null) {
            HouseApi.Data data = HouseApi.data(req.store());
            for (Req.FilePart part : sent) {
                String id = data.addFile(part.data);
                JsonObject f = new JsonObject();
                f.addProperty("fileId", id);
                f.addProperty("fileName", part.fileName);
                f.addProperty("filePath", HouseApi.BASE + "building/file/" + id);
                int dot = part.fileName == null ? -1 : part.fileName.lastIndexOf('.');
                f.addProperty("extension", dot < 0 ? "" : part.fileName.substring(dot + 1));
                kept.add(f);
            }
        }
        lists.add(list, kept);
    }

    // ---- delete, restore ----

    private static Reply delete(Req req, String kind, String... reasons) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        if (records.get(kind, bh) == null) {
            return Reply.fail(404, "记录不存在");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("bh", bh);
        fields.addProperty("usfl", 0);
        for (String reason : reasons) {
            if (req.param(reason) != null) {
                fields.add(reason, typed(reason, req.param(reason)));
            }
        }
        records.save(kind, fields);
        return Reply.ok(bh, "删除成功");
    }

    /** The QG delete: the record goes for good (the app warns it cannot be restored). */
    private static Reply remove(Req req, String kind) {
        String bh = req.param("bh");
        if (!Records.of(req.store()).remove(kind, bh)) {
            return Reply.fail(404, "记录不存在");
        }
        return Reply.ok(bh, "删除成功");
    }

    private static Reply resume(Req req, String kind) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject record = records.get(kind, bh);
        if (record == null) {
            return Reply.fail(404, "记录不存在");
        }
        if (!"0".equals(Records.string(record, "usfl"))) {
            return Reply.fail(400, "记录未删除");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("bh", bh);
        fields.addProperty("usfl", 1);
        records.save(kind, fields);
        return Reply.ok(bh, "恢复成功");
    }

    // ---- pipe split, merge ----

    /**
     * The pipe keeps the first piece ("coorList", "lengthList"); every other piece becomes a new
     * record with the pipe's task, area and type, not yet surveyed. Answers the numbers of all
     * pieces, comma-separated.
     */
    private static Reply split(Req req) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject pipe = records.get(Records.WATER_PIPE, bh);
        if (pipe == null) {
            return Reply.fail(404, "管线不存在");
        }
        JsonArray coors = JsonParser.parseString(String.valueOf(req.param("coorList"))).getAsJsonArray();
        String[] lengths = String.valueOf(req.param("lengthList")).split(",");
        if (coors.size() < 2 || lengths.length != coors.size()) {
            return Reply.fail(400, "打断后的管线数量不对");
        }
        StringBuilder bhs = new StringBuilder();
        for (int i = 0; i < coors.size(); i++) {
            JsonObject piece = new JsonObject();
            if (i == 0) {
                piece.addProperty("bh", bh);
            } else {
                for (String copied : Arrays.asList("taskId", "province", "city", "xzqdm", "town", "village", "gxlx")) {
                    if (pipe.has(copied)) {
                        piece.add(copied, pipe.get(copied));
                    }
                }
                piece.addProperty("status", 0);
                piece.addProperty("isAdd", 1);
                piece.addProperty("usfl", 1);
            }
            piece.addProperty("points", lineWkt(coors.get(i).getAsString()));
            piece.add("gxcd", typed("gxcd", lengths[i]));
            String pieceBh = records.save(Records.WATER_PIPE, piece).get("bh").getAsString();
            bhs.append(i == 0 ? "" : ",").append(pieceBh);
        }
        return Reply.ok(bhs.toString(), "打断成功");
    }

    /**
     * The pipe "bh" takes the merged line and the fields sent; the pipes of "deleteList" other
     * than it are removed. All of them must exist.
     */
    private static Reply merge(Req req) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        if (records.get(Records.WATER_PIPE, bh) == null) {
            return Reply.fail(404, "管线不存在");
        }
        JsonArray merged = JsonParser.parseString(String.valueOf(req.param("deleteList"))).getAsJsonArray();
        for (JsonElement e : merged) {
            if (records.get(Records.WATER_PIPE, Records.string(e.getAsJsonObject(), "bh")) == null) {
                return Reply.fail(404, "被组合的管线不存在");
            }
        }
        String coor = req.param("coor", "defaultCoor");
        if (coor == null || coor.isEmpty()) {
            return Reply.fail(400, "无坐标信息");
        }
        JsonObject fields = fields(req);
        fields.addProperty("points", lineWkt(coor));
        stamp(req, fields);
        records.save(Records.WATER_PIPE, fields);
        for (JsonElement e : merged) {
            String other = Records.string(e.getAsJsonObject(), "bh");
            if (!other.equals(bh)) {
                records.remove(Records.WATER_PIPE, other);
            }
        }
        return Reply.ok(bh, "组合成功");
    }

    // ---- values ----

    static JsonElement typed(String name, String value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        boolean number = INTS.contains(name) || DOUBLES.contains(name) || LONGS.contains(name) || DATES.contains(name);
        if (number && (value.isEmpty() || "null".equals(value))) {
            return JsonNull.INSTANCE;
        }
        try {
            if (INTS.contains(name)) {
                return new JsonPrimitive(Integer.parseInt(value));
            }
            if (DOUBLES.contains(name)) {
                return new JsonPrimitive(Double.parseDouble(value));
            }
            if (LONGS.contains(name) || DATES.contains(name) && value.matches("\\d+")) {
                return new JsonPrimitive(Long.parseLong(value));
            }
            if (DATES.contains(name)) {
                return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").parse(value).getTime());
            }
        } catch (NumberFormatException | ParseException e) {
            return new JsonPrimitive(value);
        }
        return new JsonPrimitive(value);
    }

    /** "x,y;x,y;..." (the app's coor of a line; lines joined by ":") as WKT in lon/lat. */
    static String lineWkt(String coor) {
        String[] lines = coor.split(":");
        StringBuilder wkt = new StringBuilder(lines.length > 1 ? "MULTILINESTRING(" : "LINESTRING");
        for (int i = 0; i < lines.length; i++) {
            wkt.append(i == 0 ? "(" : ",(");
            String[] points = lines[i].split(";");
            for (int j = 0; j < points.length; j++) {
                String[] xy = points[j].split(",");
                wkt.append(j == 0 ? "" : ",").append(xy[0].trim()).append(' ').append(xy[1].trim());
            }
            wkt.append(')');
        }
        return lines.length > 1 ? wkt.append(')').toString() : wkt.toString();
    }
}
