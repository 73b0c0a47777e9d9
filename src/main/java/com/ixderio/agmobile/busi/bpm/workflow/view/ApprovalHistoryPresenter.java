/*
 * Loads the approval records of one process instance from a WorkflowRepository and hands them to
 * the view. loadApprovals turns on the loading state and subscribes to the repository. The result
 * or error callback then runs on the Android main thread, turns loading off again, and shows
 * either the list or a load-failed hint. The constructor registers this presenter with the view,
 * so the view holds it from construction on. The running load is kept in one CompositeDisposable,
 * which onDestroy clears.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.content.Context;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;
import com.ixderio.agmobile.busi.bpm.workflow.source.WorkflowRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 描述：审批历史
 *
 */
public class ApprovalHistoryPresenter implements IApprovalHistoryContract.Presenter {

    protected Context mContext;
    protected IApprovalHistoryContract.View mView;

    protected WorkflowRepository mWorkflowRepository;
    protected CompositeDisposable mCompositeDisposable;

    public ApprovalHistoryPresenter(Context context, IApprovalHistoryContract.View view) {
        mContext = context;
        mView = view;

        mView.setPresenter(this);

        mWorkflowRepository = new WorkflowRepository();
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void loadApprovals(String processInstanceId) {
        mView.showLoading(true);

        // Clearing first disposes any earlier load that is still running, so an older result
        // cannot overwrite a newer one. Unlike dispose, clear leaves the container usable for the
        // add below.
        mCompositeDisposable.clear();
        Disposable disposable = mWorkflowRepository.getApprovals(processInstanceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onApprovalsLoaded, this::onLoadError);
        mCompositeDisposable.add(disposable);
    }

    private void onApprovalsLoaded(List<Approval> approvals) throws Exception {
        mView.showLoading(false);
        mView.showApprovals(approvals);
    }

    private void onLoadError(Throwable e) throws Exception {
        e.printStackTrace();
        mView.showLoading(false);
        // The last argument asks the view to show its error view as well as the hint text.
        mView.showLoadingHint(true, mContext.getString(R.string.bpm_workflow_load_failed), true);
    }

    @Override
    public void onDestroy() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }
}
