/*
 * Shows a list of form records in a RecyclerView, keeping the current records in one list and the
 * removed ones in another. Tapping a record or either add button calls the subclass's jumpToForm.
 * The form's answer comes back through onActivityResult under REQ_FORM, where the returned record
 * is added at the top, swapped in for the record being edited, or moved to the removed list. A
 * long press opens a one-item delete menu unless mFormState is 3. After each change the adapter is
 * given the whole list again, and refreshMaskLayout switches between the empty mask and the list.
 */
package com.ixderio.common.common.viewlist;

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
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.loadinglayout.LoadingMaskLayout;
import com.ixderio.agmobile.common.view.navigation.menu.MenuItem;
import com.ixderio.agmobile.common.view.navigation.menu.MenuPopup;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseFormRecordListFragment<T> extends Fragment implements BaseViewListAdapter.OnItemClickListener<T>, BaseViewListAdapter.OnItemLongClickListener<T> {

    /**
     * Intent extra under which the form returns the record; it is read with getSerializableExtra,
     * so the record type has to be Serializable.
     */
    public static final String EXTRA_RECORD = "EXTRA_RECORD";

    /**
     * onActivityResult only handles results carrying this request code, so jumpToForm
     * implementations need to start the form with it.
     */
    protected static final int REQ_FORM = 101;

    /**
     * Extra telling which RECORD_ACTION_* value the form performed; when it is missing, the result
     * is treated as RECORD_ACTION_ADD.
     */
    public static final String EXTRA_RECORD_ACTION = "EXTRA_RECORD_ACTION";

    /**
     * 添加记录
     */
    public static final int RECORD_ACTION_ADD = 1;

    /**
     * 编辑记录
     */
    public static final int RECORD_ACTION_EDIT = 2;

    /**
     * 删除记录
     */
    public static final int RECORD_ACTION_DELETE = 3;


    protected View btn_add;
    protected ImageView iv_add;
    protected TextView tv_add;

    protected View btn_add_floating;
    protected View btn_complete_floating;
    protected ImageView iv_add_floating;

    protected RecyclerView rv_records;
    protected LoadingMaskLayout mask_layout;

    protected BaseViewListAdapter<T> mAdapter;

    /**
     * Current records; the adapter is handed this same list after every change, and getRecords
     * returns it directly.
     */
    protected ArrayList<T> mDatas;
    /**
     * Records taken out by the long-press menu or by a delete result from the form; this class
     * only adds to it.
     */
    protected ArrayList<T> mDatasRemoved;

    /**
     * Record last tapped; onActivityResult uses it to find which entry an edit or delete result
     * applies to, then clears it.
     */
    protected T mNowEditingRecord;

    protected View mView;

    /**
     * 长按点击的记录
     */
    protected T mLongClickedRecord;
    protected MenuPopup mRecordMenuPopup;

    /**
     * Passed to jumpToForm as the form state; the value 3 disables the long-press delete menu.
     */
    protected int mFormState = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before the init steps, because the findViewById helper reads from mView.
        mView = inflater.inflate(R.layout.viewlist_fragment_form_record, container, false);

        // Order matters: initArguments creates mDatas, which initView then hands to the adapter.
        initArguments();
        initView();
        initRecordMenus();

        return mView;
    }

    protected void initArguments() {
        mDatas = new ArrayList<>();
        mDatasRemoved = new ArrayList<>();
        mFormState = 1;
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

        // The mask stays in the loading state until refreshMaskLayout runs.
        mask_layout.showLoading(null);
    }

    protected void initRecordMenus() {
        ArrayList<MenuItem> menus = new ArrayList<>();
        // Single menu entry; handleRecordMenuItem matches on its title resource, not on the -1 id.
        menus.add(new MenuItem(-1, R.string.bpm_view_record_menu_delete, false));
        mRecordMenuPopup = new MenuPopup(getContext(), menus);
        mRecordMenuPopup.setMenuClickListener(this::handleRecordMenuItem);
    }

    protected abstract BaseViewListAdapter<T> initAdapter();

    /**
     * Deletes the record saved by onItemLongClick and clears it, so a later menu click cannot
     * delete it again.
     */
    private void handleRecordMenuItem(MenuItem menuItem) {
        if (menuItem.titleResId == R.string.bpm_view_record_menu_delete) {
            if (mLongClickedRecord != null) {
                deleteRecord(mLongClickedRecord);
                mLongClickedRecord = null;
            }
        }
    }

    /**
     * Unchecked cast: the caller's target type decides V, so a wrong type fails with
     * ClassCastException at the caller's assignment.
     */
    protected <V extends View> V findViewById(@IdRes int id) {
        return (V) mView.findViewById(id);
    }

    protected void onComplete(View view) {

    }

    protected void onAddButtonClick(View view) {
        jumpToForm(null, mFormState);
    }

    protected abstract void jumpToForm(@Nullable T record, int state);

    /**
     * With records, listLoaded is posted to the RecyclerView's queue so that it runs after the
     * current pass instead of inside it.
     */
    protected void refreshMaskLayout() {
        if (ListUtil.isEmpty(mDatas)) {
            mask_layout.showEmpty(getString(R.string.bpm_view_no_result_click_to_add),null);
        } else {
            mask_layout.hide();
            rv_records.post(this::listLoaded);
        }
    }

    protected void listLoaded() {

    }

    @Override
    public void onItemClick(View view, int position, T record) {
        // Remembered so that the form's edit or delete result can be matched back to this record.
        mNowEditingRecord = record;
        jumpToForm(record, mFormState);
    }

    @Override
    public boolean onItemLongClick(View view, int position, T record) {
        // Returning true consumes the long press in every state, even when no menu is shown.
        if (mFormState != 3) {
            mLongClickedRecord = record;
            mRecordMenuPopup.show(view);
        }
        return true;
    }

    protected void deleteRecord(T record) {
        // ArrayList.remove uses equals, so if several records are equal only the first one is
        // dropped.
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
        // Cancelled results and other request codes are ignored, as are OK results without
        // EXTRA_RECORD, even for a delete.
        if (requestCode == REQ_FORM && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra(EXTRA_RECORD)) {
                try {
                    Serializable serializableExtra = data.getSerializableExtra(EXTRA_RECORD);
                    int recordAction = data.getIntExtra(EXTRA_RECORD_ACTION, RECORD_ACTION_ADD);
                    if (recordAction == RECORD_ACTION_EDIT) {
                        if (mNowEditingRecord != null) {
                            // indexOf uses equals; for example, if the tapped record sits at index
                            // 2, the edited copy replaces index 2 in place.
                            mDatas.set(mDatas.indexOf(mNowEditingRecord), (T) serializableExtra);
                            mNowEditingRecord = null;
                        }
                    } else if (recordAction == RECORD_ACTION_DELETE) {
                        if (mNowEditingRecord != null) {
                            mDatasRemoved.add(mNowEditingRecord);
                            mDatas.remove(mNowEditingRecord);
                            mNowEditingRecord = null;
                        }
                    } else {
                        // Any action other than edit or delete, including a missing extra, inserts
                        // the record at index 0, so new records appear at the top.
                        mDatas.add(0, (T) serializableExtra);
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
}
