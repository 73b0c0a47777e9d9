/*
 * Binds a list of DownloadTask items to rows of the item_my_base_map layout, one row per offline
 * base map, and lets the user start, pause or delete each one. onBindViewHolder builds a title
 * from the town label, falling back to the task name, and a region line from the province, city
 * and Xzqdm labels. It then resets and reshows the download icon, pause and delete icons, progress
 * bar, hint and counters to match the task's download state. Starting and pausing leave the
 * adapter as "house.startdownload" broadcasts, and starting first launches TdtDownLoadManager as a
 * service when it is not running. Deleting removes cached tile folders and either passes the
 * record to MyOfflineTaskRepository or resets the row to READY, while refreshData and
 * refreshSingleData let callers push new data and trigger a redraw.
 */
package com.ixderio.agmobile.house.task.view.adapter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.h5offline.mapdownload.TdtDownLoadManager;
import com.ixderio.agmobile.house.task.event.WktEvent;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.source.MyOfflineTaskRepository;
import com.ixderio.agmobile.house.task.view.TaskDownloadListener;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.amlog.util.FileUtil;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.offline.model.DownloadStateDao;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 底图列表
 */

public class MyBaseMapAdapter1 extends BaseViewListAdapter<DownloadTask> {

    /**
     * Turns the stored town, province, city and Xzqdm codes into display labels; one instance is
     * created per adapter and shared by every bind.
     */
    private AgDictRepository dictRepository = new AgDictRepository();

    /**
     * mContext and mDatas, used throughout, are held by BaseViewListAdapter, which receives the
     * context here.
     */
    public MyBaseMapAdapter1(Context context, TaskDownloadListener downloadListener) {
        super(context);
    }

