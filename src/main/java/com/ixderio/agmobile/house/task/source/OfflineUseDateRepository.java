/*
 * Records and uploads per-day counts of offline submissions. saveOfflineDate turns each SubmitBean
 * into an OfflineUseDateBean keyed by user, day and type. It either creates a record with count 1,
 * adds one to the count of a record flagged "0", or reuses a record flagged "1" as a new "0"
 * record. uploadOfflineUseDate(userId) loads the records the DAO returns for the user and posts
 * them as JSON through the list overload. On a successful reply it sets each record's isUpload
 * flag to "1" and saves them back, so that flag is the state both paths share.
 */
package com.ixderio.agmobile.house.task.source;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.DateFormatUtil;
import com.ixderio.common.common.util.SystemUtil;
import com.ixderio.common.offline.model.OfflineUseDateBean;
import com.ixderio.common.offline.model.OfflineUseDateDao;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 离线使用情况数据仓库
 *
 */

public class OfflineUseDateRepository {

    /**
     * 上传离线使用情况数据
     */
    public Observable<ApiResult<String>> uploadOfflineUseDate(List<OfflineUseDateBean> offlineDateBeans) {
        // The custom serializer is registered for the element type, so each bean in the list is
        // written without its isUpload and id fields.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(OfflineUseDateBean.class,new OfflineUseDateSerializer());
        Gson gson = builder.create();
        String jsonBean = gson.toJson(offlineDateBeans);

        // The body is sent as raw UTF-8 JSON text, not as form fields.
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json;charset=utf-8"), jsonBean);

        // The request runs on the IO scheduler, and the raw reply string is mapped into an
        // ApiResult whose only field set is success.
        return EasyHttp.post("offline/app/save")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .requestBody(requestBody)
                .execute(String.class)
                .map(s -> parseSuccessResult(s))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reads the boolean "success" from the reply. A reply that is not JSON, or that lacks the
     * field, gives success false instead of failing the stream.
     */
    private static ApiResult<String> parseSuccessResult(String result) throws Exception{
        ApiResult<String> apiResult=new ApiResult<>();
        try{
            JSONObject jsonObject = new JSONObject(result);
            boolean saveSuccess=jsonObject.getBoolean("success");
            apiResult.setSuccess(saveSuccess);
        }catch (Exception e){
            e.printStackTrace();
            apiResult.setSuccess(false);
        }
        return apiResult;

    }

    /**
     * 批量上传该用户的离线使用情况，无数据时返回 null
     */
    public Disposable uploadOfflineUseDate(String userId) {
        OfflineUseDateDao dao=new OfflineUseDateDao();
        List<OfflineUseDateBean> offlineDateBeans=dao.queryByUserId(userId);
        // Returns null instead of a Disposable when there is nothing to send, so callers must
        // check before disposing.
        if (offlineDateBeans==null||offlineDateBeans.size()==0){
            return null;
        }else {
            // Errors are only printed, and the records keep their flags, so a later call sends
            // them again.
            return uploadOfflineUseDate(offlineDateBeans)
                    .subscribe(apiResult -> markListUploaded(offlineDateBeans,dao,apiResult),new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }

    }

    /**
     * Only a successful reply changes anything: the flags are set in memory and then written with
     * one save of the whole list.
     */
    private static void markListUploaded(List<OfflineUseDateBean> offlineDateBeans,OfflineUseDateDao  dao,ApiResult apiResult) throws Exception{
        if (apiResult.isSuccess()){
            for (OfflineUseDateBean offlineDateBean:offlineDateBeans){
                offlineDateBean.setIsUpload("1");
            }
            dao.save(offlineDateBeans);
        }
    }

    /**
     * 记录离线提交信息
     * SubmitBean.type 为 "0" 时按 "1" 处理
     */
    public void saveOfflineDate(SubmitBean submitBean){
        try {
            // After this mapping a type "0" submission and a type "1" submission count toward the
            // same record.
            String type = submitBean.getType();
            if (StringUtil.isTwoStringEqual(type,"0")) {
                type = "1";
            }
            OfflineUseDateDao offlineUseDateDao = new OfflineUseDateDao();
            // The day string made from saveTime is part of the lookup key, so all submissions on
            // one day share one record per user and type.
            String commitTime = DateFormatUtil.getFormatYMD(submitBean.getSaveTime());
            String userId = LoginManager.getInstance().getCurrentUser().getLoginName();
            // First looks for a record with the same key that is already flagged "1".
            OfflineUseDateBean offlineUseDateBean = offlineUseDateDao.queryByUserIdAndDate(userId, commitTime, type, "1");
            if (offlineUseDateBean == null) {
                // If there is none, looks for a pending record flagged "0". If found, its count
                // goes up by one, e.g. 2 becomes 3.
                offlineUseDateBean = offlineUseDateDao.queryByUserIdAndDate(userId, commitTime, type, "0");
                if (offlineUseDateBean == null) {
                    TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
                    // A new record starts at count 1. It takes its region fields from the current
                    // task detail and also stores the device Android id. So a task detail must be
                    // set on MyTaskManager, or the exception is caught below and nothing is saved.
                    offlineUseDateBean = new OfflineUseDateBean(commitTime,userId, type,
                            taskDetail.getProvince(), taskDetail.getCity(), taskDetail.getXzqdm(), SystemUtil.getAndroidId(BaseApplication.getHouseApplicationContext()), 1);
                }else{
                    offlineUseDateBean.setCommitNum(offlineUseDateBean.getCommitNum()+1);
                }
            } else {
                // An uploaded record is reused as a pending one with count 1 and a refreshed
                // region. The next upload then reports only the submissions made since the last
                // upload.
                offlineUseDateBean.setIsUpload("0");
                offlineUseDateBean.setCommitTime(commitTime);
                offlineUseDateBean.setCommitType(type);
                offlineUseDateBean.setCommitNum(1);
                TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
                offlineUseDateBean.setProvince(taskDetail.getProvince());
                offlineUseDateBean.setCity(taskDetail.getCity());
                offlineUseDateBean.setXzqdm(taskDetail.getXzqdm());
            }
            offlineUseDateDao.save(offlineUseDateBean);
        }catch (Exception e){
            // Any failure is only printed, and the submission goes unrecorded.
            e.printStackTrace();
        }
    }



  /**
   * Builds the tree with a plain Gson that has no adapter, so the call cannot re-enter this
   * serializer. It then strips isUpload and id before the record is sent.
   */
  static  class OfflineUseDateSerializer implements JsonSerializer<OfflineUseDateBean>{
      @Override
      public JsonElement serialize(OfflineUseDateBean offlineUseDateBean, Type type, JsonSerializationContext jsonSerializationContext) {
          Gson gson = new Gson();
          JsonElement element = gson.toJsonTree(offlineUseDateBean);
          JsonObject jsonObject=(JsonObject)element;
          jsonObject.remove("isUpload");
          jsonObject.remove("id");
          return jsonObject;
      }
  }
}
