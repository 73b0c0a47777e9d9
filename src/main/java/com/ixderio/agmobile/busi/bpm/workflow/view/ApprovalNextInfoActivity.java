/*
 * Screen for choosing the next workflow node and its assignees. It is opened with a JSON-encoded
 * node list plus an optional earlier choice, and it returns the final choice as result extras.
 * getIntent serializes the inputs with Gson; onCreate decodes them in loadIntentData and then
 * builds a single-choice node list in initViews. When there is only one node and a node was
 * already chosen, loadIntentData goes straight to the assignee picker under request code 101. The
 * picker's result updates the assignee cell and usually closes this screen. onBackPressed always
 * reports RESULT_OK with the current node, assignees and display text.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.workflow.model.NodeInfo;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.view.combineview.AGCheckListAdapter;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.common.view.widget.WEUICell;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 描述：工作流下一步信息Activity
 *
 */
public class ApprovalNextInfoActivity extends AppCompatActivity {

    /**
     * Keys used both for the input extras from getIntent and for the result data built in
     * onBackPressed.
     */
    public static final String EXTRA_NODE_SELECTED = "EXTRA_NODE_SELECTED";
    public static final String EXTRA_ORG_SELECTED = "EXTRA_ORG_SELECTED";
    public static final String EXTRA_ASSIGNEES_SELECTED = "EXTRA_ASSIGNEES_SELECTED";

    // 出参
    public static final String EXTRA_ASSIGNEES_SELECTED_TEXT = "EXTRA_ASSIGNEES_SELECTED_TEXT";

    protected TitleBar title_bar;
    protected RecyclerView rv_nodes;
    protected WEUICell cell_assignees;
    protected TextView tv_next_message;

    protected AGCheckListAdapter mNodesAdapter;

    /**
     * Holds every candidate node, in the order shown. selectedNode falls back to the first of them
     * in initViews, and selectedAssignees is the list passed to the picker and sent back to the
     * caller.
     */
    private ArrayList<NodeInfo> nodeInfos;
    private NodeInfo selectedNode;
    private ArrayList<User> selectedAssignees;

    /**
     * The node list always goes under the literal key EXTRA_NODE_INFOS, which loadIntentData reads
     * with the same string. The two optional extras are left out when null, so hasExtra on the
     * receiving side tells whether a choice was passed.
     */
    public static Intent getIntent(Context context, ArrayList<NodeInfo> nodeInfos, NodeInfo nodeSelected, ArrayList<User> assigneesSelected) {
        Intent intent = new Intent(context, ApprovalNextInfoActivity.class);
        Gson gson = new Gson();
        intent.putExtra("EXTRA_NODE_INFOS", gson.toJson(nodeInfos));
        if (nodeSelected != null) {
            intent.putExtra(EXTRA_NODE_SELECTED, gson.toJson(nodeSelected));
        }
        if (assigneesSelected != null) {
            intent.putExtra(EXTRA_ASSIGNEES_SELECTED, gson.toJson(assigneesSelected));
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_approval_next_info);
        loadIntentData();
        // loadIntentData must run before initViews, because initViews reads nodeInfos and
        // selectedNode.
        initViews();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        Gson gson = new Gson();
        nodeInfos = gson.fromJson(intent.getStringExtra("EXTRA_NODE_INFOS"), new TypeToken<ArrayList<NodeInfo>>() {
        }.getType());
        if (intent.hasExtra(EXTRA_NODE_SELECTED)) {
            selectedNode = gson.fromJson(intent.getStringExtra(EXTRA_NODE_SELECTED), NodeInfo.class);
        }

        // Starts as an empty list, so later code can clear it and add to it even when no assignees
        // were passed.
        selectedAssignees = new ArrayList<>();
        if (intent.hasExtra(EXTRA_ASSIGNEES_SELECTED)) {
            selectedAssignees = gson.fromJson(intent.getStringExtra(EXTRA_ASSIGNEES_SELECTED), new TypeToken<ArrayList<User>>() {
            }.getType());
        }

        // With a single candidate and a node already chosen, the assignee picker opens at once;
        // its result arrives in onActivityResult.
        if (nodeInfos != null && nodeInfos.size() == 1 && selectedNode != null) {
            ArrayList<User> assignable = (ArrayList<User>) selectedNode.getAssignees();
            // -1 lets the picker accept any number of assignees for a multi-task node; 1 limits it
            // to a single one.
            int allowSelectCount = selectedNode.isMultiTask() ? -1 : 1;
            startActivityForResult(ApprovalAssigneeActivity.getIntent(this, assignable, selectedAssignees, allowSelectCount), 101);
        }
    }

