/*
 * Lets the user pick assignees from a user list passed in as JSON, and returns the picks as JSON
 * in the activity result. loadAssignees groups the users under one org item per org name and wraps
 * those orgs in a root item. It also turns preselected users into person items. initViews binds
 * one adapter to the grouped list and another to a flat list of every person, and both adapters
 * share one selection list. A breadcrumb list of opened orgs decides what the main list shows,
 * while a non-empty search instead shows matching people from the whole tree.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.workflow.model.DirItem;
import com.ixderio.agmobile.busi.bpm.workflow.view.adapter.AssigneesAdapter;
import com.ixderio.agmobile.busi.bpm.workflow.view.adapter.DirIndicatorAdapter;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.other.SoftInputUtil;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 审核人筛选界面
 */
public class ApprovalAssigneeActivity extends AppCompatActivity {

    protected EditText et_search;

    protected RecyclerView rv_indicators;
    protected RecyclerView rv_assignees;
    protected TextView tv_tag_assignee_last;
    protected RecyclerView rv_assignees_last;

    protected ViewGroup rl_selected;
    protected TextView tv_selected;
    protected WEUIButton btn_confirm;

    /**
     * 所有的组织及其下属人员
     */
    protected ArrayList<DirItem> mDirItems;
    /**
     * Flat list of every grouped person, shown in the second list only at root level with an empty
     * search.
     */
    protected ArrayList<DirItem> mAssigneesLastItems;
    /**
     * One selection list shared by both adapters, rebuilt from whichever adapter was last clicked.
     */
    protected ArrayList<DirItem> mItemSelected;
    /**
     * Breadcrumb path from the root to the org being shown; it always holds at least the root.
     */
    protected ArrayList<DirItem> mIndicatorItems;

    protected ArrayList<User> mAssignees;
    protected ArrayList<User> mAssigneesSelected;
    /**
     * Upper limit of picks handed to both adapters; 1 unless the caller passes another value.
     */
    protected int mAllowSelectCount = 1;

    protected AssigneesAdapter mAssigneesAdapter;
    protected AssigneesAdapter mAssigneesLastAdapter;
    protected DirIndicatorAdapter mIndicatorAdapter;

    /**
     * Root item whose children are the top-level orgs; search and the first breadcrumb start from
     * it.
     */
    protected DirItem mRootItem;

    /**
     * Serializes both lists with Gson because the activity reads them back as JSON; a null list
     * simply leaves its extra out.
     */
    public static Intent getIntent(Context context, ArrayList<User> origin, ArrayList<User> selected, int allowSelectCount) {

        Intent intent = new Intent(context, ApprovalAssigneeActivity.class);
        Gson gson = new Gson();

        if (origin != null) {
            intent.putExtra("EXTRA_ASSIGNEES", gson.toJson(origin));
        }

        if (selected != null) {
            intent.putExtra("EXTRA_ASSIGNEES_SELECTED", gson.toJson(selected));
        }

        intent.putExtra("EXTRA_ALLOW_SELECT_COUNT", allowSelectCount);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_approval_assignee);

