/*
 * Lists base map downloads. Each entry is a DownloadTask wrapping a MyTaskBean, shown with its
 * town label and its province, city and district labels from AgDictRepository. A row's download
 * controls depend on three things: the task's downloading flag; a SharedPreferences boolean keyed
 * by area code, checked together with whether the saved file exists; and the task's ERROR or FAIL
 * state. This adapter never starts or stops a download itself. It sends a "house.startdownload"
 * broadcast carrying the row position to start one, or -1 to cancel. Deleting a map removes the
 * area's image and vector mbtiles files and clears its preference flag. refreshData swaps in a
 * whole list, while refreshSingleData copies state and progress into one row.
 */
package com.ixderio.agmobile.house.task.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.util.BaseMapDownloadManager;
import com.ixderio.agmobile.house.task.view.TaskDownloadListener;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.dict.AgDictRepository;

import java.io.File;
import java.util.List;

public class MyBaseMapAdapter extends BaseViewListAdapter<DownloadTask> {

    /**
     * Only checked for null: with a null listener the download button does nothing.
     */
    private TaskDownloadListener downloadListener;
    /**
     * Stores one boolean per area code, marking that area's base map as downloaded.
     */
    private SharedPreferencesUtil preferences;
    private User currentUser;
    private AgDictRepository dictRepository;


    public MyBaseMapAdapter(Context context, TaskDownloadListener downloadListener) {
        super(context);
        this.currentUser = LoginManager.getInstance().getCurrentUser();
        this.downloadListener = downloadListener;
        this.preferences = new SharedPreferencesUtil(context);
        this.dictRepository = new AgDictRepository();
    }

    @Override
    public BaseViewListAdapter.BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_my_base_map, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewListAdapter.BaseDataViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final DownloadTask downloadTask = mDatas.get(position);
            // The cast assumes every task bean is a MyTaskBean; any other type throws
            // ClassCastException here.
            MyTaskBean task = (MyTaskBean) downloadTask.getTaskBean();

            //乡镇街
            setTextOrHide(dictRepository.getTownLabelByValue(((MyTaskBean) downloadTask.getTaskBean()).getTown()), itemHolder.line1LeftText);

            //设置地区信息
            if (task.getProvince() != null) {
                //省标签
                String provinceLabel = "";
                // Province and city each get a trailing space when present, but district does not.
                // For example, labels A, B and C join to "A B C", and with no city they join to "A
                // C". If all three are empty, setTextOrHide hides the line.
                provinceLabel = dictRepository.getProvinceLabelByValue(task.getProvince());
                if (StringUtil.isNotNull(provinceLabel)) {
                    provinceLabel = provinceLabel + " ";
                } else {
                    provinceLabel = "";
                }
                //市标签
                String cityLabel = "";
                cityLabel = dictRepository.getCityLabelByValue(task.getCity());
                if (StringUtil.isNotNull(cityLabel)) {
                    cityLabel = cityLabel + " ";
                } else {
                    cityLabel = "";
                }
                //地区标签
                String xzqdmLabel = "";
                xzqdmLabel = dictRepository.getXzqdmLabelByValue(task.getXzqdm());
                if (StringUtil.isNull(xzqdmLabel)) {
                    xzqdmLabel = "";
                }
                setTextOrHide(provinceLabel + cityLabel + xzqdmLabel, itemHolder.line2Text);
            } else {
                // With no province value the region line is hidden, even when city or district
                // values are set.
                itemHolder.line2Text.setVisibility(View.GONE);
            }


