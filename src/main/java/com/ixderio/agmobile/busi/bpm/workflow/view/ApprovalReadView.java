/*
 * Renders the read-only approval status panel for a form record and offers a recall action. The
 * constructor inflates the layout into the given container, builds the panel adapter, the recall
 * dialog and the buttons, and registers the view on the default EventBus. onDestroy must be called
 * to unregister it. The presenter supplies approval lists through showApprovalGlance and a state
 * through setWorkflowState, which decides which action buttons are visible. Confirming the recall
 * dialog posts an event that comes back to onReceiveRecallDialogEvent and is passed on to the
 * presenter, so setPresenter has to run before the user can confirm.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.ui.ClickUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 表单记录审批阅读页面
 *
 */
public class ApprovalReadView implements IApprovalReadContract.View {

    /**
     * Taken from the container. showRecallDialog casts it to Activity, so the container must
     * belong to an Activity.
     */
    protected Context mContext;
    protected ViewGroup mContainer;
    protected StatePanelAdapter mStatePanelAdapter;
    protected ViewGroup ll_actions;
    protected ViewGroup btn_revert;
    protected ViewGroup btn_comment;
    protected ViewGroup btn_history;

    protected RecallDialog mRecallDialog;

    protected IApprovalReadContract.Presenter mPresenter;

    /**
     * Starts at 0. Because setWorkflowState only acts on a change, a first call with 0 runs no
     * changeState and the buttons keep their layout defaults.
     */
    protected int mWorkflowState = 0;

