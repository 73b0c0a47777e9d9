/*
 * Narrows each tab of a TabLayout to the width of its own label and spaces the tabs with fixed
 * side margins. It reaches the tab strip as the TabLayout's first child. It reads each tab's label
 * through a private field by reflection, so it depends on the support library's internal view
 * structure.
 */
package com.ixderio.agmobile.house.searchDialog.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TabLayoutUtil {
    public static void reflex(final TabLayout tabLayout) {
        // Posting defers the work until after the current layout pass, when label widths are
        // usually known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The try wraps the whole loop, so a missing field on one tab stops the remaining
                // tabs from being adjusted.
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        //测量mTextView的宽度，使tab宽度与文字宽度一致
                        int width = 0;
                        width = mTextView.getWidth();
                        // A zero width means the label has not been laid out yet. measure(0, 0)
                        // passes UNSPECIFIED specs, so the measured width is the text's natural
                        // width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // These margins are raw pixels, not dp.
                        params.leftMargin = 88;
                        params.rightMargin = 88;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();

                }
            }
        });
    }
}
