/*
 * Swaps a TabLayout tab's default view for an inflated custom layout whose label shows a given
 * name in the tab layout's own text colours.
 */
package com.ixderio.agmobile.house.lookback.utils;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;

public class TableViewHelper {

    private Context context;
    private TabLayout tabLayout;


    public TableViewHelper(Context context, TabLayout tabLayout) {
        this.context = context;
        this.tabLayout = tabLayout;
    }

    public void setCustomTabView(int index,String name){
        // Without a TabLayout there is nothing to attach to, so the call quietly does nothing.
        if(tabLayout==null){
            return;
        }
        // Inflated with no parent, so the view gets its layout params only once the tab adopts it.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.tabtext);
        if (tabLayout != null) {
            textView.setTextColor(tabLayout.getTabTextColors());
        }
        textView.setText(name);
        // index must name an existing tab, because getTabAt returns null for an out-of-range
        // index.
        tabLayout.getTabAt(index).setCustomView(view);

    }
}
