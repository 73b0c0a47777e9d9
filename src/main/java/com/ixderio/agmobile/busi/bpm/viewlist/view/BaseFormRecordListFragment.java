/*
 * A base fragment for editing a local list of form records of type T. It shows the records through
 * a subclass-supplied adapter, opens a form for adding or editing through the subclass's
 * jumpToForm, and applies the record the form sends back in onActivityResult. mDatas holds the
 * current records, and mDatasRemoved collects each record deleted either from the long-press menu
 * or by a form result. onCreateView runs initArguments, initView and initRecordMenus in that
 * order: initView hands the lists from initArguments to the adapter, and the menu must exist
 * before any long press. mNowEditingRecord and mLongClickedRecord remember which record a pending
 * form result or menu action applies to.
 */
package com.ixderio.agmobile.busi.bpm.viewlist.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.form.view.FormState;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.loadinglayout.LoadingMaskLayout;
import com.ixderio.agmobile.common.view.navigation.menu.MenuItem;
import com.ixderio.agmobile.common.view.navigation.menu.MenuPopup;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 表单记录列表基类
 */
public abstract class BaseFormRecordListFragment<T> extends Fragment implements BaseViewListAdapter.OnItemClickListener<T>,
        BaseViewListAdapter.OnItemLongClickListener<T> {
    /**
     * Read from the form result; when it is absent, the result is treated as an added record.
     */
    public static final String EXTRA_RECORD_ACTION = "EXTRA_RECORD_ACTION";
    public static final int RECORD_ACTION_ADD = 1;
    public static final int RECORD_ACTION_EDIT = 2;
    public static final int RECORD_ACTION_DELETE = 3;

    public static final String EXTRA_RECORD = "EXTRA_RECORD";

    protected ArrayList<T> mDatas;
    protected ArrayList<T> mDatasRemoved;
    /**
     * Passed to jumpToForm. STATE_READ also suppresses the long-press menu.
     */
    protected int mFormState = FormState.STATE_EDIT;

    protected BaseViewListAdapter<T> mAdapter;

    protected View btn_add;
    protected ImageView iv_add;
    protected TextView tv_add;
    protected View btn_add_floating;
    protected ImageView iv_add_floating;
    protected View btn_complete_floating;
    protected RecyclerView rv_records;
    protected LoadingMaskLayout mask_layout;
    protected View mView;

    protected MenuPopup mRecordMenuPopup;
    protected T mNowEditingRecord;
    protected T mLongClickedRecord;
    /**
     * onActivityResult acts only on results that carry this request code.
     */
    protected static final int REQ_FORM = 101;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.viewlist_fragment_form_record, container, false);

        // Must run before initView, which passes mDatas to the adapter.
        initArguments();

        initView();

        initRecordMenus();

        return mView;
    }

    protected void initArguments() {
        mDatas = new ArrayList<>();
        mDatasRemoved = new ArrayList<>();
        mFormState = FormState.STATE_EDIT;
    }

    protected void initView() {
        btn_add = findViewById(R.id.btn_add);
        iv_add = findViewById(R.id.iv_add);
        tv_add = findViewById(R.id.tv_add);
        btn_add_floating = findViewById(R.id.btn_add_floating);
        btn_complete_floating = findViewById(R.id.btn_complete_floating);
        iv_add_floating = findViewById(R.id.iv_add_floating);
        rv_records = findViewById(R.id.rv_records);
        mask_layout = findViewById(R.id.mask_layout);

        rv_records.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = initAdapter();
        rv_records.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setDatas(mDatas);

        btn_complete_floating.setOnClickListener(this::onComplete);
        btn_add.setOnClickListener(this::onAddButtonClick);
        btn_add_floating.setOnClickListener(this::onAddButtonClick);
        // The loading mask stays up until refreshMaskLayout swaps it for the empty view or the
        // list.
        mask_layout.showLoading(null);
    }

    protected void initRecordMenus() {
        ArrayList<MenuItem> allMenuItems = new ArrayList<>();
        // The single delete entry; handleMenuAction matches it by title resource, not by the -1
        // id.
        allMenuItems.add(new MenuItem(-1, R.string.bpm_view_record_menu_delete, false));
        mRecordMenuPopup = new MenuPopup(getContext(), allMenuItems);
        mRecordMenuPopup.setMenuClickListener(item -> handleMenuAction(item));
    }

    private void handleMenuAction(MenuItem item) {
        if (item.titleResId == R.string.bpm_view_record_menu_delete) {
            if (mLongClickedRecord != null) {
                deleteRecord(mLongClickedRecord);
                // Cleared so a repeated menu click cannot delete the same record again.
                mLongClickedRecord = null;
            }
        }
    }

    protected <V extends View> V findViewById(@IdRes int id) {
        // Valid only once onCreateView has inflated mView.
        return mView.findViewById(id);
    }

    protected abstract BaseViewListAdapter<T> initAdapter();

    protected void onAddButtonClick(View v) {
        jumpToForm(null, mFormState);
    }

    protected void onComplete(View v) {

    }

    protected void refreshMaskLayout() {
        if (ListUtil.isEmpty(mDatas)) {
            mask_layout.showEmpty(getString(R.string.bpm_view_no_result_click_to_add), null);
        } else {
            mask_layout.hide();
            // Posted so listLoaded runs after the RecyclerView has laid out the new rows.
            rv_records.post(() -> listLoaded());
        }
    }

    protected void listLoaded() {
    }

    @Override
    public void onItemClick(View v, int position, T data) {
        // Remembered so the form's edit or delete result can be applied to this record.
        mNowEditingRecord = data;
        jumpToForm(data, mFormState);
    }

    @Override
    public boolean onItemLongClick(View v, int position, T data) {
        if (mFormState == FormState.STATE_READ) {
            // The press is still consumed in read-only mode, but no menu is shown.
            return true;
        }
        mLongClickedRecord = data;
        mRecordMenuPopup.show(v);
        return true;
    }

    protected abstract void jumpToForm(@Nullable T record, int formState);

    protected void deleteRecord(T record) {
        // Kept in mDatasRemoved as well as taken out of mDatas, so both the remaining and the
        // deleted records stay available.
        mDatasRemoved.add(record);
        mDatas.remove(record);
        mAdapter.setDatas(mDatas);
        refreshMaskLayout();
    }

    public ArrayList<T> getRecords() {
        return mDatas;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All four conditions must hold; a cancelled form or a result without EXTRA_RECORD leaves
        // the list unchanged.
        if (requestCode == REQ_FORM && resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_RECORD)) {
            try {
                Serializable formRecord = (Serializable) data.getSerializableExtra(EXTRA_RECORD);
                //处理表单类型、处理是添加、编辑还是删除
                int action = data.getIntExtra(EXTRA_RECORD_ACTION, RECORD_ACTION_ADD);
                if (action == RECORD_ACTION_EDIT) {
                    if (mNowEditingRecord != null) {
                        // Replaced in place by position, so the list order is kept; for example,
                        // an edited record at index 2 stays at index 2.
                        mDatas.set(mDatas.indexOf(mNowEditingRecord), (T) formRecord);
                        mNowEditingRecord = null;
                    }
                } else if (action == RECORD_ACTION_DELETE) {
                    if (mNowEditingRecord != null) {
                        mDatasRemoved.add(mNowEditingRecord);
                        mDatas.remove(mNowEditingRecord);
                        mNowEditingRecord = null;
                    }
                } else {
                    // Any action value other than edit or delete counts as an add, and new records
                    // go to the top of the list.
                    mDatas.add(0, (T) formRecord);
                }

                mAdapter.setDatas(mDatas);
                refreshMaskLayout();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(getClass().getSimpleName(), "表单界面返回记录类型需要与列表界面指定记录类型一致");
            }
        }
    }
}
