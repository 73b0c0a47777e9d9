/*
 * Contract for the read-only approval panel shown while a form record is being read, implemented
 * by ApprovalReadView. The presenter starts from a record and an integer workflow state, feeds
 * approvals and the state to the view, and receives recall requests. Attachments picked through
 * onActivityResult are read back with getAccessorys.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.content.Intent;

import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;
import com.ixderio.agmobile.common.lib.common.Function;
import com.ixderio.agmobile.common.lib.model.FileBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单记录当前的审批状态信息，供表单阅读使用，表单编辑请用{@link IApprovalEditContract}
 *
 */
public interface IApprovalReadContract {
    interface View {
        /**
         * 显示审批记录概览
         */
        void showApprovalGlance(List<Approval> approvals);

        /**
         * 显示可操作的选项，提交/结束等
         *
         * @param authorizeInfo 当前状态与用户权限相关的信息
         */
        void showActions(AuthorizeInfo authorizeInfo);

        /**
         * 设置当前所处的业务状态，已填写、已提交或已审批等，根据不同的状态来指定显示的操作按钮
         */
        void setWorkflowState(int state);

        /**
         * 获取审批附件
         */
        ArrayList<FileBean> getAccessorys();

        /**
         * Forwarded from the hosting Activity. ApprovalReadView only reacts to the accessory
         * request code.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onDestroy();

        void setPresenter(Presenter presenter);

        void setHistoryDetailClickListener(android.view.View.OnClickListener listener);
    }

    /**
     * 表单审批信息阅读Presenter接口
     *
     */
    interface Presenter {
        /**
         * workflowState uses the same integers as View.setWorkflowState.
         */
        void init(FormRecord record, int workflowState);

        Observable<String> submitComments();

        /**
         * 授权信息申请结果监听
         */
        void setAuthorizeInfoApplyListener(Function<AuthorizeInfo, Void> function);

        /**
         * Called by ApprovalReadView with the non-empty text entered in the recall dialog.
         */
        void recallTask(String message);

        void onDestroy();
    }
}
