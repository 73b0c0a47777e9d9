/*
 * Moves task photos and base-map files from old folders into their current locations, as RxJava
 * streams that do the work on the io scheduler and deliver one ApiResult on the main thread. For
 * tasks, copyTaskPhotos walks a four-level folder tree, records each file in a MigrationBean and
 * copies it, then hands that bean list to updatePhotoPaths, which rewrites the stored path of the
 * affected photo records. Maps are copied from a two-level tree with no database step. Each step
 * catches its own exceptions and reports them as success false rather than as a stream error.
 */
package com.ixderio.agmobile.house.migration;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.offline.model.PhotoLocalBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据迁移仓库
 */

public class MigrationRepository {
    /**
     * Taken from the same constants MigrationUtils checks, so the activity's existence test and
     * the copy read the same folders.
     */
    private String originalPhotoPath = TaskConstant.PHOTO_ORIGINAL_PATH;
    private String originalMapPath = TaskConstant.BASE_MAP_ORIGINAL_PATH;
    private PhotoLocalDataSource photoDataSource = new PhotoLocalDataSource();
    /**
     * Read once when the repository is created; all copied task photos and rewritten paths go
     * under this user's folder.
     */
    private String loginName = LoginManager.getInstance().getCurrentUser().getLoginName();

    /**
     * 迁移任务数据
     */
    Observable<ApiResult<String>> migrateTaskData() {
       // The emitted item only starts the chain, and copyTaskPhotos does not read it. Because
       // observeOn comes after the second map, updatePhotoPaths and its database saves run on the
       // io thread.
       return Observable.just("")
               .map(new Function<String, ApiResult<String>>() {
                   @Override
                   public ApiResult<String> apply(@NonNull String s) throws Exception {
                       return copyTaskPhotos(s);
                   }
               })
               .subscribeOn(Schedulers.io())
               .map(new Function<ApiResult<String>, ApiResult<String>>() {
                   @Override
                   public ApiResult<String> apply(@NonNull ApiResult<String> result) throws Exception {
                       return updatePhotoPaths(result);
                   }
               })
               .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 复制任务照片
     */
    private ApiResult copyTaskPhotos(String s) throws Exception {
        // A raw ApiResult, so the bean list can be stored as its data and cast back in
        // updatePhotoPaths.
        ApiResult result = new ApiResult();

        try {
            // 遍历所有任务的照片
            File[] taskFiles = new File(originalPhotoPath).listFiles();
            List<MigrationBean> beans = new ArrayList<MigrationBean>();
            // If the old folder is missing, taskFiles is null and this loop throws, which the
            // catch below turns into a failed result; deeper levels instead skip entries whose
            // listFiles is null, such as plain files.
            for (File task : taskFiles) {
                File[] bhFiles = task.listFiles();
                if (bhFiles == null) {
                    continue;
                }
                for (File bh : bhFiles) {
                    File[] groupFiles = bh.listFiles();
                    if (groupFiles == null) {
                        continue;
                    }
                    for (File group : groupFiles) {
                        File[] nameFiles = group.listFiles();
                        if (nameFiles == null) {
                            continue;
                        }
                        // The tree is read as task id, bh, group id, file, for example
                        // task1/B01/g2/a.jpg, and each leaf file becomes one bean.
                        for (File name : nameFiles) {
                            MigrationBean bean = new MigrationBean();
                            bean.setTaskId(task.getName());
                            bean.setBh(bh.getName());
                            bean.setPath(name.getAbsolutePath());
                            bean.setGroupId(group.getName());
                            bean.setName(name.getName());
                            beans.add(bean);
                        }
                    }
                }
            }

            // 复制照片文件
            for (MigrationBean bean : beans) {
                // TASK_DATA_PATH takes the login name as its format argument; below it the copy
                // goes under the task id, a fixed photo subfolder, then bh, group id and file
                // name.
                String path = String.format(TaskConstant.TASK_DATA_PATH, loginName);
                String newPath = path + "/" + bean.getTaskId() + "/照片/" + bean.getBh() + "/" + bean.getGroupId() + "/" + bean.getName();
                // A copy that throws stops the loop; files already copied stay in place and the
                // whole result is reported as failed.
                AMFileOpUtil.copyFile(bean.getPath(), newPath);
            }

            // Success carries the list, which is empty when no leaf files were found;
            // updatePhotoPaths reads this list.
            result.setSuccess(true);
            result.setData(beans);
        } catch (Exception e) {
            result.setSuccess(false);
        }

        return result;
    }

    /**
     * 更新照片路径
     */
    private ApiResult updatePhotoPaths(ApiResult result) throws Exception {
        // A new result is returned, so only the success flag reaches the activity, not the bean
        // list.
        ApiResult photoResult = new ApiResult();
        try {
            // A failed copy short-circuits here, so no database record changes unless every file
            // was copied.
            if (result.isSuccess() && result.getData() != null) {
                List<MigrationBean> beans = (List<MigrationBean>) result.getData();
                for (MigrationBean bean : beans) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("taskId", bean.getTaskId());
                    // Records are looked up by the bean's task id alone, so every stored photo of
                    // that task gets its path rewritten.
                    List<PhotoLocalBean> photos = photoDataSource.getPhotoBeansByGroupId(params);
                    for (PhotoLocalBean photo : photos) {
                        // The new path is built from the login name and the stored record's own
                        // fields, the folders copyTaskPhotos copied the file into.
                        String newPath = String.format(TaskConstant.PHOTO_PATH, loginName, photo.getTaskId(), photo.getBh(),
                                photo.getGroupId(), photo.getFileName());
                        photo.setFilePath(newPath);
                        // Saving writes the new path back; an exception from any save fails the
                        // whole step, and earlier saves stay in place.
                        photoDataSource.savePhotoBean(photo);
                    }
                }
                photoResult.setSuccess(true);
            } else {
                photoResult.setSuccess(false);
            }
        } catch (Exception e) {
            photoResult.setSuccess(false);
        }

        return photoResult;
    }

