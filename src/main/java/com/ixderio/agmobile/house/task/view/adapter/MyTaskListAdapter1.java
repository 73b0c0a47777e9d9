/*
 * Binds each task row in the user's task list and drives the offline download of a task's data
 * package from that row. Each bind reads the row's MyTaskBean and shows the region, dates,
 * offline-package tag and a download state that is stored as an integer on the bean. A download
 * click calls startDownload, which hands the bean and a progress callback to TaskDownloadListener.
 * That callback moves the bean through its states and then calls zipShp, which unzips the package
 * and loads every .shp file into the spatialite database on the io scheduler. State lives on the
 * bean and is redrawn by calling newNotifyDataSetChanged; TaskDownloadManager's downloading flag
 * blocks a second download, and each end of the flow clears it.
 */
package com.ixderio.agmobile.house.task.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.file.AMFileUtil;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.offline.spatialite.LoadShapeFileCallback;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.source.TaskLocalDataSource;
import com.ixderio.agmobile.house.task.util.BeanCheckManager;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.util.TaskDownloadManager;
import com.ixderio.agmobile.house.task.view.DownloadPhotoCheckActivity;
import com.ixderio.agmobile.house.task.view.TaskDownloadListener;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ZipPwdUtils;
import com.ixderio.common.common.util.ZipUtils;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.offline.model.TaskLocalBean;
import com.hjq.toast.ToastUtils;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.views.MapView;

/**
 * 我的任务列表适配器
 */
public class MyTaskListAdapter1 extends BaseViewListAdapter<MyTaskBean> {
    /**
     * Supplies the network download and offline-package generation; startDownload and zipShp call
     * it without a null check, while the click handlers check it first.
     */
    private TaskDownloadListener downloadListener;
    private String TAG = MyTaskListAdapter1.class.getSimpleName();
    private TaskLocalDataSource taskLocalDataSource;
    private User currentUser;
    private IOnTaskItemClickListener itemClickListener;
    private AgDictRepository dictRepository;
    /**
     * Holds the subscription of the most recent zipShp run, so exit() can dispose an unzip or
     * parse that is still running; each new zipShp call overwrites it.
     */
    private Disposable mDisposable;
    /**
     * When true, bind hides the progress-list and map buttons, as it also does when the task type
     * from MyTaskManager is 4.
     */
    private boolean hideProgressList;
    /**
     * regionNameCache的key是task id
     */
    private Map<String, String> regionNameCache = new HashMap<>();

    private AttributesLocalDataSource attributesDataSource;
    private String mUserId;
    private String loginName;
    /**
     * The list status given by the caller; the download controls are shown only when it is not 0,
     * so a value of 0 hides them for every row.
     */
    private int mStatus = 0;

    /**
     * Reads the current user from LoginManager several times, so it expects a user to be logged
     * in. The user id and login name are kept to build storage paths and query local task records.
     */
    public MyTaskListAdapter1(Context context, TaskDownloadListener downloadListener
            , int status, boolean hideProgressList) {
        super(context);
        this.downloadListener = downloadListener;
        currentUser = LoginManager.getInstance().getCurrentUser();
        taskLocalDataSource = new TaskLocalDataSource();
        dictRepository = new AgDictRepository();
        this.hideProgressList = hideProgressList;
        this.attributesDataSource = new AttributesLocalDataSource();
        mUserId = LoginManager.getInstance().getCurrentUser().getUserId();
        loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        this.mStatus = status;
    }

