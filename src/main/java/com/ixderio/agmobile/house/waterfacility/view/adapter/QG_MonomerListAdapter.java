/*
 * Renders QG_MonomerInfoBean rows in the item_monomerlist layout, with a change button and a
 * delete button that forward the row's bean to an ItemBtnOnClickListener. The type line comes from
 * a dictionary chosen by the bean's sslb, and the structure line from the water_jgxs dictionary.
 * Each lookup creates a new AgDictRepository and runs on every bind. Both buttons are hidden for
 * users with the admin, district or ordinary flag set.
 */
package com.ixderio.agmobile.house.waterfacility.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.waterfacility.moudle.QG_MonomerInfoBean;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.dict.AgDictRepository;

import java.util.List;

public class QG_MonomerListAdapter extends BaseViewListAdapter<QG_MonomerInfoBean> {
    private Context mContext;
    /**
     * Only the constructor that takes a listener assigns this field and mContext.
     */
    private QG_MonomerListAdapter.ItemBtnOnClickListener itemBtnListener;
    private static final String[] facilityTypeNames = {"取水设施单体", "净水厂设施单体", "加压泵站单体", "调压站单体"};

    public QG_MonomerListAdapter(Context context, int viewTypes) {
        super(context, viewTypes);
    }

    public QG_MonomerListAdapter(Context context, QG_MonomerListAdapter.ItemBtnOnClickListener itemBtnListener) {
        super(context);
        this.itemBtnListener = itemBtnListener;
        this.mContext = context;
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_monomerlist, parent, false);
        return new MonomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseDataViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof QG_MonomerListAdapter.MonomerViewHolder) {
            final QG_MonomerInfoBean monomerBean = mDatas.get(position);
            QG_MonomerListAdapter.MonomerViewHolder groundHolder = (QG_MonomerListAdapter.MonomerViewHolder) holder;
            // A null dtlx clears the type line, an empty dtlx shows only the label prefix, and any
            // other value goes through buildDtlxText.
            if(monomerBean.getDtlx() != null){
                if (TextUtils.isEmpty(monomerBean.getDtlx())) {
                    groundHolder.typeText.setText("单体类型：");
                } else {
                    groundHolder.typeText.setText(buildDtlxText(monomerBean));
                }
            }else{
                groundHolder.typeText.setText("");
            }
            String jgxs = buildJgxsText(monomerBean);
            groundHolder.midText.setText(jgxs);
            // The listeners capture this position's bean, and rebinding replaces them, so a
            // recycled row never reports an earlier bean.
            groundHolder.rightUpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBtnListener.onChangeButtonClick(monomerBean);
                }
            });
            groundHolder.rightDownText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemBtnListener.onDeleteButtonClick(monomerBean);
                }
            });
            // The buttons are hidden when any one of the three role flags is set; this method
            // never sets them to visible.
            if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary) {
                groundHolder.rightDownText.setVisibility(View.GONE);
                groundHolder.rightUpText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty jgxs returns qtjgxs as it is, which may be null. Otherwise the method returns the
     * label of the last dictionary item whose value equals jgxs, or "" when no item matches.
     */
    private String buildJgxsText(QG_MonomerInfoBean monomerBean) {
        String reValue = "";
        if (TextUtils.isEmpty(monomerBean.getJgxs())) {
            reValue = monomerBean.getQtjgxs();
            return reValue;
        }
        AgDictRepository agDictRepository = new AgDictRepository();
        List<DictItem> dicItems = agDictRepository.getDictItemByParentTypeCode("water_jgxs");
        String label = "";
        String value = "";
        for (IDictItem dtItem : dicItems) {
            label = dtItem.getLabel();
            value = dtItem.getValue();
            if (monomerBean.getJgxs().equals(value)) {
                reValue = label;
            }
        }
        return reValue;
    }

    private String buildDtlxText(QG_MonomerInfoBean monomerBean) {
        List<DictItem> dtItems = null;
        // sslb "1" to "4" each choose a dictionary. A null sslb is mapped to "", so no case
        // matches, dtItems stays null and the raw dtlx is returned.
        switch (monomerBean.getSslb() == null ? "" : monomerBean.getSslb()) {
            case "1":
                dtItems = new AgDictRepository().getDictItemByParentTypeCode("water_dtxl_qsss");
                break;
            case "2":
                dtItems = new AgDictRepository().getDictItemByParentTypeCode("water_dtxl_jscss");
                break;
            case "3":
                dtItems = new AgDictRepository().getDictItemByParentTypeCode("water_dtxl_jybz");
                break;
            case "4":
                dtItems = new AgDictRepository().getDictItemByParentTypeCode("water_dtxl_tyz");
                break;
        }
        if (dtItems != null) {
            String label = "";
            String value = "";
            for (IDictItem dtItem : dtItems) {
                label = dtItem.getLabel();
                value = dtItem.getValue();
                // Example: sslb "2" with a dtlx equal to an item's value returns that item's
                // label. A matching value of "99999" returns the free-text dtlxDt instead. With no
                // match the raw dtlx is returned.
                if (monomerBean.getDtlx().equals(value)) {
                    if ("99999".equals(value)) {
                        return monomerBean.getDtlxDt();
                    } else {
                        return label;
                    }
                }
            }
        }

        return monomerBean.getDtlx();
    }

    /**
     * Looks up the row's text views once, when the holder is created.
     */
    class MonomerViewHolder extends BaseDataViewHolder {
        TextView nameText;
        TextView typeText;
        TextView midText;
        TextView rightUpText;
        TextView rightDownText;
        TextView statusText;

        public MonomerViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            midText = (TextView) itemView.findViewById(R.id.mid_text);
            rightUpText = (TextView) itemView.findViewById(R.id.tv_right_up);
            rightDownText = (TextView) itemView.findViewById(R.id.tv_right_down);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Both callbacks receive the bean of the row whose button was tapped.
     */
    public interface ItemBtnOnClickListener {
        void onChangeButtonClick(QG_MonomerInfoBean monomerBen);

        void onDeleteButtonClick(QG_MonomerInfoBean monomerBen);
    }
}
