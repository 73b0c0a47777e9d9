/*
 * Shows a non-cancelable dialog for entering a sampling check result: a single-choice result type,
 * an opinion text and up to 10 photos, which it hands to an ISampleResultListent. Callers
 * configure it through the chained setters and setFragmentManager before showDialog, because
 * onCreateView reads mSampleBean, objectTypeMap, mTitle, mEnable, mNoNeedPic and mIsWaterMark only
 * once, while building the view. When a SampleTaskObjectBean is given, its stored result, opinion,
 * checker and files fill the form in advance, and the ids of its files are kept in fileIds. On
 * confirm the dialog validates the input, turns original files no longer in the picker into a
 * comma-separated delete list and calls onSure. With mEnable false it becomes a read-only view of
 * the same data.
 */
package com.ixderio.agmobile.house.sample.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.view.loadinglayout.ProgressLinearLayout;
import com.ixderio.agmobile.common.view.multispinner.AMMultiSpinner;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.view.FrameEditField;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiSpinner;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixderio.agmobile.common.lib.validate.StringUtil.isNotNull;
import static com.ixderio.agmobile.common.lib.validate.StringUtil.isNull;
import static com.ixderio.agmobile.common.lib.validate.StringUtil.isTwoStringEqual;

/**
 * 提交核查结果Dialog
 *
 */

public class SampleResultDialog extends DialogFragment {

    private TextView tvUsername, tvPhone, tvTime,tvTitle;
    private ImageView ivMarkCloseLegend;
    private LinearLayout llResult,llBtns;
    private NewAGMultiSpinner resultSpinner;
    private FrameEditField afSuggest;
    private TextView tvCancel, tvSure;
    private LinearLayout llUser;
    private TextView tvResultRead;

    /**
     * Holds the bean's original pass value, or "0" when there is no bean; onSure receives it
     * unchanged as pass, whatever the user selects now.
     */
    private String checkPass;


    //返回结果
    private String mValue;
    /**
     * Label of the current result choice; it drives the opinion-required check on confirm and is
     * the text shown in read-only mode.
     */
    private String mResultTypeValue;
    private ISampleResultListent sampleResultListener;
    protected NewAGImagePicker mImagePicker;

    private String mTitle;
    private boolean mEnable = true;

    /**
     * Label-to-code map for the result spinner; when the first entry is preselected, its key
     * becomes mResultTypeValue and its value becomes mValue. It falls back to
     * LocalDictConfig.getResultType() when null.
     */
    private LinkedHashMap<String, Object> objectTypeMap;
    /**
     * Notified only by the close icon and the cancel button, not after a successful confirm.
     */
    private IAddChangeDialogDismiss dismissListener;

    public void setDismissLis(IAddChangeDialogDismiss lis) {
        this.dismissListener = lis;
    }

    public interface IAddChangeDialogDismiss {
        public void dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releases the picker when the dialog closes, which relies on onCreateView having assigned
        // mImagePicker.
        mImagePicker.onDestroy();
    }

    public SampleResultDialog setSampleTaskObjectBean(SampleTaskObjectBean sampleTaskObjectBean) {
        this.mSampleBean = sampleTaskObjectBean;
        return this;
    }

    /**
     * When true, photos become optional: the required tag is hidden, the label reads 0~10 and
     * confirm accepts an empty picker. It must be set before the view is created.
     */
    protected boolean mNoNeedPic;

    public void setNoNeedPic(boolean mNoNeedPic) {
        this.mNoNeedPic = mNoNeedPic;
    }

    public SampleResultDialog setObjecType(LinkedHashMap<String, Object> objectTypeMap) {
        this.objectTypeMap = objectTypeMap;
        return this;
    }

    public SampleResultDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public SampleResultDialog setEnable(boolean enable) {
        this.mEnable = enable;
        return this;
    }


    public interface ISampleResultListent {
        /**
         * Type is the comma-joined selected value, pass is the bean's original pass value, delIds
         * lists the ids of removed original files, and allFiles holds the picker content under
         * "photofile".
         */
        void onSure(String Type, String suggest, String pass,String delIds, Map<String, List<? extends FileBean>> allFiles);
    }

    public void setSampleResultListent(ISampleResultListent sampleResultListener) {
        this.sampleResultListener = sampleResultListener;
    }

    /**
     * Used by showDialog, so setFragmentManager must be called first.
     */
    protected FragmentManager manager;

    protected SampleTaskObjectBean mSampleBean;

    protected ProgressLinearLayout loading;

