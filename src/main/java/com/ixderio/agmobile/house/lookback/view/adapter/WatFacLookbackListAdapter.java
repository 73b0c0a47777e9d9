/*
 * Binds WatFacListBean rows into item_watfac_lookback_list cards for the water-facility lookback
 * list. For each bean it builds a status tag from the delete and submit fields, a
 * facility-category line from the local category dictionary, and an administrative-region line.
 * The region text comes from AgDictRepository label lookups and is cached per task id in mCodeMap.
 * It also fills a survey date parsed from an epoch-millisecond string, a facility number, and the
 * decoded htklx labels. Views are hidden whenever their text is empty, which keeps recycled
 * holders from showing stale content. The select-mode flag and the htk dictionary are set from
 * outside and apply from the next bind on.
 */
package com.ixderio.agmobile.house.lookback.view.adapter;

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
import com.ixderio.agmobile.common.lib.validate.ListUtil;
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

public class WatFacLookbackListAdapter extends BaseViewListAdapter<WatFacListBean> {

    /**
     * Maps a task id to its composed region text, so the three dictionary lookups run once per
     * task id. Beans that share a task id share one cached string.
     */
    private Map<String,String> mCodeMap = new HashMap<>();
    private User mUser = LoginManager.getInstance().getCurrentUser();
    /**
     * Resolves province, city and district codes into display labels for the region line.
     */
    private AgDictRepository adr= new AgDictRepository();
    private boolean isSelectMode;

    public void setHtkItems(List<DictItem> htkItems) {
        this.htkItems = htkItems;
    }

    private List<DictItem> htkItems;

