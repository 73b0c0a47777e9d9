/*
 * Shows the same org grouping as the assignee activity inside a fragment, with users passed as
 * Serializable arguments. onCreateView reads the arguments, binds the list views and adapter, then
 * fills the adapter's list with one org item per org name. Clicking an org replaces the list with
 * its children; clicks on people are not handled here. The recent section is always hidden.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.workflow.model.DirItem;
import com.ixderio.agmobile.busi.bpm.workflow.view.adapter.AssigneesAdapter;
import com.ixderio.agmobile.busi.common.login.model.User;

import java.util.ArrayList;

public class ApprovalAssigneeFragment extends Fragment {

    protected View mView;

    protected RecyclerView rv_assignees;
    protected TextView tv_tag_assignee_last;
    protected RecyclerView rv_assignees_last;

    protected ArrayList<DirItem> mAllItems;
    protected ArrayList<DirItem> mDirItems;
    protected ArrayList<DirItem> mIndicatorItems;

    protected ArrayList<User> mAssignees;
    protected ArrayList<User> mAssigneesSelected;

    protected AssigneesAdapter mAssigneesAdapter;

    /**
     * Either list may be null; the arguments store whatever is passed.
     */
    public static ApprovalAssigneeFragment newInstance(ArrayList<User> assignees, ArrayList<User> selectedAssignees) {

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_ASSIGNEES", assignees);
        args.putSerializable("EXTRA_ASSIGNEES_SELECTED", selectedAssignees);

        ApprovalAssigneeFragment fragment = new ApprovalAssigneeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_approval_assignee, null);

        mAssignees = (ArrayList<User>) getArguments().getSerializable("EXTRA_ASSIGNEES");
        mAssigneesSelected = (ArrayList<User>) getArguments().getSerializable("EXTRA_ASSIGNEES_SELECTED");

        // initView must come first because loadAssignees fills mDirItems, which initView creates
        // and binds to the adapter.
        initView();
        loadAssignees();

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void initView() {

        // Uses the local findViewById below, which searches mView, since a Fragment has no
        // findViewById of its own.
        rv_assignees = (RecyclerView) findViewById(R.id.rv_assignees);
        tv_tag_assignee_last = (TextView) findViewById(R.id.tv_tag_assignee_last);
        rv_assignees_last = (RecyclerView) findViewById(R.id.rv_assignees_last);

        mAllItems = new ArrayList<>();
        mDirItems = new ArrayList<>();
        mIndicatorItems = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_assignees.setLayoutManager(layoutManager);
        mAssigneesAdapter = new AssigneesAdapter(getContext(), mDirItems);
        rv_assignees.setAdapter(mAssigneesAdapter);

        // This fragment never shows the recent section.
        tv_tag_assignee_last.setVisibility(View.GONE);
        rv_assignees_last.setVisibility(View.GONE);

        mAssigneesAdapter.setOnItemClickListener((position, model, choose) -> onItemClick(position, model, choose));

    }

    private void onItemClick(int position, DirItem model, boolean choose) {

        // Only org items (type 0) react. Their children replace the list contents in place, and
        // the org is appended to mIndicatorItems as the opened path.
        if (model.getType() == 0) {
            mIndicatorItems.add(model);

            mDirItems.clear();
            if (model.getChildren() != null) {
                mDirItems.addAll(model.getChildren());
            }

            mAssigneesAdapter.notifyDataSetChanged();
        }
    }

    private void loadAssignees() {

        //组装出组织架构，即每人按其组织归类
        for (User assignee : mAssignees) {

            if (assignee.getOrgName() == null
                    || assignee.getOrgId() == null
                    || assignee.getOrgName().trim().isEmpty()
                    || assignee.getOrgId().trim().isEmpty()) {
                continue;
            }

            DirItem existedOrgItem = null;
            // Groups by org name exactly as the activity does, so two users with the same org name
            // share one org item.
            for (DirItem dirItem : mDirItems) {
                if (dirItem.getName() != null && dirItem.getName().equals(assignee.getOrgName())) {
                    existedOrgItem = dirItem;
                    break;
                }
            }

            DirItem dirItemAssignee = new DirItem(assignee.getLoginName(), assignee.getUserName(), 1, null);

            if (existedOrgItem != null) {
                existedOrgItem.getChildren().add(dirItemAssignee);
            } else {
                DirItem dirItem = new DirItem(assignee.getOrgId(), assignee.getOrgName(), 0, new ArrayList<>());
                dirItem.getChildren().add(dirItemAssignee);
                mDirItems.add(dirItem);
            }
        }

        // Keeps its own copy of the top-level orgs, because mDirItems is cleared when an org is
        // opened.
        mAllItems.addAll(mDirItems);

        mAssigneesAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up a view inside this fragment's inflated layout; the cast to T is unchecked, so a
     * wrong target type fails only where the result is used.
     */
    protected <T extends View> T findViewById(int id) {
        return (T) mView.findViewById(id);
    }

    public void onKeyBack() {

    }
}
