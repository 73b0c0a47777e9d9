/*
 * A RecyclerView adapter that shows string labels with a radio icon and keeps the selected labels
 * in selectedList, which AGMultiRadioGroup reads and clears directly. The click handler installed
 * by setOnItemSelectedListener checks selectable, allowSelectCount and allowCancelSelect to decide
 * whether a click selects, deselects or is ignored. It then reports the change to the listener,
 * and notifyDataSetChanged makes convert redraw every icon. Until setOnItemSelectedListener is
 * called, row clicks change nothing.
 */
package com.ixderio.agmobile.common.view.combineview;

import com.ixderio.agmobile.common.view.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AGMultiRadioGroupAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    private boolean selectable =true;
    /**
     * -1 means no limit and 1 switches clicks to single-choice behaviour.
     */
    private int allowSelectCount = -1;
    private boolean allowCancelSelect = true;
    private OnItemClickListener onItemSelectedListener;
    /**
     * Holds labels, not positions, so rows with the same label share one selection state.
     */
    private List<String> selectedList = new ArrayList<>();

    public void setSelectedList(List<String> selectedList) {
        // Copying into the existing list keeps the reference returned by getSelectedList valid.
        this.selectedList.clear();
        this.selectedList.addAll(selectedList);
        notifyDataSetChanged();
    }

    public List<String> getSelectedList(){
        return selectedList;
    }

    public AGMultiRadioGroupAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name,item);
        if (selectedList.contains(item)){
            helper.setImageResource(R.id.iv_circle,R.mipmap.ic_radio_selected);
        }else {
            helper.setImageResource(R.id.iv_circle,R.mipmap.ic_radio_unselected);
        }
    }




    public void setSelection(int position) {
        // A position at or past the item count is ignored.
        if (getData().isEmpty() || getItemCount() <= position) {
            return;
        }
        selectedList.clear();
        selectedList.add(getData().get(position));
        notifyDataSetChanged();

        // Programmatic selection is also reported to the click listener, as selected.
        if (onItemSelectedListener!=null)
            onItemSelectedListener.onItemClick(selectedList.get(0),position,true);

    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setAllowSelectCount(int allowSelectCount) {
        this.allowSelectCount = allowSelectCount;
    }

    public void setAllowCancelSelect(boolean allowCancelSelect) {
        this.allowCancelSelect = allowCancelSelect;
    }

    public void setOnItemSelectedListener(OnItemClickListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        setOnItemClickListener((adapter, view, position) ->{
            if (!selectable){
                return;
            }
            String label = (String) adapter.getData().get(position);
            // Single choice: clicking the selected label clears it only when cancelling is
            // allowed; otherwise the selection is replaced by the clicked label and reported as
            // selected.
            if (allowSelectCount == 1){
                if (selectedList.contains(label) && allowCancelSelect){
                    //allowCancelSelect 控制点击选中状态是否可以取消
                    selectedList.clear();
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemClick(label, position, false);
                    }
                }else {
                    selectedList.clear();
                    selectedList.add(label);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemClick(label, position, true);
                    }
                }
                notifyDataSetChanged();
                return;
            }

            if (allowSelectCount != - 1) {
                // Example with a limit of 3 and 3 selected: a new label is ignored, and a selected
                // one can be removed only if cancelling is allowed; below the limit, or with no
                // limit, clicking a selected label removes it either way.
                if (selectedList.size() >= allowSelectCount && (!selectedList.contains(label) || !allowCancelSelect)) {
                    return;
                }
            }

            if (selectedList.contains(label)) {
                selectedList.remove(label);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemClick(label, position, false);
                }
            } else {
                selectedList.add(label);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemClick(label, position, true);
                }
            }
            notifyDataSetChanged();
        });
    }

    public interface OnItemClickListener {

        /**
         * 当与 {@link AGMultiRadioGroup#setAllowTextInput(boolean)} 搭配使用时需作相应处理，详情看 {@link AGMultiRadioGroup#getValue()} 方法
         */
        void onItemClick(String label, int position, boolean isSelected);
    }
}