            // While a download runs, the row shows progress, the hint and the cancel button, and
            // hides both the download and delete buttons.
            if (downloadTask.isDownloading()) {
                itemHolder.iv_download.setVisibility(View.GONE);
                itemHolder.progressBar.setVisibility(View.VISIBLE);
                itemHolder.downloadHintText.setVisibility(View.VISIBLE);
                itemHolder.downloadHintText.setText("正在下载");
                itemHolder.downloadHintText.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.agmobile_primary, null));
                itemHolder.cancelButton.setVisibility(View.VISIBLE);
                //这个时候不需要删除按钮
                itemHolder.deleteButton.setVisibility(View.GONE);
            } else {
                // Not downloading: the progress bar, hint and cancel button are hidden before
                // choosing between the download icon and the delete button.
                itemHolder.iv_download.setVisibility(View.VISIBLE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.downloadHintText.setVisibility(View.GONE);
                itemHolder.cancelButton.setVisibility(View.GONE);
                //没有下载的状态，显示没下载图标
                if (!(preferences.getBoolean(downloadTask.getAreaCode(), false)) && !(new File(downloadTask.getSavePath() + "/" + downloadTask.getSaveName())).exists()) {
                    // The area counts as not downloaded only when its preference flag is false and
                    // no file exists at savePath/saveName. Either sign on its own is enough to
                    // treat it as downloaded.
                    itemHolder.iv_download.setImageResource(R.drawable.ico_download);
                    itemHolder.iv_download.setVisibility(View.VISIBLE);
                    itemHolder.cancelButton.setVisibility(View.GONE);
                    itemHolder.iv_download.setClickable(true);
                    itemHolder.iv_download.setEnabled(true);
                    //这个时候不需要删除按钮
                    itemHolder.deleteButton.setVisibility(View.GONE);
                } else {
                    // Downloaded: the icon is switched to done but kept hidden and disabled, and
                    // the delete button is offered instead.
                    itemHolder.iv_download.setImageResource(R.drawable.ico_download_done);
                    itemHolder.iv_download.setVisibility(View.GONE);

                    itemHolder.iv_download.setClickable(false);
                    itemHolder.iv_download.setEnabled(false);
                    itemHolder.deleteButton.setVisibility(View.VISIBLE);
                }
            }


            // Writes the downloading flag and the stored done flag on every bind.
            Log.d("basemapdev", task.getTaskName() + " isDownloading =》" + downloadTask.isDownloading());
            Log.d("basemapdev", task.getTaskName() + " done =》" + preferences.getBoolean(downloadTask.getAreaCode(), false));


            // This runs after the branches above, so for ERROR or FAIL its warning icon and red
            // hint override them. The delete button is left as those branches set it.
            switch (downloadTask.getDownloadState()) {
                case ERROR:
                case FAIL:
                    showErrorMessage("下载失败，请重新下载", itemHolder);
                    break;
                default:
                    break;
            }

            // A new listener is attached on each bind, replacing the one from the holder's
            // previous row.
            itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.MessageBox(mContext, "提示", "确定要删除该底图？",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The file names are rebuilt from the town label looked up by
                                    // area code, plus the code itself. If the label lookup differs
                                    // from the one used when the files were saved, no file
                                    // matches.
                                    String areaName = dictRepository.getTownLabelByValue(downloadTask.getAreaCode());
                                    //删除影像图层
                                    AMFileOpUtil.deleteFile(TaskConstant.IMG_PATH + "/影像_" + areaName + "_" + downloadTask.getAreaCode() + ".mbtiles");
                                    //删除矢量图层
                                    AMFileOpUtil.deleteFile(TaskConstant.VEC_PATH + "/矢量_" + areaName + "_" + downloadTask.getAreaCode() + ".mbtiles");
                                    // Clearing the flag means the next bind shows the download
                                    // icon again, provided no file remains at savePath/saveName.
                                    preferences.setBoolean(downloadTask.getAreaCode(), false);
                                    ToastUtil.shortToast(mContext, "删除成功");
                                    newNotifyDataSetChanged();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }

                            }
                    );

                }
            });



            // A start needs a listener, online mode, and no other base map downloading in
            // BaseMapDownloadManager, so only one download runs at a time.
            itemHolder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (downloadListener != null) {
                        if (HouseUrlManager.OFFLINE) {
                            ToastUtil.shortToast(mContext, "离线状态下无法下载");
                        } else if (BaseMapDownloadManager.getInstance(mContext).isDownloading()) {
                            ToastUtil.shortToast(mContext, "有底图正在下载，请稍后再试");
                        } else {
                            // The downloading look is applied at once because nothing here sets
                            // the task's downloading flag. The next bind redraws the row from the
                            // task itself.
                            itemHolder.iv_download.setVisibility(View.GONE);
                            itemHolder.progressBar.setVisibility(View.VISIBLE);
                            itemHolder.downloadHintText.setVisibility(View.VISIBLE);
                            itemHolder.cancelButton.setVisibility(View.VISIBLE);
                            itemHolder.downloadHintText.setText("正在下载");
                            itemHolder.downloadHintText.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.agmobile_primary, null));
                            Intent intent = new Intent("house.startdownload");
                            // This is the row's index at bind time; the broadcast receiver uses it
                            // to pick the task.
                            intent.putExtra("position",position);
                            mContext.sendBroadcast(intent);
                        }

                    }
                }
            });

            //取消下载
            itemHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.MessageBox(mContext, "提示", "是否取消下载",
                            (dialog, which) -> {sendCancelBroadcast(dialog,which);},
                            (dialog, which) -> {doNothing(dialog,which);}
                    );
                }

                // Cancelling reuses the start action with position -1, which marks the request as
                // a cancel rather than a row.
                private void sendCancelBroadcast(DialogInterface dialog, int which) {
                    Intent intent = new Intent("house.startdownload");
                    intent.putExtra("position",-1);
                    mContext.sendBroadcast(intent);
                }

                private void doNothing(DialogInterface dialog, int which) {

                }
            });
        }
    }

    /**
     * 设置字符或者隐藏
     */
    private void setTextOrHide(String text, TextView view) {
        // StringUtil.isNull decides emptiness; an empty label hides the view instead of showing a
        // blank line.
        if (StringUtil.isNull(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }


    /**
     * The given list is stored as is, so later changes by the caller affect this adapter too.
     */
    public void refreshData(List<DownloadTask> datas) {
        mDatas = datas;
        newNotifyDataSetChanged();
    }


    /**
     * Returns early on an empty list; otherwise position must be in range. The row is updated only
     * when its saveName matches downloadInfo, so a report meant for another task changes nothing.
     * Only state and progress are copied before that single row is redrawn.
     */
    public void refreshSingleData(int position, DownloadTask downloadInfo) {
        if (mDatas.size() == 0) return;

        if (mDatas.get(position).getSaveName().equals(downloadInfo.getSaveName())) {
            mDatas.get(position).setDownloadState(downloadInfo.getDownloadState());
            mDatas.get(position).setProgress(downloadInfo.getProgress());
            notifyItemChanged(position);
        }
    }

    /**
     * Shows the message in opaque red and restores a clickable warning icon, so tapping the icon
     * retries the download.
     */
    protected void showErrorMessage(String message, ItemViewHolder itemHolder) {
        itemHolder.downloadHintText.setTextColor(0XFFFF0000);
        itemHolder.downloadHintText.setText(message);
        itemHolder.downloadHintText.setVisibility(View.VISIBLE);
        itemHolder.iv_download.setVisibility(View.VISIBLE);
        itemHolder.iv_download.setImageResource(R.mipmap.ic_warn);
        itemHolder.progressBar.setVisibility(View.GONE);
        itemHolder.iv_download.setEnabled(true);
        itemHolder.cancelButton.setVisibility(View.GONE);
        itemHolder.iv_download.setClickable(true);

    }

    /**
     * Marks a row finished: it hides progress and hint, and shows a disabled selected icon. It
     * leaves the cancel and delete buttons as they are.
     */
    protected void showComplete(String text, ItemViewHolder itemHolder) {
        itemHolder.progressBar.setVisibility(View.GONE);
        itemHolder.downloadHintText.setVisibility(View.GONE);
        itemHolder.iv_download.setVisibility(View.VISIBLE);
        itemHolder.iv_download.setImageResource(R.mipmap.ic_radio_selected);
        itemHolder.iv_download.setEnabled(false);
        itemHolder.iv_download.setClickable(false);
    }

    /**
     * Holds each row's views, looked up once from item_my_base_map.
     */
    public static class ItemViewHolder extends BaseViewListAdapter.BaseDataViewHolder {
        private View dividerTop;
        private TextView line1LeftText;
        private TextView line1RightText;
        private TextView line2Text;
        private ImageView iv_download;
        private ProgressBar progressBar;
        private TextView downloadHintText;
        private ViewGroup columnLayout;
        private ImageView deleteButton;
        private ImageView cancelButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            dividerTop = itemView.findViewById(R.id.view_divider_top);
            line1LeftText = (TextView) itemView.findViewById(R.id.tv_line1_left);
            line1RightText = (TextView) itemView.findViewById(R.id.tv_line1_right);
            line2Text = (TextView) itemView.findViewById(R.id.tv_line2);
            iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_download_process);
            downloadHintText = (TextView) itemView.findViewById(R.id.tv_download_hint);
            columnLayout = (ViewGroup) itemView.findViewById(R.id.cl_base_map_column);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            cancelButton = (ImageView) itemView.findViewById(R.id.iv_cancel);

        }
    }

}
