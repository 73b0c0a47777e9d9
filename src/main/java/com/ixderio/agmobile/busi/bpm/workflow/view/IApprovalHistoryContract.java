/*
 * Contract for a screen that lists a record's past approvals. The presenter loads them by record
 * id and pushes them to the view, which also shows loading indicators.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;

import java.util.List;

/**
 * 显示流程/表单记录的历史审批信息
 *
 */
public interface IApprovalHistoryContract {
    interface View {
        void showApprovals(List<Approval> approvals);

        void setPresenter(Presenter presenter);

        void showLoading(boolean isShow);

        void showLoadingHint(boolean show, CharSequence msg, boolean cancelable);

        void onDestroy();
    }

    interface Presenter {
        /**
         * The loaded list is expected to reach the view through showApprovals.
         */
        void loadApprovals(String recordId);

        void onDestroy();
    }
}
