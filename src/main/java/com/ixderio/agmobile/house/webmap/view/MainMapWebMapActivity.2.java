package com.ixderio.agmobile.house.webmap.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.bridge.source.IBridgeRepository;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInspectorbuildingDangerBean;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.agmobile.house.webmap.moudle.WebQueryParamBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class MainMapWebMapActivity extends BaseMapWebActivity {

    private String TAG = MainMapWebMapActivity.class.getSimpleName();

    private SampleTaskBean sampleTask;

    /**
     * Keyed by the parameter's bh and cleared at the start of every new query, so results from one
     * batch never mix with the next.
     */
    private Map<String, WebCommonBean> webBeanMap = new HashMap<>();
    String queryJson;
    private int totalCount;
    private int currentIndex;

    private String mTaskId;
    boolean detailLoaded;
    //1：房屋查询 3：桥梁查询
    private int layerType = 0;

    private boolean sampleMode = false;
    //为true时从geom设置房屋坐标点
    private boolean isMultiProperties = false;

    /**
     * Called from the page's JavaScript. Offline, it always takes the plain house query. Online,
     * each parameter gets its own request, and sendQueryResults runs after each one, so the page
     * receives partial maps as results arrive.
     */
    @JavascriptInterface
    public void queryAssociatedHouseDetail(int index, String bhStr) {
        if (HouseUrlManager.OFFLINE) {
            queryHouse(bhStr);
            return;
        }
        queryJson = bhStr;
        LogUtil.d(TAG, "queryAssociatedHouseDetail查询房屋信息：queryHouse:" + bhStr);
        List<WebQueryParamBean> params = new Gson().fromJson(bhStr, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (params == null || params.size() == 0) {
            return;
        }
        totalCount = params.size();
        currentIndex = 1;
        webBeanMap.clear();
        final IHouseRepository houseRepository;
        if (HouseUrlManager.OFFLINE) {
            houseRepository = new HouseOfflineRepository();
        } else {
            houseRepository = new HouseRepository();
        }
        layerType = 1;

        for (WebQueryParamBean param : params) {
            houseRepository.queryHouseByTbbh(param.getBh())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleAssociatedResult(param, index, bhStr, result),
                            e -> onAssociatedError(param, e));
        }

    }

    /**
     * A failed lookup, or one with null tjzt, falls back to queryHouse with the original JSON.
     * That clears webBeanMap and restarts the whole batch.
     */
    private void handleAssociatedResult(WebQueryParamBean param, int index, String brx, ApiResult<HouseInspectorbuildingDangerBean> result) throws Exception {
        if (!result.isSuccess()) {
            //回退到普通房屋查询
            queryHouse(brx);
            return;
        }

        if (result.getData().getTjzt() != null) {
            HouseDetailBean detail = convertToDetail(result.getData());
            // Records with samp 1 are blocked outside sample mode unless SAMP_CAN_EDIT is set.
            // This path reads the static flag, while handleHouseDetail asks sampCanEditByUser().
            if (!sampleMode && detail != null && 1 == detail.getSamp() && !HouseUrlManager.SAMP_CAN_EDIT) {
                WebCommonBean webCommonBean = new WebCommonBean();
                webCommonBean.setSuccess(false);
                webCommonBean.setHis(param.getLayerName().contains("his"));
                webBeanMap.put(param.getBh(), webCommonBean);
                webCommonBean.setMessage("该房屋正在核查中");
                sendQueryResults();
                return;
            }
            // QC users who are not also survey users cannot open houses with status 0.
            if (result.getData() != null && detail != null && detail.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                WebCommonBean webCommonBean = new WebCommonBean();
                webCommonBean.setSuccess(false);
                webCommonBean.setHis(param.getLayerName().contains("his"));
                webBeanMap.put(param.getBh(), webCommonBean);
                webCommonBean.setMessage("该房屋为未调查房屋，不可检核");
                sendQueryResults();
                return;
            }
            // getJsonStr must be valid JSON, otherwise the JSONObject constructor throws.
            JSONObject jsonObject = new JSONObject(param.getJsonStr());
            String bh1 = jsonObject.optString("bh");
            String fwlb = jsonObject.optString("fwlb");
            String fwbh = jsonObject.optString("fwbh");
            String fwmj = jsonObject.optString("fwmj");
            String xzqdm = jsonObject.optString("xzqdm");
            HouseInfoBean houseInfoBean = new HouseInfoBean();
            houseInfoBean.setReal(detail);
            // fwbh and fwlb from the map feature overwrite whatever convertToDetail produced.
            houseInfoBean.getReal().setFwbh(fwbh);
            houseInfoBean.getReal().setFwlb(fwlb);

            WebCommonBean webCommonBean = new WebCommonBean();
            webCommonBean.setObject(houseInfoBean);
            webCommonBean.setMessage(result.getMessage());
            webCommonBean.setSuccess(result.isSuccess());
            webCommonBean.setHis(param.getLayerName().contains("his"));
            webBeanMap.put(param.getBh(), webCommonBean);
            sendQueryResults();
            // For index 1, the page is told to run vmReportChecking after every successful entry.
            if (index == 1) {
                webView.loadUrl("javascript:vmReportChecking();");
            }
        } else {
            //回退到普通房屋查询
            queryHouse(brx);
        }
    }

    /**
     * Stores a failure entry under the bh so the page still gets one result per requested house.
     */
    private void onAssociatedError(WebQueryParamBean param, Throwable e) throws Exception {
        WebCommonBean webCommonBean = new WebCommonBean();
        webCommonBean.setSuccess(false);
        webCommonBean.setMessage(e.getMessage());
        webCommonBean.setHis(param.getLayerName().contains("his"));
        webBeanMap.put(param.getBh(), webCommonBean);

        sendQueryResults();

        e.printStackTrace();
    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void queryHouse(String bhStr) {
        this.queryJson = bhStr;
        // Reset here; only convertToDetail sets it back to true.
        detailLoaded = false;
        LogUtil.d(TAG, "queryHouse查询房屋信息：queryHouse:" + bhStr);
        List<WebQueryParamBean> params = new Gson().fromJson(bhStr, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (params == null || params.size() == 0) {
            return;
        }
        totalCount = params.size();
        currentIndex = 1;
        webBeanMap.clear();
        IHouseRepository houseRepository;
        if (HouseUrlManager.OFFLINE) {
            houseRepository = new HouseOfflineRepository();
        } else {
            houseRepository = new HouseRepository();
        }
        layerType = 1;

        for (WebQueryParamBean param : params) {
            Disposable disposable = houseRepository.getHouseDetail(param.getFwlb(), param.getBh())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleHouseDetail(param, result),
                            e -> onHouseDetailError(param, e));
            // Only these requests and the sample lookups are registered in compositeDisposable.
            if (compositeDisposable != null) compositeDisposable.add(disposable);
        }
    }

    private void handleHouseDetail(WebQueryParamBean param, ApiResult<HouseInfoBean> result) throws Exception {
        JSONObject jsonObject = new JSONObject(param.getJsonStr());
        // Online, the server result is always used, even when it reports failure. Offline, a
        // failed lookup falls back to a record built from the map feature's own JSON attributes,
        // and that record is reported as a success.
        if (!HouseUrlManager.OFFLINE || result.isSuccess()) {
            HouseInfoBean data = result.getData();
            if (data != null && !sampleMode) {
                HouseDetailBean real = data.getReal();
                if (real != null) {
                    Integer samp = real.getSamp();
                    // samp is an Integer, and null is treated as not sampled.
                    if (samp != null && 1 == samp && !HouseUrlManager.sampCanEditByUser()) {
                        WebCommonBean webCommonBean = new WebCommonBean();
                        webCommonBean.setSuccess(false);
                        webCommonBean.setHis(param.getLayerName().contains("his"));
                        webCommonBean.setObject(jsonObject.optString("bh"));
                        webBeanMap.put(param.getBh(), webCommonBean);
                        webCommonBean.setMessage("该房屋正在核查中");
                        sendQueryResults();
                        return;
                    }
                }
            }

            if (data != null) {
                HouseDetailBean real = data.getReal();
                if (real != null && real.getStatus() == 0 && UserConstant.isQC && !UserConstant.isSurvey) {
                    WebCommonBean webCommonBean = new WebCommonBean();
                    webCommonBean.setSuccess(false);
                    webCommonBean.setHis(param.getLayerName().contains("his"));
                    webBeanMap.put(param.getBh(), webCommonBean);
                    webCommonBean.setObject(jsonObject.optString("bh"));
                    webCommonBean.setMessage("该房屋为未调查房屋，不可检核");
                    sendQueryResults();
                    return;
                }
            }

            WebCommonBean webCommonBean = new WebCommonBean();
            webCommonBean.setObject(result.getData());
            webCommonBean.setMessage(result.getMessage());
            webCommonBean.setSuccess(result.isSuccess());
            webCommonBean.setHis(param.getLayerName().contains("his"));
            webBeanMap.put(param.getBh(), webCommonBean);
        } else {
            String bh = jsonObject.optString("bh");
            String fwlb = jsonObject.optString("fwlb");
            String fwbh = jsonObject.optString("fwbh");
            String fwmj = jsonObject.optString("fwmj");
            String xzqdm = jsonObject.optString("xzqdm");
            HouseInfoBean houseInfoBean = new HouseInfoBean();
            HouseDetailBean houseDetailBean = new HouseDetailBean();
            houseDetailBean.setIsAdd(0);
            // optInt gives 0 when "status" is absent, so such a feature counts as status 0.
            houseDetailBean.setStatus(jsonObject.optInt("status"));
            houseDetailBean.setBh(bh);
            houseDetailBean.setFwlb(toHouseTypeCode(fwlb));
            houseDetailBean.setXzqdm(xzqdm);
            houseDetailBean.setFwbh(fwbh);
            houseDetailBean.setFwmj(null);
            if (isMultiProperties) {
                // getString throws JSONException when "geom" is missing. RxJava then passes that
                // exception to onHouseDetailError instead of storing a result.
                houseDetailBean.setPoints(jsonObject.getString("geom"));
            }

            houseDetailBean.setDcmj(null);
            houseInfoBean.setHis(houseDetailBean);
            houseInfoBean.setReal(houseDetailBean);
            WebCommonBean webCommonBean = new WebCommonBean();
            webCommonBean.setObject(houseInfoBean);
            webCommonBean.setSuccess(true);
            webCommonBean.setHis(param.getLayerName().contains("his"));
            webBeanMap.put(param.getBh(), webCommonBean);
        }
        // This must run after the entry is put into webBeanMap, because querySampleObject reads it
        // back by bh. The blocked cases above return early and skip the sample lookup.
        querySampleObject(param);
    }

    /**
     * The object is the feature's bh string rather than a HouseInfoBean, so querySampleObject is
     * never reached for this entry.
     */
    private void onHouseDetailError(WebQueryParamBean param, Throwable e) throws Exception {
        JSONObject jsonObject = new JSONObject(param.getJsonStr());
        WebCommonBean webCommonBean = new WebCommonBean();
        webCommonBean.setSuccess(false);
        webCommonBean.setMessage(e.getMessage());
        webCommonBean.setObject(jsonObject.optString("bh"));
        webCommonBean.setHis(param.getLayerName().contains("his"));
        webBeanMap.put(param.getBh(), webCommonBean);

        sendQueryResults();

        e.printStackTrace();
    }

    private void querySampleObject(WebQueryParamBean param) {
        // Sample status is fetched only for survey users in sample mode or for check users.
        // Everyone else gets the results sent immediately. The sample subscription is not moved to
        // the main thread here.
        if ((sampleMode && UserConstant.isSurvey) || UserConstant.isCheck) {
            String bh = param.getBh();
            WebCommonBean webCommonBean = webBeanMap.get(bh);
            Object object = webCommonBean.getObject();
            if (object instanceof HouseInfoBean) {
                HouseInfoBean houseInfoBean = (HouseInfoBean) object;
                HouseDetailBean real = houseInfoBean.getReal();
                // Prefers the bh of the loaded record for the sample lookup. The map entry stays
                // keyed by the parameter's bh.
                if (real != null && StringUtil.isNotNull(real.getBh())) {
                    bh = real.getBh();
                }
            }
            SampleTaskRepository sampleTaskRepository = new SampleTaskRepository();
            // Passes an empty region code when no sample task is set.
            Disposable disposable = sampleTaskRepository.getSampleObjectResult(bh, mTaskId, sampleTask == null ? "" : sampleTask.getXzqdm())
                    .subscribe(result -> handleSampleResult(webCommonBean, result),
                            e -> onSampleError(e));
            compositeDisposable.add(disposable);
        } else {
            sendQueryResults();
        }
    }

    private void handleSampleResult(WebCommonBean webCommonBean, ApiResult<SampleTaskObjectBean> result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            SampleTaskObjectBean sampleTaskObjectBean = result.getData();
            String status = sampleTaskObjectBean.getStatus();
            String pPass = sampleTaskObjectBean.getpPass();
            String category = sampleTaskObjectBean.getCategory();
            // Replaces any earlier content, so these four keys are the only content. On failure or
            // null data, the content is left untouched.
            webCommonBean.setContent(new HashMap<>());
            webCommonBean.getContent().put("sampleStatus", status);
            webCommonBean.getContent().put("pPass", pPass);
            webCommonBean.getContent().put("category", category);
            webCommonBean.getContent().put("canEditSampForm", SampleUtils.checkSmapFormCanEdit(sampleTask, sampleTaskObjectBean));
        }
        sendQueryResults();
    }

    private void onSampleError(Throwable e) throws Exception {
        e.printStackTrace();
        sendQueryResults();
    }

    /**
     * Any value containing neither "110" nor "120" maps to "0130", including the empty string
     * optString returns for a missing key.
     */
    private String toHouseTypeCode(String fwlb) {
        if (fwlb.contains("110")) {
            return "0110";
        } else if (fwlb.contains("120")) {
            return "0120";
        } else {
            return "0130";
        }
    }

    private HouseDetailBean convertToDetail(HouseInspectorbuildingDangerBean data) {
        HouseDetailBean detail = new HouseDetailBean();
        detailLoaded = true;
        detail.setXqmc(data.getXqmc());
        detail.setCqdw(data.getCqrmc());
        detail.setDscs(data.getDscs());
        detail.setDxcs(data.getDxcs());
        detail.setBuildTime(data.getJtnf());
        detail.setMc(data.getXqmc());
        // Values containing "null", such as the literal text "null", become an empty name.
        detail.setJzmc((data.getMc() != null) && !(data.getMc().contains("null")) ? data.getMc() : "");
        detail.setJzmj(data.getJzmj());
        // Dcmj is set only when Jzmj is non-empty and passes isNumeric; otherwise it stays unset.
        if (data.getJzmj() != null && !data.getJzmj().equals("") && isNumeric(data.getJzmj())) {
            detail.setDcmj(Double.valueOf(data.getJzmj()));
        }
        detail.setHouseholds(data.getHushu());
        if (data.getAddress() == null) {
            detail.setLuQg(null);
            detail.setHaoQg(null);
        } else {
            // Splits the address after the first "路", e.g. "X路12号" gives LuQg "X路" and HaoQg
            // "12号". With no "路", indexOf is -1, so LuQg becomes "" and HaoQg holds the whole
            // address.
            detail.setLuQg(data.getAddress().substring(0, data.getAddress().indexOf("路") + 1));
            detail.setHaoQg(data.getAddress().substring((data.getAddress().indexOf("路") + 1), data.getAddress().length()));
        }
        detail.setBh(data.getBh());
        detail.setHzxm(data.getCqrmc());
        // HzlxQg is set to "1" only when an owner name exists; otherwise it is left unset.
        if (data.getCqrmc() != null && !data.getCqrmc().equals("")) {
            detail.setHzlxQg("1");
        }
        detail.setCs(data.getDscs());
        detail.setCzfwjglx(mapBuildingStructure(data.getJglx()));
        detail.setJglxQg(mapStructureLevel(data.getJglx()));
        if (!TextUtils.isEmpty(data.getJcnd()) && !data.getJcnd().equals("null")) {
            if (data.getJcnd().equals("1") || data.getJcnd().equals("2")) {
                detail.setJzndQg("1");
            } else {
                if (isNumeric(data.getJcnd())) {
                    // Jcnd "1" and "2" both map to "1", and any other numeric value is shifted
                    // down by one, e.g. "5" gives "4". Empty, "null" or non-numeric values leave
                    // JzndQg unset.
                    detail.setJzndQg(String.valueOf((Integer.valueOf(data.getJcnd()) - 1)));
                }
            }
        }
        detail.setYwwygl(data.getYwwygl());


        detail.setTown(data.getTown());

        //设置照片
        List<FileListBean> fileListBeans = new ArrayList<>();
        // All four photov fields append to this one list, in order v1 to v4. Each field is a
        // comma-separated list of paths. A field of only commas splits to an empty array and adds
        // nothing.
        List<FileListBean> fileListBeans1 = new ArrayList<>();
        String photov1 = data.getPhotov1();
        if (photov1 != null && StringUtil.isNotEmpty(photov1)) {
            List<String> photov1List = Arrays.asList(photov1.split(","));
            if (photov1List != null && !photov1List.isEmpty()) {
                for (String pv1 : photov1List) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(pv1);
                    fileListBeans1.add(fileListBean);
                }
                detail.setLfbxqxzpList(fileListBeans1);
            }
        }
        String photov2 = data.getPhotov2();
        if (photov2 != null && StringUtil.isNotEmpty(photov2)) {
            List<String> photov2List = Arrays.asList(photov2.split(","));
            if (photov2List != null && !photov2List.isEmpty()) {
                for (String pv2 : photov2List) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(pv2);
                    fileListBeans1.add(fileListBean);
                }
                detail.setLfbxqxzpList(fileListBeans1);
            }
        }
        String photov3 = data.getPhotov3();
        if (photov3 != null && StringUtil.isNotEmpty(photov3)) {
            List<String> photov3List = Arrays.asList(photov3.split(","));
            if (photov3List != null && !photov3List.isEmpty()) {
                for (String pv3 : photov3List) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(pv3);
                    fileListBeans1.add(fileListBean);
                }
                detail.setLfbxqxzpList(fileListBeans1);
            }
        }
        String photov4 = data.getPhotov4();
        if (photov4 != null && StringUtil.isNotEmpty(photov4)) {
            List<String> photov4List = Arrays.asList(photov4.split(","));
            if (photov4List != null && !photov4List.isEmpty()) {
                for (String pv4 : photov4List) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(pv4);
                    fileListBeans1.add(fileListBean);
                }
                detail.setLfbxqxzpList(fileListBeans1);
            }
        }
        // Appearance photos go to the separate fileListBeans list, which becomes FileList.
        String jzwgphoto = data.getJzwgphoto();
        if (jzwgphoto != null && StringUtil.isNotEmpty(jzwgphoto)) {
            List<String> jzwgphotoList = Arrays.asList(jzwgphoto.split(","));
            if (jzwgphotoList != null && !jzwgphotoList.isEmpty()) {
                for (String jz : jzwgphotoList) {
                    FileListBean fileListBean = new FileListBean();
                    fileListBean.setFilePath(jz);
                    fileListBeans.add(fileListBean);
                }
                detail.setFileList(fileListBeans);
            }
        }
        // Ywlfbxqx is "1" when any photov field contributed a path, and "0" otherwise.
        if (detail.getLfbxqxzpList() != null && !detail.getLfbxqxzpList().isEmpty()) {
            detail.setYwlfbxqx("1");
        } else {
            detail.setYwlfbxqx("0");
        }
        return detail;
    }

    /**
     * 判断字符串是否是数字
     */
    public boolean isNumeric(String value) {
        Pattern pattern = Pattern.compile("-?[0-9]*.?[0-9]*");
        Matcher isNum = pattern.matcher(value);
        if (isNum.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 建筑结构类型映射
     */
    private String mapBuildingStructure(String buildingStructureCode) {
        // Null or unknown codes give "".
        String buildingStructureScore = "";
        if (buildingStructureCode != null) {
            if (buildingStructureCode.equals("0")) {
                buildingStructureScore = "4";
            } else if (buildingStructureCode.equals("1")) {
                buildingStructureScore = "5";
            } else if (buildingStructureCode.equals("2")) {
                buildingStructureScore = "6";
            } else if (buildingStructureCode.equals("3")) {
                buildingStructureScore = "1";
            } else if (buildingStructureCode.equals("4")) {
                buildingStructureScore = "99999";
            }
        }
        return buildingStructureScore;
    }

    /**
     * 结构类型代码映射
     */
    private String mapStructureLevel(String structureLevelCode) {
        // Null or unknown codes give "". The codes match mapBuildingStructure's, but the results
        // differ, e.g. "0" gives "5" here and "4" there.
        String structureLevel = "";
        if (structureLevelCode != null) {
            if (structureLevelCode.equals("0")) {
                structureLevel = "5";
            } else if (structureLevelCode.equals("1")) {
                structureLevel = "6";
            } else if (structureLevelCode.equals("2")) {
                structureLevel = "2";
            } else if (structureLevelCode.equals("3")) {
                structureLevel = "1";
            } else if (structureLevelCode.equals("4")) {
                structureLevel = "99";
            }
        }
        return structureLevel;
    }

    /**
     * 查询桥梁
     */
    @SuppressLint("CheckResult")
    @JavascriptInterface
    public void queryBridge(String queryParams) {
        LogUtil.d(TAG, "查询桥梁信息：queryBridge:" + queryParams);
        List<WebQueryParamBean> params = new Gson().fromJson(queryParams, new TypeToken<List<WebQueryParamBean>>() {
        }.getType());
        if (params == null || params.size() == 0) {
            return;
        }
        totalCount = params.size();
        currentIndex = 1;
        webBeanMap.clear();
        // layerType 3 marks bridge results, as opposed to 1 for houses.
        layerType = 3;
        final IBridgeRepository bridgeRepository;
        if (HouseUrlManager.OFFLINE) {
            bridgeRepository = new BridgeOfflineRepository();
        } else {
            bridgeRepository = new BridgeRepository();
        }
        for (WebQueryParamBean param : params) {
            bridgeRepository.getBridgeInfoDetail(param.getBh(), param.getDcr_id())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> handleBridgeResult(param, result),
                            e -> handleBridgeError(param, e));
        }
    }

}
