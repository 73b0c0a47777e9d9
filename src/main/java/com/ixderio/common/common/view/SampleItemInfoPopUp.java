/*
 * Shows the check result for one item, either as an editable centred dialog or as a read-only
 * popup beside an anchor view. The constructor inflates one of two layouts depending on canEdit
 * and binds only that layout's views, so later setters work only in the matching mode. show calls
 * setData to fill the views from a SampleItemInfoPopUpBean, then displays the popup. In edit mode
 * the yes/no box reports each choice into mValue and mResultTypeValue. The confirm button
 * validates them, writes them back into the same bean and hands it to the registered listener.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.popup.EasyPopup;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;

/**
 * Description: 核查Item弹框
 **/
public class SampleItemInfoPopUp {

    private Context mContext;
    private ISampleItemInfoPopUpClick mClickListent;
    private EasyPopup mPopup;
    /**
     * Fixed at construction. It selects the layout, which views get bound, and how show and
     * setData behave.
     */
    private boolean canEdit;

    /**
     * Holds "1" for yes, "0" for no, and empty when nothing is chosen. It is kept in step by the
     * yes/no box listener and by setValue.
     */
    private String mValue;//当前值
    private String mResultTypeValue;

    public boolean isCanEdit() {
        return canEdit;
    }

    public SampleItemInfoPopUp(Context context) {
        this(context, true);
    }