    public void setFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the back-key listener below, this means the dialog can only close through
        // the close icon, cancel or a successful confirm.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consuming the back key keeps the dialog open; every other key gets default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        View view = inflater.inflate(R.layout.sample_result_dialog, container);
        llUser = (LinearLayout) view.findViewById(R.id.ll_user);
        tvUsername = (TextView) view.findViewById(R.id.tv_username);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivMarkCloseLegend = (ImageView) view.findViewById(R.id.iv_mark_closeLegend);
        llResult = (LinearLayout) view.findViewById(R.id.ll_result);
        llBtns = (LinearLayout) view.findViewById(R.id.ll_btns);
        resultSpinner = (NewAGMultiSpinner) view.findViewById(R.id.as_result);
        afSuggest = (FrameEditField) view.findViewById(R.id.af_suggest);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tvResultRead = (TextView) view.findViewById(R.id.tv_result_read);

        afSuggest.setTitle("核查意见");
        afSuggest.setTitleTextColor(R.color.agmobile_text_body);
        afSuggest.setTitleTextSize(16);
        afSuggest.setMaxLimit(1000);

        //使用自定义图片控件
        mImagePicker = (NewAGImagePicker) view.findViewById(R.id.ip_check_photo);
        // The picker holds at most 10 images; the required tag shows unless mNoNeedPic is set, and
        // watermarking follows setWaterMark.
        mImagePicker.setMaxLimit(10);
        mImagePicker.showRequireTag(mNoNeedPic ? false : true);
        mImagePicker.setAddWaterMark(mIsWaterMark);
        if (mNoNeedPic) {
            mImagePicker.setTextViewName("核查照片(0~10张)");
        }
        List<FileListBean> fileList = null ;
        if (mSampleBean != null) {
            fileList = mSampleBean.getFileList();
            if(fileList != null && fileList.size()>0){
                ArrayList<FileBean> list = new ArrayList<>();
                // Each existing server file becomes a FileBean with the same id and a path from
                // GlideTokenImageLoader.getImgUrl. Its id is recorded in fileIds so that confirm
                // can tell which originals the user removed.
                for(FileListBean listBean : fileList){
                    FileBean bean = new FileBean();
                    bean.setId(listBean.getFileId());
                    fileIds.add(listBean.getFileId());
                    bean.setPath(GlideTokenImageLoader.getImgUrl(listBean.getFilePath()));

                    list.add(bean);
                }

                mImagePicker.addImages(list);
            }

        }

        if (isNotNull(mTitle)) {
            tvTitle.setText(mTitle);
        }

