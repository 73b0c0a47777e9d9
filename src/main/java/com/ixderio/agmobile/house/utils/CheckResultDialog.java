/*
 * Shows a non-cancelable dialog that lists check results as a vertical timeline. showTipDialog
 * inflates the layout, fills a RecyclerView through ResultAdapter and shows the dialog.
 * ResultAdapter drops entries without a pass value, then binds each remaining SampleResultHisBean
 * into a ResultViewHolder. Each row shows the time, the opinion, a pass or fail label derived from
 * pPass, the inspector name and phone, and any attached photos in a read-only picker.
 */
package com.ixderio.agmobile.house.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.sample.model.SampleResultHisBean;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;

import java.util.Date;
import java.util.List;

/**
 * 功能：检查结果提示信息对话框
 */
public class CheckResultDialog {

    /**
     * 显示检查结果提示
     *
     * @param context  上下文
     * @param datas    数据
     */
    public static void showTipDialog(Context context, List<SampleResultHisBean> datas) {

        // 内容Dialog
        View contentView = View.inflate(context, R.layout.dialog_check_result, null);
        RecyclerView rvContent = contentView.findViewById(R.id.rv_content);
        View btnCancel = contentView.findViewById(R.id.tv_cancel);

        rvContent.setLayoutManager(new LinearLayoutManager(context));
        ResultAdapter adapter = new ResultAdapter(context);
        adapter.setDatas(datas);
        rvContent.setAdapter(adapter);

        // setCancelable(false) blocks dismissal by the back key and by touching outside, so the
        // cancel view is the only way to close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        builder.setView(contentView);
        // show() builds and displays the dialog in one call; the click listener dismisses the
        // instance it returns.
        final AlertDialog dialog = builder.show();

        btnCancel.setOnClickListener(view -> {
            dismissDialog(dialog, view);
        });


    }

    /**
     * Null-safe dismiss for the dialog created in showTipDialog.
     */
    private static void dismissDialog(AlertDialog dialog, View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    static class ResultAdapter extends BaseViewListAdapter<SampleResultHisBean> {

        public ResultAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching, so the row gets the RecyclerView's
            // layout params and the RecyclerView adds it itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_hcjg, parent, false);
            return new ResultViewHolder(view);
        }

        @Override
        public void setDatas(List<SampleResultHisBean> datas) {
            // Replaces the rows rather than appending, so calling setDatas twice does not
            // duplicate them; null input gives an empty list.
            mDatas.clear();
            if (datas != null) {
                for (SampleResultHisBean sampleResultHisBean : datas) {
                    // Entries whose pPass is rejected by StringUtil.isNull are skipped, so adapter
                    // positions need not match positions in the input list.
                    if (StringUtil.isNull(sampleResultHisBean.getpPass())) {
                        continue;
                    }
                    mDatas.add(sampleResultHisBean);
                }
            }
            newNotifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BaseDataViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            SampleResultHisBean item = mDatas.get(position);
            ResultViewHolder viewHolder = (ResultViewHolder) holder;

            // The last row ends the timeline with no dotted connector, a blue point and the
            // primary time background; earlier rows get the grey style.
            if (position == mDatas.size() - 1) {
                viewHolder.dottedLine.setVisibility(View.GONE);
                viewHolder.pointIcon.setImageResource(R.drawable.ic_point_blue);
                viewHolder.timeText.setBackgroundResource(R.drawable.common_shp_bg_primary);
            } else {
                viewHolder.dottedLine.setVisibility(View.VISIBLE);
                viewHolder.pointIcon.setImageResource(R.drawable.ic_point_grey);
                viewHolder.timeText.setBackgroundResource(R.drawable.common_shp_bg_grey);
            }

            viewHolder.contentText.setText(item.getHcOpinion());

            try {
                // A check time of 0 falls back to the update time; if formatting fails, the error
                // is printed and the reused view keeps its previous time text.
                viewHolder.timeText.setText(TimeUtil.getStringTimeYMDS(new Date(item.getHcsj() == 0 ? item.getUpdateTime() : item.getHcsj())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String result;

            String pPass = item.getpPass();

            // pPass "3" means an attribute data error, "2" a graphic data error, and "2,3" or
            // "3,2" both; any other value, e.g. "1", is shown as passed, in grey.
            if (StringUtil.isTwoStringEqual("3", pPass)) {
                result = "不通过(属性数据错误)";
                viewHolder.resultText.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_no));
            } else if (StringUtil.isTwoStringEqual("2", pPass)) {
                result = "不通过(图形数据错误)";
                viewHolder.resultText.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_no));
            } else if (StringUtil.isTwoStringEqual("2,3", pPass) || StringUtil.isTwoStringEqual("3,2", pPass)) {
                result = "不通过(图形、属性数据错误)";
                viewHolder.resultText.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_no));
            } else {
                result = "通过";
                viewHolder.resultText.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.smap_text_grey));
            }
            viewHolder.resultText.setText(result);

            viewHolder.hcyText.setText(item.getHcy());
            viewHolder.phoneText.setText(item.getHcyPhone());

            if (item.getFileList() != null && item.getFileList() != null) {
                for (FileBean fileBean : item.getFileList()) {
                    // Paths are rewritten in place on the item's own FileBeans through
                    // GlideTokenImageLoader.getImgUrl before the picker receives them.
                    fileBean.setPath(GlideTokenImageLoader.getImgUrl(fileBean.getPath()));
                }
                viewHolder.imagePicker.setTextSize(12);
                viewHolder.imagePicker.setMaxLimit(10);
                // The picker only displays images, up to ten, with text size 12.
                viewHolder.imagePicker.setEnable(false);
                viewHolder.imagePicker.setVisibility(View.VISIBLE);
                viewHolder.imagePicker.setMaxLimit(10);
                viewHolder.imagePicker.addImages(item.getFileList());
            } else {
                // Items without a file list hide the picker, so a recycled row does not show
                // another item's photos.
                viewHolder.imagePicker.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Looks up each child view once when the row is created, so binding only sets values.
     */
    static class ResultViewHolder extends BaseViewListAdapter.BaseDataViewHolder {

        private final ImageView pointIcon;
        private final View dottedLine;
        private final TextView timeText;
        private final TextView contentText;
        private final TextView resultText;
        private final TextView hcyText;
        private final TextView phoneText;
        protected NewAGImagePicker imagePicker;

        public ResultViewHolder(View itemView) {
            super(itemView);
            pointIcon = itemView.findViewById(R.id.iv_point);
            dottedLine = itemView.findViewById(R.id.view_dotted_line);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_content);
            resultText = itemView.findViewById(R.id.tv_result);
            hcyText = itemView.findViewById(R.id.tv_hcy);
            phoneText = itemView.findViewById(R.id.tv_phone);

            imagePicker = (NewAGImagePicker) itemView.findViewById(R.id.ip_check_photo);

        }
    }


    /**
     * 回调
     */
    public interface DeleteCallback {
        /**
         * Callback that receives the feature type and object id of an item to delete.
         */
        void delete(String featureType, String objectId);
    }
}
