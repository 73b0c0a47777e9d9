/*
 * Contract for editing a form record's approval during the handling stage, pairing a View that
 * collects input with a Presenter that submits it. The presenter is started with init, and the
 * main screen checks validate before calling submit. submit reads the choices the view exposes:
 * the next node, its assignees, the approval message and accessories. Reading-only screens use the
 * separate read contract.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.content.Intent;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;
import com.ixderio.agmobile.busi.bpm.workflow.model.NodeInfo;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.common.Function;
import com.ixderio.agmobile.common.lib.common.Function3;
import com.ixderio.agmobile.common.lib.model.FileBean;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 表单记录关联的审批信息编辑，供表单的审批承办阶段使用，表单审批阅读请用{@link IApprovalReadContract}
 *
 */
public interface IApprovalEditContract {
    interface View {
        /**
         * 显示记录概览
         */
        void showRecordGlance(ViewInfo viewInfo, FormRecord record);

        /**
         * 显示审批记录概览
         */
        void showApprovalsGlance(List<Approval> approvals);

        /**
         * 显示后续环节信息
         */
        void showNextNodeInfos(List<NodeInfo> nodes);

        /**
         * 获取后续环节信息中的一个
         */
        NodeInfo getNextNode();

        /**
         * 获取指定环节中的受理人信息
         */
        List<User> getAssignees();

        /**
         * 获取审批意见等用户输入信息
         */
        String getApprovalMessage();

        /**
         * 显示可操作的选项，提交/结束等
         *
         * @param authorizeInfo 当前状态与用户权限相关的信息
         */
        void showActions(AuthorizeInfo authorizeInfo);

        /**
         * Shows the comment entry UI.
         */
        void showComments();

        /**
         * Lets the caller supply its own rendering for the record glance. The delegate is typed
         * over a ViewGroup, an insertion-ordered string map and the FormRecord, with a Void
         * result.
         */
        void setShowRecordGlanceDeligate(Function3<ViewGroup, LinkedHashMap<String, String>, FormRecord, Void> deligate);

        /**
         * 审批页面数据完整性验证，由主界面调用
         */
        boolean validate();

        /**
         * Files attached during approval, sent along with the submission.
         */
        ArrayList<FileBean> getAccessorys();

        void setPresenter(Presenter presenter);

        void setSubmitClickListener(android.view.View.OnClickListener listener);

        /**
         * 查看历史审批信息
         */
        void setHistoryDetailClickListener(android.view.View.OnClickListener listener);

        /**
         * Forwarded from the hosting Activity so the view can pick up results such as chosen
         * accessories.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onDestroy();
    }

    /**
     * 表单审批信息编辑Presenter接口
     *
     */
    interface Presenter {
        void init(ViewInfo viewInfo, FormRecord record);

        /**
         * 校验表单数据完整性
         */
        boolean validate();

        /**
         * 提交当前表单审批结果
         */
        Disposable submit(Consumer<? super String> onNext, Consumer<? super Throwable> onError);

        /**
         * 退回/回退到上一节点
         */
        void returnTask(String message);

        /**
         * Result of submitting comments, delivered as an RxJava Observable of strings.
         */
        Observable<String> submitComments();

        /**
         * 授权信息申请结果监听
         */
        void setAuthorizeInfoApplyListener(Function<AuthorizeInfo, Void> function);

        void onDestroy();
    }
}
