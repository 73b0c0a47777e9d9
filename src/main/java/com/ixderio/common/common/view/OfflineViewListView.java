/*
 * A list view that lets the parent build its layout and then always shows the network error area,
 * turned into an offline notice with its own icon and text.
 */
package com.ixderio.common.common.view;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.common.R;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.IWidgetFactory;

public class OfflineViewListView extends ViewListView {


    public OfflineViewListView(ViewGroup container, FragmentManager fragmentManager, IWidgetFactory widgetFactory) {
        super(container, fragmentManager, widgetFactory);
    }

    @Override
    protected void initView(){
        super.initView();
        // Shown right away, whatever the network state. view_net_error must contain tv_error and
        // iv_error, because the lines below use them without a null check.
        view_net_error.setVisibility(View.VISIBLE);

        // 重写网络错误布局，替换图标
        TextView tv_error = (TextView) view_net_error.findViewById(R.id.tv_error);
        ImageView iv_error = (ImageView) view_net_error.findViewById(R.id.iv_error);
        iv_error.setImageResource(R.mipmap.ico_offline);

        tv_error.setText(getContext().getText(R.string.form_offline_text_tip));
    }
}
