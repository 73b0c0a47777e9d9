/*
 * Binds WatFacListBean records into item_watfac_list rows: name, a status tag, the facility
 * category, a region label, survey date, facility number and an optional selection checkbox. The
 * status tag is built in steps that later overwrite earlier ones: the survey status first, then
 * usfl, then isSubmit. Region labels are resolved through AgDictRepository and cached per taskId
 * in taskRegionCache, so each task is looked up once per adapter. setTextOrHide sets visibility on
 * every call, which keeps recycled rows consistent.
 */
package com.ixderio.agmobile.house.waterfacility.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatFacListAdapter extends BaseViewListAdapter<WatFacListBean> {

    //针对任务单，缓存这个任务单的行政区划
    private Map<String,String> taskRegionCache=new HashMap<>();
    private User currentUser;
    /**
     * A single instance is reused for the province, city and zone lookups in every bind.
     */
    private AgDictRepository dictRepository;
    /**
     * Controls only whether the checkbox is shown. It is read at bind time, so a change appears
     * only after rows rebind.
     */
    private boolean selectMode;

    public WatFacListAdapter(Context context) {
        super(context);
        this.currentUser= LoginManager.getInstance().getCurrentUser();
        dictRepository=new AgDictRepository();
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_watfac_list,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if(holder instanceof ItemViewHolder){
            ItemViewHolder viewHolder=(ItemViewHolder)holder;
            WatFacListBean item= mDatas.get(position);
            //一行左侧：设施名称
            setTextOrHide(item.getSsmc(),viewHolder.line1Left);
            //一行右侧：调查状态
            viewHolder.line1Right.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.backgroud_tag_round, null));
            viewHolder.line1Right.setTextColor(Color.parseColor("#F9C071"));
            // A status of 2 gives the surveyed label and anything else the in-progress label. A
            // usfl of 0 then replaces it with the deleted label in white on the error background,
            // and a usfl of 2 with the restored label.
            if(item.getStatus() == 2) {
                setTextOrHide("已调查",viewHolder.line1Right);
            } else {
                setTextOrHide("调查中",viewHolder.line1Right);
            }
            if (item.getUsfl() == 0) {
                setTextOrHide("已删除",viewHolder.line1Right);
                viewHolder.line1Right.setTextColor(Color.WHITE);
                viewHolder.line1Right.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.backgroud_tag_error_round, null));
            } else if (item.getUsfl() == 2) {
                setTextOrHide("已恢复",viewHolder.line1Right);
            }
            //设施类别
            viewHolder.typeText.setText("");
            // The category line is hidden first. A non-empty sslb makes it visible and fills it
            // with the first matching dictionary label; if no label matches, it stays visible with
            // empty text.
            viewHolder.typeText.setVisibility(View.GONE);
            if(StringUtil.isNotEmpty(item.getSslb())){
                viewHolder.typeText.setVisibility(View.VISIBLE);
                List<DictItem> dictItems = LocalDictConfig.getSslbTypeDic();
                for (DictItem dictItem : dictItems){
                    if(StringUtil.isTwoStringEqual(dictItem.getValue(),item.getSslb())){
                        setTextOrHide("设施类别：" + dictItem.getLabel(),viewHolder.typeText);
                        break;
                    }

                }

            }
            //如果行政区化有数值
            if(taskRegionCache.containsKey(item.getTaskId())&&taskRegionCache.get(item.getTaskId())!=null){
                // On a cache hit the stored string is reused, so no dictionary query runs for this
                // task.
                setTextOrHide("行政区划:" +taskRegionCache.get(item.getTaskId()),viewHolder.line2);
            }else{
                // When province is null or the environment is DEV, nothing is looked up and line2
                // is hidden in this bind.
                if(item.getProvince() != null && HouseUrlManager.CURRENT_TEST != HouseUrlManager.Environment.DEV){
                    // Province and city get a trailing space only when found, and missing labels
                    // are dropped. Example: province label "A", no city label and zone "C" give "A
                    // C". The result is cached under taskId, so later rows with the same taskId
                    // show it whatever their own region fields hold.
                    String province = dictRepository.getProvinceLabelByValue(item.getProvince());
                    province = StringUtil.isNotNull(province) ? province + " " : "";
                    String city = dictRepository.getCityLabelByValue(item.getCity());
                    city = StringUtil.isNotNull(city) ? city + " " : "";
                    String zone  = dictRepository.getXzqdmLabelByValue(item.getXzqdm());
                    zone = StringUtil.isNull(zone) ? "" : zone;
                    taskRegionCache.put(item.getTaskId(), province + city + zone);
                    setTextOrHide("行政区划:" + province + city + zone, viewHolder.line2);
                } else {
                    setTextOrHide("", viewHolder.line2);
                }
            }
            //已提交状态
            if (TextUtils.equals("1", item.getIsSubmit())) {
                // Overrides the text from the status and usfl steps, but keeps the colour and
                // background already set above.
                setTextOrHide("已提交", viewHolder.line1Right);
            }
            // line21 and line5 are cleared on every bind and never show content.
            setTextOrHide("",viewHolder.line21);

            //调查时间
            try{
                // dcsj is parsed as epoch milliseconds. A null or non-numeric value is caught and
                // shows the label with no date.
                setTextOrHide("调查时间："+TimeUtil.getStringTimeYMD(new Date(Long.parseLong(item.getDcsj()))),viewHolder.line3);
            }catch (Exception e){
                setTextOrHide("调查时间："+"",viewHolder.line3);
            }
            //设施编号
            if(StringUtil.isEmpty(item.getSsbh())){
                setTextOrHide("",viewHolder.line4);
            }else {
                setTextOrHide("设施编号："+item.getSsbh(),viewHolder.line4);
            }
            setTextOrHide("",viewHolder.line5);


            //选择框
            if(selectMode){
                viewHolder.checkBox.setVisibility(View.VISIBLE);

                // The checkbox mirrors the item's selected flag; it is not updated when the flag
                // changes later.
                setCheckedState(item.isSelected(),viewHolder.checkBox);
            }else{
                viewHolder.checkBox.setVisibility(View.GONE);
            }
        }
    }

    private void setTextOrHide(String text, TextView view){
        // Visibility is set in both branches, so a view hidden for an earlier row reappears when a
        // later row has text.
        if(StringUtil.isNull(text)){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    private void setCheckedState(boolean checkedState,AppCompatCheckBox checkBox){
        checkBox.setChecked(checkedState);
    }

    /**
     * Does not notify the adapter; the caller must refresh the list for the checkboxes to appear
     * or disappear.
     */
    public void setSelectMode(boolean selectMode){
        this.selectMode=selectMode;
    }


    public static class ItemViewHolder extends BaseViewListAdapter.BaseDataViewHolder {
        private View dividerTop;
        private TextView line1Left;
        private TextView line1Right;
        private TextView line2;
        private TextView line21;
        private TextView line3;
        private TextView line4;
        private TextView line5;
        private AppCompatCheckBox checkBox;
        private TextView typeText;



        public ItemViewHolder(View itemView) {
            super(itemView);
            dividerTop=itemView.findViewById(R.id.view_divider_top);
            line1Left=itemView.findViewById(R.id.tv_line1_left);
            line1Right=itemView.findViewById(R.id.tv_line1_right);
            line2=itemView.findViewById(R.id.tv_line2);
            line21=itemView.findViewById(R.id.tv_line21);
            line3=itemView.findViewById(R.id.tv_line3);
            line4=itemView.findViewById(R.id.tv_line4);
            line5=itemView.findViewById(R.id.tv_line5);
            checkBox=itemView.findViewById(R.id.cb_check);
            typeText = itemView.findViewById(R.id.tv_type);
            // The progress and map buttons are hidden once per holder and never shown in this
            // list.
            itemView.findViewById(R.id.btn_progress_list).setVisibility(View.GONE);  //进度
            itemView.findViewById(R.id.btn_jump_map).setVisibility(View.GONE);      //地图跳转
        }

    }
}
