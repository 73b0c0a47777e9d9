/*
 * Shows a list of offline tasks, with a tips row for log entries and an import row for each task,
 * and runs each import from a tap to the final status shown on that row. A tap runs several checks
 * and may ask before overwriting, then startInput asks the listener to download the task package.
 * On completion, zipShp unzips it, loads every .shp file into the spatial database on io threads,
 * shows a count on the main thread and reports success or failure. The shared InputManager
 * isInputing flag is set when an import starts and cleared by showErrorMessage or showComplete, so
 * only one import runs at a time. Parse work is tracked in compositeDisposable, which
 * onBackPressed clears.
 */
package com.ixderio.agmobile.house.offline.input.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.file.AMFileUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.offline.input.InputManager;
import com.ixderio.agmobile.house.offline.input.listener.InputListener;
import com.ixderio.agmobile.house.offline.input.model.InputListBean;
import com.ixderio.agmobile.house.offline.spatialite.LoadShapeFileCallback;
import com.ixderio.agmobile.house.offline.spatialite.SpatialiteDatabaseManager;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ZipPwdUtils;
import com.ixderio.common.common.util.ZipUtils;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.osmdroid.views.MapView;

public class InputAdapter extends BaseViewListAdapter<InputListBean> {
    /**
     * Receives the download request for a task and, after a successful parse, the onAllDataReady
     * notice.
     */
    private InputListener inputListener;
    /**
     * Used only to check whether a task still has unsubmitted offline survey data before an import
     * may start.
     */
    private AttributesLocalDataSource attributesLocalDataSource;
    /**
     * Read once from the logged-in user at construction, so a later change of user is not picked
     * up by this adapter.
     */
    private String mUserId;
    /**
     * Fills the DECRYPT_SHP_PATH and DECRYPT_DIR format strings, so extracted files are kept apart
     * for each login name.
     */
    private String loginName;
    // 解析任务的disposable集合，返回时统一取消
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Header row used for beans whose isLog is true; it is filled once when created and gets
     * nothing more at bind time.
     */
    public static class ItemDocHolder extends BaseDataViewHolder{
        @SuppressLint("StringFormatMatches")
        public ItemDocHolder(View itemView) {
            super(itemView);
            TextView tv_tips = itemView.findViewById(R.id.tv_line1_left);
            User user = LoginManager.getInstance().getCurrentUser();
            // The tips string gets the login name and an empty string as its two format arguments;
            // this reads the current user, so a user must be logged in.
            tv_tips.setText(itemView.getContext().getString(R.string.input_tips, user.getLoginName(),""));
        }
    }

