/*
 * Drives the approval screen. `init` starts five independent requests: the record's values and
 * attachments, authorization info, approval history, candidate next nodes, and signing the task.
 * Each result is delivered on the main thread to the view or to the authorize-info listener. The
 * subscriptions from `init` are held together so `onDestroy` can dispose them. `submit` reads the
 * message, chosen node and assignees back from the view, checks them, and sends the approval while
 * a progress dialog shows. `returnTask` sends the task back and finishes the hosting Activity on
 * success. Both read `mRecord`, so `init` must run first.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.attachment.model.Attachment;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.record.source.IRecordRepository;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.bpm.workflow.model.NodeInfo;
import com.ixderio.agmobile.busi.bpm.workflow.source.IWorkflowRepository;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.common.Function;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批
 *
 */

public class ApprovalEditPresenter implements IApprovalEditContract.Presenter {

    /**
     * `returnTask` casts this to `Activity`, so it must be an Activity context whenever that
     * method is called.
     */
    protected Context mContext;
    protected IApprovalEditContract.View mView;
    protected IWorkflowRepository mWorkflowRepository;
    protected IRecordRepository mRecordRepository;
    protected List<NodeInfo> mNodeInfos;
    /**
     * Set by `init`; `submit` and `returnTask` take the task and process-instance ids from it.
     */
    protected FormRecord mRecord;
    /**
     * Optional; while it is null, a successful authorization result is dropped, and a listener set
     * after the result arrives never sees it.
     */
    protected Function<AuthorizeInfo, Void> mAuthorizeInfoApplyFunction;
    /**
     * Holds only the subscriptions started in `init`; the ones from `submit` and `returnTask` are
     * not added here.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public ApprovalEditPresenter(Context context, IApprovalEditContract.View view) {
        mContext = context;
        mView = view;
        // Registers with the view before the repositories exist, so the view's `setPresenter` must
        // not call back into repository-backed methods.
        mView.setPresenter(this);
        mWorkflowRepository = BpmInjection.provideWorkflowRepository(mContext);
        mRecordRepository = BpmInjection.provideRecordRepository(mContext);
    }

    @SuppressLint("CheckResult")
    @Override
    public void init(ViewInfo formInfo, FormRecord record) {
        mRecord = record;

        // Attachments are fetched only after the detail loads, so the file map can be set on the
        // loaded record before anything reaches the view.
        mDisposables.add(mRecordRepository.getRecordDetail(record.getRecordId(), record.getFormCode())
                .flatMap(new io.reactivex.functions.Function<FormRecord, ObservableSource<FormRecord>>() {

                    @Override
                    public ObservableSource<FormRecord> apply(FormRecord record) throws Exception {
                        return mWorkflowRepository.getAccessoryInfos(mRecord.getFormCode(),
                                "", mRecord.getRecordId(), "")
                                .map(result -> {
                                    // Inside this lambda, `record` is the freshly loaded detail
                                    // from `apply`, not the argument passed to `init`.
                                    List<Attachment> attachmentList = result.getData();
                                    Map<String, ArrayList<FileBean>> files = new HashMap<>();
                                    // Groups attachments by `pkName`, but keeps files only from
                                    // attachments whose record id matches this record. A key
                                    // therefore exists for every `pkName` seen, possibly with an
                                    // empty list. Example: (A, rec1), (A, rec2), (B, rec2) for
                                    // rec1 gives {A: [rec1 file], B: []}.
                                    for (Attachment attachment : attachmentList) {
                                        String pkName = attachment.getPkName();
                                        if (!files.containsKey(pkName)) {
                                            ArrayList<FileBean> pkFiles = new ArrayList<>();
                                            if (attachment.getRecordId().equals(mRecord.getRecordId())) {
                                                pkFiles.add(mWorkflowRepository.toFileBean(attachment));
                                            }
                                            files.put(pkName, pkFiles);
                                        } else {
                                            ArrayList<FileBean> pkFiles = files.get(pkName);
                                            if (attachment.getRecordId().equals(mRecord.getRecordId())) {
                                                pkFiles.add(mWorkflowRepository.toFileBean(attachment));
                                            }
                                        }
                                    }
                                    record.setFiles(files);
                                    return record;
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadedRecord -> {
                    // Copies the loaded data into the caller's record instead of replacing it, so
                    // the view keeps working with the same `FormRecord` instance.
                    record.setValues(loadedRecord.getValues());
                    record.setFiles(loadedRecord.getFiles());
                    mView.showRecordGlance(formInfo, record);
                }, throwable -> {
                    // If the detail or attachment request fails, the glance is still shown, using
                    // only what the passed-in record already held.
                    throwable.printStackTrace();
                    mView.showRecordGlance(formInfo, record);
                }));

        mDisposables.add(mWorkflowRepository.getAuthorizeInfo(record.getRecordId(), record.getFormCode(),
                record.getTaskId(), record.getAppId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Failed results are ignored, and so is any result that arrives while no
                    // listener is set.
                    if(result.isSuccess() && mAuthorizeInfoApplyFunction != null) {
                        mAuthorizeInfoApplyFunction.apply(result.getData());
                    }
                }, Throwable::printStackTrace));

        mDisposables.add(mWorkflowRepository.getApprovals(record.getProcessInstanceId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(approvals -> {
                    // The view reads the last entry as the current node, so this expects at least
                    // one approval.
                    mView.showApprovalsGlance(approvals);
                }, Throwable::printStackTrace));

        // Also sets up the view's next-step cell and enables its buttons. If this request fails,
        // both buttons stay disabled.
        mDisposables.add(mWorkflowRepository.getNextNodes(record.getTaskId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nodeInfos -> {
                    mNodeInfos = nodeInfos;
                    mView.showNextNodeInfos(nodeInfos);
                }, Throwable::printStackTrace));

        // Signs (claims) the task as soon as the screen opens; the result is only logged, and a
        // failure is just printed.
        mDisposables.add(mWorkflowRepository.signTask(record.getTaskId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LogUtil.d("签收任务", result.getMessage());
                }, Throwable::printStackTrace));


    }



    @Override
    public Disposable submit(Consumer<? super String> onSucc, Consumer<? super Throwable> onError) {
        //校验审批意见
        if(mView.validate() == false){
            return null;
        }

        String message = mView.getApprovalMessage();
        NodeInfo nodeSelected = mView.getNextNode();
        List<User> assignees = mView.getAssignees();
        List<String> assigneeIds = new ArrayList<>();
        if(nodeSelected == null){
            ToastUtil.shortToast(mContext, R.string.bpm_workflow_message_next_info_unselect);
            return null;
        }

        //检查是否选择了人员
        if(nodeSelected.isNeedSelectAssignee() && nodeSelected.getAssignees() != null
                && !nodeSelected.getAssignees().isEmpty() && (assignees == null || assignees.isEmpty())){
            // Blocks only when the node requires a choice and also offers candidates. A node
            // requiring a choice but listing no candidates passes even with an empty selection.
            ToastUtil.shortToast(mContext, R.string.bpm_workflow_message_next_assignee_unselect);
            return null;
        }

        // Only login names are sent; a `null` assignee list becomes an empty array.
        if(assignees != null) {
            for (User user : assignees) {
                assigneeIds.add(user.getLoginName());
            }
        }

        // Dismissed in both the success and the error branch, so it never outlives the request.
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getString(R.string.bpm_message_submitting));
        progressDialog.show();
        // The returned `Disposable` is not tracked here, so the caller owns its disposal.
        return mWorkflowRepository.submitApproval(mRecord.getTaskId(), mRecord.getProcessInstanceId(), message,
                nodeSelected.isUserTask(), nodeSelected.isMultiTask(), nodeSelected.getDestActId(),
                assigneeIds.toArray(new String[]{}))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    progressDialog.dismiss();
                    onSucc.accept(result);
                }, throwable -> {
                    progressDialog.dismiss();
                    onError.accept(throwable);
                });
    }

    @Override
    public Observable<String> submitComments() {
        return null;
    }

    @Override
    public void setAuthorizeInfoApplyListener(Function<AuthorizeInfo, Void> listener) {
        mAuthorizeInfoApplyFunction = listener;
    }

    @Override
    public void returnTask(String comment) {
        // Runs with `mRecord`, so `init` must have been called first.
        mWorkflowRepository.returnTask(mRecord.getTaskId(), mRecord.getProcessInstanceId(), comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // On success the host Activity returns `RESULT_OK` and closes.
                            if(result.isSuccess()) {
                                ((Activity)mContext).setResult(Activity.RESULT_OK);
                                ((Activity)mContext).finish();
                            } else {
                                String message = result.getMessage();
                                // A `null` or blank server message falls back to the generic
                                // return-failed text.
                                if(message == null || message.isEmpty()) {
                                    message = mContext.getString(R.string.bpm_workflow_message_return_failed);
                                }
                                ToastUtil.shortToast(mContext, message);
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            // Any stream error shows the same generic failure text as a blank
                            // server message.
                            String error = mContext.getString(R.string.bpm_workflow_message_return_failed);
                            ToastUtil.shortToast(mContext, error);
                        }
                );
    }

    @Override
    public boolean validate() {
        return mView.validate();
    }

    @Override
    public void onDestroy() {
        // Disposes the pending `init` requests first, so none of them can call into the view after
        // the view unregisters in its own `onDestroy`.
        mDisposables.clear();
        if(mView != null){
            mView.onDestroy();
        }
    }
}