        // Must run before initViews, which reads mRootItem, mDirItems, mAssigneesLastItems and
        // mItemSelected.
        loadAssignees();
        initViews();
    }

    private void loadAssignees() {

        Intent intent = getIntent();
        Gson gson = new Gson();

        if (intent.hasExtra("EXTRA_ASSIGNEES")) {
            mAssignees = gson.fromJson(intent.getStringExtra("EXTRA_ASSIGNEES"), new TypeToken<ArrayList<User>>() {
            }.getType());
        }

        if (intent.hasExtra("EXTRA_ASSIGNEES_SELECTED")) {
            mAssigneesSelected = gson.fromJson(intent.getStringExtra("EXTRA_ASSIGNEES_SELECTED"), new TypeToken<ArrayList<User>>() {
            }.getType());
        }

        // Defaults to 1 when the caller gave no count.
        mAllowSelectCount = intent.getIntExtra("EXTRA_ALLOW_SELECT_COUNT", 1);

        //组装出组织架构，即每人按其组织归类
        ArrayList<DirItem> dirItems = new ArrayList<>();
        mDirItems = new ArrayList<>();
        mAssigneesLastItems = new ArrayList<>();

        for (User assignee : mAssignees) {

            // Users with a missing or blank org id or name are skipped, so they appear neither in
            // the tree nor in the flat list.
            if (assignee.getOrgName() == null
                    || assignee.getOrgId() == null
                    || assignee.getOrgName().trim().isEmpty()
                    || assignee.getOrgId().trim().isEmpty()) {
                continue;
            }

            DirItem existedOrgItem = null;
            // Orgs are matched by name, not id: users Ann and Bob in org "X" and Cy in org "Y"
            // give two org items, "X" with two children.
            for (DirItem dirItem : mDirItems) {
                if (dirItem.getName() != null && dirItem.getName().equals(assignee.getOrgName())) {
                    existedOrgItem = dirItem;
                    break;
                }
            }

            // Person items use the login name as id, which onConfirmClick later matches back to a
            // User.
            DirItem dirItemAssignee = new DirItem(assignee.getLoginName(), assignee.getUserName(), 1, null);

            if (existedOrgItem != null) {
                existedOrgItem.getChildren().add(dirItemAssignee);
            } else {
                DirItem dirItem = new DirItem(assignee.getOrgId(), assignee.getOrgName(), 0, new ArrayList<>());
                dirItem.getChildren().add(dirItemAssignee);
                mDirItems.add(dirItem);
            }

            // The duplicate check relies on DirItem's own equals, so what counts as the same
            // person depends on that class.
            if (!mAssigneesLastItems.contains(dirItemAssignee)) {
                mAssigneesLastItems.add(dirItemAssignee);
            }
        }

        // The root gets its own copy of the org list because mDirItems is the main adapter's list
        // and is cleared when an org is opened; without the copy, returning to the root would show
        // nothing.
        dirItems.addAll(mDirItems);
        mRootItem = new DirItem("A", "所有组织", 0, dirItems);

        mItemSelected = new ArrayList<>();
        // Preselected users become person items the same way, with duplicates dropped.
        if (mAssigneesSelected != null) {
            for (User assignee : mAssigneesSelected) {

                DirItem dirItem = new DirItem(assignee.getLoginName(), assignee.getUserName(), 1, null);
                if (!mItemSelected.contains(dirItem)) {
                    mItemSelected.add(dirItem);
                }
            }

        }
    }


    private void initViews() {

        et_search = (EditText) findViewById(R.id.et_search);

        rv_indicators = (RecyclerView) findViewById(R.id.rv_indicators);
        rv_assignees = (RecyclerView) findViewById(R.id.rv_assignees);
        tv_tag_assignee_last = (TextView) findViewById(R.id.tv_tag_assignee_last);
        rv_assignees_last = (RecyclerView) findViewById(R.id.rv_assignees_last);

        rl_selected = (ViewGroup) findViewById(R.id.rl_selected);
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        btn_confirm = (WEUIButton) findViewById(R.id.btn_confirm);

        // Seeds the breadcrumb with the root, which the back, search and breadcrumb handlers rely
        // on never being removed.
        mIndicatorItems = new ArrayList<>();
        mIndicatorItems.add(mRootItem);
        mIndicatorAdapter = new DirIndicatorAdapter(this, mIndicatorItems);
        rv_indicators.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_indicators.setAdapter(mIndicatorAdapter);
        mIndicatorAdapter.setOnItemClickListener((position, model) -> onIndicatorClick(position, model));


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_assignees.setLayoutManager(layoutManager);
        mAssigneesAdapter = new AssigneesAdapter(this, mDirItems);
        mAssigneesAdapter.setAllowSelectCount(mAllowSelectCount);
        // Both adapters receive the same mItemSelected list, so a pick in one list is visible to
        // the other.
        mAssigneesAdapter.setItemsSelected(mItemSelected);
        rv_assignees.setAdapter(mAssigneesAdapter);
        mAssigneesAdapter.setOnItemClickListener((position, model, choose) -> onAssigneeClick(position, model, choose));



        rv_assignees_last.setLayoutManager(new LinearLayoutManager(this));
        mAssigneesLastAdapter = new AssigneesAdapter(this, mAssigneesLastItems);
        mAssigneesLastAdapter.setAllowSelectCount(mAllowSelectCount);
        mAssigneesLastAdapter.setItemsSelected(mItemSelected);
        rv_assignees_last.setAdapter(mAssigneesLastAdapter);
        mAssigneesLastAdapter.setOnItemClickListener((position, model, choose) -> onLastAssigneeClick(position, model, choose));

        // Shows the preselected users in the summary bar from the start.
        updateSelectedText();

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String keyword = et_search.getText().toString();
                if (keyword.isEmpty()) {
                    // An emptied search restores the children of the last breadcrumb entry, which
                    // is the org the user was in before typing.
                    DirItem lastItem = mIndicatorItems.get(mIndicatorItems.size() - 1);
                    mAssigneesAdapter.setItems(lastItem.getChildren());
                    rv_indicators.setVisibility(View.VISIBLE);
                    updateLastSectionVisibility();
                } else {
                    ArrayList<DirItem> resultItems = searchAssignees(keyword);
                    mAssigneesAdapter.setItems(resultItems);
                    // While searching, the breadcrumb and the recent section are hidden, because
                    // the results come from all orgs.
                    rv_indicators.setVisibility(View.GONE);
                    tv_tag_assignee_last.setVisibility(View.GONE);
                    rv_assignees_last.setVisibility(View.GONE);
                }
            }
        });

        btn_confirm.setOnClickListener(v -> onConfirmClick(v));
    }

    private void onIndicatorClick(int position, DirItem model) {

        // A click on the last breadcrumb entry does nothing. Otherwise every later entry is
        // dropped: with [root, X, Y], a click on root (position 0) removes indexes 1 and 2,
        // leaving [root].
        int nextPosition = position + 1;
        if (nextPosition == mIndicatorItems.size()) {
            return;
        }

        while (nextPosition < mIndicatorItems.size()) {
            mIndicatorItems.remove(nextPosition);
        }

        mIndicatorAdapter.notifyDataSetChanged();
        // Called after trimming so that a return to the root brings back the recent section.
        updateLastSectionVisibility();
        mAssigneesAdapter.setItems(model.getChildren());
    }

    private void onAssigneeClick(int position, DirItem model, boolean choose) {

        // Type 0 items are orgs and open a level, pushing onto the breadcrumb. Type 1 items are
        // people, and a click on one only updates the selection.
        if (model.getType() == 0) {
            mIndicatorItems.add(model);

            // Refilling mDirItems in place keeps the adapter's list and the field the same list
            // for later drill-downs.
            mDirItems.clear();
            if (model.getChildren() != null) {
                mDirItems.addAll(model.getChildren());
            }

            mAssigneesAdapter.setItemsSelected(mItemSelected);
            mAssigneesAdapter.setItems(mDirItems);
            mAssigneesAdapter.notifyDataSetChanged();
            mIndicatorAdapter.notifyDataSetChanged();
        } else {

            // Copies the adapter's current selection into the shared list instead of adding the
            // one clicked item, so deselections and limit handling inside the adapter carry over.
            mItemSelected.clear();
            mItemSelected.addAll(mAssigneesAdapter.getItemSelected());
            updateSelectedText();

        }
        updateLastSectionVisibility();
    }

    private void onLastAssigneeClick(int position, DirItem model, boolean choose) {

        // Same sync as a person click in the main list, but read from the recent list's adapter.
        mItemSelected.clear();
        mItemSelected.addAll(mAssigneesLastAdapter.getItemSelected());
        updateSelectedText();
    }

    private void onConfirmClick(View v) {

        // 隐藏键盘
        SoftInputUtil.toggle(v, false);

        ArrayList<User> usersSelected = new ArrayList<>();
        // Maps each selected item back to its full User by login name. Output follows selection
        // order, and items with no matching user are left out.
        for (DirItem item : mItemSelected) {
            for (User user : mAssignees) {
                if (user.getLoginName().equals(item.getId())) {
                    usersSelected.add(user);
                    break;
                }
            }
        }

        Gson gson = new Gson();
        Intent intent = new Intent();
        // Uses the same extra key as the input so the caller can decode the result the same way it
        // encoded the preselection.
        intent.putExtra("EXTRA_ASSIGNEES_SELECTED", gson.toJson(usersSelected));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void updateSelectedText() {

        ArrayList<DirItem> selected = mItemSelected;
        if (selected.isEmpty()) {
            rl_selected.setVisibility(View.GONE);
            tv_selected.setText("");
        } else {
            rl_selected.setVisibility(View.VISIBLE);
            String hint = getString(R.string.bpm_next_info_menu_assignees_selected);
            String user = "";
            // One pick shows the hint plus the name. With three picks it shows the hint, the first
            // name and the ellipsis string formatted with 3.
            if (selected.size() == 1) {
                user = hint + selected.get(0).getName();
            } else {
                String hintEllipsize = getString(R.string.bpm_next_info_menu_assignees_selected_ellipsize);
                user = hint + selected.get(0).getName() + String.format(hintEllipsize, selected.size());
            }

            tv_selected.setText(user);
        }
    }

    private void updateLastSectionVisibility() {

        // The recent section shows only at the root level with an empty search box.
        if (mIndicatorItems.size() > 1 || et_search.getText().length() > 0) {
            tv_tag_assignee_last.setVisibility(View.GONE);
            rv_assignees_last.setVisibility(View.GONE);
        } else {
            tv_tag_assignee_last.setVisibility(View.VISIBLE);
            rv_assignees_last.setVisibility(View.VISIBLE);
        }
        // Hands the shared selection to the recent adapter again, so picks made in the main list
        // show there.
        mAssigneesLastAdapter.setItemsSelected(mItemSelected);
    }

    private ArrayList<DirItem> searchAssignees(String keyword) {
        ArrayList<DirItem> resultItems = new ArrayList<>();
        // Always searches from the root, whatever org is open.
        ArrayList<DirItem> targetItems = mRootItem.getChildren();

        if (targetItems != null) {
            collectDirItems(resultItems, targetItems, keyword);
        }
        return resultItems;
    }

    private void collectDirItems(ArrayList<DirItem> resultItems,
                                 ArrayList<DirItem> dirItems, String keyword) {
        if (dirItems == null || dirItems.isEmpty()) return;

        for (DirItem item : dirItems) {
            if (item.getType() == 1) {
                // Only people are matched, by a case-sensitive substring of login name or display
                // name; orgs are only recursed into.
                if (item.getId().contains(keyword) || item.getName().contains(keyword)) {
                    if (!resultItems.contains(item)) {
                        resultItems.add(item);
                    }
                }
            } else {
                collectDirItems(resultItems, item.getChildren(), keyword);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back first climbs one breadcrumb level. Only at the root does it close the screen,
        // returning RESULT_CANCELED with no data.
        if (mIndicatorItems.size() > 1) {
            mIndicatorItems.remove(mIndicatorItems.size() - 1);
            DirItem model = mIndicatorItems.get(mIndicatorItems.size() - 1);
            mAssigneesAdapter.setItems(model.getChildren());
            mIndicatorAdapter.notifyDataSetChanged();
            updateLastSectionVisibility();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }
}