    public void setOnTaskItemClickListenerListener(IOnTaskItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every row uses the item_my_task layout, whatever the view type.
     */
    @Override
    public BaseViewListAdapter.BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_task, parent, false);
        ItemViewHolder vh = new ItemViewHolder(v);
        return vh;
    }

    /**
     * Rebuilds the whole row from the bean on every bind. This is how a recycled view shows the
     * right download state: the download callbacks change only the bean and then trigger a new
     * bind.
     */
    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;

            // Rows are read by adapter position from mDatas, and each click listener below
            // captures this bean, not the position.
            final MyTaskBean bean = mDatas.get(position);
            //任务名称
            setTextOrHide(bean.getTaskName(), viewHolder.line1Left);


            //行政区划
            if (regionNameCache.containsKey(bean.getId()) && regionNameCache.get(bean.getId()) != null) {
                setTextOrHide("行政区划:" + regionNameCache.get(bean.getId()), viewHolder.line2);
            } else if (bean.getProvince() != null && HouseUrlManager.CURRENT_TEST != HouseUrlManager.Environment.DEV) {
                // On a cache miss, and outside the DEV environment, the label is built from the
                // dictionary. For province label "A", city "B" and district "C" it becomes "A B
                // C". A missing label adds nothing, so a task with no labels at all shows only the
                // prefix.
                String province = dictRepository.getProvinceLabelByValue(bean.getProvince());
                if (StringUtil.isNotNull(province))
                    province += " ";
                else
                    province = "";
                String city = dictRepository.getCityLabelByValue(bean.getCity());
                if (StringUtil.isNotNull(city))
                    city += " ";
                else
                    city = "";
                String xzqdm = dictRepository.getXzqdmLabelByValue(bean.getXzqdm());
                xzqdm = StringUtil.isNull(xzqdm) ? "" : xzqdm;

                // The joined label is cached by task id, even when it is empty, so later binds of
                // the same task skip the three dictionary lookups. The cache is never cleared
                // while the adapter lives.
                regionNameCache.put(bean.getId(), province + city + xzqdm);
                setTextOrHide("行政区划:" + province + city + xzqdm, viewHolder.line2);
            } else {
                // This branch covers a task with no province, or the DEV environment with no
                // cached label.
                viewHolder.line2.setVisibility(View.GONE);
            }

            //计划完成时间
            String planFinishDate = TimeUtil.getStringTimeYMD(new Date(bean.getPlanDate()));
            // The plan date is taken as a long and wrapped in a Date before formatting; the line
            // is hidden when the formatter returns an empty string.
            if (StringUtil.isNotNull(planFinishDate)) {
                viewHolder.line3.setVisibility(View.VISIBLE);
                viewHolder.line3.setText("计划完成时间:" + planFinishDate);
            } else {
                viewHolder.line3.setVisibility(View.GONE);
            }

            // 实际完成时间
            if (bean.getActualDate() != 0) {
                // An actual date of 0 is treated as "not finished yet", and the line is hidden.
                String realFinishDate = TimeUtil.getStringTimeYMDSFromDate(new Date(bean.getActualDate()));
                viewHolder.line4.setVisibility(View.VISIBLE);
                viewHolder.line4.setText("实际完成时间:" + realFinishDate);
            } else {
                viewHolder.line4.setVisibility(View.GONE);
            }

            //下载提示
            viewHolder.downloadHint.setVisibility(View.GONE);
            // Resets the download icon tint on each bind, because a recycled view may carry
            // another row's state.
            viewHolder.iv_download.setColorFilter(ResourcesCompat.getColor(mContext.getResources(),
                    R.color.agmobile_primary, null));

            //任务分配时间
            String assignDate = TimeUtil.getStringTimeYMDSFromDate(new Date(bean.getCreateTime()));
            if (StringUtil.isNotNull(assignDate)) {
                viewHolder.line5.setVisibility(View.VISIBLE);
                viewHolder.line5.setText("任务分配时间:" + assignDate);
            } else {
                // When no assign date can be formatted, line5 shows the creator's name instead,
                // and its visibility is left as it was.
                viewHolder.line5.setText(bean.getCreateUserName() + "发布");
            }

            boolean isExaminer = false;

            // Task types 0 and 1 share the house examine roles; 2 is road, 3 bridge, 4 the water
            // roles. Any other type leaves isExaminer false.
            switch (bean.getTaskType()) {
                case 0:
                case 1:
                    isExaminer = UserConstant.isExamine_CityHouse || UserConstant.isExamine_CountryHouse;
                    break;
                case 2:
                    isExaminer = UserConstant.isExamine_Road;
                    break;
                case 3:
                    isExaminer = UserConstant.isExamine_Bridge;
                    break;
                case 4:
                    isExaminer = UserConstant.isExamine_WaterFacility || UserConstant.isExamine_WaterPipe;
                    break;
            }
            // Download controls appear only when the task status, compared as the string "1", is
            // set, the list status is not 0, and the user is not an examiner for this task type.
            // Any other case falls through to hiding the icon, the generate button and the tag.
            if (TextUtils.equals("1", bean.getStatus() + "") && mStatus != 0 && !isExaminer) {
                // In offline mode the network download cannot run, so the icon is hidden and the
                // local record is not queried.
                if (HouseUrlManager.OFFLINE) {
                    viewHolder.iv_download.setVisibility(View.GONE);
                    setPhotoSignVisibility(bean,false,viewHolder);
                } else {
                    Map<String, String> param = new HashMap<>();
                    param.put("userId", currentUser.getUserId());
                    param.put("taskId", bean.getId());
                    // Looks up the local record of this task for this user. A null result means
                    // the task was never stored locally.
                    TaskLocalBean localBean = taskLocalDataSource.getTaskBeanById(param);

                    // The tag is shown either way: with the package's update time when the server
                    // has an offline file, or as "not generated" in grey.
                    viewHolder.generateTag.setVisibility(View.VISIBLE);
                    //下载状态判断
                    if (!TextUtils.isEmpty(bean.getOfflineFilePath())) {
                        String time = bean.getOfflineFileUpdateTime();
                        String xTime = "";
                        try {
                            // The update time is parsed as a long timestamp. A non-numeric or null
                            // value is swallowed, so the tag then reads " 生成离线包" with an empty
                            // time.
                            xTime = TimeUtil.parseTimeStamp(Long.parseLong(time));
                        } catch (Exception ignored) {
                        }
                        viewHolder.generateTag.setText(xTime + " " + "生成离线包");
                        viewHolder.generateTag.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.agmobile_primary, null));
                    } else {
                        viewHolder.generateTag.setText("未生成离线包");
                        viewHolder.generateTag.setTextColor(Color.parseColor("#888888"));
                        // With no offline file there is nothing to download, but a later state
                        // case may show the icon again.
                        viewHolder.iv_download.setVisibility(View.GONE);
                    }

                    String userId = currentUser.getUserId();

                    //生成离线包按钮,只允许项目负责人使用
                    if (StringUtil.isTwoStringEqual(userId, bean.getLeaderId())) {
                        // Only the task leader (userId equal to leaderId) sees the
                        // generate-package button; the download states below may hide it again.
                        viewHolder.btnGeneratePackage.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.btnGeneratePackage.setVisibility(View.GONE);
                    }
                    // The live download state is shown when a re-download was requested or the
                    // local record is not marked success "1". Otherwise the task counts as
                    // downloaded, and the row shows the re-download icon.
                    if (bean.isReDownLoad() || localBean == null || TextUtils.isEmpty(localBean.getSuccess()) || !"1".equals(localBean.getSuccess())) {
                        //下载状态
                        switch (bean.getDownLoadStatus()) {
                            case 0://未下载
                                viewHolder.downloadProgress.setVisibility(View.GONE);
                                viewHolder.iv_download.setVisibility(View.VISIBLE);
                                setPhotoSignVisibility(bean,true,viewHolder);
                                viewHolder.iv_download.setImageResource(R.mipmap.ic_download_item);
                                viewHolder.iv_download.setEnabled(true);
                                viewHolder.iv_download.setClickable(true);
                                break;
                            case 1://准备下载
                                // State 1 has no byte count yet, so the bar is switched to
                                // indeterminate once, and only if it is not already.
                                if (!viewHolder.downloadProgress.isIndeterminate()) {
                                    viewHolder.downloadProgress.setIndeterminate(true);
                                }
                                viewHolder.iv_download.setVisibility(View.GONE);
                                viewHolder.btnGeneratePackage.setVisibility(View.GONE);
                                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                viewHolder.downloadHint.setVisibility(View.VISIBLE);
                                viewHolder.downloadHint.setText("正在下载任务及表单数据");
                                setPhotoSignVisibility(bean,false,viewHolder);
                                viewHolder.downloadHint.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.agmobile_primary, null));
                                break;
                            case 2://下载中
                                viewHolder.iv_download.setVisibility(View.GONE);
                                viewHolder.btnGeneratePackage.setVisibility(View.GONE);
                                viewHolder.downloadHint.setVisibility(View.VISIBLE);
                                viewHolder.downloadHint.setText("正在下载数据");
                                viewHolder.downloadHint.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.agmobile_primary, null));
                                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                // Progress is the 0–100 percent that startDownload's update
                                // callback computes.
                                viewHolder.downloadProgress.setProgress(bean.getProgress());
                                break;
                            case 3://开始解压
                                viewHolder.iv_download.setVisibility(View.GONE);
                                viewHolder.btnGeneratePackage.setVisibility(View.GONE);
                                viewHolder.downloadHint.setVisibility(View.VISIBLE);
                                viewHolder.downloadHint.setText("解析数据中，请勿关闭此页面");
                                // Unzipping leaves indeterminate mode so that state 4 can show
                                // per-file percentages on the same bar.
                                viewHolder.downloadProgress.setIndeterminate(false);
                                viewHolder.downloadHint.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.agmobile_primary, null));
                                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                break;
                            case 4://解析中
                                viewHolder.downloadProgress.setIndeterminate(false);
                                viewHolder.iv_download.setVisibility(View.GONE);
                                viewHolder.btnGeneratePackage.setVisibility(View.GONE);
                                viewHolder.downloadHint.setVisibility(View.VISIBLE);
                                viewHolder.downloadProgress.setProgress(bean.getProgress());
                                // zipCount is the "done/total" shapefile count that zipShp writes,
                                // for example "2/5".
                                viewHolder.downloadHint.setText("解析数据中，请勿关闭此页面 " + bean.getZipCount());
                                viewHolder.downloadHint.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.agmobile_primary, null));
                                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                break;
                            case 5:
                                // The finished state shows the generate button again for the
                                // leader and reuses the completed-row layout.
                                viewHolder.btnGeneratePackage.setVisibility(userId.equals(bean.getLeaderId()) ? View.VISIBLE : View.GONE);
                                showComplete("解析数据成功", viewHolder, bean);
                                break;
                            case -1://下载失败
                                // A failure swaps the icon to a warning and keeps it clickable, so
                                // the user can retry from the same row.
                                showErrorIcon(viewHolder);
                                showErrorMessage(bean.getErrorMessage(), viewHolder, bean);
                                break;
                        }
                    } else {
                        // A task already saved locally with success "1" shows the re-download icon
                        // and no progress.
                        showComplete("", viewHolder, bean);
                    }
                }


            } else {
                viewHolder.iv_download.setVisibility(View.GONE);
                viewHolder.btnGeneratePackage.setVisibility(View.GONE);
                viewHolder.generateTag.setVisibility(View.GONE);
            }

            // Shows how many photos are checked for this task against the selection limit, for
            // example "(3/20)" when 3 are chosen and mMaxCount is 20.
            List myTaskPhotoSignList = BeanCheckManager.getInstance().getAllBeansByType(bean.getId());
            viewHolder.countMax.setText("图片下载选择(" + myTaskPhotoSignList.size() + "/" + DownloadPhotoCheckActivity.mMaxCount + ")");


            // A download click is ignored without a listener, and it is refused while any download
            // is running, since TaskDownloadManager allows only one at a time.
            viewHolder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (downloadListener != null) {
                        if (TaskDownloadManager.getInstance().isDownloading()) {
                            ToastUtil.shortToast(mContext, "有任务正在下载，请稍后再试");
                        } else {

                            Map<String, String> param = new HashMap<>();
                            param.put("userId", currentUser.getUserId());
                            param.put("taskId", bean.getId());
                            TaskLocalBean localBean = taskLocalDataSource.getTaskBeanById(param);
                            //已下载过的任务重新下载前,先检查有没有未提交的离线数据
                            if (localBean != null && TextUtils.equals("1", localBean.getSuccess())) {
                                // A task that was already downloaded is re-downloaded only when
                                // checkSubmit reports no unsubmitted offline survey data for this
                                // user, task and type. Otherwise a toast asks the user to submit
                                // first.
                                if (attributesDataSource.checkSubmit(mUserId, bean.getId(), bean.getTaskType())) {
                                    ToastUtil.longToast(mContext, "存在未提交的离线调查数据，请先提交离线数据后再进行刷新任务数据！");
                                }
                                else {
                                    // A confirmation dialog is shown because re-downloading resets
                                    // the local offline data; the negative button does nothing.
                                    DialogUtil.MessageBox(mContext, "提示", "准备刷新任务数据，离线数据将重置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Setting reDownLoad before the redraw makes the bind
                                            // branch show live states instead of "complete".
                                            // Status 1 keeps the row inside the download branch.
                                            bean.setReDownLoad(true);
                                            bean.setStatus(1);
                                            newNotifyDataSetChanged();
                                            startDownload(viewHolder, bean);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                }
                            } else {
                                // A task never downloaded, or with a failed local record, starts
                                // downloading at once with no confirmation.
                                startDownload(viewHolder, bean);
                            }
                        }
                    }
                }
            });

            //生成离线包
            viewHolder.btnGeneratePackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //不允许启动多个下载
                    if (TaskDownloadManager.getInstance().isDownloading()) {
                        ToastUtil.shortToast(mContext, "有任务正在下载，请稍后再试");
                    } else {
                        // Generating a package is refused while a download runs, then delegated to
                        // the listener with the row's bean.
                        if (downloadListener != null) {
                            downloadListener.onOfflinePackageGenerate(bean);
                        }
                    }
                }
            });

            //进度列表
            if (hideProgressList || MyTaskManager.getInstance().getMyTaskType() == 4) {
                // The map button is hidden together with the progress-list button, but it is never
                // set visible here.
                viewHolder.btnProgressList.setVisibility(View.GONE);
                viewHolder.btnJumpMap.setVisibility(View.GONE);
            } else {
                viewHolder.btnProgressList.setVisibility(View.VISIBLE);
            }
            viewHolder.btnProgressList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onProgressLiskClick(bean);
                    }
                }
            });

            viewHolder.enterPhotoCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TaskDownloadManager.getInstance().isDownloading()) {
                        ToastUtil.shortToast(mContext, "有任务正在下载，请稍后再试");
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onPhotoCheckClick(bean);
                        }
                    }
                }
            });

            // The map jump only forwards the bean to the item click listener.
            viewHolder.btnJumpMap.setOnClickListener(view -> jumpToMap(bean, view));

            // Runs last so that, when offline use is disabled, it overrides every visibility set
            // above. The tag is made INVISIBLE rather than GONE, so it still takes up its space in
            // the layout.
            if (!HouseUrlManager.IS_ALLOW_OFFLINE) {
                viewHolder.iv_download.setVisibility(View.GONE);
                viewHolder.btnGeneratePackage.setVisibility(View.GONE);
                viewHolder.generateTag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 跳转地图页面
     */
    private void jumpToMap(MyTaskBean bean, View view) {
        // Does nothing when no item click listener is set; the view argument is not used.
        if (itemClickListener != null) {
            itemClickListener.onJumpMapClick(bean);
        }
    }

    /**
     * Drives one network download by writing state onto the bean and redrawing. It goes 1 before
     * the request, 2 while bytes arrive, and -1 on error or a corrupt file; a good file hands off
     * to zipShp. The viewHolder is passed through but not drawn on directly.
     */
    private void startDownload(ItemViewHolder viewHolder, final MyTaskBean bean) {
                        /*
                        获取后台数据,为下载做准备
                         */
        bean.setDownLoadStatus(1);
        // Progress is reset so that a retry after a failed run does not start from the old
        // percentage.
        bean.setProgress(0);
        newNotifyDataSetChanged();
        // The listener performs the request; this callback is the only path by which the bean
        // learns about progress, failure or the downloaded file.
        downloadListener.onTaskDownload(bean, new DownloadProgressCallBack<String>() {
            @Override
            public void onStart() {
                        /* 下载开始后,状态变为 下载中 */
                bean.setDownLoadStatus(2);
                // Redraws so the row leaves the indeterminate "preparing" view.
                newNotifyDataSetChanged();
            }

            @Override
            public void onError(ApiException e) {

                        /* 下载失败,状态变为 下载失败 */
                Log.d(TAG, "onError: 下载错误:" + e.getMessage());
                e.printStackTrace();

                // A failure marks the row -1 and clears the global downloading flag. Without
                // clearing it, every later download would be refused with the "task downloading"
                // toast.
                bean.setDownLoadStatus(-1);
                bean.setErrorMessage("下载出现错误:" + e.getMessage());
                ToastUtils.show(e.getMessage());
                TaskDownloadManager.getInstance().setDownloading(false);
                newNotifyDataSetChanged();
            }

            @Override
            public void update(long progress, long total, boolean done) {
                // Converts bytes to a whole percent. For example, 512 of 2048 bytes gives 25. When
                // the total is unknown (0 or less), the previous percentage is kept.
                int percent = total > 0 ? (int) (progress * 100 / total) : bean.getProgress();
                        /* 下载进度更新中 */
                bean.setDownLoadStatus(2);
                bean.setProgress(percent);
                newNotifyDataSetChanged();
            }

            @Override
            public void onComplete(String path) {
                Log.d(TAG, "onComplete: 下载完成:" + path);
                        /* 下载完成,开始解析数据 */
                File file = new File(path);
                Log.d(TAG, "downloadFile: size:" + file.length());
                // A downloaded file under 100 bytes is treated as corrupt. The extraction folder
                // for this task is deleted and the row is set to failed with progress 0.
                if (file.length() < 100) {
                    AMFileOpUtil.deleteFile(String.format(TaskConstant.DECRYPT_SHP_PATH(), loginName
                            , bean.getTaskName() + "-" + StringHandUtil.handTaskType(bean.getTaskType()) + "-" + bean.getId()));
                    bean.setErrorMessage("下载文件损坏，请重新下载");
                    ToastUtils.show("下载文件损坏，请重新下载");
                    bean.setDownLoadStatus(-1);
                    TaskDownloadManager.getInstance().setDownloading(false);
                    bean.setProgress(0);
                    newNotifyDataSetChanged();
                } else {
                    // Larger files go on to unzip and import; that step clears the downloading
                    // flag itself when it ends.
                    zipShp(path, bean.getId(), viewHolder, bean);
                }
            }
        });
    }

    /**
     * 清空用到的临时目录
     */
    private void clearTempDirs() {
        // Deletes the login-specific decrypt folder and the package download folder. It is called
        // on success and on failure, so the next run starts with empty temp folders.
        AMFileUtil.deleteFile(new File(String.format(TaskConstant.DECRYPT_DIR(), loginName)));
        AMFileUtil.deleteFile(new File(String.format(TaskConstant.TASK_PACKAGE_FILE_DOWNLOAD_PATH, loginName)));
    }

    private void setTextOrHide(String text, TextView target) {
        // An empty or null text hides the view; otherwise the view is shown, which undoes a hide
        // left by a recycled row.
        if (StringUtil.isNull(text)) {
            target.setVisibility(View.GONE);
        } else {
            target.setVisibility(View.VISIBLE);
            target.setText(text);
        }
    }


    /**
     * 方法描述：解压任务数据包,将其中的shp文件逐个导入数据库
     */
    @SuppressLint("CheckResult")
    protected void zipShp(final String zipPath, final String taskId, final ItemViewHolder holder, final MyTaskBean bean){
        // Unzips the package into a folder named "taskName-type-id" under the user's decrypt path,
        // finds the .shp files, and imports them one by one. State goes 3 while unzipping, 4 while
        // importing, then 5 on success or -1 on error. The outer catch covers exceptions thrown
        // while the chain is being built, and the error consumer covers those thrown inside it.
        try {
            final String shpUriPath = String.format(TaskConstant.DECRYPT_SHP_PATH(), loginName
                    , bean.getTaskName() + "-" + StringHandUtil.handTaskType(bean.getTaskType()) + "-" + bean.getId());

            bean.setDownLoadStatus(3);

            newNotifyDataSetChanged();
            // Inflates the offline map layout only to obtain a MapView, which loadShapeFileIntoDb
            // takes as an argument; the view is never attached to the screen.
            View view = View.inflate(mContext,R.layout.activity_offline_map,null);
            MapView mapView = (MapView) view.findViewById(R.id.mapview);
            // Single-element arrays let the lambdas below update these counts, since Java lambdas
            // capture only effectively final locals.
            int[] totalCount = {0}; // 总数
            int[] i = {0}; // 计数
            // Unzipping and file search run on the io scheduler, off the main thread.
            mDisposable = Observable.fromCallable(() -> {
                        //解压并查找其中的shp文件
                        ZipPwdUtils.unzipFolder(zipPath, shpUriPath);
                        return ZipUtils.searchFiles(shpUriPath, ".shp", false);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(files ->
                    {
                        // Once the file list is known, the row switches to state 4 showing "0/N";
                        // with 3 files it shows "0/3".
                        totalCount[0] = files.size();
                        bean.setDownLoadStatus(4);
                        bean.setZipCount(i[0] + "/" + totalCount[0]);
                        // This step runs on an io thread, so the redraw is posted to the Android
                        // main thread, where views must be changed.
                        Flowable.just("").subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                            newNotifyDataSetChanged();
                        });
                        return Observable.fromIterable(files);
                    })
                    .map(path -> {
                        // The array carries the callback's outcome out of the anonymous class,
                        // which is read right after loadShapeFileIntoDb returns.
                        String result[] = {"success"};
                        // Imports one shapefile for this task. onUpdate turns finished and total
                        // feature counts into a whole percent, so 3 of 8 gives 37.
                        SpatialiteDatabaseManager.get().loadShapeFileIntoDb(mapView, path, taskId, new LoadShapeFileCallback() {

                            @Override
                            public void onUpdate(int finishedCount,int totalCount) {
                                int percent = (int) (finishedCount * 100 / totalCount);
                                bean.setProgress(percent);
                                bean.setDownLoadStatus(4);
                                Flowable.just("").subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                                    newNotifyDataSetChanged();
                                });

                            }

                            @Override
                            public void onCompelte() {
                                result[0] = "success";
                            }

                            @Override
                            public void onError(Throwable e) {
                                result[0] = "error";
                            }
                        });
                        // An error reported during the load becomes an exception, which ends the
                        // whole chain and sends it to the error consumer, so the remaining files
                        // are not imported.
                        if ("error".equals(result[0])) {
                            throw new Exception("load shp failed: " + path);
                        }
                        return result[0];
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(s -> {
                        bean.setDownLoadStatus(4);
                        // Runs on the main thread after each file, so the counter is incremented
                        // in one place. With 3 files the count goes 1/3, 2/3, 3/3.
                        bean.setZipCount((++i[0]) + "/" + totalCount[0]);
                        Flowable.just("").subscribeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                            newNotifyDataSetChanged();
                        });
                        return s;
                    })
                    .toList()
                    .subscribe(s -> {
                        // toList waits until every file has passed, and an empty file list still
                        // arrives here as an empty list. Success clears reDownLoad so the bind
                        // shows "complete", reports readiness with the task id, releases the
                        // downloading flag and removes temp folders.
                        bean.setReDownLoad(false);
                        bean.setDownLoadStatus(5);
                        bean.setProgress(0);
                        newNotifyDataSetChanged();
                        downloadListener.onAllDataReady(taskId);
                        TaskDownloadManager.getInstance().setDownloading(false);
                        clearTempDirs();
                    },throwable -> {
                        // Any unzip, search or import failure lands here: the row becomes -1, the
                        // flag is released and the temp folders are cleared, as on success.
                        Log.d(TAG, "throwable:" + throwable.getMessage());
                        throwable.printStackTrace();
                        bean.setDownLoadStatus(-1);
                        TaskDownloadManager.getInstance().setDownloading(false);
                        bean.setErrorMessage("解析数据出错");
                        ToastUtils.show("解析数据出现错误");
                        newNotifyDataSetChanged();
                        clearTempDirs();
                    });
        }
        catch (Exception e){
            // Handles exceptions thrown before the chain runs, for example while formatting the
            // path or inflating the map layout, with the same cleanup as the error consumer.
            Log.d(TAG, "throwable:" + e.getMessage());
            e.printStackTrace();
            bean.setDownLoadStatus(-1);
            TaskDownloadManager.getInstance().setDownloading(false);
            bean.setErrorMessage("解析数据出现错误");
            ToastUtils.show("解析数据出现错误");
            newNotifyDataSetChanged();
            clearTempDirs();
        }
    }

    protected void showErrorMessage(String errorMessage, ItemViewHolder holder, MyTaskBean bean){
        // Shows the bean's error text in red and restores the download icon so the user can retry.
        // The hint's visibility is left as the bind set it.
        holder.downloadHint.setTextColor(Color.RED);
        holder.downloadHint.setText(errorMessage);
        setPhotoSignVisibility(bean,true,holder);
        holder.iv_download.setVisibility(View.VISIBLE);
        holder.downloadProgress.setVisibility(View.GONE);
    }

    public void showErrorIcon(ItemViewHolder holder) {
        // Only swaps the icon to the warning image; callers pair it with showErrorMessage.
        holder.iv_download.setImageResource(R.mipmap.ic_warn);
    }

    protected void showComplete(String tip, ItemViewHolder holder, MyTaskBean bean){
        // Hides progress and hint and shows an enabled re-download icon; the tip argument is not
        // shown.
        holder.downloadProgress.setVisibility(View.GONE);
        holder.downloadHint.setVisibility(View.GONE);
        setPhotoSignVisibility(bean,true,holder);
        holder.iv_download.setVisibility(View.VISIBLE);
        holder.iv_download.setImageResource(R.mipmap.ic_redownload_item);
        holder.iv_download.setEnabled(true);
        holder.iv_download.setClickable(true);
    }

    public void setPhotoSignVisibility(MyTaskBean bean, boolean enter, ItemViewHolder holder) {

        // Whatever the bean or flag, the photo-check entry is set to GONE.
        holder.enterPhotoCheck.setVisibility(View.GONE);

    }

    /**
     * Caches the row's views once per inflated layout, so that binding does not repeat
     * findViewById.
     */
    public static class ItemViewHolder extends BaseViewListAdapter.BaseDataViewHolder {
        private TextView line1Left;
        private TextView line1Right;
        private TextView line2;
        private TextView btnJumpMap;
        private TextView line3;
        private TextView line4;
        private TextView line5;
        private ImageView iv_download;
        private ProgressBar downloadProgress;
        private TextView downloadHint;
        private LinearLayout enterPhotoCheck;
        private TextView countMax;
        private TextView generateTag;
        private ImageView btnGeneratePackage;
        private TextView btnProgressList;

        public ItemViewHolder(View v) {
            super(v);
            // line1Right is looked up here, but bind does not write to it.
            line1Left = v.findViewById(R.id.tv_line1_left);
            line1Right = v.findViewById(R.id.tv_line1_right);
            line2 = v.findViewById(R.id.tv_line2);
            btnJumpMap = v.findViewById(R.id.btn_jump_map);
            line3 = v.findViewById(R.id.tv_line3);
            line4 = v.findViewById(R.id.tv_line4);
            line5 = v.findViewById(R.id.tv_line5);
            iv_download = v.findViewById(R.id.iv_download);
            downloadProgress = v.findViewById(R.id.pb_download_process);
            downloadHint = v.findViewById(R.id.tv_download_hint);
            enterPhotoCheck = v.findViewById(R.id.ll_enter_photo_check);
            countMax = v.findViewById(R.id.tv_count_max);
            generateTag = v.findViewById(R.id.tv_generate_tag);
            btnGeneratePackage = v.findViewById(R.id.btn_generate_package);
            btnProgressList = v.findViewById(R.id.btn_progress_list);
        }
    }

    public void exit() {
        // Disposing stops the last zipShp subscription; the spatialite manager is then told that
        // no download is running.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        SpatialiteDatabaseManager.get().changeDowning(false);
    }

    /**
     * 任务点击事件
     */
    public interface IOnTaskItemClickListener {
        /**
         * 查看进度列表
         */
        void onProgressLiskClick(MyTaskBean task);

        /**
         * 进入图片下载选择
         */
        void onPhotoCheckClick(MyTaskBean task);

        /**
         * 跳转地图
         */
        void onJumpMapClick(MyTaskBean task);
    }
}
