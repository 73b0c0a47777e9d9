/*
 * Backs a read-only form screen. init stores the form record and workflow state, then starts two
 * independent loads: the authorization info for the record's task and the approval history of its
 * process instance. Both results arrive on the main thread. The authorization info decides which
 * actions the view shows and is also passed to an optional listener, while the history is shown as
 * a short summary. recallTask withdraws the task and, on success, sets RESULT_OK and finishes the
 * host, so the context passed in must be an Activity.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.app.Activity;
import android.content.Context;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;
import com.ixderio.agmobile.busi.bpm.workflow.source.IWorkflowRepository;
import com.ixderio.agmobile.common.lib.common.Function;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * 描述：审批查阅表单
 *
 */
public class ApprovalReadPresenter implements IApprovalReadContract.Presenter {

    protected Context mContext;
    protected IApprovalReadContract.View mView;
    protected IWorkflowRepository mWorkflowRepository;

    protected FormRecord mRecord;
    protected int mWorkflowState;

    /**
     * Optional callback set through setAuthorizeInfoApplyListener. It runs after the view has
     * shown the actions, and only for a successful result.
     */
    protected Function<AuthorizeInfo, Void> mAuthorizeInfoApplyFunction;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public ApprovalReadPresenter(Context context, IApprovalReadContract.View view) {
        mContext = context;
        mView = view;

        mView.setPresenter(this);

        // The repository is supplied by BpmInjection rather than created here.
        mWorkflowRepository = BpmInjection.provideWorkflowRepository(context);
    }

    @Override
    public void init(FormRecord record, int workflowState) {
        mRecord = record;
        mWorkflowState = workflowState;
        mView.setWorkflowState(workflowState);

        // The two loads are not ordered against each other, so either callback may run first.
        mDisposables.add(mWorkflowRepository.getAuthorizeInfo(mRecord.getRecordId(), mRecord.getFormCode(),
                mRecord.getTaskId(), mRecord.getAppId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAuthorizeInfoLoaded, ApprovalReadPresenter::onAuthorizeInfoError));

        mDisposables.add(mWorkflowRepository.getApprovals(mRecord.getProcessInstanceId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onApprovalsLoaded, ApprovalReadPresenter::onApprovalsError));
    }

    private void onAuthorizeInfoLoaded(ApiResult result) throws Exception {
        // An unsuccessful result is ignored: the view shows no actions and the listener is not
        // called.
        if (result.isSuccess()) {
            AuthorizeInfo authorizeInfo = (AuthorizeInfo) result.getData();
            mView.showActions(authorizeInfo);
            if (mAuthorizeInfoApplyFunction != null) {
                mAuthorizeInfoApplyFunction.apply(authorizeInfo);
            }
        }
    }

    /**
     * Errors in either init load are only printed, and the view is not told about them.
     */
    private static void onAuthorizeInfoError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    private void onApprovalsLoaded(List<Approval> approvals) throws Exception {
        mView.showApprovalGlance(approvals);
    }

    private static void onApprovalsError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    @Override
    public void setAuthorizeInfoApplyListener(Function<AuthorizeInfo, Void> function) {
        mAuthorizeInfoApplyFunction = function;
    }

    @Override
    public Observable<String> submitComments() {
        return null;
    }

    @Override
    public void recallTask(String comment) {
        mWorkflowRepository.recallTask(mRecord.getTaskId(), mRecord.getProcessInstanceId(), comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRecallResult, this::onRecallError);
    }

    private void onRecallResult(ApiResult result) throws Exception {
        if (result.isSuccess()) {
            ((Activity)mContext).setResult(Activity.RESULT_OK);
            ((Activity)mContext).finish();
        } else {
            String msg = result.getMessage();
            // A null or empty server message falls back to the recall-failed string.
            msg = (msg == null || msg.isEmpty()) ? mContext.getString(R.string.bpm_workflow_message_recall_failed) : msg;
            ToastUtil.shortToast(mContext, msg);
        }
    }

    private void onRecallError(Throwable e) throws Exception {
        e.printStackTrace();
        String message = mContext.getString(R.string.bpm_workflow_message_recall_failed);
        ToastUtil.shortToast(mContext, message);
    }

    @Override
    public void onDestroy() {
        // Clearing disposes both init loads so their callbacks no longer reach the view; the view
        // is then told to destroy itself as well.
        mDisposables.clear();
        if (mView != null) {
            mView.onDestroy();
        }
    }
}