    private void initViews() {
        title_bar = findViewById(R.id.title_bar);
        rv_nodes = findViewById(R.id.rv_nodes);
        cell_assignees = findViewById(R.id.cell_assignees);
        TextView tagAssignee = findViewById(R.id.tv_tag_assignee);
        tv_next_message = findViewById(R.id.tv_next_message);

        title_bar.setBackListener(this::onBackClick);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_nodes.setLayoutManager(layoutManager);
        mNodesAdapter = new AGCheckListAdapter(this);
        rv_nodes.setAdapter(mNodesAdapter);

        ArrayList<String> items = new ArrayList<>();
        if (selectedNode == null) {
            // With no earlier choice the first node is preselected, which requires nodeInfos to
            // hold at least one node.
            selectedNode = nodeInfos.get(0);
        }
        tv_next_message.setText(selectedNode.getMessage());

        // Items are destination names in nodeInfos order, so a click position indexes straight
        // back into nodeInfos.
        for (NodeInfo info : nodeInfos) {
            items.add(info.getDestActName());
        }
        mNodesAdapter.setItems(items);
        ArrayList<String> selected = new ArrayList<>();
        selected.add(selectedNode.getDestActName());
        mNodesAdapter.setSelectedItems(selected);
        // Exactly one node can be selected at a time, and it cannot be unselected.
        mNodesAdapter.setAllowSelectCount(1);
        mNodesAdapter.setAllowCancelSelect(false);
        mNodesAdapter.setOnItemClickListener(new AGCheckListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item, int position, boolean isSelected) {
                NodeInfo nextInfo = nodeInfos.get(position);
                // Nodes are compared by destination id, and clicking the node that is already
                // selected keeps the assignees already chosen.
                if (selectedNode != null && nextInfo.getDestActId().equals(selectedNode.getDestActId())) {
                    return;
                }
                selectedNode = nextInfo;

                // Switching nodes drops the earlier assignees, since they were chosen for the
                // previous node.
                selectedAssignees.clear();
                if (selectedNode.getAssignees() != null && !selectedNode.getAssignees().isEmpty()) {
                    tagAssignee.setVisibility(View.VISIBLE);
                    cell_assignees.setVisibility(View.VISIBLE);
                    // A default assignee becomes a User, with the default id as login name and the
                    // default name as user name, and that name is shown in the cell.
                    if (selectedNode.getDefaultSendAssigneesId() != null && !selectedNode.getDefaultSendAssigneesId().isEmpty()) {
                        User selectedAssignee = new User();
                        selectedAssignee.setLoginName(selectedNode.getDefaultSendAssigneesId());
                        selectedAssignee.setUserName(selectedNode.getDefaultSendAssignees());
                        selectedAssignees.add(selectedAssignee);

                        cell_assignees.setContent(selectedAssignee.getUserName());
                    } else {
                        cell_assignees.setContent(getString(R.string.bpm_next_info_menu_assignees_unselect));
                    }
                } else if (selectedNode.isNeedSelectAssignee()) {
                    tagAssignee.setVisibility(View.VISIBLE);
                    cell_assignees.setVisibility(View.VISIBLE);
                    User selectedAssignee = new User();
                    selectedAssignee.setLoginName(selectedNode.getDefaultSendAssigneesId());
                    selectedAssignee.setUserName(selectedNode.getDefaultSendAssignees());
                    selectedAssignees.add(selectedAssignee);

                    cell_assignees.setContent(selectedAssignee.getUserName());
                } else {//该节点没有预设的审批人，也不需要选择审批人
                    tagAssignee.setVisibility(View.GONE);
                    cell_assignees.setVisibility(View.GONE);
                }

                tv_next_message.setText(selectedNode.getMessage());
            }
        });

        cell_assignees.setOnClickListener(this::onAssigneesClick);
        // The cell shows the first preset assignee's name, or the unselected text when none were
        // passed.
        if (selectedAssignees != null && !selectedAssignees.isEmpty()) {
            String assignees = selectedAssignees.get(0).getUserName();
            cell_assignees.setContent(assignees);
        } else {
            cell_assignees.setContent(getString(R.string.bpm_next_info_menu_assignees_unselect));
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onAssigneesClick(View view) {
        if (selectedNode != null) {
            ArrayList<User> assignable = (ArrayList<User>) selectedNode.getAssignees();
            // Reopens the picker for the current node with the current assignees preselected,
            // under the same request code 101 as the automatic start.
            int allowSelectCount = selectedNode.isMultiTask() ? -1 : 1;
            startActivityForResult(ApprovalAssigneeActivity.getIntent(this, assignable, selectedAssignees, allowSelectCount), 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Gson gson = new Gson();
                // The picker returns its choice as JSON under EXTRA_ASSIGNEES_SELECTED, and that
                // choice replaces the list as a whole.
                selectedAssignees = gson.fromJson(data.getStringExtra(EXTRA_ASSIGNEES_SELECTED), new TypeToken<ArrayList<User>>() {
                }.getType());
                if (selectedAssignees.isEmpty()) {
                    cell_assignees.setContent(getString(R.string.bpm_next_info_menu_assignees_unselect));
                } else {
                    // For several assignees, the first name is followed by the ellipsize format
                    // filled in with the count, so three picks give the first name plus that text
                    // formatted with 3. For a single pick the format is empty and the name stands
                    // alone.
                    String string = selectedAssignees.size() > 1 ? getString(R.string.bpm_next_info_menu_assignees_selected_ellipsize) : "";
                    String name = selectedAssignees.get(0).getUserName();
                    name = name.concat(String.format(string, selectedAssignees.size()));
                    cell_assignees.setContent(name);
                    // A non-empty pick closes this screen at once, while an empty pick keeps it
                    // open.
                    onBackPressed();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling the picker also leaves this screen, which still returns the current
                // choice.
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        Gson gson = new Gson();
        data.putExtra(EXTRA_NODE_SELECTED, gson.toJson(selectedNode));
        data.putExtra(EXTRA_ASSIGNEES_SELECTED, gson.toJson(selectedAssignees));
        // The cell text, such as a name with the count suffix, is returned exactly as displayed.
        data.putExtra(EXTRA_ASSIGNEES_SELECTED_TEXT, cell_assignees.getContent());
        // setResult has to come before super.onBackPressed, which finishes the activity.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