    @Override
    public BaseViewListAdapter.BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets the parent's layout params, but attachToRoot is
        // false because the list attaches the returned view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_base_map, parent, false);
        return new ItemViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(BaseViewListAdapter.BaseDataViewHolder holder, final int position) {
        // The base class binds first, so anything it sets up is in place before the row-specific
        // views are changed.
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // position is final because the click listeners below capture it and the task, so they
            // act on the item that was bound here.
            final DownloadTask downloadTask = mDatas.get(position);
            final MyTaskBean taskBean = (MyTaskBean) downloadTask.getTaskBean();
            String town = dictRepository.getTownLabelByValue(((MyTaskBean) downloadTask.getTaskBean()).getTown());
            if (TextUtils.isEmpty(town)) {
                town = ((MyTaskBean) downloadTask.getTaskBean()).getTaskName();
            }
            setTextOrHide(town, itemHolder.line1LeftText);

            if (taskBean.getProvince() != null) {
                String provinceStr = dictRepository.getProvinceLabelByValue(taskBean.getProvince());
                if (StringUtil.isNotNull(provinceStr)) {
                    provinceStr += " ";
                } else {
                    provinceStr = "";
                }
                String cityStr = dictRepository.getCityLabelByValue(taskBean.getCity());
                if (StringUtil.isNotNull(cityStr)) {
                    cityStr += " ";
                } else {
                    cityStr = "";
                }
                String xzqdmStr = dictRepository.getXzqdmLabelByValue(taskBean.getXzqdm());
                if (StringUtil.isNull(xzqdmStr)) {
                    xzqdmStr = "";
                }
                setTextOrHide(provinceStr + cityStr + xzqdmStr, itemHolder.line2Text);
            } else {
                setTextOrHide("自定义范围", itemHolder.line2Text);
            }

            // Holders are recycled, so the icon image and both counters are reset first; each
            // state below then shows only the views it needs.
            itemHolder.iv_download.setImageResource(R.mipmap.ic_download_fill);
            itemHolder.downloadCurrent.setVisibility(View.GONE);
            itemHolder.downloadTotal.setVisibility(View.GONE);

            // READY shows only the download icon and hides every progress and action view.
            switch (downloadTask.getDownloadState()){
                case READY:{
                    itemHolder.iv_download.setVisibility(View.VISIBLE);
                    itemHolder.cancelButton.setVisibility(View.GONE);
                    itemHolder.deleteButton.setVisibility(View.GONE);
                    itemHolder.downloadProgress.setVisibility(View.GONE);
                    itemHolder.downloadHint.setVisibility(View.GONE);
                    itemHolder.downloadContainer.setVisibility(View.GONE);
                }break;
                // DOWNLOADING swaps the download icon for the pause icon and shows a determinate
                // progress bar and the counters; for example, current 120 and total 480 read "120
                // / 480".
                case DOWNLOADING:{
                    itemHolder.iv_download.setVisibility(View.GONE);
                    itemHolder.cancelButton.setVisibility(View.VISIBLE);
                    itemHolder.deleteButton.setVisibility(View.GONE);
                    itemHolder.downloadProgress.setVisibility(View.VISIBLE);
                    itemHolder.downloadProgress.setIndeterminate(false);
                    itemHolder.downloadProgress.setProgress(downloadTask.getProgress());
                    itemHolder.downloadHint.setVisibility(View.VISIBLE);
                    itemHolder.downloadHint.setTextColor(mContext.getResources().getColor(R.color.agmobile_primary));
                    itemHolder.downloadHint.setText("下载中");
                    itemHolder.downloadContainer.setVisibility(View.VISIBLE);
                    itemHolder.downloadCurrent.setVisibility(View.VISIBLE);
                    itemHolder.downloadTotal.setVisibility(View.VISIBLE);
                    itemHolder.downloadCurrent.setText(String.valueOf(downloadTask.getCurrent()));
                    itemHolder.downloadTotal.setText(" / " + String.valueOf(downloadTask.getTotal()));
                }break;
                // ERROR and FAIL share one red failure hint. showErrorMessage leaves the download
                // icon enabled and clickable, so a tap retries through startDownload.
                case ERROR:
                case FAIL:
                {
                    showErrorMessage("下载失败，请重新下载", itemHolder);
                }break;
                // COMPLETE hides all download controls and offers only the delete icon beside the
                // completed hint.
                case COMPLETE:{
                    itemHolder.downloadHint.setVisibility(View.VISIBLE);
                    itemHolder.downloadHint.setText("下载完成");
                    itemHolder.downloadHint.setTextColor(mContext.getResources().getColor(R.color.agmobile_primary));
                    itemHolder.downloadContainer.setVisibility(View.GONE);
                    itemHolder.downloadProgress.setVisibility(View.GONE);
                    itemHolder.iv_download.setVisibility(View.GONE);
                    itemHolder.cancelButton.setVisibility(View.GONE);
                    itemHolder.deleteButton.setVisibility(View.VISIBLE);
                    itemHolder.deleteButton.setImageResource(R.mipmap.ic_delete_fill);
                }break;
                // PAUSE keeps the bar at the last progress and shows the resume image on the
                // download icon, while the counters stay hidden from the reset above.
                case PAUSE:{
                    itemHolder.iv_download.setVisibility(View.VISIBLE);
                    itemHolder.cancelButton.setVisibility(View.GONE);
                    itemHolder.deleteButton.setVisibility(View.GONE);
                    itemHolder.downloadProgress.setVisibility(View.VISIBLE);
                    itemHolder.downloadProgress.setIndeterminate(false);
                    itemHolder.downloadProgress.setProgress(downloadTask.getProgress());
                    itemHolder.downloadHint.setVisibility(View.VISIBLE);
                    itemHolder.iv_download.setImageResource(R.mipmap.ic_start_download);
                    itemHolder.downloadHint.setTextColor(mContext.getResources().getColor(R.color.agmobile_primary));
                    itemHolder.downloadHint.setText("已暂停");
                    itemHolder.downloadContainer.setVisibility(View.VISIBLE);
                }break;
                default:
                    break;
            }

            // A task id of "0" always shows the delete icon, overriding whatever the state switch
            // chose.
            if ("0".equals(downloadTask.getTaskId())){
                itemHolder.deleteButton.setVisibility(View.VISIBLE);
                itemHolder.deleteButton.setImageResource(R.mipmap.ic_delete_fill);
            }

            itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is deleted until the user confirms; the negative button does
                    // nothing.
                    DialogUtil.MessageBox(mContext, "提示", "确定要删除该底图？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Both branches first remove the folder named after the task under
                                // each of the five tile base paths. Each deleteCacheDir call also
                                // deletes the task's DownloadStateDao record by name, so that
                                // deletion repeats five times.
                                deleteCacheDir(TaskConstant.IMG_PATH);
                                deleteCacheDir(TaskConstant.CIA_PATH);
                                deleteCacheDir(TaskConstant.VEC_PATH);
                                deleteCacheDir(TaskConstant.CVA_PATH);
                                deleteCacheDir(TaskConstant.IMG_HD_PATH);
                                // For task id "0", the repository deletes on the io scheduler. The
                                // state record is then dropped and a WktEvent with null is posted
                                // on the main thread, and this row is not removed from mDatas
                                // here.
                                if ("0".equals(downloadTask.getTaskId())){
                                    new MyOfflineTaskRepository().deleteBasemapByTaskName(((MyTaskBean) downloadTask.getTaskBean()).getTaskName())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean result) throws Exception {
                                                    new DownloadStateDao().delete(taskBean.getTaskName());
                                                    EventBus.getDefault().post(new WktEvent(null));
                                                }
                                            });
                                }else {
                                    // Other tasks stay in the list and are reset to READY and
                                    // redrawn, so the download icon reappears for a fresh
                                    // download.
                                    downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.READY);
                                    newNotifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // Any exception from the folder or repository deletion is only
                                // printed, and the dialog closes with no message to the user.
                                e.printStackTrace();
                            }
                        }

                        // Builds basePath/taskName and deletes it recursively only if it exists,
                        // so a missing folder is a no-op.
                        private void deleteCacheDir(String basePath){
                            new DownloadStateDao().delete(taskBean.getTaskName());
                            File MBTILES_FILE = new File(basePath, taskBean.getTaskName());
                            if (MBTILES_FILE.exists()) {
                                FileUtil.deleteDir(MBTILES_FILE);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                }
            });
            itemHolder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownload(position);
                }
            });
            itemHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pause confirmation sends the same "house.startdownload" action as
                    // starting, but unlike startDownload it carries no taskBean extra.
                    DialogUtil.MessageBox(mContext, "提示", "是否暂停下载", (dialogInterface, i) -> {
                            Intent intentStart = new Intent("house.startdownload");
                            mContext.sendBroadcast(intentStart);
                    }, (dialogInterface, i) -> {
                        //点击取消按钮
                    });
                }
            });

        }
    }


    /**
     * StringUtil.isNull decides the case: a null or empty text hides the view so it takes no
     * space, and anything else is shown.
     */
    private void setTextOrHide(String text, TextView textView) {
        if (StringUtil.isNull(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Replaces the list reference itself, so later changes the caller makes to that list show up
     * here, and redraws every row.
     */
    public void refreshData(List<DownloadTask> datas) {
        mDatas = datas;
        newNotifyDataSetChanged();
    }

    /**
     * Copies only the state and progress, and only when the save name at that position matches, so
     * an update for a row that has since moved is ignored. An empty list returns early, but any
     * other position must still be in range.
     */
    public void refreshSingleData(int position, DownloadTask data){
        if(mDatas.size() == 0){
            return;
        }
        if(mDatas.get(position).getSaveName().equals(data.getSaveName())){
            mDatas.get(position).setDownloadState(data.getDownloadState());
            mDatas.get(position).setProgress(data.getProgress());
            notifyItemChanged(position);
        }
    }

    /**
     * Shows the message in red with the warning image, and re-enables the download icon and makes
     * it clickable so tapping retries the download.
     */
    protected void showErrorMessage(String msg, ItemViewHolder itemHolder) {
        itemHolder.downloadHint.setTextColor(Color.RED);
        itemHolder.downloadHint.setText(msg);
        itemHolder.downloadHint.setVisibility(View.VISIBLE);
        itemHolder.downloadContainer.setVisibility(View.VISIBLE);
        itemHolder.iv_download.setVisibility(View.VISIBLE);
        itemHolder.iv_download.setImageResource(R.mipmap.ic_warn);
        itemHolder.downloadProgress.setVisibility(View.GONE);
        itemHolder.iv_download.setEnabled(true);
        itemHolder.cancelButton.setVisibility(View.GONE);
        itemHolder.deleteButton.setVisibility(View.GONE);
        itemHolder.iv_download.setClickable(true);
    }

    /**
     * Shows the selected image on the download icon and disables it, so a completed row cannot
     * start a new download; msg is not displayed.
     */
    protected void showComplete(String msg, ItemViewHolder itemHolder) {
        itemHolder.downloadProgress.setVisibility(View.GONE);
        itemHolder.downloadHint.setVisibility(View.GONE);
        itemHolder.downloadContainer.setVisibility(View.GONE);
        itemHolder.iv_download.setVisibility(View.VISIBLE);
        itemHolder.iv_download.setImageResource(R.mipmap.ic_radio_selected);
        itemHolder.iv_download.setEnabled(false);
        itemHolder.iv_download.setClickable(false);
    }

    /**
     * Sends the task at this position to the download service by broadcast.
     */
    protected void startDownload(int position) {

        // The service is started only when its class name is not found among the running services,
        // so repeated taps do not start it again.
        if (!isServiceRunning(mContext, "com.ixderio.agmobile.house.h5offline.mapdownload.TdtDownLoadManager")) {
            Intent intent_service = new Intent(mContext, TdtDownLoadManager.class);
            mContext.startService(intent_service);
        }


        DownloadTask taskBean = mDatas.get(position);
        Intent intentStart = new Intent("house.startdownload");
        // The whole DownloadTask is sent as an extra, which requires it to be Serializable or
        // Parcelable.
        intentStart.putExtra("taskBean", taskBean);
        mContext.sendBroadcast(intentStart);
    }

    /**
     * Returns false for an empty class name; otherwise it scans up to 1000 running services for an
     * exact class-name match and stops at the first one.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> taskList = (ArrayList<ActivityManager.RunningServiceInfo>) am.getRunningServices(1000);
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Looks up every row view once when the holder is created, so binds do not search the view
     * tree again; the outer adapter reads the private fields directly.
     */
    public static class ItemViewHolder extends BaseViewListAdapter.BaseDataViewHolder {

        private View dividerTop;
        private TextView line1LeftText;
        private TextView line1RightText;
        private TextView line2Text;
        private ImageView iv_download;
        private ProgressBar downloadProgress;
        private TextView downloadHint;
        private ViewGroup baseMapColumn;
        private ImageView deleteButton;
        private ImageView cancelButton;
        private TextView downloadCurrent;
        private TextView downloadTotal;
        private ViewGroup downloadContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            dividerTop = itemView.findViewById(R.id.view_divider_top);
            line1LeftText = (TextView) itemView.findViewById(R.id.tv_line1_left);
            line1RightText = (TextView) itemView.findViewById(R.id.tv_line1_right);
            line2Text = (TextView) itemView.findViewById(R.id.tv_line2);
            iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
            downloadProgress = (ProgressBar) itemView.findViewById(R.id.pb_download_process);
            downloadHint = (TextView) itemView.findViewById(R.id.tv_download_hint);
            baseMapColumn = (ViewGroup) itemView.findViewById(R.id.cl_base_map_column);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            cancelButton = (ImageView) itemView.findViewById(R.id.iv_cancel);
            downloadCurrent = (TextView) itemView.findViewById(R.id.tv_download_current);
            downloadTotal = (TextView) itemView.findViewById(R.id.tv_download_total);
            downloadContainer = (ViewGroup) itemView.findViewById(R.id.ll_download_container);
        }
    }
}