    public static class ItemViewHolder extends BaseDataViewHolder{
        private TextView taskNameText;
        private TextView actionText;
        private TextView hintText;
        private ProgressBar downloadProgressBar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            taskNameText = (TextView) itemView.findViewById(R.id.tv_line1_left);
            actionText = (TextView) itemView.findViewById(R.id.tv_line1_right);
            downloadProgressBar = (ProgressBar) itemView.findViewById(R.id.pb_download_process);
            hintText = (TextView) itemView.findViewById(R.id.tv_download_hint);
        }
    }

    public InputAdapter(Context context,InputListener inputListener) {
        super(context);
        this.inputListener = inputListener;
        this.attributesLocalDataSource = new AttributesLocalDataSource();
        // Both lookups need a logged-in user, because getCurrentUser is dereferenced with no
        // check.
        this.mUserId =  LoginManager.getInstance().getCurrentUser().getUserId();
        loginName =  LoginManager.getInstance().getCurrentUser().getLoginName();
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 is what getItemViewType returns for log beans, so those rows get the doc
        // layout and all others get the import layout.
        if(viewType == 1){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_input_doc, parent, false);
           return new ItemDocHolder(itemView);
        }else{
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_input, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).isLog() ?  1 : 0;
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only task rows get binding work; doc rows are complete from their constructor.
        if (holder instanceof ItemViewHolder){
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final InputListBean bean = mDatas.get(position);
            itemHolder.taskNameText.setText(bean.getAllTaskName());
            // The label starts from the saved state, and a successful import then replaces it: a
            // saved bean that was imported shows "导入成功".
            itemHolder.actionText.setText(bean.isSave() ? "重新导入" : "本地导入");
            if(bean.isInputSuccess()){
                itemHolder.actionText.setText("导入成功");
            }
            itemHolder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String taskType = bean.getTaskType();
                    // The checks run in this order, so unsubmitted data blocks the tap even on a
                    // row that has already been imported.
                    boolean isSubmit = attributesLocalDataSource.checkSubmit(mUserId, bean.getTaskId() , StringHandUtil.handTaskType(taskType));
                    if(isSubmit){
                        ToastUtil.longToast(mContext, "存在未提交的离线调查数据，请先提交离线数据后再进行刷新任务数据！");
                        return;
                    }
                    // One flag shared by all rows, so a second import is refused while any row is
                    // importing.
                    if(InputManager.getInstance().isInputing){
                        ToastUtil.shortToast(mContext,"当前有任务正在导入，请稍后再操作");
                        return;
                    }
                    if(bean.isInputSuccess()){
                        return;
                    }
                    // A task already stored locally needs confirmation, because importing again
                    // overwrites its local data.
                    if(bean.isSave()){
                        DialogUtil.MessageBox(mContext, "提示", "已经存在该任务的本地信息，如果重新导入将覆盖原有本地信息，是否重新导入？",
                                (dialog, which) -> {//确定
                                    startInput(itemHolder, bean);
                                    dialog.dismiss();
                                }, (dialog, which) -> {//取消
                                    dialog.dismiss();
                                });
                    }else {
                        startInput(itemHolder, bean);
                    }

                }
            });
        }
    }

    /**
     * Sets the busy flag before the download starts; until showErrorMessage or showComplete runs,
     * every other tap gets the busy toast.
     */
    private void startInput(InputAdapter.ItemViewHolder itemHolder, InputListBean bean) {
        InputManager.getInstance().isInputing = true;
        itemHolder.downloadProgressBar.setVisibility(View.VISIBLE);
        itemHolder.hintText.setVisibility(View.VISIBLE);
        itemHolder.hintText.setText("正在导入任务表单数据");
        itemHolder.hintText.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.agmobile_primary, null));
        // The listener does the download, and these callbacks update only the row holder passed
        // in, so they write to that view even after it is rebound to another bean.
        inputListener.onTaskDownload(bean, new DownloadProgressCallBack<String>() {
            @Override
            public void onStart() {
                itemHolder.hintText.setText("正在导入任务表单数据");
            }

            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
                showErrorMessage("导入出现未知错误", itemHolder);
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Multiplies in long before dividing, so 512 of 2048 bytes gives 51200/2048 = 25,
                // not the 0 that 512/2048 would give in integer math.
                int progress = (int) (bytesRead * 100L / contentLength);
                HttpLog.e(progress + "% ");
                itemHolder.downloadProgressBar.setProgress(progress);
            }

            @Override
            public void onComplete(String response) {
                // The response string is used as the local path of the downloaded zip.
                zipShp(response, bean.getTaskId(), itemHolder, bean);
            }
        });
    }

    @SuppressLint("CheckResult")
    protected void zipShp(String filePath, String taskId, ItemViewHolder holder, InputListBean bean){
        try {
            holder.hintText.setText("解析数据中，请勿关闭此页面");

            // 临时创建一个地图，供读取shp时使用
            MapView tempMapView = (MapView) View.inflate(mContext, R.layout.activity_offline_map, null)
                    .findViewById(R.id.mapview);

            holder.downloadProgressBar.setIndeterminate(false);
            // Single-element arrays let the lambdas below change these counters, which plain local
            // ints would not allow.
            final int[] finishNum = {0};
            final int[] itemSize = {0};

            // 解压是io操作，subscribeOn运行在io线程
            Disposable disposable = Observable.fromCallable(() -> {
                String shpFilePath = String.format(TaskConstant.DECRYPT_SHP_PATH(), loginName, bean.getAllTaskName());
                // Extracts into a folder named from the login name and the full task name, with
                // null passed as the password.
                ZipPwdUtils.unzipFolder(filePath, shpFilePath, null);
                List<String> fileList = ZipUtils.searchFiles(shpFilePath, ".shp", false);
                return fileList;
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    // 将shp文件列表拆分为逐个文件路径
                    .flatMap(listPath -> {
                        // The total is stored before any path is emitted, so the main-thread step
                        // can already show "n/total".
                        itemSize[0] = listPath.size();
                        return Observable.fromIterable(listPath);
                    })
                    .map(shpPath -> {
                        // Starts as "success", and the map returns whatever the callbacks have set
                        // by the time loadShapeFileIntoDb returns.
                        String[] resultObj = {"success"};
                        SpatialiteDatabaseManager.get().loadShapeFileIntoDb(tempMapView, shpPath, taskId, new LoadShapeFileCallback() {
                            @Override
                            public void onUpdate(int index, int total) {
                                // For example, feature 3 of 12 gives 300/12 = 25 percent.
                                int progress = index * 100 / total;
                                HttpLog.e(progress + "% ");
                                holder.downloadProgressBar.setProgress(progress);
                            }

                            @Override
                            public void onCompelte() {
                                // 记录加载结果
                                resultObj[0] = "success";
                            }

                            @Override
                            public void onError(Throwable error) {
                                // 记录加载结果
                                resultObj[0] = "error";
                            }
                        });
                        return resultObj[0];
                    }).observeOn(AndroidSchedulers.mainThread())
                    .map(s -> {
                        // Counts results as they arrive; the third of five files shows "3/5".
                        finishNum[0]++;
                        holder.hintText.setText("解析数据中，请勿关闭此页面 " + finishNum[0] + "/" + itemSize[0]);
                        return s;
                    }).toList()
                    .subscribe(s -> {
                        // An empty list means the archive held no .shp file.
                        if(s.size() == 0){
                            showErrorMessage("无空间数据，请检查离线数据包是否包含空间数据", holder);
                        } else if(!s.contains("success")) {
                            showErrorMessage("解析数据出错", holder);
                        } else {
                            showComplete("解析数据成功", holder, bean);
                            // onAllDataReady is called only when at least one shape file was
                            // loaded.
                            inputListener.onAllDataReady(taskId);
                        }
                        // The task's extracted folder under the user's decrypt directory is
                        // removed after both success and failure.
                        File tempFiles = new File(String.format(TaskConstant.DECRYPT_DIR(), loginName) + "/" + bean.getAllTaskName());
                        AMFileUtil.deleteFile(tempFiles);
                    }, throwable -> {
                        throwable.printStackTrace();
                        showErrorMessage("解析数据出错", holder);
                        File tempFiles = new File(String.format(TaskConstant.DECRYPT_DIR(), loginName) + "/" + bean.getAllTaskName());
                        AMFileUtil.deleteFile(tempFiles);
                    });

            // Kept here so onBackPressed can cancel parsing that is still running.
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage("解析数据出现错误", holder);
        }
    }

    /**
     * Leaves the hint visible in red and the tap listener in place, so the row reads "重新导入" and
     * can be retried; it also frees the busy flag for every row.
     */
    protected void showErrorMessage(String message, ItemViewHolder itemHolder) {
        itemHolder.hintText.setTextColor(0xffFF0000);
        itemHolder.hintText.setText(message);
        itemHolder.downloadProgressBar.setVisibility(View.GONE);
        itemHolder.actionText.setText("重新导入");
        InputManager.getInstance().isInputing = false;
    }

    /**
     * Removes the tap listener and marks the first bean in mDatas that has the same task id, so a
     * rebind later also shows "导入成功".
     */
    protected void showComplete(String message, ItemViewHolder itemHolder, InputListBean bean) {
        itemHolder.downloadProgressBar.setVisibility(View.GONE);
        itemHolder.hintText.setVisibility(View.GONE);
        itemHolder.actionText.setText("导入成功");
        itemHolder.actionText.setOnClickListener(null);
        for(InputListBean listBean : mDatas){
            if(listBean.getTaskId().equals(bean.getTaskId())){
                listBean.setInputSuccess(true);
                break;
            }
        }
        InputManager.getInstance().isInputing = false;
    }

    public void onBackPressed() {
        // clear disposes the pending parse subscriptions but leaves the composite usable for later
        // additions.
        compositeDisposable.clear();
    }
}
