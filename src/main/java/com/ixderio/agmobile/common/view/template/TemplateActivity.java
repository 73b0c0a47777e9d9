/*
 * Abstract screen that lists text templates for one form and lets the user pick, save or delete
 * them, then returns the picked one to the caller. The launching Intent supplies the text being
 * edited, the form code and extra templates. A subclass supplies the locally stored templates
 * through getLocalTemplates and may replace the data source. Each change rebuilds the whole list
 * through refreshList. A pick ends the screen with RESULT_CODE_TEMPLATE and puts the Template
 * under EXTRA_CURRENT_ITEM.
 */
package com.ixderio.agmobile.common.view.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.view.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class TemplateActivity extends AppCompatActivity {

    public static final int RESULT_CODE_TEMPLATE=1223;
    public static final String EXTRA_CURRENT_ITEM="extra_current_item";
    public static final String EXTRA_CONTENT="extra_content";
    public static final String EXTRA_FORM_CODE="extra_form_code";
    public static final String EXTRA_TEMPLATE="extra_template";

    private RecyclerView recyclerView;
    private TemplateAdapter adapter;
    private List<Template> templates =new ArrayList<>();
    private List<Template> localTemplates =new ArrayList<>();
    private List<Template> intentTemplates =new ArrayList<>();
    /**
     * This class never assigns mOrgId or mUserId, so saved templates carry whatever a subclass
     * puts here, or null.
     */
    protected String mOrgId;   //组织ID
    protected String mUserId;  //用户ID
    protected String mFromCode; //数据来源
    protected ITemplateLocalDataSource templateLocalDataSource;
    private String content;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);
        content=getIntent().getStringExtra(EXTRA_CONTENT);
        mFromCode=getIntent().getStringExtra(EXTRA_FORM_CODE);
        intentTemplates=getIntent().getParcelableArrayListExtra(EXTRA_TEMPLATE);
        templateLocalDataSource=getTemplateLocalDataSource();

        recyclerView=(RecyclerView)findViewById(R.id.rv_recyclerView);
        adapter=new TemplateAdapter(R.layout.layout_template_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // getLocalTemplates runs here, inside this onCreate, so a subclass must set any state it
        // needs before it calls super.onCreate.
        refreshList();
        bindAdapterListeners();
    }

    /**
     * Rebuilds the list in section order. The current edit (type 0) comes first, and only when the
     * incoming text is non-empty. Local templates follow, then the Intent's templates. The adapter
     * draws a header at the first item of each type.
     */
    private void refreshList() {
        templates.clear();
        //当前编辑
        if(!TextUtils.isEmpty(content)){
            Template template=new Template();
            template.setType(0);
            template.setContent(content);
            templates.addAll(Collections.singletonList(template));
        }
        //本地录入模板
        localTemplates =getLocalTemplates();
        templates.addAll(localTemplates);
        //传递过来的模板
        templates.addAll(intentTemplates);
        adapter.setNewData(templates);
    }

    private void bindAdapterListeners(){
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position){
        if(view.getId()== R.id.ll_content){
            Intent intent=new Intent();
            intent.putExtra(EXTRA_CURRENT_ITEM,templates.get(position));
            // Uses the custom code 1223 rather than RESULT_OK, so the caller must check for
            // RESULT_CODE_TEMPLATE.
            setResult(RESULT_CODE_TEMPLATE,intent);
            finish();
        }else if(view.getId()== R.id.btn_save){
            // The adapter shows the save button only on the current-edit row, so this turns that
            // row's object into a type 1 history entry. refreshList then builds a fresh type 0 row
            // from content.
            Template template=templates.get(position);
            template.setId(UUID.randomUUID().toString());
            template.setType(1);
            template.setFormCode(mFromCode);
            template.setOrgId(mOrgId);
            template.setUserId(mUserId);
            templateLocalDataSource.saveTemplates(Collections.singletonList(template));
            refreshList();  //刷新列表
            ToastUtil.shortToast(this,"保存成功！");
        }else if(view.getId()== R.id.iv_file_delete){
            Template template= (Template) this.adapter.getData().get(position);
            templateLocalDataSource.deleteTemplates(Collections.singletonList(template));
            refreshList();  //刷新列表
            ToastUtil.shortToast(this,"删除成功！");
        }
    }

    /**
     * 提供本地数据源接口
     * @return
     */
    protected ITemplateLocalDataSource getTemplateLocalDataSource(){
        return new TemplateLocalDataSource();
    }


    protected abstract List<Template> getLocalTemplates();
}
