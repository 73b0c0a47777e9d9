/*
 * Collects a list of multi-field records, each a MultiForm holding a string map and a file map,
 * and shows one tag per record. The button opens the activity named by a JumpItem for a result;
 * onActivityResult parses the returned JSON into a record and adds it, replaces an existing one or
 * removes one from multiForms. Tag texts are each record's string value under tagField, and they
 * are rebuilt in full by both setValue and onActivityResult. The view's context must be an
 * Activity, because onClick casts it. That Activity must forward its onActivityResult calls here,
 * or results never reach this view.
 */
package com.ixderio.agmobile.common.view.combineview;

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
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.combineview.bean.MultiForm;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @des 多行信息的表单录入按钮
 */
public class AGFormButton extends LinearLayout implements View.OnClickListener,ICombineView<ArrayList<MultiForm>>,IFormButton,IIntentView{

    /**
     * These are the intent extra keys read from the editing activity's result; the values and file
     * values arrive as JSON strings, and the position defaults to -1 when absent.
     */
    public static final String EXTRA_FORM_MAP_ADD_OR_MODIFY = "EXTRA_FORM_MAP_ADD_OR_MODIFY";
    public static final String EXTRA_FORM_MAP_VALUES = "EXTRA_FORM_MAP_VALUES";
    public static final String EXTRA_FORM_MAP_FILE_VALUES = "EXTRA_FORM_MAP_FILE_VALUES";
    public static final String EXTRA_FORM_MAP_MODIFY_POSITION = "EXTRA_FORM_MAP_MODIFY_POSITION";
    public static final String EXTRA_FORM_MAP_IS_DELETE = "EXTRA_FOMR_MAP_IS_DELETE";

    private TagFlowLayout tagFlowLayout;
    private WEUIButton primaryButton;
    private TextView nameText;//表单名称,第一列

    private TextView errorText;//错误文字提示

    private TextView requiredTag;// 小红点提示,要求用户必须输入

    private JumpItem jumpItem;
    private FlowAdapter flowAdapter;

    /**
     * These hold the raw JSON from the most recent result, overwritten on each successful
     * onActivityResult.
     */
    private String resultValues;
    private String fileValues;

    private String tagField;//显示的字段名称
    /**
     * Kept from construction; onClick casts it to Activity and FlowAdapter builds its inflater
     * from it.
     */
    private Context context;
    private ArrayList<MultiForm> multiForms = new ArrayList<>();
    /**
     * Filled only when tagField is set, one entry per record and in the same order.
     */
    private List<String> tagTexts = new ArrayList<>();//显示的文字
    /**
     * Defaults to 0 until setRequestCode is called; onClick launches with it and onActivityResult
     * filters on it.
     */
    private int requestCode;
    private boolean addOrModify = false;
    private boolean isDelete = false;
    private int modifyPosition = -1;
    private OnItemClickListener itemClickListener;

    public AGFormButton(Context context) {
        this(context,null);
    }

