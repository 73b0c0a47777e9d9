/*
 * Fills list rows with house records in one of two layouts chosen by listMode: census houses (mode
 * 0) show building category and census number, and inspection houses (any other mode) show a
 * token-authorized photo, dictionary labels and, for some danger types, a modification count and
 * review status badge. onCreateViewHolder inflates one item layout, ItemViewHolder caches its
 * child views, and onBindViewHolder reads the bean at the position and decides per field what to
 * show through setLabelText. dangerType, listMode and statusFilter are fixed at construction;
 * setSelectMode changes checkbox display for rows bound later.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.DangerListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DangerListAdapter extends BaseViewListAdapter<DangerListBean> {
    private int listMode;// 0 加载普查房屋，1 加载隐患排查房屋
    /**
     * Compared against DangerConstant.DANGERTYPE_ZLGL and DANGERTYPE_YHPC in the inspection branch
     * to decide which extra fields a row shows.
     */
    private int mDangerType;

    /**
     * The review status badge appears only when this is null or exactly the string "4,5"; any
     * other filter value hides it.
     */
    private String statusFilter;// 状态过滤

    /**
     * Read only in the inspection branch, so census rows never show the checkbox.
     */
    private boolean selectMode;// 选择状态，是否显示复选框

    private IItemBtnClick btnClickListener;

    private Map<String, String> labelCache = new HashMap<>();
    private User currentUser;
    private AgDictRepository dictRepository;

    /**
     * @param listMode     列表模式，0 加载普查房屋，1 加载隐患排查房屋
     * @param statusFilter 状态过滤
     */
    public DangerListAdapter(Context context, int dangerType, int listMode, String statusFilter) {
        super(context);
        this.listMode = listMode;
        this.statusFilter = statusFilter;
        mDangerType = dangerType;
        currentUser = LoginManager.getInstance().getCurrentUser();
        dictRepository = new AgDictRepository();
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_danger_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemVH = (ItemViewHolder) holder;
            // mDatas is the base adapter's data list; the position comes straight from the binding
            // call.
            DangerListBean bean = mDatas.get(position);

            // Only the first photo is used, and its path is converted through
            // GlideTokenImageLoader.getImgUrl; imgUrl stays null when there is no file map or the
            // photo list is empty, which later selects the no-picture icon.
            DangerListBean.AllFiles allFiles = bean.getFileMap();
            String imgUrl = null;
            if (allFiles != null && allFiles.getPhotoList() != null && allFiles.getPhotoList().size() != 0) {
                FileListBean fileListBean = allFiles.getPhotoList().get(0);
                imgUrl = fileListBean.getFilePath();
                imgUrl = GlideTokenImageLoader.getImgUrl(imgUrl);
            }

            if (listMode == 0) {
                // 加载普查房屋
                itemVH.ivPhoto.setVisibility(View.GONE);

                itemVH.tvMarkId.setVisibility(View.VISIBLE);
                // The category label is first taken from the city building-type dictionary by
                // matching fwlb; if none matches, tvMarkId keeps whatever text and visibility it
                // had before this bind.
                if (StringUtil.isNotEmpty(bean.getFwlb())) {
                    itemVH.tvType.setVisibility(View.GONE);
                    itemVH.tvLeftDown.setVisibility(View.GONE);

                    List<DictItem> houseTypelist = LocalDictConfig.getBuildTypeCityForDanger();
                    for (DictItem item : houseTypelist) {
                        if (StringUtil.isTwoStringEqual(item.getValue(), bean.getFwlb())) {
                            setLabelText("房屋类别：", item.getLabel(), itemVH.tvMarkId);
                            break;
                        }
                    }
                    // For fwlb "0130" with a non-null houseType, the finer houseType dictionary
                    // label overwrites the category set just above, so the second loop must run
                    // after the first.
                    if(StringUtil.isNotNull(bean.getHouseType())&&StringUtil.isTwoStringEqual(bean.getFwlb(),"0130")){
                        List<DictItem> houseTypes = LocalDictConfig.getHouseType();
                        for (DictItem item : houseTypes) {
                            if (StringUtil.isTwoStringEqual(item.getValue(), bean.getHouseType())) {
                                setLabelText("房屋类别：", item.getLabel(), itemVH.tvMarkId);
                                break;
                            }
                        }
                    }


                } else {
                    setLabelText("房屋类别：", "", itemVH.tvMarkId);
                }

                // Mapping is 2 to "已调查", 1 to "调查中", anything else to "未调查"; status is an Integer
                // compared with ==, so it is unboxed here.
                Integer status = bean.getStatus();
                if (status == 2) {
                    setLabelText("已", "调查", itemVH.tvRightUp);
                } else {
                    if (status == 1) {
                        setLabelText("调查", "中", itemVH.tvRightUp);
                    } else {
                        setLabelText("未", "调查", itemVH.tvRightUp);
                    }
                }
                // This runs after setLabelText, so tvRightUp ends up GONE whatever visibility that
                // call set.
                itemVH.tvRightUp.setVisibility(View.GONE);
                setLabelText("普查房屋编号：", bean.getFwbh(), itemVH.tv_left_up);

            } else {

                // 加载隐患排查房屋
                if (TextUtils.isEmpty(imgUrl)) {
                    // Clearing first cancels any Glide request still tied to this recycled
                    // ImageView, so an earlier row's photo cannot land over the fallback icon.
                    Glide.clear(itemVH.ivPhoto);
                    itemVH.ivPhoto.setImageResource(R.mipmap.common_ic_no_pic);
                } else {
                    // The URL is wrapped with the login token, disk caching is turned off, so each
                    // bind fetches again unless held elsewhere, and dontAnimate avoids a fade when
                    // rows are rebound.
                    Glide.with(mContext).load(GlideTokenImageLoader.getTokenGlideUrl(imgUrl))
                            .error(R.mipmap.layer_ic_load_fail)
                            .placeholder(R.mipmap.bpm_record_photo_default)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .into(itemVH.ivPhoto);

                }
                if (mDangerType == DangerConstant.DANGERTYPE_ZLGL) {
                    // The count only shows when it is present and positive; zero or null hides the
                    // line.
                    if (bean.getXgcs() != null && bean.getXgcs() > 0) {
                        itemVH.tvLeftDown2.setText("修改次数:" + bean.getXgcs());
                        itemVH.tvLeftDown2.setVisibility(View.VISIBLE);
                    } else {
                        itemVH.tvLeftDown2.setVisibility(View.GONE);
                    }

                    if (StringUtil.isNull(statusFilter) || StringUtil.isTwoStringEqual("4,5", statusFilter)) {
                        String xzstatus = bean.getXzstatus();
                        itemVH.tvModifyCount.setVisibility(View.VISIBLE);
                        // xzstatus maps 2 to grey "待提交", 3 to blue "待审核", 4 to green "审核通过", 5 to
                        // red "审核不通过"; any other value, including null, hides the badge.
                        if (StringUtil.isTwoStringEqual(xzstatus, "2")) {
                            itemVH.tvModifyCount.setBackgroundResource(R.drawable.common_shp_bg_grey_1567);
                            itemVH.tvModifyCount.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.text_gray_567));
                            itemVH.tvModifyCount.setText("待提交");
                        } else if (StringUtil.isTwoStringEqual(xzstatus, "3")) {
                            itemVH.tvModifyCount.setBackgroundResource(R.drawable.common_shp_bg_bule_119f);
                            itemVH.tvModifyCount.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.text_bule_19f));
                            itemVH.tvModifyCount.setText("待审核");
                        } else if (StringUtil.isTwoStringEqual(xzstatus, "4")) {
                            itemVH.tvModifyCount.setBackgroundResource(R.drawable.common_shp_bg_green_1193);
                            itemVH.tvModifyCount.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.text_green_193));
                            itemVH.tvModifyCount.setText("审核通过");
                        } else if (StringUtil.isTwoStringEqual(xzstatus, "5")) {
                            itemVH.tvModifyCount.setBackgroundResource(R.drawable.common_shp_bg_red_1f00);
                            itemVH.tvModifyCount.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.text_red_f00));
                            itemVH.tvModifyCount.setText("审核不通过");
                        } else {
                            itemVH.tvModifyCount.setVisibility(View.GONE);
                        }
                    } else {
                        itemVH.tvModifyCount.setVisibility(View.GONE);
                    }


                } else {
                    // In non-ZLGL types both action buttons are hidden; the ZLGL branch leaves
                    // their visibility as the layout or a previous bind set it.
                    itemVH.btnNor.setVisibility(View.GONE);
                    itemVH.btnLookBack.setVisibility(View.GONE);
                }


                // An empty prefix shows the inspection number alone, and only when
                // StringUtil.isNull does not treat it as null.
                setLabelText("", bean.getYhfwbh(), itemVH.tv_left_up);
                itemVH.tvRightUp.setVisibility(View.GONE);

                // Each lookup takes the first dictionary item whose value equals the bean field
                // and falls back to an empty label when nothing matches.
                List<DictItem> houseTypelist = new AgDictRepository().getDictItemByParentTypeCode("yhpc_fwyt");
                String fwytLabel = "";
                for (DictItem item : houseTypelist) {
                    if (item.getValue().equals(bean.getFwyt())) {
                        fwytLabel = item.getLabel();
                        break;
                    }
                }

                List<DictItem> housePrelist = new AgDictRepository().getDictItemByParentTypeCode("yhpc_aqyhcp");
                String yhcpLabel = "";
                for (DictItem item : housePrelist) {
                    if (item.getValue().equals(bean.getAqyhcp())) {
                        yhcpLabel = item.getLabel();
                        break;
                    }
                }

                // Region codes are matched by substring: every dictionary item whose value occurs
                // anywhere in szqy contributes its label, joined with commas in dictionary order;
                // for example szqy "01,03" with item values 01, 02, 03 yields the labels of 01 and
                // 03.
                List<DictItem> szqylist = new AgDictRepository().getDictItemByParentTypeCode("yhpc_szqy");
                String szqyLabel = "";
                if (!TextUtils.isEmpty(bean.getSzqy())) {
                    for (DictItem item : szqylist) {
                        if (bean.getSzqy().indexOf(item.getValue()) != -1) {
                            // The comma goes in before every label except the first, so no leading
                            // or trailing separator appears.
                            if (StringUtil.isNotNull(szqyLabel))
                                szqyLabel += ",";
                            szqyLabel += item.getLabel();
                        }
                    }
                }
                setLabelText("房屋用途:", fwytLabel, itemVH.tvType);

                // YHPC rows show the preliminary judgement on tvLeftDown; all other types reuse
                // that view for the region labels.
                if (mDangerType == DangerConstant.DANGERTYPE_YHPC) {
                    setLabelText("初步判定:", yhcpLabel, itemVH.tvLeftDown);

                    if (StringUtil.isEmpty(yhcpLabel)) {
                        itemVH.tvLeftDown.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.text_gray_AAA));
                    } else {
                        // The checks run in order, so a label containing both "严重" and "未" is
                        // shown red; a label matching none of the three words falls back to grey
                        // like an empty one.
                        if (yhcpLabel.contains("严重"))
                            itemVH.tvLeftDown.setTextColor(Color.RED);
                        else if (yhcpLabel.contains("一定"))
                            itemVH.tvLeftDown.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.com_yel_ea0));
                        else if (yhcpLabel.contains("未"))
                            itemVH.tvLeftDown.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.text_green_193));
                        else
                            itemVH.tvLeftDown.setTextColor(BaseApplication.getHouseApplicationContext().getResources().getColor(R.color.text_gray_AAA));
                    }
                } else {
                    setLabelText("所在区域:", szqyLabel, itemVH.tvLeftDown);
                }
                // The checkbox mirrors bean.isSelected on each bind, so its state comes from the
                // data rather than from the recycled view.
                if (selectMode) {
                    itemVH.cbCheck.setVisibility(View.VISIBLE);
                    setCheckedState(bean.isSelected(), itemVH.cbCheck);
                } else {
                    itemVH.cbCheck.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * When StringUtil.isNull judges label2 null, the whole view, prefix included, becomes
     * INVISIBLE, keeping its layout space unlike GONE; otherwise prefix and value are
     * concatenated, e.g. "房屋用途:" plus the label.
     */
    private void setLabelText(String label1, String label2, TextView tv) {
        if (StringUtil.isNull(label2)) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(label1 + label2);
        }

    }

    private void setCheckedState(boolean selected, AppCompatCheckBox cbCheck) {
        cbCheck.setChecked(selected);
    }

    /**
     * Only the flag changes here; rows already on screen keep their checkbox visibility until they
     * are bound again.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById;
     * tvModifyCount is bound to tv_xgcs and carries the review status badge text.
     */
    public static class ItemViewHolder extends BaseDataViewHolder {
        private ImageView ivPhoto;
        private TextView tvType;
        private TextView tvLeftDown;
        private TextView tv_left_up;
        private TextView tvModifyCount;
        private TextView tvRightUp;
        private TextView tvLeftDown2;
        private TextView tvRightDown;
        private TextView tvMarkId;
        private TextView btnNor;
        private TextView btnLookBack;
        private AppCompatCheckBox cbCheck;
        private View view;
        private View dividerTop;

        public ItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            dividerTop = view.findViewById(R.id.view_divider_top);
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            tv_left_up = (TextView) view.findViewById(R.id.tv_left_up);
            tvModifyCount = (TextView) view.findViewById(R.id.tv_xgcs);
            tvRightUp = (TextView) view.findViewById(R.id.tv_right_up);
            tvType = (TextView) view.findViewById(R.id.tv_type);
            tvLeftDown = (TextView) view.findViewById(R.id.tv_left_down);
            tvLeftDown2 = (TextView) view.findViewById(R.id.tv_left_down2);
            tvRightDown = (TextView) view.findViewById(R.id.tv_right_down);

            tvMarkId = (TextView) view.findViewById(R.id.tv_mark_id);

            btnNor = (TextView) view.findViewById(R.id.btn_nor);
            btnLookBack = (TextView) view.findViewById(R.id.btn_look_back);

            cbCheck = (AppCompatCheckBox) itemView.findViewById(R.id.cb_check);

        }
    }

    /**
     * Stores the listener for the row action buttons, replacing any earlier one.
     */
    public void setBtnClick(IItemBtnClick btnClick) {
        btnClickListener = btnClick;
    }

    /**
     * Callbacks for the two action buttons, each receiving the clicked view, the row position, its
     * bean and a dialog view.
     */
    public interface IItemBtnClick {
        void clickNor(View view, int position, DangerListBean data, View dialogView);

        void clickLockBack(View view, int position, DangerListBean data, View dialogView);
    }
}