    public WatFacLookbackListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_watfac_lookback_list, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder item = (ItemViewHolder) holder;
            WatFacListBean bean = mDatas.get(position);
            noEmptySetText(bean.getSsmc(),item.tvLine1Left);
            // The tag's background and color are reset on every bind because the deleted branch
            // below overrides them and holders are recycled.
            item.tvLine1Right.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.backgroud_tag_round, null));
            item.tvLine1Right.setTextColor(Color.parseColor("#F9C071"));
            // usfl 0 shows a white "已删除" tag on the error background, 2 shows "已恢复" in the default
            // style, and any other value hides the tag.
            if(bean.getUsfl() == 0){
                noEmptySetText("已删除",item.tvLine1Right);
                item.tvLine1Right.setTextColor(Color.WHITE);
                item.tvLine1Right.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.backgroud_tag_error_round, null));
            }  else if(bean.getUsfl() == 2){
                noEmptySetText("已恢复",item.tvLine1Right);
            } else {
                noEmptySetText("",item.tvLine1Right);
            }

            // Hidden by default and shown only when sslb equals a value in the category
            // dictionary. The first match wins.
            item.tvType.setVisibility(View.GONE);
            if(StringUtil.isNotEmpty(bean.getSslb())) {
                List<DictItem> sslbTypeList = LocalDictConfig.getSslbTypeDic();
                for (DictItem sslbBean : sslbTypeList) {
                    if (StringUtil.isTwoStringEqual(sslbBean.getValue(), bean.getSslb())) {
                        String str = "设施类别：" + sslbBean.getLabel();
                        noEmptySetText(str, item.tvType);
                        break;
                    }
                }
            }
            // A cached, non-null entry is used first. Otherwise the text is built when the
            // province is set and the environment is not DEV. Labels "P", "C" and "D" compose to
            // "P C D", and a missing province label gives "C D". The composed string is cached
            // even when every label is empty.
            if (mCodeMap.containsKey(bean.getTaskId()) && mCodeMap.get(bean.getTaskId()) != null){
                noEmptySetText("行政区划:"+mCodeMap.get(bean.getTaskId()),item.tvLine2);
            }else if (bean.getProvince() != null && HouseUrlManager.CURRENT_TEST != HouseUrlManager.Environment.DEV){
                String plabel = adr.getProvinceLabelByValue(bean.getProvince());
                String pstr = "";
                if (StringUtil.isNotNull(plabel)) {
                    pstr = plabel + " ";
                }
                String clabel = adr.getCityLabelByValue( bean.getCity());
                String cstr = "";
                if (StringUtil.isNotNull(clabel)) {
                    cstr = clabel + " ";
                }
                String dlabel = adr.getXzqdmLabelByValue(bean.getXzqdm());
                String dstr = "";
                if (!StringUtil.isNull(dlabel)) {
                    dstr = dlabel;
                }
                mCodeMap.put(bean.getTaskId(),pstr+cstr+dstr);
                noEmptySetText("行政区划:"+pstr+cstr+dstr,item.tvLine2);
            } else {
                noEmptySetText("",item.tvLine2);
            }
            // A submitted bean overrides whatever text the usfl branch set, but the colors and
            // background chosen there are kept.
            if (TextUtils.equals("1", bean.getIsSubmit())) {
                noEmptySetText("已提交",item.tvLine1Right);
            }
            noEmptySetText(getHtklx(bean.getHtklx()),item.tvHtkItems);
            // tvLine21 and, further down, tvLine5 are always hidden in this list.
            noEmptySetText("",item.tvLine21);
                try {
                    // dcsj must be a decimal epoch-millisecond string. A null or unparsable value
                    // throws inside the try, and the row then shows the bare "调查时间：" label with no
                    // date.
                    String inspectTime = TimeUtil.getStringTimeYMD(new Date(Long.parseLong(bean.getDcsj())));
                    String inspectTimeTv = "调查时间：" + inspectTime;
                    noEmptySetText(inspectTimeTv, item.tvLine3);
                } catch (Exception e) {
                    noEmptySetText("调查时间：",item.tvLine3);
                }

            if (StringUtil.isEmpty(bean.getSsbh())){
                noEmptySetText("",item.tvLine4);
            }else {
                noEmptySetText("设施编号：" + bean.getSsbh(), item.tvLine4);
            }


            noEmptySetText("",item.tvLine5);
            if (isSelectMode) {
                item.cb_check.setVisibility(View.VISIBLE);
                setSelected(bean.isSelected(), item.cb_check);
            } else {
                item.cb_check.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the view for anything StringUtil.isNull treats as empty, and otherwise shows and fills
     * it, so empty strings act as a way to hide a line.
     */
    private void noEmptySetText(String text, TextView textView){
            if (StringUtil.isNull(text)){
                textView.setVisibility(View.GONE);
            }else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
    }

    private void setSelected(boolean selected, final AppCompatCheckBox cb_check) {
        cb_check.setChecked(selected);
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    /**
     * Same decoding as the lookback list adapter: each dictionary value found as a substring of
     * htklx adds its label on its own line, in dictionary order. "A,B" with A→"X" and B→"Y" gives
     * "X\nY", and no dictionary or no code gives "".
     */
    private String getHtklx(String htklx) {
        String s = "";
        if(ListUtil.isNotEmpty(htkItems) && StringUtil.isNotEmpty(htklx)){
            for(DictItem item:htkItems){
                if(htklx.contains(item.getValue())){
                    s += "\n" + item.getLabel();
                }
            }
        }
        return StringUtil.isNotEmpty(s) ? s.substring(1):s;
    }

    public static class ItemViewHolder extends BaseDataViewHolder {
        //设施名称
        private TextView tvLine1Left;
        //删除/恢复/提交状态
        private TextView tvLine1Right;
        //行政区划
        private TextView tvLine2;
        private TextView tvLine21;
        //调查时间
        private TextView tvLine3;
        //设施编号
        private TextView tvLine4;
        private TextView tvLine5;
        private View viewDividerTop;
        private AppCompatCheckBox cb_check;
        private TextView tvType;
        TextView tvHtkItems;

        public ItemViewHolder(View itemView) {
            super(itemView);
            viewDividerTop = itemView.findViewById(R.id.view_divider_top);
            tvLine1Left = itemView.findViewById(R.id.tv_line1_left);
            tvLine1Right = itemView.findViewById(R.id.tv_line1_right);
            tvLine2 = itemView.findViewById(R.id.tv_line2);
            tvLine21 = itemView.findViewById(R.id.tv_line21);
            tvLine3 = itemView.findViewById(R.id.tv_line3);
            tvLine4 = itemView.findViewById(R.id.tv_line4);
            tvLine5 = itemView.findViewById(R.id.tv_line5);
            cb_check = itemView.findViewById(R.id.cb_check);
            tvType = itemView.findViewById(R.id.tv_type);
            // The progress-list and jump-to-map buttons in the shared layout are hidden once, when
            // the holder is created, and are never shown for this list.
            View ll_people = itemView.findViewById(R.id.btn_progress_list);
            ll_people.setVisibility(View.GONE);
            View ll_wp = itemView.findViewById(R.id.btn_jump_map);
            ll_wp.setVisibility(View.GONE);
            tvHtkItems = itemView.findViewById(R.id.tvHtkLx);
        }
    }

}