    //审批时上传的附件
    private ArrayList<FileBean> accessorys = new ArrayList<>();
    public ApprovalReadView(ViewGroup container) {
        mContainer = container;
        mContext = mContainer.getContext();
        initViews();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // attachToRoot is false here because the view is added to the container explicitly once
        // wiring is done.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_approval_read, mContainer, false);

        mStatePanelAdapter = new StatePanelAdapter(view);

        // One dialog instance is created up front and shown again on every revert click.
        mRecallDialog = RecallDialog.newInstance(
                mContext.getString(R.string.bpm_workflow_title_recall),
                mContext.getString(R.string.bpm_workflow_title_recall_message),
                mContext.getString(R.string.bpm_approval_btn_recall)
                );

        ll_actions = view.findViewById(R.id.ll_actions);
        btn_revert = view.findViewById(R.id.btn_revert);
        btn_comment = view.findViewById(R.id.btn_comment);
        btn_history = view.findViewById(R.id.btn_history);

        // The history button gets its listener later, through setHistoryDetailClickListener.
        btn_revert.setOnClickListener(this::showRecallDialog);

        mContainer.addView(view);

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 显示审批记录概览
     */
    @Override
    public void showApprovalGlance(List<Approval> approvals) {
        // The last element is the current approval and the one before it the previous. For a list
        // of 3, index 2 fills the current panel and index 1 the previous one. A single item fills
        // only the current panel. An empty list leaves the panel untouched.
        if (approvals.size() > 1)
            mStatePanelAdapter.fillPanel(approvals.get(approvals.size() - 1), approvals.get(approvals.size() - 2));
        else if (approvals.size() > 0) {
            mStatePanelAdapter.fillPanel(approvals.get(0), null);
        }
    }

    /**
     * 显示回退对话框
     */
    private void showRecallDialog(View v) {
        // Shown through the Activity's framework fragment manager under the tag "1".
        mRecallDialog.show(((Activity) mContext).getFragmentManager(), "1");
    }

    @Override
    public void setPresenter(IApprovalReadContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setHistoryDetailClickListener(View.OnClickListener listener) {
        ClickUtil.bind(btn_history, listener);
    }

    /**
     * 设置当前所处的业务状态，已填写、已提交或已审批等，根据不同的状态来指定显示的操作按钮
     */
    @Override
    public void setWorkflowState(int state) {
        if (mWorkflowState != state) {
            mWorkflowState = state;
            changeState();
        }
    }

    @Override
    public ArrayList<FileBean> getAccessorys() {
        return accessorys;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the accessory picker's result with RESULT_OK is handled. The returned list replaces
        // the held one, and getAccessorys hands out that same reference.
        if (requestCode == ApprovalEditView.ACCESSORY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                accessorys = data.getParcelableArrayListExtra("EXTRA_RESULT_ACCESSORY");
            }
        }
    }

    /**
     * Every button is first made visible, so moving from a state that hid buttons to one that does
     * not restores them.
     */
    protected void changeState() {
        ll_actions.setVisibility(View.VISIBLE);
        btn_revert.setVisibility(View.VISIBLE);
        btn_comment.setVisibility(View.VISIBLE);
        btn_history.setVisibility(View.VISIBLE);

        // States 1, 2 and 3 hide revert and comment and keep history. Any other value leaves all
        // three visible.
        switch (mWorkflowState) {
            case 1:
            case 2:
            case 3:
                btn_revert.setVisibility(View.GONE);
                btn_comment.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Holds the two columns of the glance panel: the current approval and the previous one.
     */
    protected class StatePanelAdapter {
        protected TextView tv_date_current;
        protected TextView tv_time_current;
        protected TextView tv_node_current;
        protected TextView tv_user_current;
        protected ImageView iv_phone_current;
        protected TextView tv_organization_current;
        protected TextView tv_content_current;
        protected TextView tv_date_last;
        protected TextView tv_time_last;
        protected TextView tv_node_last;
        protected TextView tv_user_last;
        protected ImageView iv_phone_last;
        protected TextView tv_organization_last;
        protected TextView tv_content_last;

        StatePanelAdapter(View view) {
            tv_date_current = view.findViewById(R.id.tv_date_current);
            tv_time_current = view.findViewById(R.id.tv_time_current);
            tv_node_current = view.findViewById(R.id.tv_node_current);
            tv_user_current = view.findViewById(R.id.tv_username_current);
            iv_phone_current = view.findViewById(R.id.iv_phone_current);
            tv_organization_current = view.findViewById(R.id.tv_organization_current);
            tv_content_current = view.findViewById(R.id.tv_content_current);
            tv_date_last = view.findViewById(R.id.tv_date_last);
            tv_time_last = view.findViewById(R.id.tv_time_last);
            tv_node_last = view.findViewById(R.id.tv_node_last);
            tv_user_last = view.findViewById(R.id.tv_username_last);
            iv_phone_last = view.findViewById(R.id.iv_phone_last);
            tv_organization_last = view.findViewById(R.id.tv_organization_last);
            tv_content_last = view.findViewById(R.id.tv_content_last);
        }

        /**
         * Fills both columns from the two approvals. currentApproval must not be null, while a
         * null lastApproval hides the whole previous column.
         */
        void fillPanel(Approval currentApproval, Approval lastApproval) {
            // Timestamps are read as epoch milliseconds and formatted in the device's default time
            // zone. For example, 5 March 14:07 becomes "03-05" and "14:07".
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

            // The sign-in date wins over the end date, and 0 counts as unset. When both are 0, the
            // current date and time views are not touched.
            long time = -1;
            if (currentApproval.getSigeInDate() != 0) time = currentApproval.getSigeInDate();
            else if (currentApproval.getEndDate() != 0) time = currentApproval.getEndDate();
            if (time != -1) {
                Date date = new Date(time);
                tv_date_current.setText(dateFormat.format(date));
                tv_time_current.setText(timeFormat.format(date));
            }
            // Node, user and organization are set directly even when null. Only the comment uses
            // setTextOrHide.
            tv_node_current.setText(currentApproval.getNodeName());
            tv_user_current.setText(currentApproval.getTaskAssignee());

            // The phone icon appears only for a non-null, non-empty mobile number, and its click
            // dials that number.
            if (currentApproval.getUserMobile() != null && !currentApproval.getUserMobile().isEmpty()) {
                iv_phone_current.setVisibility(View.VISIBLE);
                iv_phone_current.setOnClickListener(v -> dialCurrentUser(currentApproval, v));
            } else {
                iv_phone_current.setVisibility(View.GONE);
            }

            tv_organization_current.setText(currentApproval.getOrgName());
            setTextOrHide(tv_content_current, currentApproval.getCommentMessage());

            // Same date rule as the current column, but here the date and time views are hidden
            // when no timestamp is set.
            if (lastApproval != null) {
                long lastTime = -1;
                if (lastApproval.getSigeInDate() != 0) lastTime = lastApproval.getSigeInDate();
                else if (lastApproval.getEndDate() != 0) lastTime = lastApproval.getEndDate();
                if (lastTime != -1) {
                    Date date = new Date(lastTime);
                    tv_date_last.setVisibility(View.VISIBLE);
                    tv_time_last.setVisibility(View.VISIBLE);
                    tv_date_last.setText(dateFormat.format(date));
                    tv_time_last.setText(timeFormat.format(date));
                } else {
                    tv_date_last.setVisibility(View.GONE);
                    tv_time_last.setVisibility(View.GONE);
                }
                if (lastApproval.getUserMobile() != null && !lastApproval.getUserMobile().isEmpty()) {
                    iv_phone_last.setVisibility(View.VISIBLE);
                    iv_phone_last.setOnClickListener(v -> dialLastUser(lastApproval, v));
                } else {
                    iv_phone_last.setVisibility(View.GONE);
                }
                // Each previous-column text hides itself when its value is null.
                setTextOrHide(tv_node_last, lastApproval.getNodeName());
                setTextOrHide(tv_user_last, lastApproval.getTaskAssignee());
                setTextOrHide(tv_organization_last, lastApproval.getOrgName());
                setTextOrHide(tv_content_last, lastApproval.getCommentMessage());
            } else {
                // With no previous approval, every view of that column is hidden, phone icon
                // included.
                tv_date_last.setVisibility(View.GONE);
                tv_time_last.setVisibility(View.GONE);
                tv_node_last.setVisibility(View.GONE);
                tv_user_last.setVisibility(View.GONE);
                iv_phone_last.setVisibility(View.GONE);
                tv_organization_last.setVisibility(View.GONE);
                tv_content_last.setVisibility(View.GONE);
            }
        }

        private void dialCurrentUser(Approval currentApproval, View view) {
            dial(currentApproval.getUserMobile());
        }

        private void dialLastUser(Approval lastApproval, View view) {
            dial(lastApproval.getUserMobile());
        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
         * NEW_TASK allows starting it from a context that may not be an Activity.
         */
        void dial(String number) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        /**
         * Only null hides the view. An empty string keeps it visible with blank text.
         */
        void setTextOrHide(TextView textView, String text) {
            if (text != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showActions(AuthorizeInfo info) {

    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread whenever any RecallDialog posts its event, with the text the
     * user typed. Every registered ApprovalReadView receives it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RecallDialog.DialogEvent message) {
        mPresenter.recallTask(message.message);
    }
}
