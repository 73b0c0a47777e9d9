/*
 * Stand-in for the app's backend (no registry serves it): the road survey under risk-census/road/
 * and the photo list of common/listPhotos. A save writes the road form's fields into the shared
 * survey records (Records: road) with its line ("coor"), its sections ("roadSection", each with the
 * photos sent as photofile1, photofile2, ... in section order) and the removed photos; a sample
 * inspection save (building/sampleinspect/saveRoad) does the same and keeps the sample task. The
 * getter returns a road as the app's RoadInfoDetail reads it ({real, roadSectionList,
 * roadFacilityList}). Facilities (points and lines, photos sent as sxPhotoFile) are kept in the
 * road's record, saved, listed and deleted. A delete marks the road unused with the reason sent, a
 * restore marks it used again; a split keeps the first part in the road and makes new roads of the
 * others; a merge gives the kept road the merged line and removes the roads merged into it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class RoadApi implements Api {

    static final String BASE = "risk-census/";

    /** Request fields that steer a save and are not stored with the road. */
    private static final List<String> CONTROL = Arrays.asList("tjfs", "coor", "defaultCoor", "roadSection",
            "deletePhotoId", "deleteList", "deleteBh", "coorList", "lengthList", "fromsample", "objectid",
            "dcrId", "access_token", "token");
    private static final List<String> INTS = Arrays.asList("status", "isAdd", "usfl", "samp", "shzt");

    @Override
    public void register(Routes routes) {
        routes.auth(BASE + "road/saveRoad", r -> save(r, false));
        routes.auth(BASE + "building/sampleinspect/saveRoad", r -> save(r, true));
        routes.auth(BASE + "road/getRoad", RoadApi::get);
        routes.auth(BASE + "road/deleteRoad", RoadApi::delete);
        routes.auth(BASE + "road/deleteRoadQg", RoadApi::delete);
        routes.auth(BASE + "road/resumeRoad", RoadApi::resume);
        routes.auth(BASE + "road/splitRoad", RoadApi::split);
        routes.auth(BASE + "road/mergeRoad", RoadApi::merge);
        routes.auth(BASE + "road/getRoadFacility", RoadApi::facilities);
        routes.auth(BASE + "road/saveFacility", RoadApi::saveFacility);
        routes.auth(BASE + "road/deleteFacility", RoadApi::deleteFacility);
        routes.auth(BASE + "common/listPhotos", RoadApi::listPhotos);
    }

    // ---- save ----

    /**
     * The fields sent replace those of the road "bh" names, or make a new road; the line comes
     * from "coor"; the sections from "roadSection" keep their photos (less "deletePhotoId") and get
     * the ones sent for them. A sample inspection save also keeps its sample task.
     */
    private static Reply save(Req req, boolean sampleInspection) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject old = bh == null || bh.isEmpty() ? null : records.get(Records.ROAD, bh);
        String coor = req.param("coor", "defaultCoor");
        if (old == null && (coor == null || coor.isEmpty())) {
            return Reply.fail(400, "无坐标信息");
        }
        if (sampleInspection && (req.param("sampletaskid") == null || req.param("sampletaskid").isEmpty())) {
            return Reply.fail(400, "缺少抽样任务");
        }
        JsonObject fields = fields(req.params());
        if (!sampleInspection) {
            fields.remove("sampletaskid");
        }
        fields.remove("bh");
        if (old != null) {
            fields.addProperty("bh", bh);
        } else {
            fields.addProperty("isAdd", 1);
            fields.addProperty("usfl", 1);
        }
        if (coor != null && !coor.isEmpty()) {
            fields.addProperty("points", lineWkt(coor));
        }
        signed(req, fields);
        JsonObject saved = records.save(Records.ROAD, fields);
        String savedBh = saved.get("bh").getAsString();

        String sections = req.param("roadSection");
        if (sections != null && !sections.isEmpty()) {
            List<String> deleted = ids(req.param("deletePhotoId"));
            JsonArray before = array(saved, "roadSectionList");
            JsonArray after = new JsonArray();
            int index = 1;
            for (JsonElement e : JsonParser.parseString(sections).getAsJsonArray()) {
                JsonObject section = section(req, savedBh, e.getAsJsonObject(), before, deleted, "photofile" + index);
                after.add(section);
                index++;
            }
            JsonObject update = new JsonObject();
            update.addProperty("bh", savedBh);
            update.add("roadSectionList", after);
            records.save(Records.ROAD, update);
        }
        return Reply.ok(savedBh, "保存成功");
    }

    /** One section as sent, with its id, line, road number and photos. */
    private static JsonObject section(Req req, String roadBh, JsonObject sent, JsonArray before, List<String> deleted,
                                      String photoField) {
        JsonObject section = new JsonObject();
        for (Map.Entry<String, JsonElement> f : sent.entrySet()) {
            JsonElement v = f.getValue();
            section.add(f.getKey(), v.isJsonPrimitive() ? typed(f.getKey(), v.getAsString()) : v);
        }
        String id = Records.string(sent, "id");
        JsonObject previous = null;
        for (JsonElement e : before) {
            if (!id.isEmpty() && id.equals(Records.string(e.getAsJsonObject(), "id"))) {
                previous = e.getAsJsonObject();
            }
        }
        if (id.isEmpty()) {
            id = Records.of(req.store()).newBh();
        }
        section.addProperty("id", id);
        section.addProperty("bh", roadBh);
        String coor = Records.string(sent, "coor");
        if (!coor.isEmpty()) {
            section.addProperty("points", lineWkt(coor));
        }
        JsonArray photos = new JsonArray();
        if (previous != null) {
            for (JsonElement p : array(previous, "fileList")) {
                if (!deleted.contains(Records.string(p.getAsJsonObject(), "fileId"))) {
                    photos.add(p);
                }
            }
        }
        String group = Records.string(sent, "roadPhoto");
        if (group.isEmpty() && previous != null) {
            group = Records.string(previous, "roadPhoto");
        }
        List<Req.FilePart> parts = req.filesByField().getOrDefault(photoField, new ArrayList<>());
        if (group.isEmpty() && (!parts.isEmpty() || photos.size() > 0)) {
            group = Records.of(req.store()).newBh();
        }
        for (Req.FilePart part : parts) {
            photos.add(storeFile(req, part, group));
        }
        section.addProperty("roadPhoto", group);
        section.add("fileList", photos);
        return section;
    }

    // ---- get, delete, restore ----

    private static Reply get(Req req) {
        JsonObject road = Records.of(req.store()).get(Records.ROAD, req.param("bh"));
        if (road == null) {
            return Reply.fail(404, "道路不存在");
        }
        JsonObject detail = new JsonObject();
        detail.add("roadSectionList", road.has("roadSectionList") ? road.remove("roadSectionList") : new JsonArray());
        detail.add("roadFacilityList", road.has("roadFacilityList") ? road.remove("roadFacilityList") : new JsonArray());
        detail.add("real", road);
        return Reply.ok(detail);
    }

    private static Reply delete(Req req) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        if (records.get(Records.ROAD, bh) == null) {
            return Reply.fail(404, "道路不存在");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("bh", bh);
        fields.addProperty("usfl", 0);
        for (String reason : Arrays.asList("dlscyy", "scyynr")) {
            if (req.param(reason) != null) {
                fields.addProperty(reason, req.param(reason));
            }
        }
        records.save(Records.ROAD, fields);
        return Reply.ok(bh, "删除成功");
    }

    private static Reply resume(Req req) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject road = records.get(Records.ROAD, bh);
        if (road == null) {
            return Reply.fail(404, "道路不存在");
        }
        if (!"0".equals(Records.string(road, "usfl"))) {
            return Reply.fail(400, "道路未删除");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("bh", bh);
        fields.addProperty("usfl", 1);
        records.save(Records.ROAD, fields);
        return Reply.ok(bh, "恢复成功");
    }

    // ---- split, merge ----

    /**
     * The road keeps the first part of "coorList" (its length the first of "lengthList") and one
     * section along it, losing its facilities; every other part becomes a new road of the same
     * task and area, in survey. Answers the numbers of all parts.
     */
    private static Reply split(Req req) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject road = records.get(Records.ROAD, bh);
        if (road == null) {
            return Reply.fail(404, "道路不存在");
        }
        JsonArray coors = JsonParser.parseString(req.param("coorList")).getAsJsonArray();
        JsonArray lengths = JsonParser.parseString(req.param("lengthList")).getAsJsonArray();
        if (coors.size() < 2 || coors.size() != lengths.size()) {
            return Reply.fail(400, "打断后的道路数量不对");
        }
        JsonArray bhs = new JsonArray();
        for (int i = 0; i < coors.size(); i++) {
            JsonObject part = new JsonObject();
            if (i == 0) {
                part.addProperty("bh", bh);
            } else {
                for (String copied : Arrays.asList("taskId", "province", "city", "xzqdm", "town", "village", "dlmc")) {
                    if (road.has(copied)) {
                        part.add(copied, road.get(copied));
                    }
                }
                part.addProperty("isAdd", 1);
                part.addProperty("usfl", 1);
                part.addProperty("dcrId", req.user().userId);
                part.addProperty("dcr", req.user().name);
                part.addProperty("dcsj", System.currentTimeMillis());
            }
            String coor = coors.get(i).getAsString();
            part.addProperty("status", 1);
            part.addProperty("points", lineWkt(coor));
            part.add("dlzc", lengths.get(i));
            part.add("roadFacilityList", new JsonArray());
            JsonArray sections = new JsonArray();
            sections.add(wholeSection(records, coor, lengths.get(i)));
            part.add("roadSectionList", sections);
            String partBh = records.save(Records.ROAD, part).get("bh").getAsString();
            sections.get(0).getAsJsonObject().addProperty("bh", partBh);
            JsonObject update = new JsonObject();
            update.addProperty("bh", partBh);
            update.add("roadSectionList", sections);
            records.save(Records.ROAD, update);
            bhs.add(partBh);
        }
        return Reply.ok(bhs.toString(), "打断成功");
    }

    /**
     * The kept road ("bh") takes the merged line ("coor"), its length and one section along it,
     * losing its facilities, with the form fields when the merge comes from the form; the roads of
     * "deleteList" are removed.
     */
    private static Reply merge(Req req) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject road = bh == null ? null : records.get(Records.ROAD, bh);
        String coor = req.param("coor", "defaultCoor");
        if (road == null) {
            return Reply.fail(404, "道路不存在");
        }
        if (coor == null || coor.isEmpty()) {
            return Reply.fail(400, "无坐标信息");
        }
        JsonArray merged = JsonParser.parseString(req.param("deleteList")).getAsJsonArray();
        for (JsonElement e : merged) {
            String other = Records.string(e.getAsJsonObject(), "bh");
            if (!other.equals(bh) && records.get(Records.ROAD, other) == null) {
                return Reply.fail(404, "道路" + other + "不存在");
            }
        }
        JsonObject fields = fields(req.params());
        fields.remove("sampletaskid");
        fields.addProperty("bh", bh);
        fields.addProperty("points", lineWkt(coor));
        fields.add("roadFacilityList", new JsonArray());
        JsonArray sections = new JsonArray();
        JsonObject section = wholeSection(records, coor, fields.has("dlzc") ? fields.get("dlzc") : JsonNull.INSTANCE);
        section.addProperty("bh", bh);
        sections.add(section);
        fields.add("roadSectionList", sections);
        signed(req, fields);
        records.save(Records.ROAD, fields);
        for (JsonElement e : merged) {
            String other = Records.string(e.getAsJsonObject(), "bh");
            if (!other.equals(bh)) {
                records.remove(Records.ROAD, other);
            }
        }
        return Reply.ok(bh, "组合成功");
    }

    private static JsonObject wholeSection(Records records, String coor, JsonElement length) {
        String[] points = coor.split(";");
        JsonObject section = new JsonObject();
        section.addProperty("id", records.newBh());
        section.addProperty("qdzb", points[0]);
        section.addProperty("zdzb", points[points.length - 1]);
        section.addProperty("coor", coor);
        section.addProperty("points", lineWkt(coor));
        section.addProperty("sfjfhx", "0");
        section.add("sectionLength", length);
        section.addProperty("roadPhoto", "");
        section.add("fileList", new JsonArray());
        return section;
    }

    // ---- facilities ----

    private static Reply facilities(Req req) {
        JsonObject road = Records.of(req.store()).get(Records.ROAD, req.param("bh"));
        if (road == null) {
            return Reply.fail(404, "道路不存在");
        }
        JsonObject detail = new JsonObject();
        detail.add("roadFacilityList", array(road, "roadFacilityList"));
        return Reply.ok(detail);
    }

    /**
     * A facility of the road "bh": the one "id" names, or a new one; its point or line from
     * "coor"; its photos (group "photo") less "deleteSxPhotoId", plus the ones sent.
     */
    private static Reply saveFacility(Req req) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject road = bh == null ? null : records.get(Records.ROAD, bh);
        if (road == null) {
            return Reply.fail(404, "道路不存在");
        }
        JsonArray list = array(road, "roadFacilityList");
        String id = req.param("id");
        JsonObject facility = null;
        for (JsonElement e : list) {
            if (id != null && id.equals(Records.string(e.getAsJsonObject(), "id"))) {
                facility = e.getAsJsonObject();
            }
        }
        if (facility == null) {
            if (id != null && !id.isEmpty()) {
                return Reply.fail(404, "设施不存在");
            }
            String coor = req.param("coor");
            if (coor == null || coor.isEmpty()) {
                return Reply.fail(400, "无坐标信息");
            }
            facility = new JsonObject();
            facility.addProperty("id", records.newBh());
            list.add(facility);
        }
        JsonObject fields = fields(req.params());
        fields.remove("id");
        fields.remove("deleteSxPhotoId");
        fields.remove("sampletaskid");
        for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
            facility.add(f.getKey(), f.getValue());
        }
        String coor = req.param("coor");
        if (coor != null && !coor.isEmpty()) {
            facility.addProperty("points", coor.contains(";") ? lineWkt(coor) : pointWkt(coor));
        }
        List<String> deleted = ids(req.param("deleteSxPhotoId"));
        JsonArray photos = new JsonArray();
        for (JsonElement p : array(facility, "fileList")) {
            if (!deleted.contains(Records.string(p.getAsJsonObject(), "fileId"))) {
                photos.add(p);
            }
        }
        List<Req.FilePart> parts = req.filesByField().getOrDefault("sxPhotoFile", new ArrayList<>());
        String group = Records.string(facility, "photo");
        if (group.isEmpty() && !parts.isEmpty()) {
            group = records.newBh();
            facility.addProperty("photo", group);
        }
        for (Req.FilePart part : parts) {
            photos.add(storeFile(req, part, group));
        }
        facility.add("fileList", photos);
        JsonObject update = new JsonObject();
        update.addProperty("bh", bh);
        update.add("roadFacilityList", list);
        records.save(Records.ROAD, update);
        return Reply.ok(Records.string(facility, "id"), "保存成功");
    }

    private static Reply deleteFacility(Req req) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject road = bh == null ? null : records.get(Records.ROAD, bh);
        if (road == null) {
            return Reply.fail(404, "道路不存在");
        }
        JsonArray kept = new JsonArray();
        boolean found = false;
        for (JsonElement e : array(road, "roadFacilityList")) {
            if (Records.string(e.getAsJsonObject(), "id").equals(req.param("id"))) {
                found = true;
            } else {
                kept.add(e);
            }
        }
        if (!found) {
            return Reply.fail(404, "设施不存在");
        }
        JsonObject update = new JsonObject();
        update.addProperty("bh", bh);
        update.add("roadFacilityList", kept);
        records.save(Records.ROAD, update);
        return Reply.ok(req.param("id"), "删除成功");
    }

    // ---- photos ----

    /** The photos of one group ("photoId"), of the roads' sections and facilities: a bare list. */
    private static Reply listPhotos(Req req) {
        String group = req.param("photoId");
        JsonArray found = new JsonArray();
        for (JsonObject road : Records.of(req.store()).list(Records.ROAD)) {
            List<JsonElement> owners = new ArrayList<>();
            array(road, "roadSectionList").forEach(owners::add);
            array(road, "roadFacilityList").forEach(owners::add);
            for (JsonElement owner : owners) {
                for (JsonElement p : array(owner.getAsJsonObject(), "fileList")) {
                    if (group != null && !group.isEmpty() && group.equals(Records.string(p.getAsJsonObject(), "groupId"))) {
                        found.add(p);
                    }
                }
            }
        }
        return Reply.raw(200, found);
    }

    /** Keeps the bytes with the house photos' (HouseApi's file endpoint serves them). */
    private static JsonObject storeFile(Req req, Req.FilePart part, String group) {
        String id = HouseApi.data(req.store()).addFile(part.data);
        JsonObject f = new JsonObject();
        f.addProperty("fileId", id);
        f.addProperty("fileName", part.fileName);
        f.addProperty("filePath", BASE + "building/file/" + id);
        f.addProperty("groupId", group);
        return f;
    }

    // ---- helpers ----

    /** The request fields to store: control fields left out, numbers typed, empty ones null. */
    private static JsonObject fields(Map<String, String> params) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (!CONTROL.contains(p.getKey())) {
                fields.add(p.getKey(), typed(p.getKey(), p.getValue()));
            }
        }
        return fields;
    }

    /** The surveyor is the one signed in. */
    private static void signed(Req req, JsonObject fields) {
        Store.User user = req.user();
        fields.addProperty("dcrId", user.userId);
        fields.addProperty("dcr", user.name);
        fields.addProperty("orgName", LoginChainApi.org(req).orgName);
        fields.addProperty("dcsj", System.currentTimeMillis());
    }

    private static JsonElement typed(String name, String value) {
        if (value == null || value.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        if (INTS.contains(name)) {
            try {
                return new JsonPrimitive(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                return new JsonPrimitive(value);
            }
        }
        return new JsonPrimitive(value);
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<String> ids(String joined) {
        return joined == null || joined.isEmpty() ? new ArrayList<>() : Arrays.asList(joined.split(","));
    }

    /** "x,y;x,y;..." (the app's coor) as a WKT line in lon/lat. */
    static String lineWkt(String coor) {
        StringBuilder wkt = new StringBuilder("LINESTRING(");
        String[] points = coor.split(";");
        for (int i = 0; i < points.length; i++) {
            String[] xy = points[i].split(",");
            wkt.append(i == 0 ? "" : ",").append(xy[0].trim()).append(' ').append(xy[1].trim());
        }
        return wkt.append(')').toString();
    }

    private static String pointWkt(String coor) {
        String[] xy = coor.split(",");
        return "POINT(" + xy[0].trim() + " " + xy[1].trim() + ")";
    }
}
