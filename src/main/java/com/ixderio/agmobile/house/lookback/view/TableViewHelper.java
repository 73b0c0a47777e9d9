/*
 * Swaps a TabLayout tab's default view for an inflated layout whose text view shows the given text
 * in the tab layout's own text colors.
 */
package com.ixderio.agmobile.house.lookback.view;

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

    public void setCustomTabView(int position, String text) {
        // A missing tab layout makes the call do nothing.
        if (tabLayout == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View tabView = inflater.inflate(R.layout.spinner_window_layout, null);
        TextView textView = (TextView) tabView.findViewById(R.id.tabtext);
        if (tabLayout != null) {
            // Reusing the tab text color state list keeps selected and unselected colors matching
            // the default tabs.
            textView.setTextColor(tabLayout.getTabTextColors());
        }
        textView.setText(text);
        // Position must name an existing tab.
        tabLayout.getTabAt(position).setCustomView(tabView);
    }
}