        ivMarkCloseLegend.setOnClickListener(v -> {
            dismiss();
            if (dismissListener != null) {
                dismissListener.dismiss();
            }
        });

        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (dismissListener != null) {
                dismissListener.dismiss();
            }
        });

        if (objectTypeMap == null) {
            objectTypeMap = LocalDictConfig.getResultType();
        }
        resultSpinner.setItemsMap(objectTypeMap);
        // Single selection that can be unchecked; if the listener then gets an empty selection,
        // mValue and mResultTypeValue are cleared.
        resultSpinner.setAllowCancelCheck(true);
        resultSpinner.setAllowSelectCount(1);

        // An existing pass value is preselected by matching it against the values in
        // LocalDictConfig.getTypeStatusNoO() and selecting the labels that match, while the
        // spinner items themselves come from objectTypeMap.
        if (mSampleBean != null && !isNull(mSampleBean.getpPass())) {
            mValue = mSampleBean.getpPass();
            List<DictItem> resultPass = LocalDictConfig.getTypeStatusNoO();
            ArrayList<String> selectedPositions = new ArrayList<>();
            for (DictItem dictItem : resultPass) {
                if (isTwoStringEqual(dictItem.getValue(), mValue)) {
                    selectedPositions.add(dictItem.getLabel());
                }
            }
            resultSpinner.selectItems(selectedPositions);
            // A pass value of "4" shows the fixed label 待复核 instead of the label the spinner
            // reports.
            mResultTypeValue = isTwoStringEqual("4", mValue) ? "待复核" : resultSpinner.getLable();
        } else {
            // Without a stored value the first entry is selected. For example, a map whose first
            // entry is "A" -> 1 gives mValue "1" and mResultTypeValue "A". An empty map leaves
            // both unset, so confirm rejects the type.
            resultSpinner.selectPosition(0);
            Iterator<Map.Entry<String, Object>> iterator = objectTypeMap.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                mValue = String.valueOf(entry.getValue());
                mResultTypeValue = entry.getKey();
            }
        }

        if (mSampleBean != null) {
            checkPass = mSampleBean.getpPass();

            if (isNotNull(mSampleBean.getpOpinion())) {
                afSuggest.setValue(mSampleBean.getpOpinion());
            }
            // The checker block shows only when both the user id and the user name are present.
            if (isNotNull(mSampleBean.getUserId()) &&
                    isNotNull(mSampleBean.getUserName())) {
                llUser.setVisibility(View.VISIBLE);
                tvUsername.setText(mSampleBean.getUserName());
                tvPhone.setText(mSampleBean.getMobile());
                // A failure while formatting the check date is only logged, and the time text
                // stays as laid out.
                try {
                    tvTime.setText(TimeUtil.getStringTimeYMDS(new Date(mSampleBean.getCheckDate())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                llUser.setVisibility(View.GONE);
            }
        } else {
            checkPass = "0";
        }

        // Only an enabled dialog reacts to selection changes and to confirm.
        if (mEnable) {
            resultSpinner.setOnItemClickListener(new AMMultiSpinner.OnItemClickListener() {
                @Override
                public void onItemClick(int position, List<Object> selects, Object item, boolean isChecked) {
                    // Selections are joined with commas, so selects [a, b] gives mValue "a,b",
                    // while mResultTypeValue takes the clicked item's text. Because the count is
                    // limited to 1, this is normally a single value.
                    if (selects == null || selects.size() == 0) {
                        mValue = "";
                        mResultTypeValue = "";
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < selects.size(); i++) {
                            if (i != 0) {
                                sb.append(",");
                            }
                            sb.append(selects.get(i));
                        }
                        mValue = sb.toString();
                        mResultTypeValue = item.toString();
                    }
                }
            });

            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sampleResultListener != null) {
                        // Checks run in this order: first a type that is neither empty nor "0";
                        // then photos, where a null list fails and an empty list fails unless
                        // mNoNeedPic is set; then an opinion, when the chosen label contains 不.
                        if (isNull(mValue) || isTwoStringEqual("0", mValue)) {
                            ToastUtil.shortToast(getContext(), "选择类型不能为空！");
                        } else if (mImagePicker.getValue() == null || (mImagePicker.getValue().size() == 0 && !mNoNeedPic)) {
                            ToastUtil.shortToast(getContext(), "核查照片不能为空！");
                        } else {
                            String suggest = afSuggest.getValue();
                            if (isNull(suggest) && isNotNull(mResultTypeValue) && mResultTypeValue.contains("不")) {
                                ToastUtil.shortToast(getContext(), "意见填写不能为空!");
                            } else {
                                Map<String, List<? extends FileBean>> allFiles = new HashMap<>();
                                allFiles.put("photofile", mImagePicker.getValue());

                                // 原有附件中已被移除的，拼成待删除的id串
                                String delIds = "";
                                // Each id still present in the picker is dropped from fileIds, so
                                // what remains are the originals the user deleted. For example,
                                // originals [7, 8, 9] with 7 and 9 kept give delIds "8". This
                                // changes the fileIds field itself.
                                if(fileIds !=null && fileIds.size()>0){
                                    for(Map.Entry<String, List<? extends FileBean>> entry : allFiles.entrySet() ){
                                        List<? extends FileBean> list = entry.getValue();
                                        for (FileBean listBean : list) {
                                            for (int i = 0; i < fileIds.size(); i++) {
                                                if (TextUtils.equals(fileIds.get(i), listBean.getId())) {
                                                    fileIds.remove(i);
                                                }
                                            }
                                        }
                                    }
                                    if (fileIds.size() > 0) {
                                        StringBuilder strTemp = new StringBuilder();
                                        for (int i = 0; i < fileIds.size(); i++) {
                                            strTemp.append(fileIds.get(i));
                                            if (i != fileIds.size() - 1) {
                                                strTemp.append(",");
                                            }
                                        }

                                        delIds = strTemp.toString();
                                    }

                                }
                                // Dismissal follows the callback, and dismissListener is not
                                // called on this path.
                                sampleResultListener.onSure(mValue, suggest, checkPass,delIds, allFiles);
                                dismiss();
                            }
                        }
                    }
                }
            });
        } else {
            // In read-only mode the result appears as text from mResultTypeValue, the buttons and
            // spinner are hidden, and the picker is shown only when it holds images.
            afSuggest.setEnable(false);
            llResult.setEnabled(false);
            llBtns.setVisibility(View.GONE);
            resultSpinner.setVisibility(View.GONE);
            tvResultRead.setVisibility(View.VISIBLE);
            tvResultRead.setText(mResultTypeValue);
            tvSure.setVisibility(View.GONE);
            mImagePicker.setEnable(false);
            mImagePicker.setVisibility(mImagePicker.getValue().size() == 0 ? View.GONE : View.VISIBLE);
        }

        return view;
    }

    protected boolean mIsWaterMark = true;
    /**
     * Ids of the bean's original files; onCreateView fills it and confirm trims it to produce
     * delIds.
     */
    private ArrayList<String> fileIds = new ArrayList<>();

    public void showDialog() {
        // Shows the dialog with the manager from setFragmentManager, under an empty tag.
        show(manager, "");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the picker first, when its view exists.
        if (mImagePicker != null) {
            mImagePicker.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setWaterMark(boolean isWaterMark) {
        mIsWaterMark = isWaterMark;
    }
}
