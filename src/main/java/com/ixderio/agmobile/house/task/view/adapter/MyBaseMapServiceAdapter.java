/*
 * Binds DownloadTask items to item_my_base_map rows for base-map service entries, showing the task
 * name, a region line and a download icon. Binding first hides the icon when the task's image or
 * vector mbtiles file already exists, then lets the download state override that choice. Tapping
 * the icon, when a listener was given, switches the row to an in-progress look at once and
 * broadcasts "house.startdownload" with the row position. Progress then comes back through
 * refreshSingleData, and a completed file under 100 bytes is deleted and reported as damaged.
 */
package com.ixderio.agmobile.house.task.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.view.TaskDownloadListener;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.dict.AgDictRepository;

import java.io.File;

/**
 * 底图列表
 */

public class MyBaseMapServiceAdapter extends BaseViewListAdapter<DownloadTask> {

    /** 下载底图监听 */
    private TaskDownloadListener downloadListener;

    /**
     * Read once from LoginManager when the adapter is built.
     */
    private User currentUser;
    private AgDictRepository dictRepository;

    /**
     * The listener is kept only as a gate: clicks start a download only when it is non-null.
     */
    public MyBaseMapServiceAdapter(Context context, TaskDownloadListener downloadListener) {
        super(context);
        currentUser = LoginManager.getInstance().getCurrentUser();
        this.downloadListener = downloadListener;
        dictRepository = new AgDictRepository();
    }

    @Override
    public BaseViewListAdapter.BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_base_map, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewListAdapter.BaseDataViewHolder holder, final int position) {
        // The base class binds first, before this row's views are set.
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            final DownloadTask downloadTask = mDatas.get(position);
            final MyTaskBean taskBean = (MyTaskBean) downloadTask.getTaskBean();
            setTextOrHide(taskBean.getTaskName(), itemHolder.line1LeftText);

            // With a null province the region line is hidden.
            if(taskBean.getProvince() != null) {
                // The labels are joined as in MyBaseMapAdapter1, with a space only after a present
                // province or city label; when all three are missing, the line is hidden.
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
                itemHolder.line2Text.setVisibility(View.GONE);
            }

            // The file names are the task name plus a per-layer suffix; for a task named A, the
            // image file is IMG_PATH/A_影像.mbtiles. Either file existing hides the download icon.
            File img_map = new File(TaskConstant.IMG_PATH + "/" + taskBean.getTaskName() + "_影像.mbtiles");
            File vec_map = new File(TaskConstant.VEC_PATH + "/" + taskBean.getTaskName() + "_矢量.mbtiles");
            if ((img_map.exists() || vec_map.exists())) {

                itemHolder.iv_download.setVisibility(View.GONE);
            } else {
                itemHolder.iv_download.setVisibility(View.VISIBLE);
            }
            // This records a valid COMPLETE so clickable false can be applied again after
            // setOnClickListener, which makes a view clickable.
            boolean completed = false;
            switch (downloadTask.getDownloadState()){
                // Progress is shown as determinate; the hint is left as the recycled holder had
                // it.
                case DOWNLOADING:
                    itemHolder.iv_download.setVisibility(View.GONE);
                    itemHolder.downloadProgress.setVisibility(View.VISIBLE);
                    itemHolder.downloadProgress.setIndeterminate(false);
                    itemHolder.downloadProgress.setProgress(downloadTask.getProgress());

                    break;
                case ERROR:
                case FAIL:
                    showErrorMessage("下载失败", itemHolder);

                    break;
                case COMPLETE:
                    // File.length returns 0 for a missing file, so a missing file also counts as
                    // damaged. For example, a 40-byte file is deleted and the damaged-file message
                    // is shown.
                    String pathname = downloadTask.getSavePath() + "/" + downloadTask.getSaveName();
                    File file = new File(pathname);
                    if (file.length() < 100){
                        AMFileOpUtil.deleteFile(pathname);
                        showErrorMessage("下载文件损坏，请重新下载", itemHolder);
                        // Breaking here still attaches the click listener below.
                        break;
                    }
                    itemHolder.downloadHint.setVisibility(View.GONE);
                    itemHolder.downloadProgress.setVisibility(View.GONE);
                    itemHolder.iv_download.setVisibility(View.VISIBLE);
                    itemHolder.iv_download.setClickable(false);
                    completed = true;
                    itemHolder.iv_download.setImageResource(R.mipmap.temp_project_delete);
                    break;
                default:
                    break;
            }

            itemHolder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // With no listener, the tap does nothing.
                        if(downloadListener != null){
                            itemHolder.iv_download.setVisibility(View.GONE);
                            itemHolder.downloadProgress.setVisibility(View.VISIBLE);
                            itemHolder.downloadHint.setVisibility(View.VISIBLE);
                            itemHolder.downloadHint.setText("正在下载中");
                            Intent intentStart = new Intent("house.startdownload");
                            // Unlike MyBaseMapAdapter1, only the row position is sent, not the
                            // task.
                            intentStart.putExtra("position", position);
                            mContext.sendBroadcast(intentStart);

                        }

                    }catch (Exception e){
                        // Exceptions are printed and the row keeps whatever views were already
                        // changed.
                        e.printStackTrace();
                    }
                }
            });
            if (completed) {
                itemHolder.iv_download.setClickable(false);
            }

        }
    }


    private void setTextOrHide(String text, TextView textView) {
        if (StringUtil.isNull(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Copies the state and progress only when the save name at that position matches; an empty
     * list returns early, and any other position must be in range.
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
     * The hint is made visible here to show the message.
     */
    protected void showErrorMessage(String msg, ItemViewHolder itemHolder) {
        // The icon's clickable and enabled flags are left unchanged, so a row failing after
        // COMPLETE keeps whatever flags it had.
        itemHolder.downloadHint.setVisibility(View.VISIBLE);
        itemHolder.downloadHint.setTextColor(Color.RED);
        itemHolder.downloadHint.setText(msg);
        itemHolder.iv_download.setVisibility(View.VISIBLE);
        itemHolder.iv_download.setImageResource(R.mipmap.ic_warn);
        itemHolder.downloadProgress.setVisibility(View.GONE);
    }

    /**
     * Shows the selected image on the icon and disables it, so it can no longer be tapped; msg is
     * not displayed.
     */
    protected void showComplete(String msg, ItemViewHolder itemHolder) {
        itemHolder.downloadProgress.setVisibility(View.GONE);
        itemHolder.downloadHint.setVisibility(View.GONE);
        itemHolder.iv_download.setVisibility(View.VISIBLE);
        itemHolder.iv_download.setImageResource(R.mipmap.ic_radio_selected);
        itemHolder.iv_download.setEnabled(false);
        itemHolder.iv_download.setClickable(false);
    }

    /**
     * Looks up the row views once at creation for reuse across binds; the outer adapter reads the
     * private fields directly.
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

        }
    }
}
