/*
 * Turns offline task packages on disk into list entries and local database rows.
 * getUnSaveLocalList unzips each package file under the user's task data folder into a freshly
 * emptied decrypt folder. It then builds one InputListBean per unpacked package that has both
 * spatial and attribute files and names the current user, followed by a trailing log entry. A
 * chosen entry's allTaskName and taskId select the package's task and attribute JSON files.
 * getTaskDitale parses the task detail, and inputTaskForm passes it to saveTaskData, which
 * replaces the task's local rows and streams the attribute array into attribute, photo and
 * facility tables according to the task type.
 */
package com.ixderio.agmobile.house.offline.input.source;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.file.AMFileUtil;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.bridge.moudle.BridgeDetailBean;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.offline.input.model.InputListBean;
import com.ixderio.agmobile.house.offline.input.utils.GetFilesUtils;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityDetailBean;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityTotalInfoBean;
import com.ixderio.agmobile.house.road.moudle.RoadHisBean;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadPhoto;
import com.ixderio.agmobile.house.road.moudle.RoadRealBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.BaseMapLocalDataSource;
import com.ixderio.agmobile.house.task.source.TaskLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.FacilityLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.waterfacility.moudle.ApiDetailData;
import com.ixderio.agmobile.house.waterfacility.moudle.QG_MonomerInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFileModel;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeDetailInfoBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.UUIDUtils;
import com.ixderio.common.common.util.ZipPwdUtils;
import com.ixderio.common.offline.model.FacilityLocalBean;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;
import com.ixderio.common.offline.model.TaskLocalBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Besides the login values, the task fields below are scratch state. buildUnSaveList rewrites them
 * for each package it scans, so they describe only the package most recently examined.
 */
public class InputRespository  {

    private Context mContext;
    private Gson gson;
    private TaskLocalDataSource taskLocalDataSource  = new TaskLocalDataSource();
    private BaseMapLocalDataSource baseMapLocalDataSource = new BaseMapLocalDataSource();
    /**
     * Captured once, when the repository is constructed. buildUnSaveList and inputTaskForm read
     * the current user again from LoginManager instead of using this copy.
     */
    private String userId = LoginManager.getInstance().getCurrentUser().getUserId();
    /**
     * Fills the first %s of every TaskConstant path format used in this class, so the task data,
     * decrypt and photo folders are all kept separately per login name.
     */
    private String loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
    private File shapeFile;
    /**
     * Holds the entry whose name contains "task". Despite its name, this is the file that
     * buildUnSaveList reads and parses as the package's task JSON.
     */
    private File attributeJsonFile;
    private File attributeJsonFileUnused;
    /**
     * Parsed from the current package's task JSON. buildUnSaveList clears these, together with
     * attributeJsonFile, before each package so that one package's entry never inherits another
     * package's task.
     */
    private String taskId;
    private String taskName;
    private String taskType;

    /**
     * Only stores the context and creates a Gson instance; the data sources and login values are
     * set up in the field initializers.
     */
    public InputRespository(Context context) {
        this.mContext = context;
        gson = new Gson();
    }

