/*
 * A leaf row in the layer tree for one LayerInfo, made of a pair of selected/unselected toggles,
 * the layer name and a collapsible opacity panel with a seek bar. createNodeView must run first:
 * it stores the views that setAvailable and the click handlers rely on, and it sets the initial
 * check state from the layer's default visibility without notifying anyone. User actions then go
 * outward. Toggling updates this tree node and its children and calls updateVisibility on every
 * observer, and dragging the seek bar calls updateOpacity with a value truncated to tenths.
 * setAvailable hides every control and greys the name of an unusable layer.
 */
package com.ixderio.common.map.busi.layer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.treeview.model.TreeNode;
import com.ixderio.common.R;
import com.ixderio.common.common.model.LayerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bouncycastle.pqc.crypto.rainbow.Layer;

/**
 * 效果:图层的一颗节点在树上的样子, 继承内容{@link com.ixderio.agmobile.common.view.treeview.model.TreeNode.BaseNodeViewHolder}
 *
 */

public class LayerItem extends TreeNode.BaseNodeViewHolder<LayerInfo> {
    private LayerInfo layerInfo;
    /**
     * Set in the constructor and by setAvailable; while false, the select handlers return without
     * doing anything.
     */
    protected boolean mIsAvailable;
    protected TextView nodeName;
    protected ImageView opacityImg;
    protected ViewGroup selected;
    protected ViewGroup unselected;
    protected ViewGroup opacity;
    /**
     * Null until createNodeView runs; setAvailable checks it to know whether there are views to
     * update.
     */
    protected View mView;

    /**
     * Created on first use by addItemObserver; stays null while nobody has registered.
     */
    protected List<LayerItemObserver> mLayerItemObservers;

    /**
     * 图层集合
     */
    protected Map<Integer, Layer> mAllLayer;

    public LayerItem(Context context, boolean isAvailable) {
        super(context);
        mIsAvailable = isAvailable;
    }

