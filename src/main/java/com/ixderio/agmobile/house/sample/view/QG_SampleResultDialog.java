/*
 * A dialog fragment that records a manual verdict on a sample task object and hands it back
 * through ISampleResultListent.onSure. The verdict is pass or fail, with a graph-error box and an
 * attribute-error box, an opinion text and up to 10 photos. Callers configure it through the
 * setters, which must run before the view is created because onCreateView reads them, then call
 * showDialog. onCreateView binds the views, loads the bean's photos and opinion and wires the
 * buttons. The first onStart for each view fills the verdict and boxes through loadData. On Sure
 * the input is checked, encoded as "1", "2", "3" or "2,3", and the ids of server photos the user
 * removed are collected. onDismiss keeps the picker's files in savedFiles so a later view on the
 * same instance can restore them.
 */
package com.ixderio.agmobile.house.sample.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.loadinglayout.ProgressLinearLayout;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.model.SampleVerificationBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.view.BigImagePicker;
import com.ixderio.common.common.view.FrameEditField;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.SampleYesOrNoCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class QG_SampleResultDialog extends DialogFragment {
    private TextView tvTitle;
    private TextView tvMsg;
    private SampleYesOrNoCheckBox scResult;
    /**
     * When isWatFac is set, the graph box is hidden and only the attribute box counts toward
     * blocking a pass or explaining a fail.
     */
    private CheckBox graphErrorCheck; private CheckBox attributeErrorCheck;
    private FrameEditField afSuggest;
    private RelativeLayout rlResult;
    private LinearLayout errorLayout;
    private NewAGImagePicker checkPhotoPicker;
    /**
     * Bound to the same view id as checkPhotoPicker, cast to BigImagePicker; it holds the photos
     * sent in onSure and snapshotted on dismiss.
     */
    protected BigImagePicker mImagePicker;
    protected SampleTaskObjectBean mSampleBean;
    /**
     * Starts as getDef() and is replaced only when setSampleTaskObjectBean gets a bean whose
     * verification bean is non-null.
     */
    protected SampleVerificationBean mSampleVerificationBean = SampleVerificationBean.getDef();
    /**
     * If any of mIsReview, mHasHisCheck or isOnline is true, photos become optional: the required
     * tag is hidden and an empty picker passes the Sure check.
     */
    protected boolean mIsReview = false;
    protected boolean mHasHisCheck = false;
    protected boolean isOnline = false;
    // 初始化时是否需要添加水印，外部可以设置此参数屏蔽水印功能，默认可以
    protected boolean mIsWaterMark = true;
    private View btnContainer;
    private TextView tvSure;
    private TextView tvCancel;
    private String mTitle;
    private Activity activity;
    private IAddChangeDialogDismiss dismissListener;
    /**
     * Filled from the picker in onDismiss; loadFileImages re-adds these when the bean has no file
     * list or the dialog is in review mode.
     */
    private ArrayList<FileBean> savedFiles = new ArrayList<>();
    private boolean isWatFac;
    private ISampleResultListent resultListener;
    private boolean mEnable = true;
    /**
     * Taken from the bean when the view is created, or "0" without a bean; it is passed back
     * unchanged in onSure.
     */
    private String pPass;
    private LinearLayout llBtns;
    protected ProgressLinearLayout loading;
    protected FragmentManager manager;
    /**
     * Cleared when the view is created and set by the first onStart, so the form loads once per view.
     */
    private boolean skipNextLoad;
    /**
     * Ids of server photos put into the picker, kept without duplicates. On Sure, ids still
     * present in the picker are removed and the remainder becomes deleteFileIds.
     */
    private ArrayList<String> fileIds = new ArrayList<>();

    /**
     * The activity passed here is the host for the message box shown by validateResult.
     */
    @SuppressLint("ValidFragment")
    public QG_SampleResultDialog(Activity activity) {
        this.activity = activity;

    }

    public QG_SampleResultDialog setIsWatFac(boolean watFac) {
        isWatFac = watFac;
        return this;
    }

    public void setDismissLis(IAddChangeDialogDismiss dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The picker is read into savedFiles before its onDestroy, so the next view built on this
     * instance can show the same photos.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        savedFiles.clear();
        savedFiles.addAll(mImagePicker.getValue());
        mImagePicker.onDestroy();
    }

    public void setHasHisCheck(boolean hasHisCheck) {
        mHasHisCheck = hasHisCheck;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    /**
     * The previous verification bean is kept when the new bean carries none, so a stale bean can
     * outlive a call with an empty one.
     */
    public QG_SampleResultDialog setSampleTaskObjectBean(SampleTaskObjectBean sampleTaskObjectBean, boolean isReview) {
        this.mIsReview = isReview;
        this.mSampleBean = sampleTaskObjectBean;
        if (mSampleBean != null && mSampleBean.getSampleVerificationBean() != null) {
            mSampleVerificationBean = mSampleBean.getSampleVerificationBean();
        }
        return this;
    }

    public QG_SampleResultDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public QG_SampleResultDialog setEnable(boolean enable) {
        this.mEnable = enable;
        return this;
    }

    /**
     * Called after the Cancel button has closed the dialog.
     */
    public static interface IAddChangeDialogDismiss {
        void dismiss();
    }

    public void setSampleResultListent(ISampleResultListent listener) {
        this.resultListener = listener;
    }


    public void setFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * result is the encoded verdict, fileIds is a comma-separated list of removed server photo ids
     * (empty when none), and photos holds the picker list under "photofile".
     */
    public static interface ISampleResultListent {
        void onSure(String result, String suggestion, String pPass, String fileIds, Map<String, List<? extends FileBean>> photos);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = this.getDialog().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.setAttributes(winParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Example: on a 1080x1920 display the window becomes 820x1574, since 820.8 and 1574.4
            // are truncated by the int casts.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            int width = (int) (dm.widthPixels * 0.76); //宽高设置为屏幕的0.76和0.82
            int height = (int) (dm.heightPixels * 0.82);
            dialog.getWindow().setLayout(width, height);
        }
        // The form is loaded from the bean only on the first onStart after the view is created, so
        // a later onStart, such as the one before a picker result, keeps the user's current choices.
        if (!skipNextLoad){
            loadData();
        }
        skipNextLoad = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is not cancelable by touch or by the back key, so only the Cancel and Sure
        // buttons close it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and up events of the back key are consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        View view = inflater.inflate(R.layout.qg_sample_result_dialog, container);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        scResult = (SampleYesOrNoCheckBox) view.findViewById(R.id.sc_result);
        btnContainer = view.findViewById(R.id.v_btn);

        rlResult = (RelativeLayout) view.findViewById(R.id.rl_result);
        graphErrorCheck = (CheckBox) view.findViewById(R.id.cb_error_graph);
        attributeErrorCheck = (CheckBox) view.findViewById(R.id.cb_error_attribute);
        errorLayout = (LinearLayout) view.findViewById(R.id.rl_error);

        afSuggest = (FrameEditField) view.findViewById(R.id.af_suggest);
        checkPhotoPicker = (NewAGImagePicker) view.findViewById(R.id.ip_check_photo);

        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        llBtns = (LinearLayout) view.findViewById(R.id.ll_btns);
        afSuggest.setTitle("核查意见");
        // Each freshly created view gets exactly one form load in the next onStart.
        skipNextLoad = false;


        mImagePicker = (BigImagePicker) view.findViewById(R.id.ip_check_photo);
        mImagePicker.setMaxLimit(10);

        // The required-photo tag shows only when none of review, history check or online is set.
        mImagePicker.showRequireTag(!mIsReview && (!mHasHisCheck && !isOnline));

        mImagePicker.setAddWaterMark(mIsWaterMark);
        if (mIsReview || mHasHisCheck || isOnline) {
            mImagePicker.setTextViewName("核查照片(0~10张)");
        }

        // loadFileImages needs mImagePicker and afSuggest already bound, so it must stay after
        // those lookups.
        if (mSampleBean != null) {
            pPass = mSampleBean.getpPass();
            loadFileImages();
        } else {
            pPass = "0";
        }
        if (StringUtil.isNotNull(mTitle)) {
            tvTitle.setText(mTitle);
        }

        // dismiss triggers onDismiss, which snapshots the photos, before the dismiss listener is
        // told.
        tvCancel.setOnClickListener(v -> {
            QG_SampleResultDialog.this.dismiss();
            if (dismissListener != null) {
                dismissListener.dismiss();
            }
        });

        if (isWatFac) {
            graphErrorCheck.setVisibility(View.GONE);
        }
        scResult.setYesText("通过");
        scResult.setNoText("不通过");
        // On each verdict change, validateResult runs with the same error-box rules as Sure, and
        // its boolean goes back to the check box.
        scResult.setISampleCheckChangeListent((result, suggestion) -> validateResult(result, suggestion));

        // With mEnable false the dialog is read-only: no Sure handler, hidden buttons, disabled
        // inputs, and no picker when it has no photos.
        if (mEnable) {
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultListener != null) {
                        // 1 means pass and 0 means fail; any other value, such as the -1 set by
                        // applyVerificationState, means no choice and is rejected below.
                        int result = scResult.getValue();

                        String suggestion = afSuggest.getValue();

                        boolean hasErrorGraphic = graphErrorCheck.isChecked();
                        boolean hasErrorAttribute = attributeErrorCheck.isChecked();
                        String allStandard;
                        // A pass is refused when an error box is ticked; in isWatFac mode only the
                        // attribute box is checked.
                        if (result==1) {
                            if (isWatFac) {
                                if (hasErrorAttribute){
                                    ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(),"存在属性数据错误，不能选择通过");
                                    return;}
                            }
                            else if (hasErrorAttribute || hasErrorGraphic) {
                                ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(),"存在图形绘制错误或属性数据错误，不能选择通过");
                                return;
                            }
                            allStandard = "1";
                        } else if (result==0){
                            if (!isWatFac && hasErrorGraphic && hasErrorAttribute) {
                                allStandard = "2,3";
                            } else if (!isWatFac && hasErrorGraphic) {
                                allStandard = "2";
                            } else if (hasErrorAttribute) {
                                allStandard = "3";
                            } else {
                                ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(),"核查结果选择不通过时需要选择错误类型");
                                return;
                            }
                        } else {
                            ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(),"核查结果不能为空");
                            return;
                        }

                        // 自动核查通过且选择通过时，核查意见可以为空
                        if (!(mSampleVerificationBean.isIsRight() && !StringUtil.isTwoStringEqual(mSampleVerificationBean.getIsPass(), "0") && StringUtil.isTwoStringEqual("1", allStandard))) {
                            if (StringUtil.isEmpty(suggestion)) {
                                ToastUtil.shortToast(getContext(), "核查意见不能为空！");
                                return;
                            }
                        }

                        // A null photo list is always refused; an empty one is refused only when
                        // none of review, history check or online is set.
                        if (mImagePicker.getValue() == null || (mImagePicker.getValue().size() == 0 && !mIsReview && !mHasHisCheck && !isOnline)) {
                            ToastUtil.shortToast(getContext(), "核查照片不能为空!");
                            return;
                        }

                        Map<String, List<? extends FileBean>> all = new HashMap();
                        all.put("photofile", mImagePicker.getValue());
                        String deleteFileIds = "";
                        // Example: fileIds [a, b, c] and a picker holding a and c plus a new photo
                        // leave fileIds as [b], so deleteFileIds is "b".
                        if (fileIds != null && fileIds.size() > 0) {
                            for (Map.Entry<String, List<? extends FileBean>> entry : all.entrySet()) {
                                for (FileBean fileBean : entry.getValue()) {
                                    for (int i = 0; i < fileIds.size(); i++) {
                                        if (TextUtils.equals(fileIds.get(i), fileBean.getId())) {
                                            fileIds.remove(i);
                                        }
                                    }
                                }
                            }
                            if (fileIds.size() > 0) {
                                //有要删除的文件
                                StringBuilder stringBuilder = new StringBuilder();
                                // Commas go only between ids, so [b, d] joins to "b,d" with no
                                // trailing comma.
                                for (int i = 0; i < fileIds.size(); i++) {
                                    stringBuilder.append(fileIds.get(i));
                                    if (i != fileIds.size() - 1) {
                                        stringBuilder.append(",");
                                    }
                                }
                                deleteFileIds = stringBuilder.toString();
                            }
                        }

                        // The listener runs before the dialog closes, and fileIds has already lost
                        // the ids still shown.
                        resultListener.onSure(allStandard, suggestion, pPass, deleteFileIds, all);
                        QG_SampleResultDialog.this.dismiss();

                    }
                }
            });
        }else{
            tvSure.setVisibility(View.GONE);
            btnContainer.setVisibility(View.GONE);
            scResult.setEnable(false);
            afSuggest.setEnable(false);
            attributeErrorCheck.setEnabled(false);
            graphErrorCheck.setEnabled(false);
            mImagePicker.setEnable(false);
            // By this point loadFileImages has run whenever a bean was set, so the size reflects
            // the loaded photos.
            mImagePicker.setVisibility(mImagePicker.getValue().size() == 0 ? View.GONE : View.VISIBLE);
        }

        return view;
    }

    /**
     * Returns false only when pass is chosen while a counted error box is ticked. Choosing pass
     * against a failed auto-check, where isIsRight is false or getIsPass is "0", shows a message
     * box but still returns true.
     */
    private boolean validateResult(int result, String suggestion) {
        if (isWatFac) {
            if (result==1 && attributeErrorCheck.isChecked()) {
                ToastUtil.shortToast(getContext(), "存在属性数据错误，不能选择通过");
                return false;
            }
        } else {
            if (result==1 && (attributeErrorCheck.isChecked() || graphErrorCheck.isChecked())) {
                ToastUtil.shortToast(getContext(), "存在图形绘制或属性数据错误，不能选择通过");
                return false;
            }
        }
        if (result==1) {
            if (!mSampleVerificationBean.isIsRight() || StringUtil.isTwoStringEqual(mSampleVerificationBean.getIsPass(), "0")) {
                DialogUtil.MessageBox(activity, "提示", "自动核查结果为不通过，如果确定结论为通过，请在核查意见中写明原因");
            }
        }
        return true;
    }

    /**
     * A saved verdict is restored only when the dialog is enabled, not in review, the bean's pPass
     * is set and not "0", and the auto-check passed. Otherwise the form is derived from the
     * auto-check. Example: pPass "3" with isIsRight true and getIsPass "1" restores a fail with
     * the attribute box ticked.
     */
    private void loadData() {
        if(!mEnable){
            applyPassState();
        }else{
            if (mSampleBean != null && !StringUtil.isNull(mSampleBean.getpPass()) && !StringUtil.isTwoStringEqual("0", mSampleBean.getpPass()) && !mIsReview) {
                if (mSampleVerificationBean.isIsRight() && !StringUtil.isTwoStringEqual(mSampleVerificationBean.getIsPass(), "0")) {
                    applyPassState();
                } else {
                    applyVerificationState();
                }
            }else{
                applyVerificationState();
            }
        }
    }

    /**
     * Uses the manager from setFragmentManager with an empty tag.
     */
    public void showDialog() {
        this.show(manager,"");
    }

    /**
     * A failed auto-check, or a right one with getIsPass "0", presets fail with the attribute box
     * ticked, locked when getIsMajor is "1". Otherwise the verdict is cleared to -1 and both boxes
     * are unticked.
     */
    private void applyVerificationState() {
        if (mSampleVerificationBean == null)
            return;
        if (!mSampleVerificationBean.isIsRight()) {
            scResult.setValue("0");
            attributeErrorCheck.setChecked(true);
            if (StringUtil.isTwoStringEqual(mSampleVerificationBean.getIsMajor(), "1")) {
                attributeErrorCheck.setEnabled(false);
            } else {
                attributeErrorCheck.setEnabled(true);
            }
        } else {
            attributeErrorCheck.setEnabled(true);
            if (StringUtil.isTwoStringEqual(mSampleVerificationBean.getIsPass(), "0")) {
                attributeErrorCheck.setChecked(true);
                scResult.setValue("0");
                if (StringUtil.isTwoStringEqual(mSampleVerificationBean.getIsMajor(), "1")) {
                    attributeErrorCheck.setEnabled(false);
                }
            } else {
                scResult.setValue("-1");
                attributeErrorCheck.setChecked(false);
                graphErrorCheck.setChecked(false);
            }
        }
    }

    /**
     * Inverts the Sure encoding: "1" is a pass, "2" the graph error, "3" the attribute error, and
     * "2,3" or "3,2" both errors. Any other pPass leaves the verdict and boxes as they are and
     * only sets whether the attribute box is enabled.
     */
    private void applyPassState() {
        if (mSampleBean == null) {
            return;
        }
        if (StringUtil.isTwoStringEqual(mSampleVerificationBean.getIsMajor(), "1")) {
            attributeErrorCheck.setEnabled(false);
        } else {
            attributeErrorCheck.setEnabled(mEnable);
        }
        String pass = mSampleBean.getpPass();
        if (StringUtil.isTwoStringEqual("1", pass)) {
            attributeErrorCheck.setChecked(false);
            graphErrorCheck.setChecked(false);
            scResult.setValue(1);
        } else if (StringUtil.isTwoStringEqual("2", pass)) {
            graphErrorCheck.setChecked(true);
            attributeErrorCheck.setChecked(false);
            scResult.setValue(0);
        } else if (StringUtil.isTwoStringEqual("3", pass)) {
            graphErrorCheck.setChecked(false);
            attributeErrorCheck.setChecked(true);
            scResult.setValue(0);
        } else if (StringUtil.isTwoStringEqual("2,3", pass) || StringUtil.isTwoStringEqual("3,2", pass)) {
            attributeErrorCheck.setChecked(true);
            graphErrorCheck.setChecked(true);
            scResult.setValue(0);
        }
    }

    /**
     * Outside review, each server file becomes a FileBean with its id and a URL from
     * GlideTokenImageLoader, and its id is recorded in fileIds once. With no file list or in
     * review, photos saved on the last dismiss are used instead. A non-empty stored opinion
     * prefills the opinion field.
     */
    private void loadFileImages() {
        if (mSampleBean != null) {
            if (mImagePicker != null) {
                ArrayList<FileListBean> fileList = mSampleBean.getFileList();
                if (fileList != null && fileList.size() > 0 && !mIsReview ) {
                    ArrayList<FileBean> fileBeans = new ArrayList<>();
                    for (FileListBean fileListBean : fileList) {
                        FileBean fileBean = new FileBean();
                        fileBean.setId(fileListBean.getFileId());
                        boolean isAdd = true;
                        for (String id : fileIds) {
                            if (StringUtil.isTwoStringEqual(id, fileBean.getId())) {
                                isAdd = false;
                                break;
                            }
                        }
                        if (isAdd) {
                            fileIds.add(fileBean.getId());
                        }
                        fileBean.setPath(GlideTokenImageLoader.getImgUrl(fileListBean.getFilePath()));
                        fileBeans.add(fileBean);
                    }
                    mImagePicker.addImages(fileBeans);
                } else if (!savedFiles.isEmpty()) {
                    mImagePicker.addImages(savedFiles);
                }
            }

            if(StringUtil.isNotNull(mSampleBean.getpOpinion())){
                afSuggest.setValue(mSampleBean.getpOpinion());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Results for these two request codes go to the picker. skipNextLoad is set too so a later
     * onStart does not overwrite the form.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code skip the picker, and every result still reaches
        // super.
        if(requestCode == 1010 || requestCode == 1014){
            if(mImagePicker != null){
                skipNextLoad = true;
                mImagePicker.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Read only in onCreateView, so a change affects the next view created.
     */
    public void setWaterMark(boolean able) {
        this.mIsWaterMark = able;
    }
}