    public SampleItemInfoPopUp(Context context, boolean canEdit) {
        this.mContext = context;
        this.canEdit = canEdit;

        // In edit mode the popup is a dimmed dialog with a yes/no choice, a reason field, and
        // confirm and cancel buttons.
        if (canEdit) {
            View view = SkinManager.getInstance().inflate(mContext, R.layout.view_sample_itme_info_dialog, null);
            mPopup = new EasyPopup(mContext)
                    .setContentView(view)
                    .setWidth(0)
                    .setHeight(0)
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(true)
                    .setDimValue(0.4f)
                    .setAnimationStyle(R.style.Base_Theme_AppCompat_Light_Dialog_MinWidth)
                    .createPopup();

            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivMarkCloseLegend = (ImageView) view.findViewById(R.id.iv_mark_closeLegend);
            llMsg = (LinearLayout) view.findViewById(R.id.ll_msg);
            llChangeMsg = (LinearLayout) view.findViewById(R.id.ll_change_msg);
            tvChangeMsg = (TextView) view.findViewById(R.id.tv_change_msg);
            llChangeTime = (LinearLayout) view.findViewById(R.id.ll_change_time);
            tvChangeTime = (TextView) view.findViewById(R.id.tv_change_time);
            rlResult = (RelativeLayout) view.findViewById(R.id.rl_result);
            tvError = (TextView) view.findViewById(R.id.tv_error);
            scResult = (SampleYesOrNoCheckBox) view.findViewById(R.id.sc_result);
            afSuggest = (FrameEditField) view.findViewById(R.id.af_suggest);
            llBtns = (LinearLayout) view.findViewById(R.id.ll_btns);
            tvSure = (TextView) view.findViewById(R.id.tv_sure);
            tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

            afSuggest.setTitle("错误原因");
            afSuggest.setMaxLimit(1000);

            tvCancel.setOnClickListener(v -> {
                InputMethodManager imm = (InputMethodManager)BaseApplication.application.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
                dismiss();
            });

            // Called before the box updates itself, and it always returns true, so every change is
            // accepted. A "no" shows the reason field and fills in a default reason when the field
            // is empty; a "yes" hides the field.
            scResult.setISampleCheckChangeListent((result, value) -> {
                if (result == -1) {
                    mValue = "";
                    mResultTypeValue = "";
                } else {
                    mValue = result + "";
                    mResultTypeValue = value;
                    if (result == 1) {
                        afSuggest.setVisibility(View.GONE);
                    } else {
                        if (StringUtil.isEmpty(afSuggest.getValue())) {
                            afSuggest.setValue("与实际不符");
                        }
                        afSuggest.setVisibility(View.VISIBLE);
                    }
                }

                return true;
            });

            // Without a listener the tap only closes the popup. With one, each validation failure
            // shows a toast and returns before dismiss, so the dialog stays open for correction.
            tvSure.setOnClickListener(v -> {
                if (mClickListent != null) {

                    // Covers a confirm tap made before setData supplied a bean.
                    if (mSampleItemInfoPopUpBean == null)
                        mSampleItemInfoPopUpBean = SampleItemInfoPopUpBean.getDefInstans("");

                    if (StringUtil.isEmpty(mValue)) {
                        ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(), "核查结果不能为空");
                        return;
                    }


                    // A "no" result needs a non-empty reason; a "yes" does not.
                    if (StringUtil.isTwoStringEqual("0", mValue)) {
                        if (StringUtil.isEmpty(afSuggest.getValue())) {
                            ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(), "错误原因不能为空");
                            return;
                        }
                    }

                    mSampleItemInfoPopUpBean.setResult(mValue);
                    mSampleItemInfoPopUpBean.setSampleTime(System.currentTimeMillis());
                    // For "yes", the reason is cleared in both errorMsg and suggest, so a reason
                    // from an earlier "no" is not carried over.
                    mSampleItemInfoPopUpBean.setErrorMsg(StringUtil.isTwoStringEqual("1", mValue) ? "" : afSuggest.getValue());
                    mSampleItemInfoPopUpBean.setSuggest(StringUtil.isTwoStringEqual("1", mValue) ? "" : afSuggest.getValue());

                    mClickListent.clickSure(mSampleItemInfoPopUpBean);


                }
                InputMethodManager imm = (InputMethodManager)BaseApplication.application.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
                dismiss();
            });
        } else {
            // In read-only mode the popup is full width and only lists the earlier reason and the
            // change history.
            View view = SkinManager.getInstance().inflate(mContext, R.layout.view_sample_itme_info_popup, null);
            mPopup = new EasyPopup(mContext)
                    .setContentView(view)
                    .setWidth(-1)
                    .setHeight(-2)
                    .setFocusAndOutsideEnable(true)
                    .setAnimationStyle(R.style.Base_Theme_AppCompat_Light_Dialog_MinWidth)
                    .createPopup();

            llErrorMsg = (LinearLayout) view.findViewById(R.id.ll_error_msg);
            tvErrorMsg = (TextView) view.findViewById(R.id.tv_error_msg);
            vLine = view.findViewById(R.id.v_line);

            llChangeMsg = (LinearLayout) view.findViewById(R.id.ll_change_msg);
            tvChangeMsg = (TextView) view.findViewById(R.id.tv_change_msg);
            llChangeTime = (LinearLayout) view.findViewById(R.id.ll_change_time);
            tvChangeTime = (TextView) view.findViewById(R.id.tv_change_time);
        }

    }

    /**
     * The bean being shown and edited. Confirm writes the results into this same object before
     * passing it on.
     */
    private SampleItemInfoPopUpBean mSampleItemInfoPopUpBean;

    public void setCliskListent(ISampleItemInfoPopUpClick cliskListent) {
        this.mClickListent = cliskListent;
    }

    /**
     * Fills the views first, so the bean must not be null. In edit mode an empty bean value falls
     * back to the default title.
     */
    public void show(View anchor, SampleItemInfoPopUpBean sampleItemInfoPopUpBean) {
        setData(sampleItemInfoPopUpBean);
        if (canEdit) {
            tvTitle.setText(StringUtil.isEmpty(sampleItemInfoPopUpBean.getValue()) ? "指标核查" : sampleItemInfoPopUpBean.getValue());
            mPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } else {
            mPopup.showAtAnchorView(anchor, 2, 2, 0, -20);
        }
    }

    public void dismiss() {
        mPopup.dismiss();
    }


    public interface ISampleItemInfoPopUpClick {
        void clickSure(SampleItemInfoPopUpBean sampleItemInfoPopUpBean);
    }


    private ImageView ivMarkCloseLegend;
    private TextView tvTitle;
    private RelativeLayout rlResult;
    private TextView tvCancel;
    private TextView tvSure;
    private LinearLayout llBtns;
    private FrameEditField afSuggest;
    private SampleYesOrNoCheckBox scResult;
    private TextView tvError;
    private TextView tvChangeTime;
    private LinearLayout llChangeTime;
    private TextView tvChangeMsg;
    private LinearLayout llChangeMsg;
    private LinearLayout llMsg;
    private LinearLayout llErrorMsg;
    private TextView tvErrorMsg;
    private View vLine;

    /**
     * Guarded because tvTitle is bound only in edit mode.
     */
    public void setTitle(String msg) {
        if (tvTitle != null)
            tvTitle.setText(msg);
    }

    /**
     * afSuggest and scResult exist only in edit mode, so setSuggest and setValue need canEdit to
     * be true.
     */
    public void setSuggest(String msg) {
        afSuggest.setValue(msg);
    }

    public void setValue(String value) {
        // An empty value defaults to "1", so a new item starts as yes. scResult.setValue then
        // fires the box's change listener, which refreshes mValue and the reason field.
        mValue = StringUtil.isEmpty(value) ? "1" : value;
        scResult.setValue(mValue);
    }

    public void setValueAndSuggest(String value, String suggest) {
        setValue(value);
        setSuggest(suggest);
    }


    /**
     * Works only in read-only mode, where llErrorMsg is bound. Returns whether the earlier-reason
     * block is shown.
     */
    public boolean setHisSuggest(String suggest) {
        if (StringUtil.isEmpty(suggest)) {
            llErrorMsg.setVisibility(View.GONE);
            return false;
        } else {
            llErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(suggest);
            return true;
        }
    }

    /**
     * Both rows are shown when either the message or the time is non-empty. The return value tells
     * the caller whether the change history is visible.
     */
    public boolean setHisChange(String msg, String time) {
        if (StringUtil.isEmpty(msg) && StringUtil.isEmpty(time)) {
            llChangeMsg.setVisibility(View.GONE);
            llChangeTime.setVisibility(View.GONE);
            return false;
        } else {
            llChangeMsg.setVisibility(View.VISIBLE);
            llChangeTime.setVisibility(View.VISIBLE);
            tvChangeMsg.setText(msg);
            tvChangeTime.setText(time);
            return true;

        }
    }

    public void setData(SampleItemInfoPopUpBean sampleItemInfoPopUpBean) {
        mSampleItemInfoPopUpBean = sampleItemInfoPopUpBean;
        if (canEdit) {
            // Change history takes precedence: when it is present, the message block is shown and
            // the stale-result warning is hidden.
            if (setHisChange(sampleItemInfoPopUpBean.getChangeMsg(), sampleItemInfoPopUpBean.getChangeTime())) {
                llMsg.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.GONE);
            } else {
                llMsg.setVisibility(View.GONE);
                //还原核查情况
                Long dcsj = mSampleItemInfoPopUpBean.getDcsj();
                Long sjsj = mSampleItemInfoPopUpBean.getSampleTime() == null ? 0 : mSampleItemInfoPopUpBean.getSampleTime();
                //收集时间可以不存在
                if (sjsj != 0 && sjsj < dcsj && StringUtil.isTwoStringEqual("0", sampleItemInfoPopUpBean.getResult())) {
                    tvError.setVisibility(View.VISIBLE);
                } else {
                    tvError.setVisibility(View.GONE);
                }
            }

            // The reason is set before the result. That way, when the reason is empty and the
            // result is "0", the default reason the box listener fills in is not overwritten
            // afterwards.
            afSuggest.setValue(sampleItemInfoPopUpBean.getErrorMsg());
            setValue(sampleItemInfoPopUpBean.getResult());
        } else {
            boolean sugg = setHisSuggest(sampleItemInfoPopUpBean.getErrorMsg());
            boolean ch = setHisChange(sampleItemInfoPopUpBean.getChangeMsg(), sampleItemInfoPopUpBean.getChangeTime());
            // The divider line is hidden only when both the reason block and the change block are
            // shown.
            if (sugg & ch) {
                vLine.setVisibility(View.GONE);
            } else {
                vLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
