/*
 * A dialog fragment where the user records a pass or fail verdict on a sample, ticks error
 * categories, writes an opinion and attaches check photos, then passes all of it to a result
 * listener. Callers set it up through the setters (sample bean, review, history and online flags,
 * watermark, enable, title, fragment manager) before showDialog, because onCreateView reads them
 * once to decide which photos are required, what to prefill and whether the form can be edited.
 * fillSampleData fills the form from the bean and records the ids of the bean's photos in fileIds;
 * on submit, the loaded ids no longer present in the picker are sent as a comma list. onDismiss
 * keeps the picker images in fileBeans for a later showing, and onActivityResult sets
 * resultReturned so the next onStart skips loadData once.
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
import android.widget.EditText;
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
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.view.BigImagePicker;
import com.ixderio.common.common.view.FrameEditField;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.SampleYesOrNoCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class DangerSampleResultDialog extends DialogFragment {

    /**
     * When false, onCreateView hides the confirm button and disables the inputs, so the dialog
     * only displays the prefilled result.
     */
    private boolean mEnable = true;
    private String mTitle;
    private TextView tvTitle;
    private TextView tvMsg;

    private TextView tvCancel;
    private EditText otherErrorEdit;
    private LinearLayout errorLayout;
    private TextView tvSure;
    private FrameEditField afSuggest;
    private NewAGImagePicker checkPhotoPicker;
    /**
     * 核查照片
     */
    protected BigImagePicker mImagePicker;

    private CheckBox infoInputCheckBox;
    private CheckBox judgeResultCheckBox;
    private CheckBox manageCheckBox;
    private CheckBox projectCheckBox;
    private CheckBox otherCheckBox;
    private View buttonView;
    private ISampleResultListent sampleResultListener;
    private IAddChangeDialogDismiss dismissListener;
    /**
     * The bean's pPass as read when the view is created, or "0" when there is no bean; onSure
     * receives it unchanged, separate from the newly built result string.
     */
    private String sampleResultPass;
    protected ProgressLinearLayout loading;
    private SampleYesOrNoCheckBox scResult;
    private RelativeLayout rlResult;
    private LinearLayout llBtns;
    private Activity activity;
    protected SampleTaskObjectBean mSampleBean;
    /**
     * Starts as the getDef default and is replaced only when the bean carries its own; its isRight
     * and isPass values decide whether the opinion may be left empty.
     */
    protected SampleVerificationBean mSampleVerificationBean = SampleVerificationBean.getDef();
    protected FragmentManager manager;

    /**
     * 是否为审核流程
     */
    protected boolean mIsReview = false;
    /**
     * Together with mIsReview and isOnline, this makes check photos optional: the required tag is
     * hidden, the label reads 0 to 10, and an empty picker passes the submit check.
     */
    protected boolean mHasHisCheck = false;
    protected boolean isOnline = false;
    private boolean watFac;

    /**
     * Handed to the picker in onCreateView, so setWaterMark only has an effect if it is called
     * before the view is created.
     */
    protected boolean mIsWaterMark = true;


    public DangerSampleResultDialog setIsWatFac(boolean isFac) {
        this.watFac = isFac;
        return this;
    }

    @SuppressLint("ValidFragment")
    public DangerSampleResultDialog(Activity activity) {
        this.activity = activity;
    }

    public void setDismissLis(IAddChangeDialogDismiss listener) {
        this.dismissListener = listener;
    }

    /**
     * Picker images saved by onDismiss; fillSampleData puts them back when the bean has no file
     * list, so a dialog shown again keeps the photos picked locally.
     */
    private ArrayList<FileBean> fileBeans = new ArrayList<>();

    /**
     * Ids of the bean's photos, each stored once; on submit, the ones no longer in the picker are
     * reported in fileIdStr.
     */
    private ArrayList<String> fileIds = new ArrayList<>();

    /**
     * Reads the picker before onDestroy releases it, so the saved images match what was on screen
     * when the dialog closed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        fileBeans.clear();
        fileBeans.addAll(mImagePicker.getValue());
        mImagePicker.onDestroy();

    }

    public void setHasHisCheck(boolean hasHisCheck) {
        this.mHasHisCheck = hasHisCheck;
    }

    public void setOnline(boolean online) {
        this.isOnline = online;
    }

    /**
     * Must be called before the view is created, because onCreateView reads both the bean and the
     * review flag.
     */
    public DangerSampleResultDialog setSampleTaskObjectBean(SampleTaskObjectBean sampleBean, boolean isReview) {
        mIsReview = isReview;
        mSampleBean = sampleBean;
        if (mSampleBean != null && mSampleBean.getSampleVerificationBean() != null) mSampleVerificationBean =mSampleBean.getSampleVerificationBean();
        return this;
    }

    public DangerSampleResultDialog setTitle(String title) {
        mTitle = title;
        return this;
    }


    public DangerSampleResultDialog setEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    public void setSampleResultListent(ISampleResultListent listener) {
        this.sampleResultListener = listener;
    }

    public void setFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * Set by onActivityResult for the picker request codes; onStart then skips loadData once and
     * clears the flag.
     */
    private boolean resultReturned;


    @Override
    public void onStart() {
        super.onStart();
        //设置dialog的宽和高
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window takes 76% of the screen width and 82% of its height; a 1080 by 1920
            // screen gives 820 by 1574 pixels, since the int casts truncate.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            //对话框大小设置
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.76), (int) (dm.heightPixels * 0.82));
        }
        // A start that follows a picker result keeps the current form, and any other start calls
        // loadData.
        if (!resultReturned){
            loadData();
        } else {

            resultReturned = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent background and no title leave only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, outside touches ignored and the back key consumed below, the
        // dialog closes only through its own buttons.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // 拦截返回键
                return keyCode == android.view.KeyEvent.KEYCODE_BACK;
            }
        });
        View rootView = inflater.inflate(R.layout.danger_sample_result_dialog, container);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvMsg = (TextView) rootView.findViewById(R.id.tv_msg);
        scResult = (SampleYesOrNoCheckBox) rootView.findViewById(R.id.sc_result);
        buttonView = rootView.findViewById(R.id.v_btn);
        rlResult = (RelativeLayout) rootView.findViewById(R.id.rl_result);

        infoInputCheckBox = (CheckBox) rootView.findViewById(R.id.cb_error_infoInput);
        judgeResultCheckBox = (CheckBox) rootView.findViewById(R.id.cb_error_jugeResult);
        manageCheckBox = (CheckBox) rootView.findViewById(R.id.cb_error_manage);
        projectCheckBox = (CheckBox) rootView.findViewById(R.id.cb_error_project);
        otherCheckBox = (CheckBox) rootView.findViewById(R.id.cb_error_other);

        otherErrorEdit = (EditText) rootView.findViewById(R.id.et_error_other);
        errorLayout = rootView.findViewById(R.id.rl_error);
        afSuggest = (FrameEditField) rootView.findViewById(R.id.af_suggest);
        checkPhotoPicker = rootView.findViewById(R.id.ip_check_photo);
        tvSure = (TextView) rootView.findViewById(R.id.tv_sure);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        llBtns = (LinearLayout) rootView.findViewById(R.id.ll_btns);
        afSuggest.setTitle("核查意见");
        mImagePicker = rootView.findViewById(R.id.ip_check_photo);
        // At most 10 photos; outside review, history and online mode the picker shows the required
        // tag, matching the submit check that rejects an empty picker.
        mImagePicker.setMaxLimit(10);
        mImagePicker.showRequireTag(!(mIsReview || mHasHisCheck || isOnline));
        mImagePicker.setAddWaterMark(mIsWaterMark);
        if (mIsReview || mHasHisCheck || isOnline) {
            mImagePicker.setTextViewName("核查照片(0~10张)");
        }

        // fillSampleData runs after the views are found and the picker is configured, since it
        // writes into them.
        if (mSampleBean != null) {
            sampleResultPass = mSampleBean.getpPass();
            fillSampleData();
        } else {
            sampleResultPass = "0";
        }

        if (StringUtil.isNotNull(mTitle)) {
            tvTitle.setText(mTitle);
        }

        // Cancel closes without calling the result listener, and this is the only path that
        // notifies dismissListener.
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (dismissListener != null) {
                dismissListener.dismiss();
            }

        });
        scResult.setYesText("通过");
        scResult.setNoText("不通过");
        // The static handler returns true for every change and has no other effect.
        scResult.setISampleCheckChangeListent(DangerSampleResultDialog::onSampleCheckChanged);
        if (mEnable) {
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a result listener the click does nothing at all: no checks run and
                    // the dialog stays open.
                    if (null != sampleResultListener) {
                        String strResult = "";
                        // A value of 1 is the pass choice and 0 the fail choice; any other value
                        // is treated as no choice and rejected below.
                        int results = scResult.getValue();
                        String suggest = afSuggest.getValue();
                        boolean infoInputChecked = infoInputCheckBox.isChecked();
                        boolean judgeResultChecked = judgeResultCheckBox.isChecked();
                        boolean manageChecked = manageCheckBox.isChecked();
                        boolean projectChecked = projectCheckBox.isChecked();
                        boolean otherChecked = otherCheckBox.isChecked();
                        if (results == 1) {
                            if (infoInputChecked || judgeResultChecked || manageChecked || projectChecked || otherChecked) {
                                ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(), "存在数据错误，不能选择通过");
                                return;
                            } else {
                                // A pass is encoded as "0", which fillSampleData also reads back
                                // as pass.
                                strResult ="0";
                            }
                        } else {
                            if (results == 0) {
                                // Codes 1 to 4 are each followed by a comma and 5 is not, so
                                // ticking 1, 3 and 5 gives "1,3,5", while ticking 1 and 3 gives
                                // "1,3," until the trailing comma is removed further down.
                                if (infoInputChecked) {
                                    strResult = strResult + "1" + ",";
                                }
                                if (judgeResultChecked) {
                                    strResult = strResult + "2" + ",";
                                }
                                if (manageChecked) {
                                    strResult = strResult + "3" + ",";
                                }
                                if (projectChecked) {
                                    strResult = strResult + "4" + ",";
                                }
                                if (otherChecked) {
                                    strResult = strResult + "5";
                                }

                                // A fail verdict needs at least one error type; the string built
                                // above is then discarded by the return.
                                if (!infoInputChecked && !judgeResultChecked && !manageChecked && !projectChecked && !otherChecked) {
                                    ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(), "核查结果选择不通过时需要选择错误类型");
                                    return;
                                }
                            } else {
                                ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(), "核查结果不能为空");
                                return;
                            }
                        }

                        // The opinion may be left empty only when the verification bean is right,
                        // its isPass is not "0" and only error "1" is ticked. The check runs before
                        // the trailing comma is stripped, so that result still reads "1," here.
                        if ((!mSampleVerificationBean.isIsRight() || StringUtil.isTwoStringEqual(mSampleVerificationBean.getIsPass(),"0") || !StringUtil.isTwoStringEqual("1,",strResult)) && StringUtil.isEmpty(suggest)) {
                            ToastUtil.shortToast(getContext(), "核查意见不能为空！");
                            return;
                        }
                        // Because && binds tighter than ||, a null list is always rejected, while
                        // an empty list is rejected only outside review, history and online mode.
                        if (mImagePicker.getValue() == null
                                || mImagePicker.getValue().size() == 0 && !mIsReview && !mHasHisCheck && !isOnline) {
                            ToastUtil.shortToast(getContext(), "核查照片不能为空!");
                            return;
                        }

                        // The listener receives the photos under the key "photofile", and the same
                        // map is scanned below against the loaded ids.
                        Map<String, List<? extends FileBean>> photoMap = new HashMap<>();
                        photoMap.put("photofile", mImagePicker.getValue());
                        String fileIdStr = "";
                        // fileIdStr stays empty when no ids were loaded from the bean.
                        if (fileIds != null && fileIds.size() > 0) {
                            // A copy is consumed, so a submit stopped by a check below keeps every
                            // loaded id for the next one.
                            ArrayList<String> fileIds = new ArrayList<>(DangerSampleResultDialog.this.fileIds);
                            // Removes from the copy each loaded id that still matches a photo in
                            // the picker, so the ids left over belong to loaded photos that are no
                            // longer in the picker.
                            Iterator it = photoMap.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry entry = (Map.Entry) it.next();
                                List<FileBean> fileBeanList = (List<FileBean>) entry.getValue();
                                for (FileBean fileBean : fileBeanList) {
                                    for (int i = 0; i < fileIds.size(); i++) {
                                        String fileIdStrTemp = fileIds.get(i);
                                        String fileId = fileBean.getId();

                                        if (TextUtils.equals(fileIdStrTemp, fileId)) {
                                            fileIds.remove(i);
                                        }
                                    }
                                }
                            }
                            // Example: loaded ids a, b and c with the picker still holding a and c
                            // leave only b, so fileIdStr is "b"; two leftovers b and c give "b,c".
                            if (fileIds.size() > 0) {
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < fileIds.size(); i++) {
                                    builder.append(fileIds.get(i));
                                    if (i != fileIds.size() - 1)
                                        builder.append(",");
                                }
                                fileIdStr = builder.toString();
                            }
                        }
                        // Turns a result such as "1,3," into "1,3"; "0" and results that end in 5
                        // are left as they are.
                        if (strResult.endsWith(",")) {
                            strResult = strResult.substring(0, strResult.length() - 1);
                        }
                        String otherError = otherErrorEdit.getText().toString();
                        // This check comes after the photo and opinion checks, so a missing
                        // other-error text is reported last.
                        if (otherChecked) {
                            if (StringUtil.isEmpty(otherError)) {
                                ToastUtil.shortToast(getContext(), "请填写其他错误类型!");
                                return;
                            }
                        }

                        // Text typed in the other-error field is dropped unless its box is ticked.
                        if (!otherChecked) {
                            otherError = "";
                        }
                        // Submits the opinion read again from afSuggest, the bean's original pPass
                        // and the leftover photo ids; dismiss then runs onDismiss, which saves the
                        // picker images.
                        sampleResultListener.onSure(strResult, afSuggest.getValue(), otherError, sampleResultPass, fileIdStr, photoMap); //核查通过时上传的值，记录录入错误类型时上传的值
                        dismiss();
                    }
                }
            });
        } else {
            // Read-only mode: the confirm button and its divider are hidden, every choice is
            // locked, and the other-error text is hidden.
            tvSure.setVisibility(View.GONE);
            buttonView.setVisibility(View.GONE);
            scResult.setEnable(false);
            afSuggest.setEnable(false);
            infoInputCheckBox.setEnabled(false);
            judgeResultCheckBox.setEnabled(false);
            manageCheckBox.setEnabled(false);
            projectCheckBox.setEnabled(false);
            otherCheckBox.setEnabled(false);
            otherErrorEdit.setVisibility(View.GONE);
            mImagePicker.setEnable(false);
            // The photo area is hidden when nothing was prefilled, so the read-only view shows no
            // empty picker.
            mImagePicker.setVisibility(mImagePicker.getValue().size() == 0 ? View.GONE : View.VISIBLE);
        }
        return rootView;
    }

    private static boolean onSampleCheckChanged(int checkValue, String checkText) {
        return true;
    }

    /**
     * Needs setFragmentManager to have been called first; the dialog is shown under an empty tag.
     */
    public void showDialog() {
        show(manager, "");
    }

    private void loadData() {
    }


    /**
     * 填充核查的数据
     */
    private void fillSampleData() {
        if (mSampleBean != null) {
            if (mImagePicker != null) {
                // Photos from the bean take priority: each id is stored in fileIds once, and each
                // path is turned into a loadable URL by GlideTokenImageLoader.getImgUrl.
                ArrayList<FileListBean> photos = mSampleBean.getFileList();
                if (photos != null && photos.size() > 0) {
                    ArrayList<FileBean> photoList = new ArrayList<>();
                    for (FileListBean photo : photos) {
                        FileBean fileBean = new FileBean();
                        fileBean.setId(photo.getFileId());
                        // isThere stays true only when the id is not yet in fileIds, which keeps
                        // the list free of duplicates across repeated showings.
                        boolean isThere = true;
                        for (String str : fileIds) {
                            if (StringUtil.isTwoStringEqual(str, fileBean.getId())) {
                                isThere = false;
                                break;
                            }
                        }

                        if (isThere) {
                            fileIds.add(fileBean.getId());
                        }

                        String url = GlideTokenImageLoader.getImgUrl(photo.getFilePath());
                        fileBean.setPath(url);
                        photoList.add(fileBean);
                    }
                    mImagePicker.addImages(photoList);
                } else {
                    // Without photos from the bean, the images saved by an earlier onDismiss are
                    // restored.
                    if (!fileBeans.isEmpty()) {
                        mImagePicker.addImages(fileBeans);
                    }
                }
            }

            if (StringUtil.isNotNull(mSampleBean.getpOpinion())) {
                afSuggest.setValue(mSampleBean.getpOpinion());
            }

            // pPass "0" selects the pass value 1, and anything else selects fail; each digit 1 to
            // 5 found below then ticks its box, so "1,3" ticks the info-input and management
            // boxes.
            if (mSampleBean.getpPass().equals("0")) {
                scResult.setValue(1);
            } else {
                scResult.setValue(0);
            }

            if (mSampleBean.getpPass().contains("1")) {
                infoInputCheckBox.setChecked(true);
            }
            if (mSampleBean.getpPass().contains("2")) {
                judgeResultCheckBox.setChecked(true);
            }

            if (mSampleBean.getpPass().contains("3")) {
                manageCheckBox.setChecked(true);
            }
            if (mSampleBean.getpPass().contains("4")) {
                projectCheckBox.setChecked(true);
            }
            if (mSampleBean.getpPass().contains("5")) {
                otherCheckBox.setChecked(true);
            }

            // Other-error text is restored whenever the bean has it, even if box 5 is not ticked.
            if (StringUtil.isNotNull(mSampleBean.getOtherPass())) {
                otherErrorEdit.setText(mSampleBean.getOtherPass());
            }
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent intent) {
        // 图片选择器的请求码
        if (requestCode == 1010 || requestCode == 1014) {
            // Only request codes 1010 and 1014 are forwarded to the picker and set resultReturned,
            // so coming back from the picker does not rerun loadData in onStart.
            if (mImagePicker != null) {
                resultReturned = true;
                mImagePicker.onActivityResult(requestCode, resultCode, intent);
            }
        }
        // The superclass still receives every result, including the picker codes handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void setWaterMark(boolean water) {
        mIsWaterMark = water;
    }

    /**
     * onSure receives, in order: the result ("0" for pass, otherwise error codes such as "1,3"),
     * the opinion, the other-error text or an empty string, the bean's original pPass, the
     * comma-joined leftover photo ids and the photo map.
     */
    public interface ISampleResultListent {
        void onSure(String sampleResult, String suggest,String otherError, String sampleResultPass,String fileIds,Map<String, List<? extends FileBean>> photofile);
    }


    /**
     * Called only by the cancel button, after the dialog is dismissed; a successful submit does
     * not call it.
     */
    public interface IAddChangeDialogDismiss {
        void dismiss();
    }
}
