/*
 * A directory node in the layer tree view that derives a three-way check state from its children
 * and reports changes to one observer. Children implementing ILayerItem are added with addChild.
 * Whenever a LayerItemObserver visibility callback arrives, updateVisibility recounts the
 * children's states and moves this node to ALL_SELECTED, ALL_UNSELECTED or HALF_SELECTED, calling
 * notifyObserver only when the state actually changes. createNodeView builds the row and must run
 * before toggle, since toggle swaps the folder icon on the image view it stores.
 */
package com.ixderio.common.map.busi.layer.view;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.treeview.model.TreeNode;
import com.ixderio.common.R;
import com.ixderio.common.common.model.LayerInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 图层目录,代表一颗树的节点
 */

public class LayerDirectoryItem extends TreeNode.BaseNodeViewHolder<String> implements ILayerItem, LayerItem.LayerItemObserver {

    /**
     * Check states shared with ILayerItem.getSelectedState; children's states are compared against
     * these values.
     */
    public static final int ALL_SELECTED = 1;
    public static final int ALL_UNSELECTED = 2;
    public static final int HALF_SELECTED = 3;

    private ImageView symbolImage;
    private int depth = 0;
    /**
     * When set before createNodeView, the row gets the unknown-directory icon and grey text, and
     * toggle keeps that icon.
     */
    private boolean isUnknownDirectory = false;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectedState {

    }

    /**
     * Starts unselected and is changed only by updateVisibility.
     */
    private int selectedState = ALL_UNSELECTED;

    /**
     * 子节点
     */
    protected List<ILayerItem> mChildren;

    public LayerDirectoryItem(Context context, int depth) {
        super(context);
        this.depth = depth;
        mChildren = new ArrayList<>();
    }

    /**
     * 是不明确的目录
     */
    public void setIsUnknownDirectory() {
        isUnknownDirectory = true;
    }

    /**
     * 创建目录节点的视图
     *
     * @param node 节点
     * @param data 目录名称
     * @return
     */
    @Override
    public View createNodeView(TreeNode node, String data) {
        View inflate = getView(LayoutInflater.from(context));
        ((LinearLayout.LayoutParams) inflate.findViewById(R.id.rl_root).getLayoutParams()).leftMargin = depth * 16;
        symbolImage = (ImageView) inflate.findViewById(R.id.iv_symbol);
        TextView nodeValue = (TextView) inflate.findViewById(R.id.node_value);
        TextView nodeSize = (TextView) inflate.findViewById(R.id.node_size);
        nodeValue.setText(data);
        // Shows the count that node.size() reports beside the directory name.
        nodeSize.setText(String.valueOf(node.size()));

        // set the icon
        if (isUnknownDirectory) {
            symbolImage.setImageResource(R.mipmap.layer_ic_unknown_dir);
            nodeValue.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.agmobile_grey_0, null));
        }
        return inflate;
    }

    public void addChild(ILayerItem ILayerItem) {
        mChildren.add(ILayerItem);
    }

    public boolean isIfHalfSelected() {
        return selectedState == HALF_SELECTED;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        if (editModeEnabled && isIfHalfSelected()) {
            return;
        }
    }

    /**
     * 展开或收起节点
     */
    @Override
    public void toggle(boolean active) {
        super.toggle(active);
        // Unknown directories keep their own icon whether expanded or collapsed.
        if (isUnknownDirectory) return;
        if (active) {
            symbolImage.setImageResource(R.mipmap.layer_ic_collapse_folder);//展开状态图标
        } else {
            symbolImage.setImageResource(R.mipmap.layer_ic_expand_folder);//收起状态图标
        }
    }

    @Override
    public int getSelectedState() {
        return selectedState;
    }

    /**
     * Subclasses can return another row layout, which still needs every id read in createNodeView.
     */
    protected View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layer_directory_item, null, false);
    }

    @Override
    public void updateVisibility(String layerId, LayerInfo layerInfo, boolean isChecked) {
        // update the status of itself
        int unselectedCount = 0;
        int checkedCount = 0;
        for (ILayerItem item : mChildren) {
            int state = item.getSelectedState();
            // A half-selected child forces this node to half-selected and stops the count. Once
            // this node is already half-selected, a half-selected child is instead counted as
            // checked.
            if (state == HALF_SELECTED && selectedState != HALF_SELECTED) {
                selectedState = HALF_SELECTED;
                notifyObserver();
                break;
            }
            if (state == ALL_UNSELECTED) {
                unselectedCount += 1;
            } else {
                checkedCount += 1;
            }
        }

        // Example: children in states ALL_SELECTED and ALL_UNSELECTED give one unselected and one
        // checked out of two, so this node becomes HALF_SELECTED. With no children, an unselected
        // count of 0 equals a size of 0, so the state becomes ALL_UNSELECTED.
        if (unselectedCount == mChildren.size()) {
            if (selectedState != ALL_UNSELECTED) {
                selectedState = ALL_UNSELECTED;
                notifyObserver();
            }
        } else if (checkedCount == mChildren.size()) {
            if (selectedState != ALL_SELECTED) {
                selectedState = ALL_SELECTED;
                notifyObserver();
            }
        } else if (selectedState != HALF_SELECTED) {
            selectedState = HALF_SELECTED;
            notifyObserver();
        }
    }

    @Override
    public void updateOpacity(String layerId, LayerInfo layerInfo, float opacity) {

    }

    public void setCheckAllState(boolean checked) {
    }

    public interface LayerDirectoryObserver {
        void updateCheckState(int state);
    }

    /**
     * Only one observer is kept; addObserver replaces any earlier one.
     */
    private LayerDirectoryObserver observer;

    public void addObserver(LayerDirectoryObserver observer) {
        this.observer = observer;
    }

    /**
     * Sends the current state even when nothing changed, so callers can push it on demand.
     */
    public void notifyObserver() {
        if (observer != null) {
            observer.updateCheckState(selectedState);
        }
    }
}
