/*
 * Lets the user edit a list of people and return it to the caller, each person shown as a group of
 * a divider, a name field and an ID-number field. Groups come from the EXTRA_CQR list, or start as
 * one blank group. The save button adds a group, and the submit button runs validate, which
 * rebuilds cqrList from the widgets using the keys in itemKeys. Submit then checks for repeated ID
 * numbers before sending the list back through the intent with RESULT_OK. itemKeys and mItemCount
 * tie widget codes to groups, so groups are added through addCqrView and removed through
 * removeItem. A read-only launch hides the buttons and binds no delete actions.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.danger.bean.CqrInfoBean;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.form.AgFormActivity;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.SfzUtils;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TipDivider;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.util.ArrayList;
import java.util.List;

public class CqrFormActivity extends AgFormActivity implements WidgetListener {

    /**
     * Last key handed out; keys start at 1 and the count is never decremented, so a removed
     * group's codes are not reused.
     */
    private int mItemCount=0;
    /**
     * Keys of the groups now on screen, in adding order; validate walks these to find each group's
     * cqr and sfzh widgets.
     */
    private ArrayList<String> itemKeys=new ArrayList<>();
    /**
     * Filled from the intent, then rebuilt by each validate call; it stays null until validate
     * runs if the extra was absent.
     */
    private ArrayList<CqrInfoBean> cqrList;
    private String title;
    private String editTitle;
    private String typeTitle;
    private boolean isReadOnly=false;

    @Override
    protected void initArguments() {
        super.initArguments();
        mFormCode = "FORM_CQR";
        // The extra may be missing, leaving cqrList null; validate replaces a null list with an
        // empty one before submit reads its size.
        cqrList=(ArrayList<CqrInfoBean>)this.getIntent().getSerializableExtra("EXTRA_CQR");
        title=this.getIntent().getStringExtra("EXTRA_TITLE");
        editTitle=this.getIntent().getStringExtra("EXTRA_EDIT_TITLE");
        typeTitle=this.getIntent().getStringExtra("EXTRA_TYPE_TITLE");
        isReadOnly=this.getIntent().getBooleanExtra("EXTRA_READONLY",false);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        mFormPresenter.addWidgetListener(this);
        // Default title, replaced below when a title extra was passed.
        title_bar.setTitleText("产权人(使用人)信息");
        if(StringUtil.isNotNull(title)){
            title_bar.setTitleText(title);
        }
        title_bar.setBackListener(view -> onBackClick(view));
        if(cqrList!=null&&cqrList.size()>0){
            for (int i = 0; i < cqrList.size(); i++) {
                CqrInfoBean cqrInfoBean=cqrList.get(i);
                // Each passed entry becomes its own group; sfzhEncry, when set, is what the ID
                // field shows, while getSfzh is kept as the widget's reserve string.
                addCqrView(cqrInfoBean.getName(),cqrInfoBean.getSfzh(),cqrInfoBean.getSfzhEncry());
            }
        }else{
            // With no entries a single blank group is shown, so the form starts with at least one
            // group to fill.
            addCqrView();
        }
        // The inherited save button is relabelled to add a group (see save), and submit becomes
        // the save-and-return action.
        btn_save.setText("添加");
        btn_submit.setText("保存");
        if(isReadOnly){
            // Read-only mode hides the buttons; addCqrView also skips the delete links in this
            // mode.
            btn_container.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View view) {
        this.onBackPressed();
    }

    @Override
    protected void save() {
        addCqrView();
    }

    @Override
    protected void submit() {
        // validate must run first: it rebuilds cqrList from the widgets and replaces a null list,
        // so the duplicate check works on current input.
        if (validate()) {
            if(cqrList.size()>1){
                String message="";
                // Pairwise check over non-empty ID numbers; e.g. numbers A, B, A match at i=0,
                // j=2, both loops break, and the toast stops the result from being returned.
                for (int i = 0; i < cqrList.size()-1; i++) {
                    for (int j = i+1; j < cqrList.size(); j++) {
                        if(StringUtil.isTwoStringEqual(cqrList.get(i).getSfzh(),cqrList.get(j).getSfzh())&&StringUtil.isNotEmpty(cqrList.get(i).getSfzh())){
                            message="存在相同的身份证号码，请检查修改后重试";
                            break;
                        }
                    }
                    if(StringUtil.isNotNull(message)){
                        break;
                    }
                }
                if(StringUtil.isNotNull(message)){
                    ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(), message);
                    return;
                }
            }
            // The launching intent is reused as the result, carrying the rebuilt list under the
            // same EXTRA_CQR key it was read from.
            Intent intent = getIntent();
            intent.putExtra("EXTRA_CQR",cqrList);
            this.setResult(RESULT_OK,intent);
            finish();
        }

    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object fromValue, @Nullable Object value, boolean isFromUser) {

    }

    // 校验结果
    public boolean validate() {
        if(cqrList==null){
            cqrList=new ArrayList<>();
        }
        // Cleared on every call so removed or emptied groups do not linger from an earlier pass.
        cqrList.clear();
        CqrInfoBean cqrInfoBean=null;
        for (String key:itemKeys) {
            BaseFormWidget nameWidget = mFormPresenter.getWidget("cqr" + key);
            BaseFormWidget sfzhWidget = mFormPresenter.getWidget("sfzh" + key);
            if(nameWidget!=null&&sfzhWidget!=null) {
                String name = String.valueOf(nameWidget.getValue());
                String sfzh = String.valueOf(sfzhWidget.getValue());
                // A group with both fields empty is skipped rather than flagged.
                if (StringUtil.isNotEmpty(name) || StringUtil.isNotEmpty(sfzh)) {
                    // A value containing '*' is the masked text shown by default, so the bean is
                    // built from the reserve string set in addCqrView instead of the displayed
                    // text.
                    if(StringUtil.isNotEmpty(sfzh)&&sfzh.contains("*")){
                        cqrInfoBean=new CqrInfoBean(name,sfzhWidget.getReserveString(),key);
                    }else{
                        cqrInfoBean=new CqrInfoBean(name,"",key);
                        cqrInfoBean.setSfzh(sfzh);
                    }
                    cqrList.add(cqrInfoBean);
                }
            }
        }
        // Checks stop at the first bad entry: its field gets a red tag, the scroll view jumps to
        // it, and false is returned.
        for (CqrInfoBean cqrInfo: cqrList) {
            String name=cqrInfo.getName();
            String sfzh=cqrInfo.getSfzh();
            String count=cqrInfo.getCount();
            BaseFormWidget nameWidget = mFormPresenter.getWidget("cqr" + count);
            BaseFormWidget sfzhWidget = mFormPresenter.getWidget("sfzh" + count);
            boolean haveDouhao=false;
            // Names are refused if they contain either the ASCII comma or the full-width comma.
            if(StringUtil.isNotEmpty(name)&&(name.contains(",")||name.contains("，"))){
                haveDouhao=true;
            }
            if(haveDouhao){
                TagAGEditText tagAGEditText=(TagAGEditText)nameWidget.getView();
                tagAGEditText.setRedtagText("输入内容不能含有逗号");
                mScrollView.scrollTo(0, nameWidget.getView().getTop());
                return false;
            }else{
                boolean isCtainDouhao=false;
                String sfzhResult="";
                if(StringUtil.isNotEmpty(sfzh)&&(sfzh.contains(",")||sfzh.contains("，"))){
                    isCtainDouhao=true;
                }
                if(StringUtil.isNull(sfzh)){
                    sfzhResult="";
                }else{
                    // A non-empty result from checkSFZ is treated as the error text shown in the
                    // tag.
                    sfzhResult=SfzUtils.checkSFZ(sfzh);
                }
                if(isCtainDouhao||StringUtil.isNotNull(sfzhResult)){
                    // When the number passes checkSFZ but contains a comma, the comma message is
                    // shown instead of an empty tag.
                    if(StringUtil.isNull(sfzhResult)&&isCtainDouhao==true){
                        sfzhResult="输入内容不能含有逗号";
                    }
                    TagAGEditText tagAGEditText=(TagAGEditText)sfzhWidget.getView();
                    tagAGEditText.setRedtagText(sfzhResult);
                    mScrollView.scrollTo(0, sfzhWidget.getView().getTop());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true only for a non-null value that is not an empty string or an empty list; e.g. ""
     * and an empty list give false, while a value that is neither a string nor a list gives true.
     */
    protected boolean checkEmptyByType(BaseFormWidget elementWidget) {
        Object value = elementWidget.getValue();
        if (value == null) {
            return false;
        }
        boolean isEmpty = false;
        if (value instanceof String) {
            isEmpty = StringUtil.isEmpty((String) value);
        } else if (value instanceof List) {
            isEmpty = ((List) value).size() == 0;
        }
        return !isEmpty;
    }

    public void addCqrView() {
        addCqrView("","","");
    }

    public void addCqrView(String cqr,String sfzh,String sfzhEncry) {
        // The anchor code uses the count from before the increment, so each group is added
        // relative to the previous group's ID-number code; e.g. the second call anchors on sfzh1.
        String code = "sfzh" + mItemCount;
        mItemCount++;
        String idCount=mItemCount+"";
        // The key is the count as a string, matching the suffix of the three element codes built
        // below.
        itemKeys.add(idCount);
        // The name must be empty or contain at least one character in U+4E00–U+9FA5; the ID field
        // shows sfzhEncry when it is non-empty, otherwise sfzh.
        mFormPresenter.addElements(code, 0,
                new ElementBuilder("tip_cqr" + idCount)
                        .widget(new WidgetBuilder("DIVIDER_TIP_GROUP")
                                .title("")
                                .build())
                        .build(),
                new ElementBuilder("cqr" + idCount)
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", StringUtil.isEmpty(editTitle)? "产权人(使用人)姓名":editTitle)
                                .isRequired(true)
                                .regex("(^$)|.*[\\u4e00-\\u9fa5].*")
                                .regexRemark(StringUtil.isEmpty(editTitle)?"产权人(使用人)姓名":(editTitle+"不允许为纯数值、纯英文字符或纯数字+英文"))
                                .defaultValue(cqr)
                                .maxLimit(50)
                                .build())
                        .build(),
                new ElementBuilder("sfzh" + idCount)
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "身份证号")
                                .isRequired(true)
                                .maxLimit(1000000000)
                                .defaultValue(StringUtil.isEmpty(sfzhEncry)?sfzh:sfzhEncry)
                                .hint("输入身份证号")
                                .build())
                        .build()

        );
        final TagAGEditText tagAGEditText_cqr=(TagAGEditText)mFormPresenter.getWidget("cqr" + idCount).getView();
        final BaseFormWidget sfzhWidget = mFormPresenter.getWidget("sfzh" + idCount);
        // The plain sfzh is kept on the widget so validate can recover it while the field shows a
        // masked value.
        sfzhWidget.setReserveString(sfzh);
        final TagAGEditText tagAGEditText_sfzh=(TagAGEditText)sfzhWidget.getView();
        tagAGEditText_cqr.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s,  int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,  int start, int before, int count) {
                // Any edit to the name clears an earlier validation tag.
                tagAGEditText_cqr.setRedtagText("");
            }
        });
        tagAGEditText_sfzh.addTextChangedListener(new TextWatcher() {

            boolean isDelete=false;
            int lastCharCount=0;
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s,  int start, int count, int after) {
                // Length before the change, compared in onTextChanged to tell a deletion from an
                // insertion.
                lastCharCount=s.length();
            }

            @Override
            public void onTextChanged(CharSequence s,  int start, int before, int count) {
                String curSfzh=s.toString();
                if(StringUtil.isNotEmpty(curSfzh)&&curSfzh.contains("*")){
                    // E.g. a masked value of 18 characters shrinking to 17 counts as a deletion,
                    // so the whole field is emptied instead of keeping a partial masked number.
                    isDelete=lastCharCount>s.length();
                    if(isDelete) {
                        // 删除脱敏号码中的字符时清空整个号码
                        sfzhWidget.setValue("");
                    }else{
                        tagAGEditText_sfzh.setRedtagText("");
                    }
                }else {
                    tagAGEditText_sfzh.setRedtagText("");
                }
            }
        });
        if(!isReadOnly) {
            // Delete links are bound only when editing is allowed.
            bindDeleteListener(idCount);
        }
    }

    private void bindDeleteListener(String idCount) {
        TipDivider tipDivider = (TipDivider)mFormPresenter.getWidget("tip_cqr" + idCount).getView();
        tipDivider.setTvMoreText("删除");
        tipDivider.setTvMoreClick(view -> confirmDelete(idCount,view));
    }

    private void confirmDelete(String idCount, View view) {
        // The last remaining group cannot be deleted; the toast uses typeTitle, or a default label
        // when it is empty.
        if (itemKeys.size()==1) {
            ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(), "至少要有一位" + (StringUtil.isEmpty(this.typeTitle)?"产权人":typeTitle) + "信息");
        } else {
            DialogUtil.MessageBox(this, "提示", "删除后无法恢复，是否继续删除？", (dialog, which) -> removeItem(idCount, dialog,which), (dialog, which) -> dismissDialog(dialog,which));
        }
    }

    private void removeItem(String idCount,  DialogInterface dialog, int which) {
        // Removes the divider, name and ID elements together, and drops the key so validate no
        // longer looks up this group.
        mFormPresenter.removeElements("tip_cqr" + idCount, "cqr" + idCount,"sfzh"+idCount);
        itemKeys.remove(idCount);
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
