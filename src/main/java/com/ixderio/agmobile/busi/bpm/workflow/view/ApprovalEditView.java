/*
 * Builds the approval form inside a given container and holds the user's choices for the
 * presenter. It inflates the layout and wires the next-step cell, the return dialog and history
 * toggling. Both buttons stay disabled until `showNextNodeInfos` settles the next step. The
 * presenter pushes data in through the show methods and reads choices back through the getters and
 * `validate`. Picks from the next-info and attachment screens arrive through `onActivityResult`,
 * which the host must forward. The return dialog's confirmation arrives as an EventBus event that
 * calls the presenter's `returnTask`; registration happens at construction and is undone in
 * `onDestroy`.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;
import com.ixderio.agmobile.busi.bpm.workflow.model.NodeInfo;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.common.Function3;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.ui.ClickUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditField;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.common.view.widget.WEUICell;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 审批
 *
 */

public class ApprovalEditView implements IApprovalEditContract.View {

    /**
     * Intent extra key under which the attachment screen returns its file list.
     */
    public static final String EXTRA_RESULT_ACCESSORY = "EXTRA_RESULT_ACCESSORY";
    /**
     * Request code that `onActivityResult` matches to take the returned attachments.
     */
    public static final int ACCESSORY_REQUEST_CODE = 2041;

    protected Context mContext;
    protected IApprovalEditContract.Presenter mPresenter;
    protected ViewGroup mContainer;
    protected ViewGroup container_record_glance;
    protected ViewGroup view_history_glance;
    protected RecallDialog mReturnDialog;
    protected ViewGroup view_history_detail;
    protected TextView tv_history_hint;
    protected TextView tv_current_node;
    protected ImageView iv_history_arrow;
    protected IApprovalHistoryContract.View mApprovalHistoryView;
    protected AGEditField et_approval;
    protected WEUICell cell_next;
    protected TextView tv_next_message;
    /**
     * Candidate list handed to the next-info screen; it stays `null` when a single node is picked
     * automatically.
     */
    protected ArrayList<NodeInfo> mNodeInfos;
    protected NodeInfo mNodeSelected;
    /**
     * Replaced as a whole on each `showNextNodeInfos` call and on each result from the next-info
     * screen.
     */
    protected ArrayList<User> mAssigneesSelected;
    /**
     * Renders the record summary; while it is `null`, `showRecordGlance` does nothing.
     */
    protected Function3<ViewGroup, LinkedHashMap<String, String>, FormRecord, Void> mShowRecordGlanceFunction;
    protected WEUIButton btn_submit;
    protected WEUIButton btn_return;
    /**
     * Replaced by the list returned from the attachment screen.
     */
    protected ArrayList<FileBean> mFileBeans = new ArrayList<>();

    /**
     * 是否展开显示审批详情
     */
    protected boolean mShowApprovalDetail = false;

    public ApprovalEditView(ViewGroup container) {
        mContext = container.getContext();
        mContainer = container;
        initViews();
    }

    private void initViews() {
        // Inflated with `attachToRoot` false and then added explicitly, so `root` is the
        // container's child and the `findViewById` calls search it.
        View root = LayoutInflater.from(mContext).inflate(R.layout.view_approval_edit, mContainer, false);
        mContainer.addView(root);
        container_record_glance = root.findViewById(R.id.container_record_glance);
        view_history_glance = root.findViewById(R.id.view_history_glance);
        view_history_detail = root.findViewById(R.id.view_history_detail);
        tv_history_hint = root.findViewById(R.id.tv_history_hint);
        iv_history_arrow = root.findViewById(R.id.iv_history_arrow);
        tv_current_node = root.findViewById(R.id.tv_current_node);
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_return = root.findViewById(R.id.btn_return);
        et_approval = root.findViewById(R.id.et_approval);
        et_approval.setTextViewName(mContext.getString(R.string.bpm_workflow_title_approval));
        cell_next = root.findViewById(R.id.cell_next);
        tv_next_message = root.findViewById(R.id.tv_next_message);
        cell_next.setOnClickListener(this::startNextInfoActivity);
        cell_next.setVisibility(View.GONE);
        mReturnDialog = RecallDialog.newInstance(mContext.getString(R.string.bpm_workflow_title_return),
                mContext.getString(R.string.bpm_workflow_title_return_message),
                mContext.getString(R.string.bpm_approval_btn_return));
        btn_return.setOnClickListener(this::showReturnDialog);

        mApprovalHistoryView = new ApprovalHistoryView(view_history_detail);

        if(mShowApprovalDetail) {
            tv_history_hint.setVisibility(View.GONE);
            view_history_detail.setVisibility(View.GONE);
            view_history_glance.setOnClickListener(this::toggleHistoryDetail);
        }

        // EventBus throws if the same subscriber registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Both stay disabled until `showNextNodeInfos` has settled a next node.
        btn_return.setEnabled(false);
        btn_submit.setEnabled(false);
    }

