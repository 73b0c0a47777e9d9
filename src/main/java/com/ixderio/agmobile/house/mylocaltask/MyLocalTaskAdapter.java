/*
 * Renders each MyTaskBean of the local task list as one row of text lines. onCreateViewHolder
 * inflates the row layout into a LocalTaskHolder, and onBindViewHolder fills it from mDatas: the
 * name, a type label, a region string joined from dictionary lookups, and the plan, actual and
 * creation times. Empty values mostly hide their line through setTextOrHide, so no blank gap is
 * left in the row.
 */
package com.ixderio.agmobile.house.mylocaltask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.dict.AgDictRepository;

import java.util.Date;

/**
 * 本地任务列表适配器
 */
public class MyLocalTaskAdapter extends BaseViewListAdapter<MyTaskBean> {
    /**
     * Resolves province, city and administrative-code values to labels; one instance per adapter
     * is reused for every bind.
     */
    private AgDictRepository dictRepository = new AgDictRepository();

    public MyLocalTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_local_task, parent, false);
        return new LocalTaskHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        // The base bind runs first; the instanceof guard means any other holder type gets only the
        // base binding.
        super.onBindViewHolder(holder, position);
        if (holder instanceof LocalTaskHolder) {
            LocalTaskHolder myTaskHolder = (LocalTaskHolder) holder;
            MyTaskBean task = mDatas.get(position);
            setTextOrHide(task.getTaskName(),
                    myTaskHolder.taskNameText);
            int type = task.getTaskType();
            // Any type other than 2, 3 or 4 falls back to the house survey label, so 0 or 1 both
            // show 房屋调查.
            setTextOrHide(type == 2 ? "道路调查" :
                            type == 3 ? "桥梁调查" :
                                    type == 4 ? "供水调查" : "房屋调查",
                    myTaskHolder.taskTypeText);
            // A null province hides the whole region line, and the city and code lookups are then
            // skipped.
            if (task.getProvince() != null) {
                String area, province, city, xzqdm;
                province = dictRepository.getProvinceLabelByValue(task.getProvince());
                // Each non-empty part but the last gets a trailing space, e.g. province "A", empty
                // city and code "C" give "A C"; all three empty give "", which setTextOrHide
                // hides.
                province = StringUtil.isNotNull(province) ? province+" " : "";
                city = dictRepository.getCityLabelByValue(task.getCity());
                city = StringUtil.isNotNull(city) ? city+" " : "";
                xzqdm = dictRepository.getXzqdmLabelByValue(task.getXzqdm());
                xzqdm = StringUtil.isNull(xzqdm) ? "" : xzqdm;
                area = province+city+xzqdm;
                setTextOrHide(area, myTaskHolder.regionText);
            } else {
                myTaskHolder.regionText.setVisibility(View.GONE);
            }

            // Unlike the actual date, no zero check is made before formatting; the line hides only
            // when TimeUtil returns an empty string.
            String planTime = TimeUtil.getStringTimeYMD(new Date(task.getPlanDate()));
            if (StringUtil.isNotNull(planTime)) {
                myTaskHolder.planDateText.setVisibility(View.VISIBLE);
                myTaskHolder.planDateText.setText("计划完成:" + planTime);
            } else {
                myTaskHolder.planDateText.setVisibility(View.GONE);
            }

            //完成时间有则显示
            if (task.getActualDate() != 0) {
                // Actual and creation times use the date-and-time formatter, while the plan date
                // uses the date-only one.
                String actualTime = TimeUtil.getStringTimeYMDSFromDate(new Date(task.getActualDate()));
                myTaskHolder.actualDateText.setVisibility(View.VISIBLE);
                myTaskHolder.actualDateText.setText("实际完成:" + actualTime);
            } else {
                myTaskHolder.actualDateText.setVisibility(View.GONE);
            }

            String creatTime = TimeUtil.getStringTimeYMDSFromDate(new Date(task.getCreateTime()));
            if (StringUtil.isNotNull(creatTime)) {
                myTaskHolder.createInfoText.setVisibility(View.VISIBLE);
                myTaskHolder.createInfoText.setText(task.getCreateUserName() + "发布于:" + creatTime);
            } else {
                // An empty creation time still shows the creator name with a bare 发布 suffix, and
                // visibility is left unchanged.
                myTaskHolder.createInfoText.setText(task.getCreateUserName() + "发布");
            }
        }
    }

    /**
     * Null or empty text per StringUtil.isNull hides the view; otherwise VISIBLE is set explicitly
     * because a recycled row may have been hidden while showing an earlier item.
     */
    private void setTextOrHide(String text, TextView textView) {
        if (StringUtil.isNull(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public static class LocalTaskHolder extends BaseViewListAdapter.BaseDataViewHolder {
        private TextView taskNameText;
        private TextView taskTypeText;
        private TextView regionText;
        private TextView planDateText;
        private TextView actualDateText;
        private TextView createInfoText;
        private View dividerTop;

        public LocalTaskHolder(View itemView) {
            super(itemView);
            dividerTop = itemView.findViewById(R.id.view_divider_top);
            taskNameText = (TextView) itemView.findViewById(R.id.tv_line1_left);
            taskTypeText = (TextView) itemView.findViewById(R.id.tv_line1_right);
            regionText = (TextView) itemView.findViewById(R.id.tv_line2);
            planDateText = (TextView) itemView.findViewById(R.id.tv_line3);
            actualDateText = (TextView) itemView.findViewById(R.id.tv_line4);
            createInfoText = (TextView) itemView.findViewById(R.id.tv_line5);

        }
    }
}
