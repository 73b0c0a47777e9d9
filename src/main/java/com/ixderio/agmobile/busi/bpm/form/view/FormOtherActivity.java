/*
 * Edits one entry of a list-style form inside the generic form screen and hands the result back to
 * the starting activity instead of storing it. The caller passes a MultiForm and a list position
 * as extras, and before the form loads the MultiForm's string and file maps are copied into a new
 * FormRecord. Once loaded, buttons are shown by form state and by whether a record exists, which
 * also fixes add versus modify. Save and delete both finish with RESULT_OK and an Intent carrying
 * the position.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.widget.WidgetListener;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.view.combineview.bean.MultiForm;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class FormOtherActivity extends FormActivity implements WidgetListener {
    private MultiForm multiForm;
    private boolean addOrModify;//true 添加 false 修改
    private int position = -1;//列表修改 为position 列表添加为-1
    public static final String EXTRA_MULTIFORM = "EXTRA_MULTIFORM";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    private final boolean loadImmediately = false;

    @Override
    protected void initArguments() {
        super.initArguments();
        // Null when the caller sent no MultiForm; initMultiForm then leaves mRecord untouched.
        multiForm = (MultiForm) getIntent().getSerializableExtra(EXTRA_MULTIFORM);
        position = getIntent().getIntExtra(EXTRA_POSITION, -1);
        mTitleText = "附属设施";
        mFormCode = "TEST_FORM";
    }

    protected void initMultiForm() {
        if (multiForm != null) {
            mRecord = new FormRecord();
            mRecord.setFiles(multiForm.getFileMap());
            mRecord.setValues(multiForm.getStrMap());
            mRecord.setFormCode(mFormCode);
        }
    }


    @Override
    protected void onFormWillLoad() {
        // Must run before loadForm so that mRecord is already set when loading begins.
        initMultiForm();
        loadForm();
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        if (mFormState == FormState.STATE_READ) {
            btn_container.setVisibility(View.GONE);
            view_divider_btn_container.setVisibility(View.GONE);
            btn_delete.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
        }
        else {
            btn_container.setVisibility(View.VISIBLE);
            view_divider_btn_container.setVisibility(View.VISIBLE);
            // With no record the entry counts as new and has nothing to delete; submit stays
            // hidden in every state of this screen.
            if (mRecord == null) {
                addOrModify = true;
                btn_delete.setVisibility(View.GONE);
                btn_save.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.GONE);
            } else {
                addOrModify = false;
                btn_delete.setVisibility(View.VISIBLE);
                btn_save.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void save() {
        // Nothing is returned while validation fails; the maps are serialized with explicit
        // TypeTokens so the caller can read them back as HashMap<String, String> and
        // HashMap<String, ArrayList<FileBean>>.
        if (mFormPresenter.validate()) {
            Gson gson = new Gson();
            Intent intent = new Intent();
            intent.putExtra("EXTRA_FORM_MAP_VALUES", gson.toJson(mFormPresenter.getWidgetValues(), new TypeToken<HashMap<String, String>>() {
            }.getType()));
            intent.putExtra("EXTRA_FORM_MAP_FILE_VALUES", gson.toJson(mFormPresenter.getFiles(), new TypeToken<HashMap<String, ArrayList<FileBean>>>() {
            }.getType()));
            intent.putExtra("EXTRA_FORM_MAP_ADD_OR_MODIFY", addOrModify);
            intent.putExtra("EXTRA_FORM_MAP_MODIFY_POSITION", position);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected void delete() {
        // Deletion skips validation and returns only the flag and the position, which stays -1
        // when the caller sent no position.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_FOMR_MAP_IS_DELETE", true);
        intent.putExtra("EXTRA_FORM_MAP_MODIFY_POSITION", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onValueChange(BaseFormWidget sourceWidget, Object oldValue, @Nullable Object newValue, boolean isLoadFinished) {

    }

    @Override
    protected boolean shouldLoadImmediately() {
        return loadImmediately;
    }
}