    private void startNextInfoActivity(View view) {
        // Request code 101 must match the check in `onActivityResult`, or the picked node and
        // assignees are never read back.
        Intent intent = ApprovalNextInfoActivity.getIntent(mContext, mNodeInfos, mNodeSelected, mAssigneesSelected);
        ((Activity) mContext).startActivityForResult(intent, 101);
    }

    private void showReturnDialog(View view) {
        // Confirmation comes back through `onReceiveRecallDialogEvent`, not through a callback
        // here.
        mReturnDialog.show(((Activity) mContext).getFragmentManager(), "1");
    }

    private void toggleHistoryDetail(View view) {
        // The arrow's rotation doubles as the toggle state: 90 means expanded, any other value
        // means collapsed.
        if(iv_history_arrow.getRotation() == 90){
            iv_history_arrow.setRotation(0);
            view_history_detail.setVisibility(View.GONE);
        } else {
            iv_history_arrow.setRotation(90);
            view_history_detail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRecordGlance(ViewInfo viewInfo, FormRecord record) {
        if(mShowRecordGlanceFunction == null) return;
        mShowRecordGlanceFunction.apply(container_record_glance,
                getValuesToShow(viewInfo, record),
                record);
    }

    @Override
    public void showComments() {

    }

    @Override
    public void showApprovalsGlance(List<Approval> approvals) {
        // Uses the last approval as the current node, so an empty list would throw here.
        Approval lastApproval = approvals.get(approvals.size() - 1);
        tv_current_node.setText(lastApproval.getNodeName());
        if(mShowApprovalDetail) {
            mApprovalHistoryView.showApprovals(approvals);
        }
    }

    /**
     * Keeps only elements whose widget has `isVisible` true (missing counts as false) and that
     * have a dictionary-labelled value. The output follows element order. Example: a (visible), b
     * (hidden), c (visible, no value) gives {a: label}.
     */
    protected LinkedHashMap<String, String> getValuesToShow(ViewInfo viewInfo, FormRecord record) {
        LinkedHashMap<String, String> valuesToShow = new LinkedHashMap<>();
        List<Element> elements = viewInfo.getElements();
        for (Element element: elements) {
            if(element.getWidget().getBooleanProperty("isVisible", false)) {
                String key = element.getElementCode();
                if(record.getValuesWithDictLabel().containsKey(key)) {
                    valuesToShow.put(key, record.getValuesWithDictLabel().get(key));
                }
            }
        }
        return valuesToShow;
    }

    @Override
    public void showNextNodeInfos(List<NodeInfo> nodeInfos) {
        // Cleared on every call, so any earlier assignee choice is dropped.
        mAssigneesSelected = new ArrayList<>();
        //若只有一个节点，则直接确定该节点
        if(nodeInfos != null && nodeInfos.size() == 1) {
            // A single node is chosen without asking the user.
            mNodeSelected = nodeInfos.get(0);
            //若不需要选择处理人，确定节点和处理人
            if(!mNodeSelected.isNeedSelectAssignee()) {
                //是否是用户任务
                if(mNodeSelected.isUserTask()) {
                    //不需要提示用户选择
                    User user = new User();
                    // Uses the node's default assignee, then renders it; the `null` argument makes
                    // `updateNextInfoView` build the text from `mAssigneesSelected`.
                    user.setLoginName(mNodeSelected.getDefaultSendAssigneesId());
                    user.setUserName(mNodeSelected.getDefaultSendAssignees());
                    mAssigneesSelected.add(user);
                    updateNextInfoView(null);
                    cell_next.setVisibility(View.VISIBLE);
                    // Shown only as information; with nothing to choose, it is disabled and cannot
                    // navigate.
                    cell_next.setEnabled(false);
                    cell_next.setCanNav(false);
                }

                // For a single node that is not a user task, the cell stays hidden. In this branch
                // and the next, `mNodeInfos` is left unset.
                btn_return.setEnabled(true);
                btn_submit.setEnabled(true);
                return;
            } else if(mNodeSelected.getAssignees() == null
                    || mNodeSelected.getAssignees().isEmpty()) {
                //若没有下一步人员可供选择，则直接设置默认人员
                User user = new User();
                // Reached when the single node requires a choice but lists no candidates, so the
                // default assignee is filled in and shown as fixed.
                user.setLoginName(mNodeSelected.getDefaultSendAssigneesId());
                user.setUserName(mNodeSelected.getDefaultSendAssignees());
                mAssigneesSelected.add(user);
                updateNextInfoView(null);
                cell_next.setVisibility(View.VISIBLE);
                cell_next.setEnabled(false);
                cell_next.setCanNav(false);
                btn_return.setEnabled(true);
                btn_submit.setEnabled(true);
                return;
            }
        }

        // General path: several nodes, a single node with candidates to choose from, or a `null`
        // or empty list.
        cell_next.setVisibility(View.VISIBLE);
        if(mNodeInfos == null) {
            mNodeInfos = new ArrayList<>();
        }
        // Copies into this view's own list, so the list passed to the next-info screen is
        // independent of the caller's.
        mNodeInfos.clear();
        if(nodeInfos != null) {
            mNodeInfos.addAll(nodeInfos);
        }
        // Preselects the first node. With an empty list, nothing is selected and `submit` warns
        // about the missing node.
        if(!mNodeInfos.isEmpty()) {
            mNodeSelected = mNodeInfos.get(0);
            // The default assignee is added only when its id is non-empty; otherwise the text
            // shows "unselected".
            if(mNodeSelected.getDefaultSendAssigneesId() != null
                    && !mNodeSelected.getDefaultSendAssigneesId().isEmpty()) {
                User user = new User();
                user.setLoginName(mNodeSelected.getDefaultSendAssigneesId());
                user.setUserName(mNodeSelected.getDefaultSendAssignees());
                mAssigneesSelected.add(user);
            }
            updateNextInfoView(null);
        }

        btn_return.setEnabled(true);
        btn_submit.setEnabled(true);
    }

    @Override
    public void showActions(AuthorizeInfo authorizeInfo) {
        //按钮显示权限控制，若需要控制，引用该方法
        if(authorizeInfo == null || authorizeInfo.getActionElements() == null) {
            return;
        }
        // Each button's visibility follows its own action element. Enabled state is untouched, and
        // a `null` info or `null` element list leaves both as they are.
        if(!authorizeInfo.elementIsHidden(2, "addTaskComment", true)) {
            btn_submit.setVisibility(View.VISIBLE);
        } else {
            btn_submit.setVisibility(View.GONE);
        }

        if(!authorizeInfo.elementIsHidden(2, "wfTaskReturn", true)) {
            btn_return.setVisibility(View.VISIBLE);
        } else {
            btn_return.setVisibility(View.GONE);
        }
    }

    @Override
    public NodeInfo getNextNode() {
        return mNodeSelected;
    }

    @Override
    public List<User> getAssignees() {
        return mAssigneesSelected;
    }

    @Override
    public String getApprovalMessage() {
        return et_approval.getValue();
    }

    @Override
    public boolean validate() {
        // Trimming makes a whitespace-only opinion count as empty.
        boolean isInValid = et_approval.getValue().trim().isEmpty();
        if(isInValid) {
            et_approval.setErrorText("请填写审批意见");
        } else {
            et_approval.showErrorText(false);
        }
        return !isInValid;
    }

    @Override
    public void setShowRecordGlanceDeligate(Function3<ViewGroup, LinkedHashMap<String, String>, FormRecord, Void> showRecordGlanceFunction) {
        mShowRecordGlanceFunction = showRecordGlanceFunction;
    }

    @Override
    public void setSubmitClickListener(View.OnClickListener listener) {
        ClickUtil.bind(btn_submit, listener);
    }

    @Override
    public void setHistoryDetailClickListener(View.OnClickListener listener) {
        // The external listener is bound only when inline history detail is off, so the two never
        // compete for the same click.
        if(!mShowApprovalDetail) {
            ClickUtil.bind(view_history_glance, listener);
        }
    }

    @Override
    public void setPresenter(IApprovalEditContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Node and assignees come back as JSON extras and replace the current selection. A `null`
        // text extra makes `updateNextInfoView` compose the text itself.
        if(requestCode == 101 ) {
            if(resultCode == Activity.RESULT_OK) {
                Gson gson = new Gson();
                mNodeSelected = gson.fromJson(data.getStringExtra("EXTRA_NODE_SELECTED"), NodeInfo.class);
                mAssigneesSelected = gson.fromJson(data.getStringExtra("EXTRA_ASSIGNEES_SELECTED"),
                        new TypeToken<ArrayList<User>>(){}.getType());
                updateNextInfoView(data.getStringExtra("EXTRA_ASSIGNEES_SELECTED_TEXT"));
            }
        } else if(requestCode == ACCESSORY_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK) {
                // Replaces the whole attachment list with the one returned.
                mFileBeans = data.getParcelableArrayListExtra(EXTRA_RESULT_ACCESSORY);
            }
        }
    }

    /**
     * Shows "node name，assignees" in the cell and the node's message below it. A non-null argument
     * replaces the composed assignee text. `mAssigneesSelected` must be non-null whenever the
     * argument is `null` and a node is selected.
     */
    protected void updateNextInfoView(String assigneeSelected) {
        String tvNextContent;
        String tvNextMessageContent;
        if(mNodeSelected != null) {
            String assigneesSelectedText;
            if(assigneeSelected == null) {
                if(mAssigneesSelected.isEmpty()) {
                    assigneesSelectedText = mContext.getString(R.string.bpm_next_info_menu_assignees_unselect);
                } else {
                    String ellipsize = "";
                    // Example: two assignees with the first named Li gives Li followed by the
                    // ellipsis resource formatted with 2; a single assignee gives just the name.
                    if (mAssigneesSelected.size() > 1) {
                        ellipsize = mContext.getString(R.string.bpm_next_info_menu_assignees_selected_ellipsize);
                    }
                    assigneesSelectedText = mAssigneesSelected.get(0).getUserName()
                            .concat(String.format(ellipsize, mAssigneesSelected.size()));
                }
            } else {
                assigneesSelectedText = assigneeSelected;
            }
            tvNextContent = mNodeSelected.getDestActName().concat("，").concat(assigneesSelectedText);
            tvNextMessageContent = mNodeSelected.getMessage();
        } else {
            tvNextContent = mContext.getString(R.string.bpm_next_info_menu_assignees_unselect);
            tvNextMessageContent = "";
        }


        cell_next.setContent(tvNextContent);
        tv_next_message.setText(tvNextMessageContent);

    }

    @Override
    public void onDestroy() {
        // Paired with the registration in `initViews`; without it, EventBus would keep this view
        // reachable after the screen closes.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public ArrayList<FileBean> getAccessorys() {
        return mFileBeans;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RecallDialog.DialogEvent event) {
        // Delivered on the main thread; the dialog's message becomes the return comment.
        mPresenter.returnTask(event.message);
    }
}
