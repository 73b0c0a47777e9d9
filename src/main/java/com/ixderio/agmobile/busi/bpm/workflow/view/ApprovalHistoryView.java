/*
 * Shows the approval history as a vertical RecyclerView list, inflated into the given container.
 * The adapter is built once around mApprovals and keeps that same list. showApprovals therefore
 * refills the list in place and notifies the adapter instead of creating a new one.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;
import com.ixderio.agmobile.busi.bpm.workflow.view.adapter.ApprovalHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：审批历史
 *
 */
public class ApprovalHistoryView implements IApprovalHistoryContract.View {

    protected Context mContext;
    protected ViewGroup mContainer;

    protected ApprovalHistoryAdapter mAdapter;

    /**
     * Shared with the adapter. Replacing this reference instead of changing its contents would
     * detach it from what the adapter displays.
     */
    protected List<Approval> mApprovals;

    public ApprovalHistoryView(ViewGroup container) {
        mContainer = container;
        mContext = container.getContext();
        setupViews();
    }

    private void setupViews() {
        View parent = LayoutInflater.from(mContext)
                .inflate(R.layout.view_approval_history, mContainer, false);
        mContainer.addView(parent);

        RecyclerView rvApproval = parent.findViewById(R.id.rv_approval);
        rvApproval.setLayoutManager(new LinearLayoutManager(mContext));

        mApprovals = new ArrayList<>();
        mAdapter = new ApprovalHistoryAdapter(mContext, mApprovals);
        rvApproval.setAdapter(mAdapter);
    }

    @Override
    public void showApprovals(List<Approval> approvals) {
        mApprovals.clear();
        // The incoming list is reversed in place, so the caller's list changes order too; for
        // records a, b, c the screen shows c, b, a.
        Collections.reverse(approvals);
        mApprovals.addAll(approvals);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(IApprovalHistoryContract.Presenter presenter) {

    }

    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public void showLoadingHint(boolean show, CharSequence error, boolean showErrorView) {

    }

    @Override
    public void onDestroy() {

    }
}