    public AGFormButton(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The order matters: defaults first, then inflation, then custom attributes (a no-op here,
     * left for subclasses to override), and finally afterInitValue, which needs nameText from
     * initView.
     */
    public AGFormButton(Context context,@Nullable AttributeSet attrs,int layout) {
        super(context, attrs,layout);
        //初始化属性默认值
        initDefaultValue(context);
        initView(context,getViewLayout());
        //初始化自定义属性
        initCustomValue(context,attrs);
        //初始化其他属性
        afterInitValue();
    }

    protected void initDefaultValue(Context context) {
        this.context = context;
    }

    protected void initView(Context context,int viewRes) {
        View view = SkinManager.getInstance().inflate(context,viewRes,this);
        primaryButton = (WEUIButton) view.findViewById(R.id.btn_primary);
        tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.tfl_layout);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        requiredTag = (TextView) view.findViewById(R.id.tv_requiredTag);
        errorText = (TextView) view.findViewById(R.id.tv_error);
        primaryButton.setOnClickListener(this);

        // Tag taps forward only the position; the other listener arguments are always null, null
        // and false.
        tagFlowLayout.setOnTagClickListener((tagView,position,parent) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, null, position, false);
            }
            return false;
        });
    }

    //初始化自定义属性
    protected void initCustomValue(Context context,AttributeSet attrs) {

    }

    protected int getViewLayout() {
        return R.layout.view_form_button;
    }

    //初始化其他属性
    protected void afterInitValue() {
        // The title is blanked at the end of construction, so setTextViewName must be called
        // afterwards.
        nameText.setText("");
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        // Nothing happens without a JumpItem class. Each param is copied into the intent extras,
        // and the launch uses requestCode so onActivityResult can recognise the reply.
        if(jumpItem != null && jumpItem.getClazz() != null){
            Intent intent = new Intent(context, jumpItem.getClazz());
            if (jumpItem.getParams() != null) {
                for (Map.Entry<String, Serializable> entry : jumpItem.getParams().entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            ((Activity)context).startActivityForResult(intent,requestCode);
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
    public void helpValidate(IHelpValidate helpValidate) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTextViewName(String name) {
        nameText.setText(name);
    }

    @Override
    public void setTitleTextColor(int color) {
        // color is a color resource id, not an ARGB value.
        nameText.setTextColor(ResourcesCompat.getColor(getResources(),color,null));
    }

    @Override
    public void setTitleTextSize(int textSize) {
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
    }

    @Override
    public void setHint(String hint) {
        // The hint becomes the button's label.
        primaryButton.setText(hint);
    }

    @Override
    public void setHintTextColor(int color) {

    }

    @Override
    public void setHintTextSize(int textSize) {
        primaryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
    }

    @Override
    public void showRequireTag(boolean show) {
        if(show){
            requiredTag.setVisibility(VISIBLE);
        }else{
            requiredTag.setVisibility(GONE);
        }
    }

    @Override
    public void setErrorText(String errorText) {
        this.errorText.setText(errorText);
    }

    @Override
    public void showErrorText(boolean show) {
        if(show){
            this.errorText.setVisibility(VISIBLE);
        }else{
            this.errorText.setVisibility(GONE);
        }
    }

    @Override
    public void setEnable(boolean isEnable) {
        primaryButton.setEnabled(isEnable);
    }

    @Override
    public void setJumpToActivity(JumpItem jumpItem) {
        this.jumpItem = jumpItem;
    }

    @Override
    public View getButton() {
        return primaryButton;
    }

    @Override
    public ArrayList<MultiForm> getValue() {
        // The live list is returned, so changes made by the caller show up in later results.
        return multiForms;
    }

    @Override
    public void setValue(ArrayList<MultiForm> value) {
        // The caller's list itself is kept and later modified in place by onActivityResult; value
        // must be non-null because it is iterated.
        this.multiForms = value;
        tagTexts.clear();

        for (MultiForm multiForm : value){
            // With tagField null no texts are collected, so the tag row stays hidden even when
            // records exist.
            if(tagField != null){
                String tagText = multiForm.getStrMap().get(tagField);
                tagTexts.add(tagText);
            }
        }
        if(ListUtil.isEmpty(tagTexts)){
            tagFlowLayout.setVisibility(GONE);
        }else{
            tagFlowLayout.setVisibility(VISIBLE);
        }
        // A new adapter is set on every call so the layout rebuilds its tags from the refreshed
        // tagTexts.
        flowAdapter = new FlowAdapter(tagTexts);
        tagFlowLayout.setAdapter(flowAdapter);
    }

    @Override
    public void setTagField(String tagField) {
        this.tagField = tagField;
    }

    @Override
    public String getTagField() {
        return tagField;
    }

    @Override
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results with another request code, or not RESULT_OK, are ignored.
                if(requestCode == this.requestCode){
                    if(resultCode == Activity.RESULT_OK){
                        resultValues = data.getStringExtra(EXTRA_FORM_MAP_VALUES);
                        fileValues = data.getStringExtra(EXTRA_FORM_MAP_FILE_VALUES);
                        addOrModify = data.getBooleanExtra(EXTRA_FORM_MAP_ADD_OR_MODIFY,false);
                        modifyPosition = data.getIntExtra(EXTRA_FORM_MAP_MODIFY_POSITION,-1);
                        isDelete = data.getBooleanExtra(EXTRA_FORM_MAP_IS_DELETE,false);
                        Gson gson = new Gson();
                        // Both JSON strings become maps of field name to value and field name to
                        // file list, and the pair forms one new record.
                        HashMap<String,String> strMap = gson.fromJson(resultValues,new TypeToken<HashMap<String,String>>(){}.getType());
                        HashMap<String,ArrayList<FileBean>> fileMap = gson.fromJson(fileValues,new TypeToken<HashMap<String,ArrayList<FileBean>>>(){}.getType());
                        MultiForm multiForm = new MultiForm();
                        multiForm.setStrMap(strMap);
                        multiForm.setFileMap(fileMap);
                        // If addOrModify is set, the record is appended; otherwise it replaces the
                        // row at modifyPosition. Example: rows A, B, C, position 1 and new record
                        // D give A, D, C.
                        if(addOrModify){
                            multiForms.add(multiForm);
                        }else{
                            multiForms.remove(modifyPosition);
                            multiForms.add(modifyPosition,multiForm);
                        }
                        // On delete, the entry at modifyPosition is then removed, so A, D, C in
                        // the example becomes A, C.
                        if(isDelete){
                            multiForms.remove(modifyPosition);
                        }

                        // Here visibility follows the record count, whereas setValue bases it on
                        // the collected tag texts.
                        if (ListUtil.isEmpty(multiForms)) {
                            tagFlowLayout.setVisibility(GONE);
                        } else {
                            tagFlowLayout.setVisibility(VISIBLE);
                        }

                        //标签数据源重新编辑
                        tagTexts.clear();

                        for (MultiForm row : multiForms) {
                            if (tagField != null) {
                                String tagText = row.getStrMap().get(tagField);
                                tagTexts.add(tagText);
                            }
                        }
                        flowAdapter = new FlowAdapter(tagTexts);
                        tagFlowLayout.setAdapter(flowAdapter);
                    }
                }
    }

    /**
     * This is an inner class so its inflater can use the outer context; the tag_text_layout root
     * must be a TextView, because getView casts it.
     */
    public class FlowAdapter extends TagAdapter<String> {
        private LayoutInflater inflater;

        public FlowAdapter(List<String> datas) {
            super(datas);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView view = (TextView) inflater.inflate(R.layout.tag_text_layout,parent,false);
            view.setText(s);
            return view;
        }
    }

    //设置控件的点击事件
    @Override
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // The listener is invoked only with a tapped tag's position.
        this.itemClickListener = itemClickListener;
    }
}
