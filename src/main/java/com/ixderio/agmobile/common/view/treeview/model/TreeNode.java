/*
 * Tree node holding a mutable child list and a selected flag. It carries a nested view-holder base
 * class and a TreeView whose selectNode sets one flag value on a node and, recursively, on every
 * descendant.
 */
package com.ixderio.agmobile.common.view.treeview.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点：子节点列表和选中状态。Its view is built by a {@link BaseNodeViewHolder}.
 */
public class TreeNode {

    private final List<TreeNode> children = new ArrayList<>();
    private boolean selected;

    /**
     * Returns the list itself, so callers add and remove children through it.
     */
    public List<TreeNode> getChildren() {
        return children;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Number of direct children. */
    public int size() {
        return children.size();
    }

    /**
     * 节点视图：为一个节点创建视图，并响应展开/收起和选择模式的切换。
     */
    public abstract static class BaseNodeViewHolder<E> {

        protected Context context;
        private TreeView treeView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        public TreeView getTreeView() {
            // Created on first request and then kept, so each holder hands out one TreeView.
            if (treeView == null) {
                treeView = new TreeView();
            }
            return treeView;
        }

        /** Called when the node is expanded (true) or collapsed (false). */
        public void toggle(boolean active) {
        }

        public void toggleSelectionMode(boolean editModeEnabled) {
        }
    }

    /**
     * 树：选中或取消一个节点时，它的整棵子树随之变化。
     */
    public static class TreeView {

        /**
         * Depth-first: the recursion goes as deep as the subtree, and a node with no children only
         * gets its own flag set.
         */
        public void selectNode(TreeNode node, boolean selected) {
            node.setSelected(selected);
            for (TreeNode child : node.getChildren()) {
                selectNode(child, selected);
            }
        }
    }
}
