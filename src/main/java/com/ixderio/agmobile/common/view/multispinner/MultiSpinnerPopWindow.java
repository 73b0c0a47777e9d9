/*
 * A PopupWindow that shows the spinner's list in a vertical RecyclerView inflated from the given
 * layout. setAdatper attaches the adapter and registers the popup as its listener. Each tap is
 * then passed on to the listener set with setItemListener, and in single-select mode the popup
 * closes first. initView runs in the constructor, so recyclerView exists before setAdatper is
 * called.
 */
package com.ixderio.agmobile.common.view.multispinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixderio.agmobile.common.view.R;

import java.util.List;

public class MultiSpinnerPopWindow extends PopupWindow {
    private RecyclerView recyclerView;
    private MultiSpinnerAdapter adapter;
    private MultiSpinnerAdapter.IOnItemSelectListener itemSelectListener;
    private Context context;
    private int layoutId;

    public MultiSpinnerPopWindow(Context context) {
        this(context,R.layout.multispinner_window_layout);
    }

    public MultiSpinnerPopWindow(Context context, int layoutId) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
        initView();
    }

    public void setItemListener(MultiSpinnerAdapter.IOnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setAdatper(MultiSpinnerAdapter adatper) {
        adapter = adatper;
        recyclerView.setAdapter(adapter);
        // The popup takes the adapter's only listener slot, so tap reports reach other code only
        // through setItemListener.
        adapter.setOnItemSelectListener((position, current, allSelected, isAdd)-> onItemSelected(position,current,allSelected,isAdd));
    }

    private void onItemSelected(int position,String current,List allSelected,boolean added){
        // In single-select mode a tap completes the choice, so the window closes before the result
        // is passed on.
        if (adapter.getAllowSelectCount() == 1) {
            MultiSpinnerPopWindow.this.dismiss();
        }
        if (itemSelectListener != null) {
            itemSelectListener.onItemClick(position,current, allSelected, added);
        }
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(layoutId,null);
        setContentView(rootView);
        // 设置宽属性
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置高属性
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置是否可以获取焦点
        setFocusable(true);
        // 设置点击非该控件时可以让pop消失
        // 需要给pop设置一个背景才会实现点击其他区域消失
        // 这里设置全透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The given layout must contain a RecyclerView with id recycler_view, because setAdatper
        // uses it.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager m =new LinearLayoutManager(context);
        recyclerView.setLayoutManager(m);
    }
}
