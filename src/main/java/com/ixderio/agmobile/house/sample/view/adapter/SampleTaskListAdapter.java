/*
 * Binds SampleTaskBean rows into item_sample_task_new. Each row shows the task name, a current or
 * historical tag, a region label, plan and creation dates, rectification progress, and a category
 * label derived from task type and subtype. Region labels are built from dictionary lookups of
 * province, city and xzqdm, then cached by task id in regionNameCache so later binds of the same
 * task skip the lookups. The date and progress steps each run in their own try block, so one
 * failing field does not stop the rest of the row from binding.
 */
package com.ixderio.agmobile.house.sample.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.dict.AgDictRepository;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SampleTaskListAdapter extends BaseViewListAdapter<SampleTaskBean> {

    private String mUserId;
    private User currentUser = LoginManager.getInstance().getCurrentUser();//当前用户
    private AgDictRepository dictRepository = new AgDictRepository();
    /**
     * Keyed by task id and never cleared in this class, so a region label stays as first built for
     * the adapter's lifetime.
     */
    private Map<String, String> regionNameCache = new HashMap<>();

    public SampleTaskListAdapter(Context context ) {
        super(context);
        mUserId = LoginManager.getInstance().getCurrentUser().getUserId();
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sample_task_new, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            SampleTaskBean taskBean = mDatas.get(position);
            //任务名称
            setTextOrHide(taskBean.getTaskName(), itemViewHolder.line1Left);

            //历史或当前
            String line1Right = "被核查地区:";
            try {
                // A pass state of "2" gives 历史 and any other value gives 当前; the initial 被核查地区
                // text remains only if this comparison throws.
                line1Right = StringUtil.isTwoStringEqual(taskBean.getSampPass(), "2") ? "历史" : "当前";

            }catch (Exception e){
                e.printStackTrace();
            }
            setTextOrHide(line1Right,itemViewHolder.line1Right);

            //行政区划
            if(regionNameCache.containsKey(taskBean.getId()) && regionNameCache.get(taskBean.getId()) != null){
                setTextOrHide("行政区划:" + regionNameCache.get(taskBean.getId()), itemViewHolder.line2);
            }else if(taskBean.getProvince() != null
                    && HouseUrlManager.CURRENT_TEST != HouseUrlManager.Environment.DEV){
                String provinceName = dictRepository.getProvinceLabelByValue(taskBean.getProvince());
                // Each part adds its name and a space only when the dictionary finds a label. For
                // example, province "A", an unknown city and xzqdm "C" give "A C".
                String line2_1 = StringUtil.isNotNull(provinceName)?provinceName+" ":"";

                String cityName = dictRepository.getCityLabelByValue(taskBean.getCity());
                String line2_2 = StringUtil.isNotNull(cityName)?cityName+" ":"";

                String xzqdm = dictRepository.getXzqdmLabelByValue(taskBean.getXzqdm());
                String line2_3 = StringUtil.isNull(xzqdm)?"":xzqdm;
                // An all-missing lookup caches an empty string, so later binds still show the
                // 行政区划: prefix without looking up again.
                regionNameCache.put(taskBean.getId(),line2_1+line2_2+line2_3);

                setTextOrHide("行政区划:" + line2_1 + line2_2+ line2_3, itemViewHolder.line2);
            }else {
                itemViewHolder.line2.setVisibility(View.GONE);
            }
            //计划完成时间
            try {
                // The plan date is passed to new Date as epoch milliseconds; on any exception the
                // stack trace is only printed and line3 is not updated.
                String line3 = TimeUtil.getStringTimeYMD(new Date(taskBean.getPlanDate()));
                setTextOrHide("计划完成时间:"+line3,itemViewHolder.line3);
            }catch (Exception e){
                e.printStackTrace();
            }

            //创建时间
            try {
                String line4 = TimeUtil.getStringTimeYMDSFromDate(new Date(taskBean.getCreateTime()));
                setTextOrHide("任务创建时间:"+line4,itemViewHolder.line4);
            }catch (Exception e){
                e.printStackTrace();
            }


            //整改进度
            try {
                if(StringUtil.isTwoStringEqual("1",taskBean.getSampPass())){
                    // Progress is modified passes over samples still failing. For example,
                    // modifyPasstotal 3, usersampTotal 10 and passTotal 6 show 整改进度:3/4. The line
                    // appears only when the pass state is "1".
                    setTextOrHide("整改进度:"+taskBean.getModifyPasstotal()+"/"+(taskBean.getUsersampTotal()-taskBean.getPassTotal()), itemViewHolder.line5);
                }else {
                    itemViewHolder.line5.setVisibility(View.GONE);
                }

            }catch (Exception e){
                // If any getter or the arithmetic throws, the progress line is hidden rather than
                // left with stale text.
                itemViewHolder.line5.setVisibility(View.GONE);
                e.printStackTrace();
            }

            //任务标识
            if (taskBean.getTaskType() != null) {
                itemViewHolder.line5Right.setVisibility(View.VISIBLE);
                // 2 maps to 市政道路 and 3 to 市政桥梁. Type 1 splits on subtype 1 into 城镇房屋, otherwise
                // 农村房屋, and type 4 splits on subtype 3 into 供水管线, otherwise 供水厂站. A type outside
                // 1–4 matches no case and sets no text.
                switch (taskBean.getTaskType()) {
                        case 2:
                            itemViewHolder.line5Right.setText("市政道路");
                            break;
                        case 1:
                            // The subtype null check comes before the comparison because comparing
                            // a null boxed subtype to an int would throw.
                            if (taskBean.getTaskSubtype() != null && taskBean.getTaskSubtype() == 1){
                                itemViewHolder.line5Right.setText("城镇房屋");
                            }else {
                                itemViewHolder.line5Right.setText("农村房屋");
                            }
                            break;
                        case 4:
                            if (taskBean.getTaskSubtype() != null && taskBean.getTaskSubtype() == 3){
                                itemViewHolder.line5Right.setText("供水管线");
                            }else {
                                itemViewHolder.line5Right.setText("供水厂站");

                            }
                            break;
                        case 3:
                            itemViewHolder.line5Right.setText("市政桥梁");
                            break;
                }
            } else {
                itemViewHolder.line5Right.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both branches set visibility so that a recycled row hidden by an earlier empty value becomes
     * visible again when it gets text.
     */
    private void setTextOrHide(String msg, TextView tv) {
        if (StringUtil.isNull(msg)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(msg);
        }
    }

    /**
     * Caches the row's TextViews by id when the row is inflated.
     */
    public static class ItemViewHolder extends BaseDataViewHolder {

        private TextView line1Left;
        private TextView line1Right;
        private TextView line2;
        private TextView line3;
        private TextView line4;
        private TextView line5;
        private TextView line5Right;

        public ItemViewHolder(View itemView) {
            super(itemView);
            line1Left = (TextView) itemView.findViewById(R.id.tv_line1_left);
            line1Right = (TextView) itemView.findViewById(R.id.tv_line1_right);
            line2 = (TextView) itemView.findViewById(R.id.tv_line2);
            line3 = (TextView) itemView.findViewById(R.id.tv_line3);
            line4 = (TextView) itemView.findViewById(R.id.tv_line4);
            line5 = (TextView) itemView.findViewById(R.id.tv_line5);
            line5Right = (TextView) itemView.findViewById(R.id.tv_line5_right);
        }
    }

}
