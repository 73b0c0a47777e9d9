/*
 * A view pager whose one-argument setCurrentItem always jumps straight to the page, without the
 * smooth scroll animation.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixderio.agmobile.common.view.widget.NoScrollViewPager;

public class CustomScrollViewPager extends NoScrollViewPager {

    public CustomScrollViewPager(Context context,AttributeSet attributeSet){super(context, attributeSet);}

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item,false);
    }

}
