/*
 * Shows a single-choice list of menu strings in a popup that drops down from the anchor view given
 * to the constructor. The constructor builds the popup and its RecyclerView adapter right away, so
 * show, dismiss and setSelection can be called as soon as the object exists. Tapping a row first
 * closes the popup, then passes the row's text, position and checked flag to the listener set
 * through setOnItemClickListener. setSelection marks a row as checked from outside.
 */
package com.ixderio.agmobile.busi.bpm.view.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.common.view.combineview.AGCheckListAdapter;
import com.ixderio.agmobile.common.view.popup.EasyPopup;

import java.util.List;

public class FilterMenuPopup {

    protected Context mContext;
    protected View mAnchor;
    protected EasyPopup mPopup;

    protected RecyclerView rv_menu;

    protected List<String> mMenuItems;
    protected AGCheckListAdapter mAdapter;

    /**
     * Optional listener set from outside. The adapter's own listener reads this field on every tap
     * and forwards only when it is non-null, so it may be set before or after construction.
     */
    protected AGCheckListAdapter.OnItemClickListener mOnItemClickListener;

    public FilterMenuPopup(Context context, View anchor, List<String> menuItems) {
        mContext = context;
        mAnchor = anchor;
        mMenuItems = menuItems;

        setupViews();
    }

    private void setupViews() {
        View contentView = View.inflate(mContext, R.layout.view_filter_menu_popup, null);
        mPopup = new EasyPopup(mContext)
                .setContentView(contentView)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundDimEnable(false)
                .setFocusable(true)
                .setFocusAndOutsideEnable(true)
                .createPopup();

        rv_menu = contentView.findViewById(R.id.rv_menu);
        rv_menu.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new AGCheckListAdapter(mContext);
        rv_menu.setAdapter(mAdapter);

        // Limits the adapter to a selection count of 1 and turns off cancelling a selection, which
        // suits a menu that always has exactly one choice.
        mAdapter.setAllowCancelSelect(false);
        mAdapter.setAllowSelectCount(1);

        mAdapter.setItems(mMenuItems);
        mAdapter.setOnItemClickListener(new AGCheckListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item, int position, boolean checked) {
                mPopup.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item, position, checked);
                }
            }
        });
    }

    /**
     * Edits the adapter's selected-items list in place: clearing it and then adding the item
     * leaves exactly that one entry selected, and the full refresh redraws the check marks. This
     * relies on getSelectedItems returning the adapter's live list rather than a copy.
     */
    public void setSelection(String item) {
        List<String> selection = mAdapter.getSelectedItems();
        selection.clear();
        selection.add(item);
        mAdapter.notifyDataSetChanged();
    }

    public void show() {
        mPopup.showAsDropDown(mAnchor);
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public void setOnItemClickListener(AGCheckListAdapter.OnItemClickListener l) {
        mOnItemClickListener = l;
    }
}
