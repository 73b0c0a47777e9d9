/*
 * Stand-in for the app's backend (no registry serves it): the sample check of a surveyed object
 * under risk-census/building/sample/ (the check of one object in a sample task). A check user's
 * conclusion (pass value, opinion, photos) is kept per sample task and object number; the latest
 * one is read back as the object's result, and every one is listed in the object's check history.
 * Only the endpoints the survey forms call so far.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class SampleApi implements Api {

    private static final String SAMPLE = HouseApi.BASE + "building/sample/";

    @Override
    public void register(Routes routes) {
        routes.auth(SAMPLE + "getInspectDetailConclusion", SampleApi::conclusion);
        routes.auth(SAMPLE + "changeInspectDetailConclusion", SampleApi::conclude);
        routes.auth(SAMPLE + "listSampleReviewRecordByBh", SampleApi::history);
        routes.auth(SAMPLE + "getSampleReviewRecord", SampleApi::changes);
    }

    /** The conclusions of one server, oldest first, by "sample task id/object number". */
    private static final Map<Store, Map<String, List<JsonObject>>> CHECKS = new WeakHashMap<>();

    private static List<JsonObject> checks(Req req, String taskId, String bh) {
        synchronized (CHECKS) {
            return CHECKS.computeIfAbsent(req.store(), s -> new HashMap<>())
                    .computeIfAbsent(taskId + "/" + bh, k -> new ArrayList<>());
        }
    }

    /** The object's latest conclusion in the task, or an open one when it was not checked yet. */
    private static Reply conclusion(Req req) {
        String bh = req.param("bh");
        String taskId = req.param("taskId");
        if (bh == null || bh.isEmpty() || taskId == null || taskId.isEmpty()) {
            return Reply.fail(400, "缺少抽样对象");
        }
        List<JsonObject> checks = checks(req, taskId, bh);
        synchronized (checks) {
            if (!checks.isEmpty()) {
                return Reply.ok(checks.get(checks.size() - 1).deepCopy());
            }
        }
        JsonObject open = new JsonObject();
        open.addProperty("bh", bh);
        open.addProperty("taskId", taskId);
        open.addProperty("status", "1");
        open.add("pPass", JsonNull.INSTANCE);
        return Reply.ok(open);
    }

    /** Records the check user's conclusion with its photos; the photos named in deletePhotoId go. */
    private static Reply conclude(Req req) {
        String bh = req.param("bh");
        String taskId = req.param("taskId");
        String pass = req.param("conclusion");
        if (bh == null || bh.isEmpty() || taskId == null || taskId.isEmpty()) {
            return Reply.fail(400, "缺少抽样对象");
        }
        if (pass == null || pass.isEmpty()) {
            return Reply.fail(400, "请选择核查结论");
        }
        List<JsonObject> checks = checks(req, taskId, bh);
        synchronized (checks) {
            JsonArray photos = new JsonArray();
            if (!checks.isEmpty()) {
                List<String> gone = Arrays.asList(String.valueOf(req.param("deletePhotoId")).split(","));
                for (JsonElement f : checks.get(checks.size() - 1).getAsJsonArray("fileList")) {
                    if (!gone.contains(Records.string(f.getAsJsonObject(), "fileId"))) {
                        photos.add(f.deepCopy());
                    }
                }
            }
            HouseApi.Data data = HouseApi.data(req.store());
            for (Req.FilePart part : req.filesByField().getOrDefault("photofile", new ArrayList<>())) {
                String id = data.addFile(part.data);
                JsonObject f = new JsonObject();
                f.addProperty("fileId", id);
                f.addProperty("fileName", part.fileName);
                f.addProperty("filePath", HouseApi.BASE + "building/file/" + id);
                photos.add(f);
            }
            Store.User user = req.user();
            long now = System.currentTimeMillis();
            JsonObject check = new JsonObject();
            check.addProperty("id", taskId + "/" + bh + "/" + (checks.size() + 1));
            check.addProperty("bh", bh);
            check.addProperty("taskId", taskId);
            check.addProperty("sampTaskId", taskId);
            check.addProperty("pPass", pass);
            check.addProperty("pOpinion", req.param("opinion"));
            check.addProperty("hcOpinion", req.param("opinion"));
            check.addProperty("status", "2");
            check.addProperty("checkDate", now);
            check.addProperty("hcsj", now);
            check.addProperty("userId", user.userId);
            check.addProperty("hcyId", user.userId);
            check.addProperty("userName", user.name);
            check.addProperty("hcy", user.name);
            check.add("fileList", photos);
            checks.add(check);
        }
        return Reply.ok(bh, "提交成功");
    }

    /** Every conclusion on the object in the task, oldest first. */
    private static Reply history(Req req) {
        List<JsonObject> checks = checks(req, String.valueOf(req.param("sampTaskid")), String.valueOf(req.param("bh")));
        JsonArray list = new JsonArray();
        synchronized (checks) {
            for (JsonObject check : checks) {
                list.add(check.deepCopy());
            }
        }
        return Reply.ok(list);
    }

    /** The fields the surveyor changed after a check; the forms keep no such record here. */
    private static Reply changes(Req req) {
        JsonObject content = new JsonObject();
        content.add("data", JsonNull.INSTANCE);
        return Reply.ok(content);
    }
}
