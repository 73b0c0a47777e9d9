/*
 * A compound form view with a title, a required marker, error text, two separately configurable
 * buttons, and a tag flow showing one label per MultiForm record. Button taps go to two click
 * listeners set by the caller, and tag taps go to the IFormButton item listener with only the
 * position. The record list is replaced by setValue or edited in onActivityResult, which builds a
 * form from JSON extras and then adds, replaces or removes an entry. Both paths rebuild the labels
 * from tagField and set a fresh adapter, so setTagField must be called first for any label to
 * appear.
 */
package com.ixderio.common.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.common.model.JumpItem;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.common.view.combineview.IFormButton;
import com.ixderio.agmobile.common.view.combineview.IIntentView;
import com.ixderio.agmobile.common.view.combineview.bean.MultiForm;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.common.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoubleFormButton extends LinearLayout implements View.OnClickListener, ICombineView<ArrayList<MultiForm>>, IFormButton, IIntentView {

    /**
     * Intent extra keys read in onActivityResult; the editing screen's result Intent must use
     * these same keys.
     */
    public static final String EXTRA_FORM_MAP_VALUES = "EXTRA_FORM_MAP_VALUES";
    public static final String EXTRA_FORM_MAP_FILE_VALUES = "EXTRA_FORM_MAP_FILE_VALUES";
    public static final String EXTRA_FORM_MAP_ADD_OR_MODIFY = "EXTRA_FORM_MAP_ADD_OR_MODIFY";
    public static final String EXTRA_FORM_MAP_MODIFY_POSITION = "EXTRA_FORM_MAP_MODIFY_POSITION";
    public static final String EXTRA_FORM_MAP_IS_DELETE = "EXTRA_FOMR_MAP_IS_DELETE";

    private WEUIButton mButton;
    private WEUIButton mButton2;
    private TagFlowLayout rflLayout;
    private TextView tvName;
    private TextView tvRequiredTag;
    private TextView tvError;

    private Context mContext;
    /**
     * Records shown by this view. getValue returns this same list and setValue keeps the caller's
     * list, so outside changes to either list show up here.
     */
    private ArrayList<MultiForm> mList = new ArrayList<>();
    /**
     * One label per record, rebuilt from mList on every setValue and result. When tagField is set,
     * labels follow mList order, so a tag position matches a record index.
     */
    private List<String> tagList = new ArrayList<>();
    // 子单元字段，用来显示标签名称
    private String tagField;
    private JumpItem jumpItem;
    private int mRequestCode;
    /**
     * Values from the last onActivityResult, kept in fields between calls; modifyPosition is -1
     * when the extra is absent.
     */
    private boolean isAdd = false;
    private boolean isDelete = false;
    private String valuesJson;
    private String fileValuesJson;
    private int modifyPosition = -1;
    private FlowAdapter mFlowAdapter;
    private IFormButton.OnItemClickListener onItemClickListener;
    private View.OnClickListener mClick1;
    private View.OnClickListener mClick2;

    public DoubleFormButton(Context context) {
        this(context, null);
    }

    public DoubleFormButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order of initialization matters. initDefaultValue stores the context that FlowAdapter's
     * inflater uses, initView inflates the layout returned by getViewLayout, and afterInitValue
     * clears the title. Subclasses can override each step.
     */
    public DoubleFormButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultValue(context);
        initView(context,getViewLayout());
        initCustomValue(context, attrs);
        afterInitValue();
    }

    protected void initDefaultValue(Context context) {
        this.mContext = context;
    }

    protected void initView(Context context, int layout) {
        View view = SkinManager.getInstance().inflate(context, layout,this);
        mButton = (WEUIButton) view.findViewById(R.id.btn_primary);
        mButton2 = (WEUIButton) view.findViewById(R.id.btn_primary2);
        rflLayout = (TagFlowLayout) view.findViewById(R.id.tfl_layout);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvRequiredTag = (TextView) view.findViewById(R.id.tv_requiredTag);
        tvError = (TextView) view.findViewById(R.id.tv_error);
        // Both buttons route to this class's onClick, which dispatches by view id.
        mButton.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        // Tag taps pass only the position to the item listener. Returning false leaves the tap
        // unconsumed.
        rflLayout.setOnTagClickListener((view1, position, parent) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(null, null, position, false);
            }
            return false;
        });
    }

    protected int getViewLayout() {
        return R.layout.view_double_form_button;
    }

    protected void initCustomValue(Context context, AttributeSet attrs) {
    }

    protected void afterInitValue() {
        tvName.setText("");
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        // Any view other than btn_primary goes to the second listener; only the two buttons are
        // registered with this class.
        if (v.getId() == R.id.btn_primary) {
            if (mClick1 != null) {
                mClick1.onClick(v);
            }
        } else {
            if (mClick2 != null) {
                mClick2.onClick(v);
            }
        }
    }
    public void setOnClickListener1 (View.OnClickListener click){
        this.mClick1 = click;
    }

    public void setOnClickListener2 (View.OnClickListener click){
        this.mClick2 = click;
    }

    @Override
    public void setTextViewName(String name) {
        tvName.setText(name);
    }

    @Override
    public void setTitleTextColor(int color) {
        // Takes a color resource id, not a color value, and resolves it without a theme.
        tvName.setTextColor(ResourcesCompat.getColor(getResources(),color,null));
    }

    @Override
    public void setTitleTextSize(int size) {
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Expects two comma-separated labels, e.g. "Add,Edit" sets the first button to Add and the
     * second to Edit. Text with no comma sets the first button and then throws on hints[1]; the
     * exception is caught and printed, and the second button keeps its text.
     */
    @Override
    public void setHint(String hint) {
        if(StringUtil.isNull(hint)){
            return;
        }
        try {
            String[] hints = hint.split(",");
            mButton.setText(hints[0]);
            mButton2.setText(hints[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHint1(String hint){
        if(StringUtil.isNull(hint)){
            return;
        }
        mButton.setText(hint);
    }

    public void setHint2(String hint){
        if(StringUtil.isNull(hint)){
            return;
        }
        mButton2.setText(hint);
    }

    @Override
    public void setHintTextColor(int color) {

    }

    @Override
    public void setHintTextSize(int size) {
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void showRequireTag(boolean isShow) {
        if (isShow) {
            tvRequiredTag.setVisibility(VISIBLE);
        } else {
            tvRequiredTag.setVisibility(GONE);
        }
    }

    @Override
    public void setErrorText(String errorText) {
        tvError.setText(errorText);
    }

    @Override
    public void showErrorText(boolean isShow) {
        if (isShow) {
            tvError.setVisibility(VISIBLE);
        } else {
            tvError.setVisibility(GONE);
        }
    }

    @Override
    public String getValidateName() {
        return null;
    }

    @Override
    public String getValidateUnit() {
        return null;
    }

    @Override
    public void helpValidate(ICombineView.IHelpValidate value) {
    }

    @Override
    public void setJumpToActivity(JumpItem jumpItem) {
        this.jumpItem = jumpItem;
    }

    @Override
    public void setEnable(boolean enable) {
        // Acts only on the first button; setEnable2 and the two boolean setVisibility methods each
        // act on one button. The boolean parameter makes these overloads, so
        // View.setVisibility(int) still controls the whole view.
        mButton.setEnabled(enable);
    }

    public void setEnable2(boolean enable) {
        mButton2.setEnabled(enable);
    }
    public void setVisibility(boolean visibility){
        mButton.setVisibility(visibility? VISIBLE: GONE);
    }

    public void setVisibility2(boolean visibility){
        mButton2.setVisibility(visibility?VISIBLE: GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getButton() {
        return mButton;
    }

    public View getButton2() {
        return mButton2;
    }

    @Override
    public ArrayList<MultiForm> getValue() {
        return mList;
    }

    @Override
    public void setValue(ArrayList<MultiForm> list) {
        mList = list;
        tagList.clear();
        for (MultiForm form : list) {
            if (tagField != null) {
                String tag = form.getStrMap().get(tagField);
                tagList.add(tag);
            }
        }
        if (ListUtil.isEmpty(tagList)) {
            rflLayout.setVisibility(GONE);
        } else {
            rflLayout.setVisibility(VISIBLE);
        }
        // A new adapter is set each time rather than the old one being notified, so the flow
        // layout redraws from the rebuilt tagList.
        mFlowAdapter = new FlowAdapter(tagList);
        rflLayout.setAdapter(mFlowAdapter);
    }

    @Override
    public void setTagField(String field) {
        this.tagField = field;
    }

    @Override
    public String getTagField() {
        return tagField;
    }

    @Override
    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    @Override
    public int getRequestCode() {
        return mRequestCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes and non-OK results. It parses the values JSON into a string
        // map and the files JSON into a map of FileBean lists, and wraps both in a new MultiForm.
        // The form is appended when isAdd is true; otherwise it replaces the entry at
        // modifyPosition.
        if (requestCode != mRequestCode) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        valuesJson = data.getStringExtra(EXTRA_FORM_MAP_VALUES);
        fileValuesJson = data.getStringExtra(EXTRA_FORM_MAP_FILE_VALUES);
        isAdd = data.getBooleanExtra(EXTRA_FORM_MAP_ADD_OR_MODIFY, false);
        modifyPosition = data.getIntExtra(EXTRA_FORM_MAP_MODIFY_POSITION, -1);
        isDelete = data.getBooleanExtra(EXTRA_FORM_MAP_IS_DELETE, false);
        Gson gson = new Gson();
        HashMap<String, String> map = gson.fromJson(valuesJson, new TypeToken<HashMap<String, String>>() {
        }.getType());

        HashMap<String, ArrayList<FileBean>> fileMap = gson.fromJson(fileValuesJson, new TypeToken<HashMap<String, ArrayList<FileBean>>>() {
        }.getType());
        MultiForm form = new MultiForm();
        form.setStrMap(map);
        form.setFileMap(fileMap);
        // 新增记录
        if (isAdd) {
            mList.add(form);
        } else {
            // 修改
            mList.remove(modifyPosition);
            mList.add(modifyPosition, form);
        }
        // 删除记录
        if (isDelete) {
            // The delete runs after the replace, so it removes the form that was just built.
            // Example: [A, B, C] with position 1, isAdd false and isDelete true makes B the new
            // form and then removes it, leaving [A, C].
            mList.remove(modifyPosition);
        }

        // Visibility here depends on whether any records remain.
        if (ListUtil.isEmpty(mList)) {
            rflLayout.setVisibility(GONE);
        } else {
            rflLayout.setVisibility(VISIBLE);
        }
        tagList.clear();
        for (MultiForm form1 : mList) {
            if (tagField != null) {
                String tag = form1.getStrMap().get(tagField);
                tagList.add(tag);
            }
        }
        mFlowAdapter = new FlowAdapter(tagList);
        rflLayout.setAdapter(mFlowAdapter);
    }

    /**
     * An inner class, so the inflater can use the outer mContext. Each tag is a new TextView
     * inflated from tag_text_layout without attaching it to the parent.
     */
    public class FlowAdapter extends TagAdapter<String> {

        private LayoutInflater mInflater = LayoutInflater.from(mContext);

        public FlowAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String t) {
            TextView tv = (TextView) mInflater.inflate(R.layout.tag_text_layout,
                    parent, false);
            tv.setText(t);
            return tv;
        }
    }

    @Override
    public void setOnItemClickListener(IFormButton.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

}