    /**
     * Unzipping runs on the io scheduler. Because map comes after observeOn, buildUnSaveList runs
     * on the Android main thread. The single item emitted by unzipTaskPackages only triggers the
     * map; its value is ignored. Exceptions thrown inside the create block reach the subscriber
     * through onError.
     */
    public Observable<ApiResult<List<InputListBean>>> getUnSaveLocalList() {

        return Observable.create(emitter -> {
            unzipTaskPackages(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(aVoid -> buildUnSaveList(aVoid)
                );
    }


    /**
     * Unpacks each qualifying package into DECRYPT_DIR/<name without extension>, passing the
     * matching task data folder as a further argument. It then emits one item and completes, which
     * the caller uses only as a signal to start building the list.
     */
    private void unzipTaskPackages(ObservableEmitter emitter) throws Exception {

        File file = new File(String.format(TaskConstant.DECRYPT_DIR(), loginName));//解密目录
        // Emptying the decrypt folder first means the later scan sees only the packages unpacked
        // in this run, not folders left over from earlier imports or from packages that have since
        // been deleted.
        AMFileUtil.deleteFile(file);//删除解压目录

        List<Map<String, Object>> nodes = GetFilesUtils.getInstance().getSonNode(String.format(TaskConstant.TASK_DATA_PATH, loginName));//任务包目录
        if (nodes != null && nodes.size() > 0) {//遍历文件名下的文件
            for (Map<String, Object> map : nodes) {
                // A file type is kept when its text occurs inside the string ".zjbrc" or inside
                // ".zip". For example, ".zip" passes, while ".txt" and ".shp" are skipped without
                // being unzipped.
                if (!".zjbrc".contains(map.get("fFileType").toString()) && !".zip".contains(map.get("fFileType").toString())) {//只解压.zjbrc和.zip类型任务离线包
                    continue;
                }
                String fileName = String.valueOf(map.get("fName"));
                // Drops only the last extension, so "roadA.v1.zip" becomes "roadA.v1". A name with
                // no dot makes substring throw; that line is outside the try, so the exception
                // ends the stream with an error.
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
                // A failed unzip is printed and skipped, so one broken package does not stop the
                // remaining packages from being unpacked.
                try {
                    ZipPwdUtils.unzipImport(map.get("fPath").toString(), String.format(TaskConstant.DECRYPT_DIR(), loginName) + "/" + fileName, String.format(TaskConstant.TASK_DATA_PATH, loginName) + "/" + fileName);//解压临时文件
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Emitted only after every package has been processed, so the list built downstream sees a
        // complete decrypt folder.
        emitter.onNext(1);
        emitter.onComplete();
    }

    /**
     * Ignores its argument. Reads the current user's stored task rows, then scans each unpacked
     * package folder. A package is kept when its task JSON is missing, cannot be parsed by
     * org.json, or lists the current user. The save flag records whether a stored task row has the
     * same trimmed taskId. The result always ends with one entry whose log flag is set, so even a
     * run with no packages returns one element.
     */
    private ApiResult buildUnSaveList(Object tempList) throws Exception {
        ApiResult<List<InputListBean>> result = new ApiResult<>();
        //获取本地所有任务包
        Map<String, String> param = new HashMap<>();
        param.put("userId", userId);
        List<TaskLocalBean> taskLocalBeans = taskLocalDataSource.getTaskBeansByUserId(param);//任务表的数据

        List<InputListBean> inputListBeans = new ArrayList<>();

        //遍历解压目录下的任务包
        List<Map<String, Object>> nodes = GetFilesUtils.getInstance().getSonNode(String.format(TaskConstant.DECRYPT_DIR(), loginName));
        if (nodes != null && nodes.size() > 0) {//遍历文件名下的文件
            for (Map<String, Object> map : nodes) {

                String fileName = String.valueOf(map.get("fName"));
                List<String> spatialFiles;
                List<String> attributeFiles;

                //查看空间数据目录是否存在shp、json、task数据
                spatialFiles = listFileNames(String.format(TaskConstant.DECRYPT_DIR(), loginName) + "/" + fileName + "/空间数据");//查找文件
                attributeFiles = listFileNames(String.format(TaskConstant.DECRYPT_DIR(), loginName) + "/" + fileName + "/属性");//查找文件
                if (spatialFiles.size() == 0 || attributeFiles.size() == 0) {
                    continue;
                }
                // spatialFiles now holds the names from both folders.
                spatialFiles.addAll(attributeFiles);
                // Reset for each package. Without this, a package without a task file would carry
                // the previous package's taskId, name and type into its own list entry.
                attributeJsonFile = null;
                taskId = null;
                taskName = null;
                taskType = null;

                //获取shapefile、jsonfile、taskfile路径
                for (String i : spatialFiles) {
                    // The checks run in the order shape, attribute, task, so a name containing
                    // both "shape" and "task" is treated as the shape file. When several names
                    // contain "task", the last one in listing order is the file that is read.
                    if (i.contains("shape")) {//提取文件名中的关键字--->把该文件转换为file文件
                        shapeFile = new File(String.format(TaskConstant.DECRYPT_SHP_PATH(), loginName, fileName) + "/" + i);
                    } else if (i.contains("attribute")) {
                        attributeJsonFileUnused = new File(String.format(TaskConstant.ATTRIBUTE_JSON_PATH_NEW(), loginName, fileName, i));
                    } else if (i.contains("task")) {
                        attributeJsonFile = new File(String.format(TaskConstant.TASK_JSON_PATH_NEW(), loginName, fileName, i));
                    }
                }

                //读取task.json文件
                String taskFileString = null;
                try {
                    // With no task file, taskFileString stays null and b stays true, so the
                    // package is still listed, with null taskId, taskName and taskType.
                    if (attributeJsonFile != null) {
                        taskFileString = FileUtils.readFileToString(attributeJsonFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                boolean b = true;
                if (taskFileString != null) {
                    try {
                        // The task JSON wraps its data in a string field "content" whose value is
                        // itself JSON, so it is parsed a second time before the fields are read.
                        JSONObject jsonObject = new JSONObject(taskFileString);
                        String content = jsonObject.getString("content");
                        JSONObject contentJson = new JSONObject(content);
                        //增加任务过滤,查询任务userid
                        String userId = LoginManager.getInstance().getCurrentUser().getUserId();
                        String taskUserId = contentJson.get("userId").toString();


                        taskId = contentJson.get("id").toString();
                        taskName = contentJson.get("taskName").toString();
                        // A taskType that is not numeric throws NumberFormatException. This catch
                        // handles only JSONException, so that package fails the whole list instead
                        // of being skipped.
                        taskType = StringHandUtil.handTaskType(Integer.valueOf(contentJson.get("taskType").toString()));

                        // The task userId is a comma list. A task userId of "a,b" keeps
                        // the package for both user a and user b.
                        b = false;
                        // Each id is trimmed before comparing, so "a, b" also matches user b. If
                        // no id matches, b stays false and the package is left out of the list.
                        for (String id : taskUserId.split(",")) {
                            if (id.trim().equals(userId)) {
                                b = true;
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException can only come from the parsing and field lookups above,
                        // all of which run before b is set to false, so a package with malformed
                        // task JSON stays listed.
                        e.printStackTrace();
                    }
                }

                if (b) {
                    InputListBean inputListBean = new InputListBean();
                    // Marks the entry saved when any stored task row has the same taskId after
                    // trimming on both sides. A null or empty taskId never matches, so such an
                    // entry is never marked saved.
                    if (taskLocalBeans != null && taskLocalBeans.size() > 0) {
                        for (TaskLocalBean taskLocalBean : taskLocalBeans) {
                            if (StringUtil.isNotNull(taskId) && StringUtil.isNotNull(taskLocalBean.getTaskId()) && StringUtil.isTwoStringEqual(taskId.trim(), taskLocalBean.getTaskId().trim())) {
                                inputListBean.setSave(true);
                                break;
                            }
                        }
                    }

                    inputListBean.setTaskId(taskId);
                    // allTaskName is the unpacked folder name. Together with taskId, it later
                    // selects the package's task and attribute JSON files in getTaskDitale,
                    // getFormDataList and inputTaskForm.
                    inputListBean.setAllTaskName(fileName);
                    inputListBean.setTaskName(this.taskName);
                    inputListBean.setTaskType(this.taskType);
                    inputListBeans.add(inputListBean);
                }

            }
        }
        // Appended last in every run, whatever number of packages was found or kept.
        InputListBean logInputListBean = new InputListBean();
        logInputListBean.setLog(true);
        inputListBeans.add(logInputListBean);
        result.setData(inputListBeans);
        return result;
    }

    //返回path目录下的文件名集合
    private List<String> listFileNames(String path) {
        // Returns the names of both files and subdirectories directly under the path, in listFiles
        // order; the two counters only number the printed lines. A path that does not exist yields
        // an empty list, which callers treat as no data.
        List<String> list = new ArrayList<String>();
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            int dictanceNum = 0;
            int filenum = 0;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    filenum++;
                    System.out.println("第" + filenum + "个文件的名字是：" + files[i].getName());
                    list.add(files[i].getName());
                } else {
                    dictanceNum++;
                    System.out.println("第" + dictanceNum + "个目录的名字是：" + files[i].getName());
                    list.add(files[i].getName());
                }
            }
            return list;
        } else {
            System.out.println("文件不存在");
            return list;
        }
    }

    public Observable<ApiResult<TaskDetail>> getTaskDitale(InputListBean inputListBean) {
        // The file is read when this method is called, on the caller's thread, because
        // Observable.just receives a value that has already been computed. subscribeOn(io) moves
        // only the downstream steps, so the parsing runs on io while the read itself does not.
        return Observable.just(GetFilesUtils.getInstance().readTextFile(String.format(TaskConstant.TASK_JSON_PATH(), loginName, inputListBean.getAllTaskName(), inputListBean.getTaskId())))
                .onErrorResumeNext((Throwable throwable) -> resolveTaskDetailError(throwable))
                .<ApiResult<TaskDetail>>map(s -> parseTaskDetail(s)).subscribeOn(Schedulers.io());
    }

    /**
     * An HttpException cause is replaced by the response's error body text, and any other error
     * becomes an empty string. Either value then flows into parseTaskDetail in the same way as
     * file text.
     */
    private static ObservableSource<String> resolveTaskDetailError(Throwable throwable) throws Exception {
        if (throwable.getCause() instanceof HttpException) {
            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
        }
        return Observable.just("");
    }

    /**
     * Marks success before parsing. Text that is not JSON or lacks "content" throws, which fails
     * the stream instead of producing an unsuccessful result. The "content" value is a JSON string
     * that GsonUtils decodes into TaskDetail.
     */
    private static ApiResult parseTaskDetail(String s) throws Exception {
        ApiResult<TaskDetail> detailApiResult = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(s);
        detailApiResult.setSuccess(true);
        TaskDetail taskDetail = (TaskDetail) GsonUtils.getObject(jsonObject.getString("content"), TaskDetail.class);
        detailApiResult.setData(taskDetail);

        return detailApiResult;
    }

    public Observable<ApiResult<String>> getFormDataList(InputListBean inputListBean) {
        // Uses the same eager read and error fallback as getTaskDitale, but the attribute file
        // text is passed on without parsing.
        return Observable.just(GetFilesUtils.getInstance().readTextFile(String.format(TaskConstant.ATTRIBUTE_JSON_PATH(), loginName, inputListBean.getAllTaskName(), inputListBean.getTaskId())))
                .onErrorResumeNext((Throwable throwable) -> resolveFormDataError(throwable))
                .<ApiResult<String>>map(s -> wrapFormData(s)).subscribeOn(Schedulers.io());
    }

    private static ObservableSource<String> resolveFormDataError(Throwable throwable) throws Exception {
        if (throwable.getCause() instanceof HttpException) {
            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
        }
        return Observable.just("");
    }

    private static ApiResult wrapFormData(String s) throws Exception {
        // The text is not checked, so success is true whatever was read.
        ApiResult<String> result = new ApiResult<String>();
        result.setSuccess(true);
        result.setData(s);
        return result;
    }

    public Observable<ApiResult<String>> inputTaskForm(InputListBean inputListBean) {

        // The user id and user name are taken from the login at call time and are later stored on
        // the task, attribute, photo and facility rows that saveTaskData writes.
        String userId = LoginManager.getInstance().getCurrentUser().getUserId();
        String userName = LoginManager.getInstance().getCurrentUser().getUserName();

        // Fresh data sources are created for each import. The local taskLocalDataSource shadows
        // the field used by buildUnSaveList.
        TaskLocalDataSource taskLocalDataSource = new TaskLocalDataSource();
        AttributesLocalDataSource attributesLocalDataSource = new AttributesLocalDataSource();
        PhotoLocalDataSource photoLocalDataSource = new PhotoLocalDataSource();
        FacilityLocalDataSource facilityLocalDataSource = new FacilityLocalDataSource();

        Observable<ApiResult<TaskDetail>> taskDitaleObservable = getTaskDitale(inputListBean);

        // Uses the same format and arguments as getFormDataList, so the file checked and streamed
        // by saveTaskData is the one that method returns.
        String path = String.format(TaskConstant.ATTRIBUTE_JSON_PATH(), loginName, inputListBean.getAllTaskName(), inputListBean.getTaskId());

        // saveTaskData runs on io once the task detail is parsed, and its ApiResult reaches the
        // subscriber on the main thread.
        return taskDitaleObservable.<ApiResult<String>>map(
                response -> saveTaskData(userId, taskLocalDataSource, attributesLocalDataSource, photoLocalDataSource, facilityLocalDataSource, userName, path, inputListBean, response)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //将任务详情及属性数据导入本地数据库
    private ApiResult saveTaskData(String userId, TaskLocalDataSource taskLocalDataSource, AttributesLocalDataSource attributesLocalDataSource, PhotoLocalDataSource photoLocalDataSource, FacilityLocalDataSource facilityLocalDataSource, String userName, String path, InputListBean inputListBean, ApiResult detailResult) throws Exception {

        // Success is set only after the whole attribute file has been walked. It is false when the
        // detail result is unsuccessful, when the attribute file is missing or empty, or when a
        // type 1 item has a null photo entry.
        ApiResult apiResult = new ApiResult();

        // Buffers for batch writes. Types 1 and 2 flush each buffer once it holds more than 1000
        // entries and again after the array ends; types 3 and 4 write each row directly.
        List<SubmitBean> submitBeans = new ArrayList<>();
        List<PhotoLocalBean> photoLocalBeans = new ArrayList<>();
        List<FacilityLocalBean> facilityLocalBeans = new ArrayList<>();

        boolean isSuccess = detailResult.isSuccess();
        if (isSuccess) {
            TaskDetail taskDetail = (TaskDetail) detailResult.getData();

            //保存任务相关信息到表
            MyTaskBean taskBean = toMyTaskBean(taskDetail);
            File jsonFile = new File(path);
            // A missing or zero-length attribute file returns failure with no message, before any
            // existing rows are deleted or the new task row is saved.
            if (!jsonFile.exists() || jsonFile.length() == 0) {
                apiResult.setSuccess(false);
                return apiResult;
            }

            //删除已有的同一任务数据
            Map<String, String> taskParam = new HashMap<>();
            taskParam.put("taskId", taskBean.getId());
            taskParam.put("userId", userId);
            // Deleting the task, attribute, photo and facility rows for this taskId and user first
            // means a second import of the same package replaces its rows instead of adding
            // duplicates.
            taskLocalDataSource.deleteTaskBean(taskParam);
            attributesLocalDataSource.deleteDataBean(taskParam);

            Map<String, String> photoParam = new HashMap<>();
            photoParam.put("taskId", taskBean.getId());
            photoParam.put("userId", userId);
            photoLocalDataSource.deletePhotoBean(photoParam);

            // Facility rows are filtered with the same taskId and userId map that was built for
            // photos.
            facilityLocalDataSource.deleteFacilityBean(photoParam);

            TaskLocalBean taskLocalBean = new TaskLocalBean();//构建需要保存的model
            taskLocalBean.setTaskName(taskBean.getTaskName());
            taskLocalBean.setTaskId(taskBean.getId());
            taskLocalBean.setUserId(userId);
            taskLocalBean.setPlanDate(taskBean.getPlanDate());
            // Numeric values are stored as text; for example, taskType 2 becomes "2".
            taskLocalBean.setTaskType(taskBean.getTaskType() + "");
            taskLocalBean.setUserName(userName);
            taskLocalBean.setStatus(taskBean.getStatus() + "");
            taskLocalBean.setJson(GsonUtils.getJson(taskBean));
            taskLocalDataSource.saveTaskBean(taskLocalBean);

            //更新detailJson
            Map<String, String> detailParam = new HashMap<>();
            detailParam.put("userId", userId);
            detailParam.put("taskId", taskDetail.getId());
            // Reloads the row that was just saved, attaches the full detail JSON, and saves it
            // again. If the lookup finds nothing, the row stays without detailJson.
            TaskLocalBean savedTaskBean = taskLocalDataSource.getTaskBeanById(detailParam);
            if (savedTaskBean != null) {
                savedTaskBean.setDetailJson(GsonUtils.getJson(taskDetail));
                taskLocalDataSource.saveTaskBean(savedTaskBean);
            }

            //保存属性信息到表

            MappingJsonFactory jsonFactory = new MappingJsonFactory();
            // A streaming parser reads one array element at a time, so the attribute file is never
            // mapped as a whole. The finally block closes the parser on every exit, including the
            // early returns.
            JsonParser jp = jsonFactory.createJsonParser(new File(path));
            try {

            //jsonparser对象的第一句必须是nextToken()
            JsonToken current = jp.nextToken();

            // Only the branch whose number equals taskType runs. Any other taskType, or a root
            // value that is not an array, saves no attribute rows but still returns success.
            if (1 == taskBean.getTaskType()) {
                //必须是以数组开头，则current为START_ARRAY
                //表单
                if (current == JsonToken.START_ARRAY) {

                    //跳过第一个元素的起始标记，readValueAs可从字段名处开始读取
                    jp.nextToken();
                    // After these two calls the parser sits on the first field name of the first
                    // element; for [{"his":1}], current is FIELD_NAME. For an empty array, the
                    // second call returns null and the loop does not run.
                    current = jp.nextToken();

                    // readValueAs consumes one whole object and leaves the parser on its
                    // END_OBJECT. The nextToken at the end of the body then lands on the next
                    // START_OBJECT or on the closing END_ARRAY.
                    while (current != null && current != JsonToken.END_ARRAY) {

                        //get value as POJO, when Json Object is mapped to Object Class
                        HouseInfoBean houseInfoBean = jp.readValueAs(HouseInfoBean.class);
                        //取出PhotoIds
                        HouseDetailBean his = houseInfoBean.getHis();
                        HouseDetailBean real = houseInfoBean.getReal();
                        SubmitBean submitBean = new SubmitBean();

                        // his is stored as fastjson text unchanged, while real is spread over the
                        // row's columns and also serialized into the json field.
                        if (his != null) {
                            submitBean.setHisJson(com.alibaba.fastjson.JSONObject.toJSONString(his));
                        }

                        if (real != null) {

                            if (!TextUtils.isEmpty(real.getPoints())) {
                                submitBean.setPoints(SelectParamUtil.transformGeoStr(real.getPoints()));
                            }
                            submitBean.setStatus(real.getStatus() + "");
                            submitBean.setTaskId(taskBean.getId());
                            if (!TextUtils.isEmpty(real.getUsfl())) {
                                submitBean.setSfsc(real.getUsfl());
                            }
                            submitBean.setBh(real.getBh());
                            submitBean.setFwbh(real.getFwbh());
                            submitBean.setHouseType(real.getHouseType());
                            submitBean.setAddress(real.getAddress());
                            submitBean.setFwlb(real.getFwlb());
                            submitBean.setTitleName(real.getMc());
                            submitBean.setMc(real.getMc());
                            submitBean.setProvince(real.getProvince());
                            submitBean.setCity(real.getCity());
                            submitBean.setXzqdm(real.getXzqdm());
                            submitBean.setTown(real.getTown());
                            submitBean.setVillage(real.getVillage());
                            submitBean.setDcr(real.getDcr());
                            submitBean.setJhr(real.getJhr());
                            submitBean.setFwlx(real.getFwlx());
                            submitBean.setXcdcqk(real.getXcdcqk());
                            submitBean.setReviewStatus(String.valueOf(real.getReviewStatus()));
                            if (!TextUtils.isEmpty(real.getUsfl())) {
                                submitBean.setSfsc(real.getUsfl());
                            }
                            // Each of the three photo group ids falls back to a fresh numeric UUID
                            // when StringUtil.isNull reports the source field as null, so the row
                            // never holds an empty group id from this step.
                            submitBean.setPhotoGroupId_str(StringUtil.isNull(real.getPhoto()) ? String.valueOf(UUIDUtils.getNumUUID()) : real.getPhoto());
                            submitBean.setLfbxqxzpGroupId_str(StringUtil.isNull(real.getLfbxqxzp()) ? String.valueOf(UUIDUtils.getNumUUID()) : real.getLfbxqxzp());
                            submitBean.setKzcszpQgGroupId_str(StringUtil.isNull(real.getKzcszpQg()) ? String.valueOf(UUIDUtils.getNumUUID()) : real.getKzcszpQg());
                            submitBean.setUserId(userId);
                            submitBean.setSurveyPerson(real.getDcr());
                            // The type is "1" only when fwlb equals "0130" exactly; any other
                            // value, null included, gives "0".
                            submitBean.setType(TextUtils.equals("0130", real.getFwlb()) ? "1" : "0");
                            // A null dcsj becomes 0.
                            submitBean.setSaveTime(real.getDcsj() == null ? 0 : real.getDcsj());
                            //the file key is fileList, containing photoId and storage path
                            List<FileListBean> fileList = real.getFileList();
                            List<FileListBean> lfbxqxzpList = real.getLfbxqxzpList();
                            List<FileListBean> kzgzcszpQgFile = real.getKzgzcszpQgFile();

                            StringBuilder photoIdstr = new StringBuilder();

                            // The three photo lists each build photo rows in the same way and
                            // append to one shared id list, so photoIds covers all three groups,
                            // in list order.
                            if (!ListUtil.isEmpty(fileList)) {
                                for (FileListBean fileListBean : fileList) {

                                    // A null entry stops the import and returns a message. The
                                    // deletes, the task row and any batches already flushed remain
                                    // written.
                                    if (fileListBean == null) {
                                        apiResult.setSuccess(false);
                                        apiResult.setMessage("无照片文件，请重新生成离线包");
                                        return apiResult;
                                    }

                                    // The thumbnail path is built from the package's relative
                                    // thumbnail path, while the full-size path is built from the
                                    // task folder name, bh and group id.
                                    String thumbPath = String.format(TaskConstant.THUMB_PHOTO_RELATIVE_PATH, loginName, inputListBean.getAllTaskName(), fileListBean.getThumbFileRelativePath());

                                    PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                                    photoLocalBean.setPhotoId(fileListBean.getFileId());
                                    photoLocalBean.setGroupId(fileListBean.getGroupId());
                                    // File names join group and photo ids; for example, group "g7"
                                    // and photo "p1" give "g7_p1.png".
                                    photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");
                                    photoLocalBean.setFilePath(String.format(TaskConstant.PHOTO_PATH, loginName, inputListBean.getAllTaskName(), real.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                    photoLocalBean.setThumbFilePath(thumbPath);
                                    photoLocalBean.setSrcPath(fileListBean.getFilePath());
                                    photoLocalBean.setSrcThumbFilePath(fileListBean.getThumbFilePath());
                                    photoLocalBean.setTaskId(taskBean.getId());
                                    photoLocalBean.setBh(real.getBh());
                                    photoLocalBean.setUserId(userId);
                                    photoLocalBeans.add(photoLocalBean);
                                    // A photo without an id is still saved as a row but is left
                                    // out of the id list.
                                    if (!TextUtils.isEmpty(photoLocalBean.getPhotoId())) {
                                        photoIdstr.append(photoLocalBean.getPhotoId());
                                        photoIdstr.append(",");
                                    }
                                }
                            }

                            if (!ListUtil.isEmpty(lfbxqxzpList)) {
                                //the file key is fileList for List<FileListBean>, containing photoId and storage path
                                for (FileListBean fileListBean : lfbxqxzpList) {

                                    if (fileListBean == null) {
                                        apiResult.setSuccess(false);
                                        apiResult.setMessage("无照片文件，请重新生成离线包");
                                        return apiResult;
                                    }

                                    String thumbPath = String.format(TaskConstant.THUMB_PHOTO_RELATIVE_PATH, loginName, inputListBean.getAllTaskName(), fileListBean.getThumbFileRelativePath());


                                    PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                                    photoLocalBean.setPhotoId(fileListBean.getFileId());
                                    photoLocalBean.setGroupId(fileListBean.getGroupId());
                                    photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");
                                    photoLocalBean.setFilePath(String.format(TaskConstant.PHOTO_PATH, loginName, inputListBean.getAllTaskName(), real.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                    photoLocalBean.setThumbFilePath(thumbPath);
                                    photoLocalBean.setSrcPath(fileListBean.getFilePath());
                                    photoLocalBean.setSrcThumbFilePath(fileListBean.getThumbFilePath());
                                    photoLocalBean.setTaskId(taskBean.getId());
                                    photoLocalBean.setBh(real.getBh());
                                    photoLocalBean.setUserId(userId);
                                    photoLocalBeans.add(photoLocalBean);
                                    if (!TextUtils.isEmpty(photoLocalBean.getPhotoId())) {
                                        photoIdstr.append(photoLocalBean.getPhotoId());
                                        photoIdstr.append(",");
                                    }
                                }
                            }

                            if (!ListUtil.isEmpty(kzgzcszpQgFile)) {
                                //the file key is fileList for List<FileListBean>, containing photoId and storage path
                                for (FileListBean fileListBean : kzgzcszpQgFile) {

                                    if (fileListBean == null) {
                                        apiResult.setSuccess(false);
                                        apiResult.setMessage("无照片文件，请重新生成离线包");
                                        return apiResult;
                                    }

                                    String thumbPath = String.format(TaskConstant.THUMB_PHOTO_RELATIVE_PATH, loginName, inputListBean.getAllTaskName(), fileListBean.getThumbFileRelativePath());

                                    PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                                    photoLocalBean.setPhotoId(fileListBean.getFileId());
                                    photoLocalBean.setGroupId(fileListBean.getGroupId());
                                    photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");
                                    photoLocalBean.setFilePath(String.format(TaskConstant.PHOTO_PATH, loginName, inputListBean.getAllTaskName(), real.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                    photoLocalBean.setThumbFilePath(thumbPath);
                                    photoLocalBean.setSrcPath(fileListBean.getFilePath());
                                    photoLocalBean.setSrcThumbFilePath(fileListBean.getThumbFilePath());
                                    photoLocalBean.setTaskId(taskBean.getId());
                                    photoLocalBean.setBh(real.getBh());
                                    photoLocalBean.setUserId(userId);
                                    photoLocalBeans.add(photoLocalBean);
                                    if (!TextUtils.isEmpty(photoLocalBean.getPhotoId())) {
                                        photoIdstr.append(photoLocalBean.getPhotoId());
                                        photoIdstr.append(",");
                                    }
                                }
                            }

                            String strPhotoId = photoIdstr.toString();

                            // Trims the trailing comma, so "p1,p2," becomes "p1,p2". With no ids
                            // the builder is empty and the result stays empty.
                            if (strPhotoId.endsWith(",")) {
                                strPhotoId = strPhotoId.substring(0, strPhotoId.length() - 1);
                            } else {
                                strPhotoId = "";
                            }

                            // The photo lists are cleared before serializing, so json and its
                            // originalJson copy hold only attribute fields; the photos are kept in
                            // the photo table instead.
                            real.setFileList(null);
                            real.setBxyssPhotoList(null);
                            real.setKzgzcsPhotoList(null);
                            real.setLfbxqxzpList(null);
                            real.setKzgzcszpQgFile(null);

                            String json = com.alibaba.fastjson.JSONObject.toJSONString(real);
                            submitBean.setJson(json);
                            submitBean.setZzBhQg(real.getZzBhQg());

                            submitBean.setPhotoIds(strPhotoId);
                            submitBean.setOriginalJson(json);

                        }

                        // An item whose real is null is still saved, carrying only hisJson if his
                        // is present.
                        submitBeans.add(submitBean);

                        // Flushes on the 1001st buffered photo rather than at exactly 1000.
                        // Clearing the buffer afterwards keeps each row from being written twice.
                        if (photoLocalBeans.size() > 1000) {
                            photoLocalDataSource.savePhotoBean(photoLocalBeans);
                            photoLocalBeans.clear();
                        }

                        //批量保存
                        if (submitBeans.size() > 1000) {
                            attributesLocalDataSource.saveBatchBean(submitBeans);
                            submitBeans.clear();
                        }

                        Log.d("sample_user", "end");

                        current = jp.nextToken();
                    }

                    if (submitBeans.size() > 0) {
                        // Writes whatever remains after the last flush. For example, 2500 items
                        // are written as batches of 1001 and 1001, then this final batch of 498.
                        attributesLocalDataSource.saveBatchBean(submitBeans);
                        submitBeans.clear();
                    }

                    if (photoLocalBeans.size() > 0) {
                        photoLocalDataSource.savePhotoBean(photoLocalBeans);
                        photoLocalBeans.clear();
                    }

                }
            }

            //道路
            if (2 == taskBean.getTaskType()) {
                //必须是以数组开头，则current为START_ARRAY
                if (current == JsonToken.START_ARRAY) {

                    //跳过第一个元素的起始标记，readValueAs可从字段名处开始读取
                    jp.nextToken();
                    current = jp.nextToken();

                    while (current != null && current != JsonToken.END_ARRAY) {

                        //get value as POJO, when Json Object is mapped to Object Class
                        RoadInfoDetail roadInfoDetail = jp.readValueAs(RoadInfoDetail.class);

                        // An item carries road attributes, sections, facilities and summary
                        // statistics; each part is written to its own field or table below.
                        RoadHisBean his = roadInfoDetail.getHis();//RoadHis
                        RoadRealBean real = roadInfoDetail.getReal();//Road
                        List<RoadSectionDetailBean> roadSectionDetailBeans = roadInfoDetail.getRoadSectionList();
                        List<RoadFacilityDetailBean> roadFacilityDetailBeans = roadInfoDetail.getRoadFacilityList();
                        RoadFacilityTotalInfoBean rfs = roadInfoDetail.getRfs();

                        SubmitBean submitBean = new SubmitBean();

                        if (his != null) {
                            submitBean.setHisJson(GsonUtils.getJson(his));
                        }

                        // Stays empty when real is null, so the saved json then holds only the
                        // roadSection entry.
                        HashMap<String, String> realMap = new HashMap<>();
                        //路段照片组id
                        StringBuilder photoSectionIdStr = new StringBuilder();
                        //设施及路段照片id
                        StringBuilder photoIdStrBuilder = new StringBuilder();

                        if (real != null) {
                            //realMap : road 属性信息
                            realMap = (HashMap<String, String>) GsonUtils.getObject(GsonUtils.getJson(real), new TypeToken<HashMap<String, String>>() {
                            }.getType());

                            //保存定位点
                            if (!TextUtils.isEmpty(real.getPoints())) {
                                submitBean.setPoints(SelectParamUtil.transformGeoStr(real.getPoints()));
                            }
                            submitBean.setStatus(real.getStatus() + "");
                            submitBean.setTaskId(taskBean.getId());
                            if (!TextUtils.isEmpty(real.getUsfl())) {
                                submitBean.setSfsc(real.getUsfl());
                            }
                            submitBean.setBh(real.getBh());
                            submitBean.setUserId(userId);
                            submitBean.setTitleName(real.getDlmc());
                            submitBean.setDlbh(real.getDlbh());
                            submitBean.setProvince(real.getProvince());
                            submitBean.setCity(real.getCity());
                            submitBean.setXzqdm(real.getXzqdm());
                            submitBean.setTown(real.getTown());
                            submitBean.setDcr(real.getDcr());
                            submitBean.setJhr(real.getJhr());
                            submitBean.setDlmc(real.getDlmc());
                            submitBean.setXcdcqk(real.getXcdcqk());
                            submitBean.setReviewStatus(String.valueOf(real.getReviewStatus()));
                            if (!TextUtils.isEmpty(real.getUsfl())) {
                                submitBean.setSfsc(real.getUsfl());
                            }
                            submitBean.setSurveyPerson(real.getDcr());
                            submitBean.setType("2");

                            try {
                                // A missing or non-numeric dcsj, including a null from the map,
                                // falls back to 0.
                                submitBean.setSaveTime(Long.parseLong(realMap.get("dcsj")));
                            } catch (Exception e) {
                                submitBean.setSaveTime(0);
                            }

                            // The summary object is stored as JSON as a whole, without being read
                            // here.
                            submitBean.setStatisticJson(GsonUtils.getJson(rfs));

                            int serialNum = 1;
                            // Facilities are handled only when real is present, because each
                            // facility row takes real's bh.
                            if (!ListUtil.isEmpty(roadFacilityDetailBeans)) {
                                for (RoadFacilityDetailBean roadFacilityDetailBean : roadFacilityDetailBeans) {
                                    FacilityLocalBean facilityLocalBean = new FacilityLocalBean();
                                    facilityLocalBean.setBh(real.getBh());
                                    facilityLocalBean.setFacilityId(roadFacilityDetailBean.getId());
                                    if (!TextUtils.isEmpty(roadFacilityDetailBean.getPoints())) {
                                        facilityLocalBean.setPoints(SelectParamUtil.transformGeoStr(roadFacilityDetailBean.getPoints()));
                                    }
                                    // isLine is set only when the points text contains
                                    // "LINESTRING"; other geometries keep the default.
                                    if (!TextUtils.isEmpty(roadFacilityDetailBean.getPoints()) && roadFacilityDetailBean.getPoints().contains("LINESTRING")){
                                        facilityLocalBean.setLine(true);
                                    }
                                    facilityLocalBean.setUserId(userId);
                                    facilityLocalBean.setSurveyPerson(userName);
                                    facilityLocalBean.setTaskId(taskBean.getId());
                                    facilityLocalBean.setAdd(false);
                                    if (StringUtil.isNotNull(roadFacilityDetailBean.getPhoto())) {
                                        facilityLocalBean.setPhotoGroupId_str(roadFacilityDetailBean.getPhoto());
                                    }
                                    List<RoadPhoto> fileList = roadFacilityDetailBean.getFileList();

                                    if (!ListUtil.isEmpty(fileList)) {
                                        for (RoadPhoto fileListBean : fileList) {

                                            // Facility photos are filed under the road's bh, not
                                            // under the facility's own id.
                                            String thumbPath = String.format(TaskConstant.THUMB_PHOTO_RELATIVE_PATH, loginName, inputListBean.getAllTaskName(), fileListBean.getThumbFileRelativePath());

                                            PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                                            photoLocalBean.setPhotoId(fileListBean.getFileId());
                                            photoLocalBean.setGroupId(fileListBean.getGroupId());
                                            photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");
                                            photoLocalBean.setFilePath(String.format(TaskConstant.PHOTO_PATH, loginName, inputListBean.getAllTaskName(), real.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                            photoLocalBean.setThumbFilePath(thumbPath);
                                            photoLocalBean.setSrcPath(fileListBean.getFilePath());
                                            photoLocalBean.setSrcThumbFilePath(fileListBean.getThumbFilePath());
                                            photoLocalBean.setBh(real.getBh());
                                            photoLocalBean.setTaskId(taskBean.getId());
                                            photoLocalBean.setUserId(userId);

                                            photoLocalBeans.add(photoLocalBean);

                                            if (!TextUtils.isEmpty(photoLocalBean.getPhotoId())) {
                                                photoIdStrBuilder.append(photoLocalBean.getPhotoId());
                                                photoIdStrBuilder.append(",");
                                            }
                                        }
                                    }
                                    // roadFacilityDetailBean is the list entry itself.
                                    // Clearing its fileList also removes the photos from
                                    // roadFacilityDetailBeans, which is serialized into
                                    // facilityJson below.
                                    roadFacilityDetailBean.setFileList(null);
                                    facilityLocalBean.setJson(GsonUtils.getJson(roadFacilityDetailBean));
                                    // Serial numbers count down: with 3 facilities, the first gets
                                    // 3, the second 2 and the third 1.
                                    facilityLocalBean.setSerialNum(roadFacilityDetailBeans.size() - (serialNum - 1));
                                    facilityLocalBeans.add(facilityLocalBean);

                                    serialNum++;
                                }
                            }
                        }

                        // Section photos are collected only when real is present, since their
                        // paths use real's bh. Section group ids from roadPhoto are gathered
                        // either way.
                        if (roadSectionDetailBeans != null && roadSectionDetailBeans.size() > 0) {
                            for (RoadSectionDetailBean roadSectionDetailBean : roadSectionDetailBeans) {
                                List<RoadPhoto> fileList = roadSectionDetailBean.getFileList();

                                if (real != null && !ListUtil.isEmpty(fileList)) {
                                    for (RoadPhoto fileListBean : fileList) {

                                        String thumbPath = String.format(TaskConstant.THUMB_PHOTO_RELATIVE_PATH, loginName, inputListBean.getAllTaskName(), fileListBean.getThumbFileRelativePath());

                                        PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                                        photoLocalBean.setPhotoId(fileListBean.getFileId());
                                        photoLocalBean.setGroupId(fileListBean.getGroupId());
                                        photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");
                                        photoLocalBean.setFilePath(String.format(TaskConstant.PHOTO_PATH, loginName, inputListBean.getAllTaskName(), real.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                        photoLocalBean.setThumbFilePath(thumbPath);
                                        photoLocalBean.setSrcPath(fileListBean.getFilePath());
                                        photoLocalBean.setSrcThumbFilePath(fileListBean.getThumbFilePath());
                                        photoLocalBean.setTaskId(taskBean.getId());
                                        photoLocalBean.setBh(real.getBh());
                                        photoLocalBean.setUserId(userId);
                                        photoLocalBeans.add(photoLocalBean);

                                        if (!TextUtils.isEmpty(photoLocalBean.getPhotoId())) {
                                            photoIdStrBuilder.append(photoLocalBean.getPhotoId());
                                            photoIdStrBuilder.append(",");
                                        }
                                    }
                                }

                                if (StringUtil.isNotNull(roadSectionDetailBean.getRoadPhoto())) {
                                    photoSectionIdStr.append(roadSectionDetailBean.getRoadPhoto());
                                    photoSectionIdStr.append(",");
                                }

                                // Cleared after the photos are read, so the section JSON written
                                // below excludes the photo lists.
                                roadSectionDetailBean.setFileList(null);
                            }
                        }

                        // Uses the same trailing-comma trim as type 1; an empty builder gives an
                        // empty string.
                        String photoIdstr = photoIdStrBuilder.toString().endsWith(",")
                                ? photoIdStrBuilder.toString().substring(0, photoIdStrBuilder.toString().length() - 1) : "";
                        String photoSectionIds = photoSectionIdStr.toString().endsWith(",")
                                ? photoSectionIdStr.toString().substring(0, photoSectionIdStr.toString().length() - 1) : "";

                        // Section JSON is stored both inside json, under the key "roadSection",
                        // and separately as originalSectionJson.
                        realMap.put("roadSection", GsonUtils.getJson(roadSectionDetailBeans));
                        String json = GsonUtils.getJson(realMap);
                        String sectionJson = GsonUtils.getJson(roadSectionDetailBeans);
                        String facilityJson = GsonUtils.getJson(roadFacilityDetailBeans);
                        submitBean.setFacilityJson(GsonUtils.getJson(roadFacilityDetailBeans));
                        submitBean.setJson(json);
                        submitBean.setPhotoSectionGroupIds(photoSectionIds);
                        submitBean.setPhotoIds(photoIdstr);
                        submitBean.setOriginalJson(json);
                        submitBean.setOriginalSectionJson(sectionJson);
                        submitBean.setOriginalFacilityJson(facilityJson);

                        submitBeans.add(submitBean);

                        //保存路段和设施照片
                        if (photoLocalBeans.size() > 1000) {
                            photoLocalDataSource.savePhotoBean(photoLocalBeans);
                            photoLocalBeans.clear();
                        }

                        //批量保存
                        if (submitBeans.size() > 1000) {
                            attributesLocalDataSource.saveBatchBean(submitBeans);
                            submitBeans.clear();
                        }


                        //保存设施
                        if (facilityLocalBeans.size() > 1000) {
                            facilityLocalDataSource.saveFacilityBeans(facilityLocalBeans);
                            facilityLocalBeans.clear();
                        }
                        current = jp.nextToken();
                    }

                    // Flushes whatever the loop left in each of the three buffers once the array
                    // has ended.
                    if (submitBeans.size() > 0) {
                        attributesLocalDataSource.saveBatchBean(submitBeans);
                        submitBeans.clear();
                    }

                    //保存路段和设施照片
                    if (photoLocalBeans.size() > 0) {
                        photoLocalDataSource.savePhotoBean(photoLocalBeans);
                        photoLocalBeans.clear();
                    }

                    //保存设施
                    if (facilityLocalBeans.size() > 0) {
                        facilityLocalDataSource.saveFacilityBeans(facilityLocalBeans);
                        facilityLocalBeans.clear();
                    }

                }
            }

            //桥梁
            if (3 == taskBean.getTaskType()) {
                //必须是以数组开头，则current为START_ARRAY
                if (current == JsonToken.START_ARRAY) {

                    //跳过第一个元素的起始标记，readValueAs可从字段名处开始读取
                    jp.nextToken();
                    current = jp.nextToken();

                    // Each item is written on its own with saveDataBean, and each of its photos is
                    // saved individually, with no batching.
                    while (current != null && current != JsonToken.END_ARRAY) {
                        BridgeInfoBean bridgeInfoBean = jp.readValueAs(BridgeInfoBean.class);

                        BridgeDetailBean his = bridgeInfoBean.getHis();//BridgeHis
                        BridgeDetailBean real = bridgeInfoBean.getReal();//Bridge

                        SubmitBean submitBean = new SubmitBean();

                        if (his != null) {
                            submitBean.setHisJson(GsonUtils.getJson(his));
                        }

                        if (real != null) {
                            //保存定位点
                            if (!TextUtils.isEmpty(real.getPoints())) {
                                submitBean.setPoints(SelectParamUtil.transformGeoStr(real.getPoints()));
                            }
                            submitBean.setStatus(real.getStatus() + "");
                            submitBean.setTaskId(taskBean.getId());
                            if (!TextUtils.isEmpty(real.getUsfl())) {
                                submitBean.setSfsc(real.getUsfl());
                            }
                            submitBean.setBh(real.getBh());
                            submitBean.setQlbh(real.getQlbh());
                            submitBean.setProvince(real.getProvince());
                            submitBean.setCity(real.getCity());
                            submitBean.setXzqdm(real.getXzqdm());
                            // The town and village values are cast to String, so a value of
                            // another type fails the import.
                            submitBean.setTown((String) real.getTown());
                            submitBean.setVillage((String) real.getVillage());
                            submitBean.setReviewStatus(String.valueOf(real.getReviewStatus()));
                            submitBean.setDcr(real.getDcr());
                            submitBean.setJhr(real.getJhr());
                            submitBean.setXcdcqk(real.getXcdcqk());
                            // The group id falls back to a numeric UUID when StringUtil.isNull
                            // reports photo as null.
                            submitBean.setPhotoGroupId_str(StringUtil.isNull(real.getPhoto()) ? String.valueOf(UUIDUtils.getNumUUID()) : real.getPhoto());
                            submitBean.setUserId(userId);
                            if (!TextUtils.isEmpty(real.getUsfl())) {
                                submitBean.setSfsc(real.getUsfl());
                            }

                            submitBean.setSurveyPerson(real.getDcr());
                            submitBean.setTitleName(real.getQlmc());
                            submitBean.setType("3");
                            // Any exception while setting dcsj leaves saveTime at 0.
                            try {
                                submitBean.setSaveTime(real.getDcsj());
                            } catch (Exception e) {
                                submitBean.setSaveTime(0);
                            }

                            String photoId = "";

                            StringBuilder photoIdstr = new StringBuilder();

                            List<FileListBean> fileList = real.getFileList();

                            if (!ListUtil.isEmpty(fileList)) {
                                for (FileListBean fileListBean : fileList) {

                                    String thumbPath = String.format(TaskConstant.THUMB_PHOTO_RELATIVE_PATH, loginName, inputListBean.getAllTaskName(), fileListBean.getThumbFileRelativePath());

                                    PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                                    photoLocalBean.setPhotoId(fileListBean.getFileId());
                                    photoLocalBean.setGroupId(fileListBean.getGroupId());
                                    photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");
                                    // Photo folders here use taskName-typeText-id from the task
                                    // bean instead of the package folder name; for example, task
                                    // name "T" and id "42" give "T-<type text>-42".
                                    photoLocalBean.setFilePath(String.format(TaskConstant.PHOTO_PATH, loginName, taskBean.getTaskName() + "-" + StringHandUtil.handTaskType(taskBean.getTaskType()) + "-" + taskBean.getId(), real.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                    photoLocalBean.setThumbFilePath(thumbPath);
                                    photoLocalBean.setSrcPath(fileListBean.getFilePath());
                                    photoLocalBean.setSrcThumbFilePath(fileListBean.getThumbFilePath());
                                    photoLocalBean.setTaskId(taskBean.getId());
                                    photoLocalBean.setBh(real.getBh());
                                    photoLocalBean.setUserId(userId);
                                    photoLocalDataSource.savePhotoBean(photoLocalBean);
                                    if (!TextUtils.isEmpty(photoLocalBean.getPhotoId())) {
                                        photoIdstr.append(photoLocalBean.getPhotoId());
                                        photoIdstr.append(",");
                                    }
                                }

                                // photoId stays empty unless at least one photo had an id.
                                if (photoIdstr.toString().endsWith(",")) {
                                    photoId = photoIdstr.toString().substring(0, photoIdstr.toString().length() - 1);
                                }
                            }


                            real.setFileList(null);
                            String json = GsonUtils.getJson(real);
                            submitBean.setJson(json);

                            submitBean.setPhotoIds(photoId);
                            submitBean.setOriginalJson(json);
                        }

                        // Saved even when real is null, with only hisJson set.
                        attributesLocalDataSource.saveDataBean(submitBean);

                        current = jp.nextToken();
                    }
                }
            }

            //水系
            if (4 == taskBean.getTaskType()) {

                // The root is an array of arrays: the first inner array holds ApiDetailData
                // facilities and each later one holds WatPipeInfoBean pipes. For [[f1,f2],[p1]],
                // f1 and f2 are read as facilities and p1 as a pipe.
                ApiDetailData apiDetailData;
                WatFacInfoBean facWatInfoBean;
                if (current == JsonToken.START_ARRAY) {
                    //根数组下的第一个子数组为设施数据，其后的子数组为管线数据
                    current = jp.nextToken();
                    // count is 0 only for the first token inside the root, so only the first inner
                    // array is read as facilities.
                    int count = 0;
                    while (current != null && current != JsonToken.END_ARRAY) {
                        if (current.equals(JsonToken.START_ARRAY)) {
                            // element is the START_OBJECT of each item. readValueAs consumes the
                            // object, and the nextToken at the end of the loop moves to the next
                            // item or to the inner END_ARRAY.
                            JsonToken element = jp.nextToken();
                            while (element != null && element != JsonToken.END_ARRAY) {
                                if (count == 0) {
                                    apiDetailData = jp.readValueAs(ApiDetailData.class);
                                    facWatInfoBean = apiDetailData.getReal();

                                    List<QG_MonomerInfoBean> waterFacilityDTs = apiDetailData.getWaterFacilityDTs();

                                    SubmitBean submitBean = new SubmitBean();

                                    // Monomer photos are saved under the facility's bh but are not
                                    // added to photoIds. Their file lists are cleared before the
                                    // monomers are serialized into waterFacilityDTsJson.
                                    if (!ListUtil.isEmpty(waterFacilityDTs)) {
                                        for (QG_MonomerInfoBean qg_monomerInfoBean : waterFacilityDTs) {
                                            List<WatFileModel> fileList = qg_monomerInfoBean.getFileList();

                                            if (!ListUtil.isEmpty(fileList)) {
                                                for (WatFileModel fileModel : fileList) {

                                                    String thumbPath = String.format(TaskConstant.THUMB_PHOTO_RELATIVE_PATH, loginName, inputListBean.getAllTaskName(), fileModel.getThumbFileRelativePath());

                                                    PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                                                    photoLocalBean.setPhotoId(fileModel.getFileId());
                                                    photoLocalBean.setGroupId(fileModel.getGroupId());
                                                    photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");
                                                    photoLocalBean.setFilePath(String.format(TaskConstant.PHOTO_PATH, loginName, taskBean.getTaskName() + "-" + StringHandUtil.handTaskType(taskBean.getTaskType()) + "-" + taskBean.getId(), facWatInfoBean.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                                    photoLocalBean.setThumbFilePath(thumbPath);
                                                    photoLocalBean.setSrcPath(fileModel.getFilePath());
                                                    photoLocalBean.setSrcThumbFilePath(fileModel.getThumbFilePath());
                                                    photoLocalBean.setTaskId(taskBean.getId());
                                                    photoLocalBean.setBh(facWatInfoBean.getBh());
                                                    photoLocalBean.setUserId(userId);
                                                    photoLocalDataSource.savePhotoBean(photoLocalBean);
                                                }
                                            }

                                            qg_monomerInfoBean.setFileList(null);
                                        }
                                        submitBean.setWaterFacilityDTsJson(GsonUtils.getJson(waterFacilityDTs));
                                    }

                                    if (facWatInfoBean != null) {
                                        submitBean.setStatus(facWatInfoBean.getStatus() + "");
                                        submitBean.setTaskId(taskBean.getId());
                                        if (!TextUtils.isEmpty(facWatInfoBean.getUsfl() + "")) {
                                            submitBean.setSfsc(facWatInfoBean.getUsfl() + "");
                                        }
                                        submitBean.setBh(facWatInfoBean.getBh());
                                        submitBean.setSsmc(facWatInfoBean.getSsmc());
                                        submitBean.setSsbh(facWatInfoBean.getSsbh());
                                        submitBean.setSfsc(String.valueOf(facWatInfoBean.getUsfl()));
                                        submitBean.setProvince(facWatInfoBean.getProvince());
                                        submitBean.setCity(facWatInfoBean.getCity());
                                        submitBean.setXzqdm(facWatInfoBean.getXzqdm());
                                        submitBean.setTown(facWatInfoBean.getTown());

                                        submitBean.setSslb(facWatInfoBean.getSslb());
                                        submitBean.setDcr(facWatInfoBean.getDcr());
                                        submitBean.setJhr(facWatInfoBean.getJhr());
                                        submitBean.setXcdcqk(facWatInfoBean.getXcdcqk());
                                        submitBean.setReviewStatus(String.valueOf(facWatInfoBean.getReviewStatus()));

                                        submitBean.setPhotoGroupId_str(StringUtil.isNull(facWatInfoBean.getPhoto()) ? String.valueOf(UUIDUtils.getNumUUID()) : facWatInfoBean.getPhoto());

                                        submitBean.setUserId(userId);

                                        submitBean.setSurveyPerson(facWatInfoBean.getDcr());
                                        try {
                                            // dcsj is text here; a null or non-numeric value gives
                                            // 0.
                                            long lt = Long.parseLong(facWatInfoBean.getDcsj());
                                            submitBean.setSaveTime(lt);
                                        } catch (Exception e) {
                                            submitBean.setSaveTime(0);
                                        }
                                        // Facilities are typed "4" and pipes "5", so rows from one
                                        // package can be told apart.
                                        submitBean.setType("4");

                                        StringBuilder photoIdstr = new StringBuilder();

                                        List<WatFileModel> fileList = facWatInfoBean.getFileList();

                                        if (!ListUtil.isEmpty(fileList)) {
                                            for (WatFileModel fileListBean : fileList) {

                                                String thumbPath = String.format(TaskConstant.THUMB_PHOTO_RELATIVE_PATH, loginName, inputListBean.getAllTaskName(), fileListBean.getThumbFileRelativePath());

                                                PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                                                photoLocalBean.setPhotoId(fileListBean.getFileId());
                                                photoLocalBean.setGroupId(fileListBean.getGroupId());
                                                photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");
                                                photoLocalBean.setFilePath(String.format(TaskConstant.PHOTO_PATH, loginName, taskBean.getTaskName() + "-" + StringHandUtil.handTaskType(taskBean.getTaskType()) + "-" + taskBean.getId(), facWatInfoBean.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                                photoLocalBean.setThumbFilePath(thumbPath);
                                                photoLocalBean.setSrcPath(fileListBean.getFilePath());
                                                photoLocalBean.setSrcThumbFilePath(fileListBean.getThumbFilePath());
                                                photoLocalBean.setTaskId(taskBean.getId());
                                                photoLocalBean.setBh(facWatInfoBean.getBh());
                                                photoLocalBean.setUserId(userId);

                                                photoLocalDataSource.savePhotoBean(photoLocalBean);

                                                if (!TextUtils.isEmpty(photoLocalBean.getPhotoId())) {
                                                    photoIdstr.append(photoLocalBean.getPhotoId());
                                                    photoIdstr.append(",");
                                                }
                                            }
                                        }

                                        String photoId = "";
                                        if (photoIdstr.toString().endsWith(",")) {
                                            photoId = photoIdstr.toString().substring(0, photoIdstr.toString().length() - 1);
                                        } else {
                                            photoId = "";
                                        }
                                        // The attachment and file lists are cleared so that json
                                        // and originalJson hold only attributes.
                                        facWatInfoBean.setAttatchList(null);
                                        facWatInfoBean.setFileList(null);

                                        String json = GsonUtils.getJson(facWatInfoBean);
                                        submitBean.setJson(json);
                                        submitBean.setPhotoIds(photoId + "");

                                        submitBean.setOriginalJson(json);
                                    }

                                    // Saved even when real is null; the row may then carry only
                                    // waterFacilityDTsJson.
                                    attributesLocalDataSource.saveDataBean(submitBean);

                                } else {
                                    // Every item after the first inner array is read as a pipe and
                                    // saved on its own.
                                    WatPipeInfoBean watPipeInfoBean = jp.readValueAs(WatPipeInfoBean.class);
                                    WatPipeDetailInfoBean real = watPipeInfoBean.getReal();

                                    SubmitBean submitBean = new SubmitBean();

                                    if (real != null) {
                                        if (!TextUtils.isEmpty(real.getPoints())) {
                                            submitBean.setPoints(SelectParamUtil.transformGeoStr(real.getPoints()));
                                        }
                                        submitBean.setStatus(real.getStatus() + "");
                                        submitBean.setTaskId(taskBean.getId());
                                        if (!TextUtils.isEmpty(real.getUsfl() + "")) {
                                            submitBean.setSfsc(real.getUsfl() + "");
                                        }
                                        submitBean.setBh(real.getBh());
                                        submitBean.setGxlx(real.getGxlx());
                                        submitBean.setGxbh(real.getGxbh());

                                        submitBean.setProvince(real.getProvince());
                                        submitBean.setCity(real.getCity());
                                        submitBean.setXzqdm(real.getXzqdm());
                                        submitBean.setTown(real.getTown());
                                        submitBean.setDcr(real.getDcr());
                                        submitBean.setJhr(real.getJhr());
                                        submitBean.setXcdcqk(real.getXcdcqk());
                                        submitBean.setReviewStatus(String.valueOf(real.getReviewStatus()));

                                        submitBean.setPhotoGroupId_str(StringUtil.isNull(real.getPhoto()) ? String.valueOf(UUIDUtils.getNumUUID()) : real.getPhoto());

                                        submitBean.setUserId(userId);

                                        submitBean.setSurveyPerson(real.getDcr());
                                        try {
                                            long lt = Long.parseLong(real.getDcsj());
                                            submitBean.setSaveTime(lt);
                                        } catch (Exception e) {
                                            submitBean.setSaveTime(0);
                                        }
                                        submitBean.setType("5");

                                        StringBuilder photoIdstr = new StringBuilder();

                                        List<FileListBean> fileList = real.getFileList();

                                        // photoId is filled only when the pipe has a file list
                                        // with at least one photo id.
                                        String photoId = "";
                                        if (!ListUtil.isEmpty(fileList)) {
                                            for (FileListBean fileListBean : fileList) {

                                                String thumbPath = String.format(TaskConstant.THUMB_PHOTO_RELATIVE_PATH, loginName, inputListBean.getAllTaskName(), fileListBean.getThumbFileRelativePath());

                                                PhotoLocalBean photoLocalBean = new PhotoLocalBean();
                                                photoLocalBean.setPhotoId(fileListBean.getFileId());
                                                photoLocalBean.setGroupId(fileListBean.getGroupId());
                                                photoLocalBean.setFileName(photoLocalBean.getGroupId() + "_" + photoLocalBean.getPhotoId() + ".png");
                                                photoLocalBean.setFilePath(String.format(TaskConstant.PHOTO_PATH, loginName, taskBean.getTaskName() + "-" + StringHandUtil.handTaskType(taskBean.getTaskType()) + "-" + taskBean.getId(), real.getBh(), photoLocalBean.getGroupId(), photoLocalBean.getFileName()));
                                                photoLocalBean.setThumbFilePath(thumbPath);
                                                photoLocalBean.setSrcPath(fileListBean.getFilePath());
                                                photoLocalBean.setSrcThumbFilePath(fileListBean.getThumbFilePath());
                                                photoLocalBean.setTaskId(taskBean.getId());
                                                photoLocalBean.setBh(real.getBh());
                                                photoLocalBean.setUserId(userId);

                                                photoLocalDataSource.savePhotoBean(photoLocalBean);

                                                if (!TextUtils.isEmpty(photoLocalBean.getPhotoId())) {
                                                    photoIdstr.append(photoLocalBean.getPhotoId());
                                                    photoIdstr.append(",");
                                                }
                                            }

                                            if (photoIdstr.toString().endsWith(",")) {
                                                photoId = photoIdstr.toString().substring(0, photoIdstr.toString().length() - 1);
                                            } else {
                                                photoId = "";
                                            }
                                        }
                                        // xgfjList is cleared along with fileList before
                                        // serializing.
                                        real.setFileList(null);
                                        real.setXgfjList(null);

                                        String json = GsonUtils.getJson(real);
                                        submitBean.setJson(json);
                                        submitBean.setPhotoIds(photoId + "");
                                        submitBean.setOriginalJson(json);
                                    }

                                    attributesLocalDataSource.saveDataBean(submitBean);
                                }

                                element = jp.nextToken();
                            }
                        }
                        // Incremented after each root-level token, whether or not it opened an
                        // array.
                        count++;
                        current = jp.nextToken();
                    }
                }
            }
            } finally {
                // Runs on every exit from the parsing block, including the null-entry returns and
                // exceptions.
                jp.close();
            }

            // Reached after the matching branch finishes or when no branch matched.
            apiResult.setSuccess(true);
        } else {
            // An unsuccessful detail result writes nothing and deletes nothing.
            apiResult.setSuccess(false);
        }
        return apiResult;
    }

    //TaskDetail 转换为 MyTaskBean
    private MyTaskBean toMyTaskBean(TaskDetail taskDetail) {
        // Copies the detail fields needed for the task row. actualDate is converted through its
        // text, so a value of 12345 becomes the long 12345, and a null leaves it unset. Text that
        // is not a whole number makes parseLong throw, which fails the import before any rows are
        // deleted.
        MyTaskBean taskBean = new MyTaskBean();
        if (taskDetail.getActualDate() != null) {
            taskBean.setActualDate(Long.parseLong(String.valueOf(taskDetail.getActualDate())));
        }
        taskBean.setCity(taskDetail.getCity());
        taskBean.setCreateTime(taskDetail.getCreateTime());
        taskBean.setCreateUserId(taskDetail.getCreateUserId());
        taskBean.setCreateUserName(taskDetail.getCreateUserName());
        taskBean.setId(taskDetail.getId());
        taskBean.setLeaderId(taskDetail.getLeaderId());
        taskBean.setLeaderName(taskDetail.getLeaderName());
        taskBean.setPlanDate(taskDetail.getPlanDate());
        taskBean.setObjectid(taskDetail.getObjectid());
        taskBean.setProvince(taskDetail.getProvince());
        taskBean.setStatus(taskDetail.getStatus());
        taskBean.setXzqdm(taskDetail.getXzqdm());
        taskBean.setTown(taskDetail.getTown());
        taskBean.setTaskType(taskDetail.getTaskType());
        taskBean.setTaskName(taskDetail.getTaskName());

        return taskBean;
    }
}