    /**
     * 迁移地图数据
     */
    Observable<ApiResult<String>> migrateMapData() {
        // Unlike the task stream there is no second step, so the emitted result is the copy result
        // itself.
        return Observable.just("")
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(@NonNull String s) throws Exception {
                        return copyMapFiles(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 复制地图文件
     */
    private ApiResult copyMapFiles(String s) throws Exception {
        ApiResult result = new ApiResult();
        try {
            // 遍历所有地图目录下的文件
            File[] dirFiles = new File(originalMapPath).listFiles();
            List<MigrationBean> beans = new ArrayList<MigrationBean>();
            // As in copyTaskPhotos, a missing old map folder makes this loop throw and the step
            // report failure; entries with no children are skipped.
            for (File dir : dirFiles) {
                File[] nameFiles = dir.listFiles();
                if (nameFiles == null) {
                    continue;
                }
                for (File name : nameFiles) {
                    MigrationBean bean = new MigrationBean();
                    bean.setDirName(dir.getName());
                    bean.setName(name.getName());
                    bean.setPath(name.getAbsolutePath());
                    beans.add(bean);
                }
            }

            // 复制地图文件
            for (MigrationBean bean : beans) {
                // Files keep their directory and name, for example dirA/tile.png goes to
                // BASE_MAP_PATH/dirA/tile.png; unlike task photos, this path has no login name in
                // it.
                String newPath = TaskConstant.BASE_MAP_PATH + "/" + bean.getDirName() + "/" + bean.getName();
                AMFileOpUtil.copyFile(bean.getPath(), newPath);
            }

            // No data is set, since the map flow has no later step that needs the list.
            result.setSuccess(true);
        } catch (Exception e) {
            result.setSuccess(false);
        }

        return result;
    }
}