    @Override
    public View createNodeView(TreeNode node, LayerInfo layerInfo) {
        this.layerInfo = layerInfo;
        mView = getView(LayoutInflater.from(context));
        selected = (ViewGroup) mView.findViewById(R.id.ll_node_selected);
        unselected = (ViewGroup) mView.findViewById(R.id.ll_node_unselected);
        // The visible toggle shows the current state, so clicking the selected one deselects the
        // layer and clicking the unselected one selects it.
        selected.setOnClickListener(view -> onNodeDeselected(node, layerInfo, view));
        unselected.setOnClickListener(view -> onNodeSelected(node, layerInfo, view));

        nodeName = (TextView) mView.findViewById(R.id.node_value);
        nodeName.setText(layerInfo.getLayerName());
        // Clicking the name forwards to whichever toggle is visible.
        nodeName.setOnClickListener(v -> onNameClicked(v));
        opacity = (ViewGroup) mView.findViewById(R.id.ll_iv_opacity);
        opacityImg = (ImageView) mView.findViewById(R.id.iv_opacity);
        SeekBar seekBar = (SeekBar) mView.findViewById(R.id.seekbar_treeview_childview_opacity);
        RelativeLayout rlPanel = (RelativeLayout) mView.findViewById(R.id.rl_treeview_childview_container);
        opacityImg.setOnClickListener(v -> showOpacityPanel(seekBar, rlPanel, v));
        opacity.setOnClickListener((v) -> onOpacityRowClicked(v));

        //透明度设置
        TextView tvOpacityNum = (TextView) mView.findViewById(R.id.tv_treeview_childview_opacity_num);
        // Opacity from 0 to 1 is shown as a whole percentage; for example, 0.756 becomes 75%.
        tvOpacityNum.setText((int) (layerInfo.getOpacity() * 100) + "%");
        // Runs after every view has been looked up, so mView and its child views are set and the
        // availability styling takes effect.
        setAvailable(mIsAvailable);
        // Set before the listener is attached, so the initial progress does not send an opacity
        // change to observers.
        seekBar.setProgress((int) (layerInfo.getOpacity() * 100));
        //透明度拖动条
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvOpacityNum.setText(progress + "%");
                // 透明度从0～100 映射到0～1
                double alpha = progress / 10 * 0.1;//透明度处理
                // Observers hear about every progress change, including programmatic ones, since
                // fromUser is not checked.
                notifyOpacityChanged(layerInfo.getLayerId(), layerInfo, (float) alpha);
            }
        });
        //关闭透明度面板
        Button btnClose = (Button) mView.findViewById(R.id.btn_treeview_childview_close);
        btnClose.setOnClickListener(v -> hideOpacityPanel(seekBar, rlPanel, v));

        // The initial state follows the layer's default visibility. Only available layers change
        // the tree selection here, and no observer is notified.
        if (layerInfo.isDefaultVisibility()) {
            if (mIsAvailable) {
                node.setSelected(true);
                unselected.setVisibility(View.GONE);
                selected.setVisibility(View.VISIBLE);
                // The selection cascades to every child tree node through the tree view.
                for (TreeNode children : node.getChildren()) {
                    getTreeView().selectNode(children, true);
                }
            }
        } else {
            if (mIsAvailable) {
                node.setSelected(false);
                selected.setVisibility(View.GONE);
                unselected.setVisibility(View.VISIBLE);
                for (TreeNode children : node.getChildren()) {
                    getTreeView().selectNode(children, false);
                }
            }
        }
        return mView;
    }

    /**
     * 取消选中图层
     *
     * @param node
     * @param layerInfo
     * @param v
     */
    private void onNodeDeselected(TreeNode node, LayerInfo layerInfo, View v) {
        // Ignored while unavailable; setAvailable also hides both toggles and makes them
        // unclickable in that case.
        if (!mIsAvailable) return;
        node.setSelected(false);
        selected.setVisibility(View.GONE);
        unselected.setVisibility(View.VISIBLE);
        for (TreeNode children : node.getChildren()) {
            getTreeView().selectNode(children, false);
        }
        // Observers are told only after the node, its children and the toggles have changed.
        notifyVisibilityChanged(layerInfo.getLayerId(), layerInfo, false);
    }

    /**
     * 选中图层
     *
     * @param node
     * @param layerInfo
     * @param v
     */
    private void onNodeSelected(TreeNode node, LayerInfo layerInfo, View v) {
        if (!mIsAvailable) return;
        node.setSelected(true);
        unselected.setVisibility(View.GONE);
        selected.setVisibility(View.VISIBLE);
        for (TreeNode children : node.getChildren()) {
            getTreeView().selectNode(children, true);
        }
        notifyVisibilityChanged(layerInfo.getLayerId(), layerInfo, true);
    }


    /**
     * 显示透明度行
     *
     * @param seekBar
     * @param rlPanel
     * @param v
     */
    private void showOpacityPanel(SeekBar seekBar, RelativeLayout rlPanel, View v) {
        seekBar.setVisibility(View.VISIBLE);//显示滑动条
        rlPanel.setVisibility(View.VISIBLE);
        opacityImg.setVisibility(View.GONE);
    }

    /**
     * 点击透明度行，显示透明度面板
     *
     * @param v
     */
    private void onOpacityRowClicked(View v) {
        // Reuses the icon's click handler, so tapping anywhere on the opacity row opens the same
        // panel.
        opacityImg.performClick();
    }

    /**
     * 隐藏透明度面板
     *
     * @param seekBar
     * @param rlPanel
     * @param v
     */
    private void hideOpacityPanel(SeekBar seekBar, RelativeLayout rlPanel, View v) {
        seekBar.setVisibility(View.GONE);
        rlPanel.setVisibility(View.GONE);
        opacityImg.setVisibility(View.VISIBLE);
    }

    /**
     * 手动选中图层
     */
    private void onNameClicked(View v) {
        // When the layer is unavailable both toggles are gone, so clicking the name does nothing.
        if (selected.getVisibility() == View.VISIBLE) {
            selected.performClick();
        } else if (unselected.getVisibility() == View.VISIBLE) {
            unselected.performClick();
        }
    }

    /***
     * 添加图层观察者
     * @param layerItemObserver
     */
    public void addItemObserver(LayerItemObserver layerItemObserver) {
        // Duplicates are not filtered, so an observer added twice is notified twice.
        if (mLayerItemObservers == null) {
            mLayerItemObservers = new ArrayList<>();
        }
        mLayerItemObservers.add(layerItemObserver);
    }

    /**
     * 改变当前对象的visibility属性
     *
     * @param layerId
     * @param layerInfo
     * @param isVisibility
     */
    private void notifyVisibilityChanged(String layerId, LayerInfo layerInfo, boolean isVisibility) {
        if (ListUtil.isEmpty(mLayerItemObservers)) return;
        // Observers are called in the order they were added.
        for (LayerItemObserver layerInfoObserver : mLayerItemObservers) {
            layerInfoObserver.updateVisibility(layerId, layerInfo, isVisibility);
        }
    }

    private void notifyOpacityChanged(String layerId, LayerInfo layerInfo, float opacity) {
        if (ListUtil.isEmpty(mLayerItemObservers)) return;
        for (LayerItemObserver layerInfoObserver : mLayerItemObservers) {
            layerInfoObserver.updateOpacity(layerId, layerInfo, opacity);
        }
    }

    public void setAvailable(boolean isAvailable) {
        mIsAvailable = isAvailable;
        // Before createNodeView only the flag is stored, and createNodeView applies it later.
        if (mView == null) return;
        if (mIsAvailable) {
            //可用
            nodeName.setTextColor(context.getResources().getColor(R.color.agmobile_black));//前台组名颜色

            opacityImg.setVisibility(View.VISIBLE);
            opacityImg.setClickable(true);

            // Restores the toggles from the layer's default visibility rather than from the user's
            // last choice.
            if (layerInfo != null) {
                if (layerInfo.isDefaultVisibility()) {
                    selected.setVisibility(View.VISIBLE);
                    unselected.setVisibility(View.GONE);
                } else {
                    unselected.setVisibility(View.VISIBLE);
                    selected.setVisibility(View.GONE);
                }
            }
            selected.setClickable(true);
            unselected.setClickable(true);
            opacity.setClickable(true);
            opacity.setVisibility(View.VISIBLE);
            opacityImg.setVisibility(View.VISIBLE);
            opacityImg.setClickable(true);
        } else {
            //不可用
            nodeName.setTextColor(context.getResources().getColor(R.color.agmobile_grey_0));

            opacityImg.setVisibility(View.GONE);
            opacityImg.setClickable(false);

            selected.setVisibility(View.GONE);
            unselected.setVisibility(View.GONE);

            selected.setClickable(false);
            unselected.setClickable(false);

            opacity.setClickable(false);
            opacity.setVisibility(View.GONE);
            opacityImg.setVisibility(View.GONE);
            opacityImg.setClickable(false);
        }
    }

    /**
     * Subclasses can supply another layout as long as it has every id read in createNodeView.
     */
    protected View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layer_item, null, false);
    }

    /**
     * 图层对象观察者
     */
    public interface LayerItemObserver {
        /**
         * Called after the user toggles the check state, with the new visibility.
         */
        void updateVisibility(String layerId, LayerInfo layerInfo, boolean isVisible);

        /**
         * Called on each seek bar change, with an opacity in tenths from 0 to 1.
         */
        void updateOpacity(String layerId, LayerInfo layerInfo, float opacity);
    }
}
