/*
 * Inflates its own list layout into the container and binds the inherited tab, pager, search bar,
 * drawer and error views, then adds a message button and a completion button. Both buttons forward
 * clicks to listener interfaces and do nothing while the listener is null: the message button uses
 * msgClickListener, set through setMsgClickListener, and the completion button uses the inherited
 * addClickListener. A keyword chosen in the search bar is stored under the current tab's title,
 * shown in the bar, and a reload is requested.
 */
package com.ixderio.agmobile.house.sample.view;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.view.view.SearchTitleBar;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.widget.NoScrollViewPager;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.IWidgetFactory;

public class SampleTaskObjectViewList extends ViewListView{
    private boolean isleader;
    private int status;
    public View btn_complete;
    public View ll_complete;
    public View btn_msg;
    protected OnAddClickListener msgClickListener;

    public SampleTaskObjectViewList(ViewGroup container, FragmentManager childFragmentManager) {
        super(container, childFragmentManager);
    }

    public SampleTaskObjectViewList(ViewGroup container, FragmentManager childFragmentManager, IWidgetFactory widgetFactory, boolean isleader, int status) {
        super(container, childFragmentManager, widgetFactory);
        this.isleader = isleader;
        this.status = status;
    }

    @Override
    protected void initView() {
        // Inflated with attachToRoot false and then added by hand on the next line, so the root is
        // attached exactly once.
        mRootView = SkinManager.getInstance().inflate(mContext, R.layout.viewlist_sample_object, mContainer, false);
        mContainer.addView(mRootView);

        // Every lookup must finish before the listeners below are attached, because those calls
        // dereference btn_msg, btn_complete and search_title_bar; a layout without one of these
        // ids would fail there.
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer_container = (ViewGroup) findViewById(R.id.drawer_container);
        search_title_bar = (SearchTitleBar) findViewById(R.id.search_title_bar);
        view_net_error = findViewById(R.id.view_net_error);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        view_pager = (NoScrollViewPager) findViewById(R.id.view_pager);
        btn_add = findViewById(R.id.btn_add);
        ll_complete = findViewById(R.id.ll_complete);
        btn_complete = findViewById(R.id.btn_complete);
        btn_msg = findViewById(R.id.btn_msg);

        btn_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgClickListener != null) {
                    msgClickListener.onAddClick(v);
                }
            }
        });
        // The completion button reuses the inherited add-click listener, so whoever registers for
        // add clicks receives completion clicks on this screen.
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (addClickListener != null) {
                    addClickListener.onAddClick(v);
                }
            }
        });

        search_title_bar.setKeyWordClickListener(newKeyword -> {
            // Keywords are kept per tab: with the pager on item 1, the keyword is stored under
            // mPageTitles.get(1), so switching tabs does not carry it over.
            mKeywordMap.put(mPageTitles.get(view_pager.getCurrentItem()), newKeyword);
            search_title_bar.showKeyword(newKeyword, false);
            notifyLoadData(isLoadWhenDataNoChange);
        });

        search_title_bar.setFilterListener(v -> {
            // The filter control opens the drawer from the END edge.
            drawer_layout.openDrawer(Gravity.END);
        });
    }

    @Override
    public void showAddButton(boolean isShow) {
        // Here the add button is always hidden and the isShow flag controls the completion row
        // instead.
        btn_add.setVisibility(View.GONE);
        ll_complete.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setMsgClickListener(OnAddClickListener listener) {
        msgClickListener = listener;
    }
}
