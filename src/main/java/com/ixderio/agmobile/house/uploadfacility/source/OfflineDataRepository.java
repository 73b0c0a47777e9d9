/*
 * Deletes, lists and downloads offline survey data for the logged-in user. It combines a
 * spatialite database with three DAO-backed local sources for attribute, photo and facility
 * records. deleteBean first removes the spatial row for the record's type. Only when that succeeds
 * does it remove the photo, attribute and, for type "2", facility records, and then it deletes the
 * record's photo folder on disk inside the returned Observable. getListBeans wraps the attribute
 * source's query in an ApiResult, and getMBTiles downloads a task's shape archive into external
 * storage and returns the download's Disposable.
 */
package com.ixderio.agmobile.house.uploadfacility.source;

import android.os.Environment;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.FacilityLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.offline.model.SubmitBean;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineDataRepository implements IOfflineRepository{

    private AttributesLocalDataSource attributesDataSource;
    private FacilityLocalDataSource facilityDataSource;
    private PhotoLocalDataSource photoDataSource;
    /**
     * photoPath is the root under which each record keeps a photo folder named after its bh;
     * userId and userName are read once from the user logged in when the repository is built.
     */
    private String userId, userName, photoPath;

    /**
     * Expects LoginManager to have a current user; its id and name are copied here and are not
     * refreshed later.
     */
    public OfflineDataRepository(){
        attributesDataSource = new AttributesLocalDataSource();
        facilityDataSource = new FacilityLocalDataSource();
        photoDataSource = new PhotoLocalDataSource();
        userId = LoginManager.getInstance().getCurrentUser().getUserId();
        userName = LoginManager.getInstance().getCurrentUser().getUserName();
        photoPath = TaskConstant.PHOTO_PATH;
    }



    @Override
    public Observable<ApiResult<String>> deleteBean(String type, String bh) {
        // Stays false for any type other than "0" to "3", or when the spatial delete fails; in
        // that case no local record is removed and the result reports failure.
        boolean deleteSpatialiteSuccess = false;

        // 删除本地中产生的空间数据
        // 删除房屋
        if("0".equals(type) || "1".equals(type)){
            // Each branch opens the spatialite database before deleting and closes it afterwards,
            // so the database is not left open between calls.
            SpatialiteDatabaseManager.get().openDatabase();
            deleteSpatialiteSuccess = SpatialiteDatabaseManager.get().deleteByBh("调查房屋", bh);
            SpatialiteDatabaseManager.get().closeDatabase();
        }

        // 删除道路
        if("2".equals(type)){
            SpatialiteDatabaseManager.get().openDatabase();
            deleteSpatialiteSuccess = SpatialiteDatabaseManager.get().deleteByBh("调查道路", bh);
            // The attached line and point facility tables are cleaned only when the road row
            // itself was deleted, and their own results do not change the outcome.
            if(deleteSpatialiteSuccess){
                SpatialiteDatabaseManager.get().deleteByBh("道路附属线设施", bh);
                SpatialiteDatabaseManager.get().deleteByBh("道路附属点设施", bh);
            }
            SpatialiteDatabaseManager.get().closeDatabase();
        }

        // 删除桥梁
        if("3".equals(type)){
            SpatialiteDatabaseManager.get().openDatabase();
            deleteSpatialiteSuccess = SpatialiteDatabaseManager.get().deleteByBh("调查桥梁", bh);
            SpatialiteDatabaseManager.get().closeDatabase();
        }



        ApiResult apiResult = new ApiResult();

        // 删除本地属性表中的数据
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("bh", bh);
        // getDataBeanByBh adds the source's userId to map, so the later deleteDataBean call reuses
        // the same type, bh and userId filter; the bean is read before deletion because its bh
        // names the photo folder removed at the end.
        SubmitBean submitBean = attributesDataSource.getDataBeanByBh(map);


        // 删除该业务对象上的照片
        Map<String, String> photoKey = new HashMap<>();
        photoKey.put("bh", submitBean.getBh());
        // Example: for type "2" with the road row deleted, the photos keyed by bh, the attribute
        // record and the facility records with that bh are removed, and the result is success with
        // code 200.
        if(deleteSpatialiteSuccess){

            // 删除业务对象上的照片
            photoDataSource.deletePhotoBean(photoKey);

            // 删除业务对象属性数据
            attributesDataSource.deleteDataBean(map);

            // 删除设施那边的业务对象
            if("2".equals(type)){
                Map<String, String> facilityKey = new HashMap<>();
                facilityKey.put("bh", bh);
                facilityDataSource.deleteFacilityBean(facilityKey);
            }
            apiResult.setSuccess(true);
            apiResult.setCode(200);
        }else {
            apiResult.setSuccess(false);
        }

        // 删除存放在外部的附件
        return Observable
                .just(apiResult)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(deleteResult -> deleteBeanFiles(submitBean, deleteResult));

    }

    /**
     * Builds a new result that carries only the success flag, so the code 200 set by deleteBean is
     * not passed on; a photo folder that does not exist still counts as success.
     */
    private ApiResult deleteBeanFiles(SubmitBean submitBean, ApiResult apiResult) throws Exception {
        ApiResult fileResult = new ApiResult();
        if(apiResult.isSuccess()){
            // 删除图片
            String fileName = photoPath + "/" + submitBean.getBh();
            if(new File(fileName).exists()){
                AMFileOpUtil.deleteFile(fileName);
            }
            fileResult.setSuccess(true);
        }else{
            fileResult.setSuccess(false);
        }
        return fileResult;
    }

    @Override
    public Observable<ApiResult<List<SubmitBean>>> getListBeans(String userId) {
        // The attribute source overwrites the "userId" entry with its own logged-in user id, so
        // that id is the filter actually used; a null list becomes a failed result.
        ApiResult<List<SubmitBean>> apiResult = new ApiResult<>();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        List<SubmitBean> submitBeanList = attributesDataSource.getDataBeansByUserId(map);
        if(submitBeanList != null){
            apiResult.setSuccess(true);
            apiResult.setData(submitBeanList);
        }else {
            apiResult.setSuccess(false);
        }
        return Observable.just(apiResult);
    }

    @Override
    public Disposable getMBTiles(String taskId, DownloadProgressCallBack<String> callBack) {
        // For taskId "42" the archive is saved as 42 inside <external storage>/<application
        // name>/shape/42, and that directory is created first when absent; the caller keeps the
        // returned Disposable to manage the download.
        String downloadUrl = "offline/getShpZip?taskId="+taskId;
        String savePath = Environment.getExternalStorageDirectory() + "/" + AppUtils.getApplicationName() +"/shape/"+taskId;
        if(!new File(savePath).exists())  new File(savePath).mkdirs();
        return  EasyHttp.downLoad(downloadUrl)
                .saveName(taskId)
                .savePath(savePath)
                .execute(callBack);
    }
}
