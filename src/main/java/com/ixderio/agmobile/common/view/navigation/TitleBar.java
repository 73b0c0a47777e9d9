/*
 * Builds a styled title bar from XML attributes, inflating a light or dark layout and then wiring
 * up the title, a back button, a "more" button and a row of action icons. The constructor reads
 * the attributes into fields, and initView then applies them, so initView depends on those fields
 * already being set. Menu items added later are split by showAsAction. Action items become icon
 * views in ll_actions, tracked in mActionViewMap so each gets one view. The rest fill mMenuItems,
 * which the MenuPopup opened from the more button displays. Clicks from both paths go to the
 * single mMenuClickListener.
 */
package com.ixderio.agmobile.common.view.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.ui.DisplayUtils;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.navigation.menu.MenuItem;
import com.ixderio.agmobile.common.view.navigation.menu.MenuPopup;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class TitleBar extends RelativeLayout implements ITitleBar {
    /**
     * Drawable resource for the more button; -1 means none, and any value of zero or below is
     * treated as no icon.
     */
    protected int moreImg = -1;
    protected boolean canBack;
    protected int style;
    protected boolean centerTitle;
    protected boolean immersiveStatusBar = false;

    protected String backText;
    protected String moreText;

    /**
     * Starts from the showMore attribute, but initView forces it false when neither moreImg nor
     * moreText is given, and setMoreButtonText forces it true.
     */
    protected boolean showMore ;

    protected TextView tv_title;

    protected View btnBack;
    protected TextView tv_back;

    protected ViewGroup btn_more;
    protected TextView tv_more;
    protected ImageView iv_more;

    protected LinearLayout ll_actions;

    /**
     * Holds the null-checking wrapper built in setMoreButtonClickListener, not the listener the
     * caller passed.
     */
    protected OnClickListener mMoreButtonClickListener = null;
    /**
     * Remembered so restoreDefaultBackListener can reinstall it after setBackListener has replaced
     * it.
     */
    protected OnClickListener mDefaultBackListener = null;
    protected OnClickListener mBackListener = null;

    /**
     * Maps each action item to the view built for it, so refreshActions can run again without
     * inflating an item twice.
     */
    protected HashMap<MenuItem, ActionViewHolder> mActionViewMap;
    protected List<MenuItem> mActionItems;
    protected List<MenuItem> mMenuItems;
    protected MenuPopup mMenuPopup;
    protected Badge mBadgeMore;
    /**
     * Receives clicks from both action icons and popup entries; it is read at click time, so it
     * may be set after items are added.
     */
    protected TopBar.MenuClickListener mMenuClickListener;
    protected CharSequence titleText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        // Passes -1 as defStyle to the three-argument constructor.
        this(context, attrs, -1);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads only the attributes set in XML, with no default style attribute or default style
        // resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, 0);
        try {
            titleText = a.getString(R.styleable.TitleBar_titleText);
            canBack = a.getBoolean(R.styleable.TitleBar_canBack, false);
            backText = a.getString(R.styleable.TitleBar_backText);
            moreImg = a.getResourceId(R.styleable.TitleBar_moreImg, moreImg);
            moreText = a.getString(R.styleable.TitleBar_moreText);
            showMore = a.getBoolean(R.styleable.TitleBar_showMore, true);
            // barStyle 2 picks the light layout; the default of 1, and any other value, picks the
            // dark one.
            style = a.getInt(R.styleable.TitleBar_barStyle, 1);
            centerTitle = a.getBoolean(R.styleable.TitleBar_centerTitle, false);
            immersiveStatusBar = a.getBoolean(R.styleable.TitleBar_immersiveStatusBar, false);
            if (style == 2) {
                SkinManager.getInstance().inflate(context, R.layout.navigation_title_bar_light, this);
            } else {
                SkinManager.getInstance().inflate(context, R.layout.navigation_title_bar_dark, this);
            }
            // initView looks up views inside the layout just inflated, so it must run after the
            // inflate call and after every field above has been read.
            initView();
        } finally {
            // Recycled in finally so the TypedArray is returned even if inflating or initView
            // throws.
            a.recycle();
        }
    }

    protected void initView() {
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(titleText);
        // The title_back view must be a LinearLayout, or this cast throws.
        btnBack = (LinearLayout) findViewById(R.id.title_back);
        btnBack.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
        View view_divider_back = findViewById(R.id.view_divider_back);
        view_divider_back.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
        tv_back = (TextView) findViewById(R.id.txt_back);

        ll_actions = (LinearLayout) findViewById(R.id.ll_actions);
        iv_more = (ImageView) findViewById(R.id.img_more);

        setImmersiveStatusBar(immersiveStatusBar);

        // When canBack is false, the views set INVISIBLE above are switched to GONE so they take
        // up no space.
        if (canBack) {
            tv_back.setText(backText);
            // The default back action finishes the host, which requires the bar's context to be an
            // Activity; setBackListener replaces this handler.
            btnBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                }
            });
        } else {
            tv_back.setVisibility(GONE);
            btnBack.setVisibility(GONE);
            view_divider_back.setVisibility(GONE);
        }

        // A positive icon resource wins. Without one, the more button stays visible only if
        // moreText was given, so with neither attribute it is hidden even when showMore is true.
        if (moreImg > 0){
            ((ImageView) findViewById(R.id.img_more)).setImageDrawable(getContext().getResources().getDrawable(moreImg));
        } else {
            if (moreText == null){
                showMore = false;
            }
        }

        tv_more = (TextView) findViewById(R.id.txt_more);
        tv_more.setText(moreText);

        btn_more = (ViewGroup) findViewById(R.id.btn_more);

        btn_more.setVisibility(showMore ? View.VISIBLE : View.GONE);

        // badge
        mBadgeMore = new QBadgeView(btn_more.getContext()).bindTarget(btn_more);
        mBadgeMore.setShowShadow(false);
        mBadgeMore.setBadgeGravity(Gravity.TOP | Gravity.END);

        // menu
        mActionItems = new ArrayList<>();
        mActionViewMap = new HashMap<>();
        mMenuItems = new ArrayList<>();
        // The popup receives mMenuItems itself, and updateMoreButton calls notifyDataSetChanged
        // after items are added to that list.
        mMenuPopup = new MenuPopup(getContext(), mMenuItems);
        mMenuPopup.setMenuClickListener(item -> dispatchMenuClick(item));

        // Centering also hides the back divider, even when canBack is true.
        if (centerTitle) {
            view_divider_back.setVisibility(GONE);
            tv_title.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams lp = tv_title.getLayoutParams();
            // The rules apply only when tv_title sits directly in a RelativeLayout. Anchor 0 clears
            // RIGHT_OF and LEFT_OF, and -1 is RelativeLayout.TRUE.
            if (lp instanceof LayoutParams) {
                ((LayoutParams) lp).addRule(RelativeLayout.RIGHT_OF, 0);
                ((LayoutParams) lp).addRule(RelativeLayout.LEFT_OF, 0);
                ((LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            }
        }
    }

    /**
     * Forwards popup selections to mMenuClickListener; selections made before a listener is set
     * are dropped.
     */
    private void dispatchMenuClick(MenuItem item) {
        if (mMenuClickListener != null) {
            mMenuClickListener.onMenuClick(item);
        }
    }

    /**
     * Sizes the top placeholder view to the status bar height, or to 0 when the flag is off; it
     * can be called again at any time after initView.
     */
    public void setImmersiveStatusBar(boolean immersiveStatusBar) {
        View view = findViewById(R.id.view_place_holder);
        int height = immersiveStatusBar ? DisplayUtils.getStatusHeight(getContext()) : 0;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Updates both the stored title that getTitle returns and the text on screen.
     */
    @Override
    public void setTitleText(String title) {
        this.titleText = title;
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return titleText;
    }

    /**
     * Stores the value even when it is zero or below; in that case only the icon view is hidden,
     * and getMoreButtonIcon then returns that non-positive value.
     */
    @Override
    public void setMoreButtonIcon(int moreImg) {
        this.moreImg = moreImg;
        if (moreImg <= 0){
            iv_more.setVisibility(View.GONE);
            return;
        }
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setImageDrawable(getContext().getResources().getDrawable(this.moreImg));
    }

    @Override
    public int getMoreButtonIcon() {
        return moreImg;
    }

    public ViewGroup getMoreButton(){
        return btn_more;
    }

    /**
     * A later addMenuItem call with non-action items replaces this handler with the popup opener.
     */
    @Override
    public void setMoreButtonClickListener(OnClickListener listener) {
        // The wrapper turns a null listener into a no-op while still installing a click handler on
        // btn_more.
        mMoreButtonClickListener = v -> dispatchClick(listener, v);
        btn_more.setOnClickListener(mMoreButtonClickListener);
    }

    private static void dispatchClick(OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    public OnClickListener getMoreButtonClickListener() {
        return mMoreButtonClickListener;
    }

    /**
     * Installs the listener directly, so getMoreButtonClickListener keeps returning the wrapper
     * from the last setMoreButtonClickListener call.
     */
    public void setMoreButtonAction(OnClickListener clickListener) {
        btn_more.setOnClickListener(clickListener);
    }

    @Override
    public void setMoreButtonText(CharSequence text) {
        // Forces the more button visible regardless of the showMore attribute; the icon view keeps
        // its current visibility.
        showMore = true;
        tv_more.setText(text);
        btn_more.setVisibility(View.VISIBLE);
    }

    @Override
    public CharSequence getMoreButtonText() {
        return tv_more.getText();
    }

    /**
     * Enables or disables the whole more button, not just its text.
     */
    public void setMoreButtonTextEnable(boolean enabled) {
        btn_more.setEnabled(enabled);
    }

    public void setMoreButtonTextColor(int color){
        tv_more.setTextColor(color);
    }

    public void setBackImg(int resId) {
        ImageView imageView = (ImageView) findViewById(R.id.img_back);
        imageView.setImageResource(resId);
    }

    public void setBackButtonVisible(boolean visible) {
        btnBack.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setMoreButtonVisible(boolean visible) {
        btn_more.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    @Override
    public boolean isMoreButtonVisible() {
        return btn_more.getVisibility() == VISIBLE;
    }

    @Override
    public void setMoreButtonIconVisible(boolean visible) {
        iv_more.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setBackListener(OnClickListener listener) {
        // Replaces the finish() handler that initView installs when canBack is true.
        mBackListener = listener;
        btnBack.setOnClickListener(listener);
    }

    @Override
    public OnClickListener getBackListener() {
        return mBackListener;
    }

    @Override
    public void setDefaultBackListener(OnClickListener listener) {
        mDefaultBackListener = listener;
        setBackListener(listener);
    }

    @Override
    public void restoreDefaultBackListener() {
        // If setDefaultBackListener has not been called yet, this installs null and drops the
        // finish() handler from initView.
        setBackListener(mDefaultBackListener);
    }

    public void addMenuItem(MenuItem... items) {
        // Items with showAsAction become icons and the rest go to the popup; an item passed twice
        // is stored twice in its list.
        for (MenuItem item : items) {
            if (item.showAsAction) {
                mActionItems.add(item);
            } else {
                mMenuItems.add(item);
            }
        }
        refreshActions();
        updateMoreButton();
    }

    protected void refreshActions() {
        for (MenuItem item : mActionItems) {
            // Skipping items already in the map lets this run after every addMenuItem call while
            // building views only for new items, appended in list order.
            if (!mActionViewMap.containsKey(item)) {
                // Inflated without a parent, so the layout's own root parameters are dropped; the
                // next line sets them explicitly.
                View itemView = View.inflate(getContext(), R.layout.navigation_item_top_btn, null);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                ivIcon.setImageResource(item.icon);
                itemView.setOnClickListener(v -> dispatchActionClick(item, v));
                ll_actions.addView(itemView);
                ActionViewHolder holder = new ActionViewHolder(itemView);
                mActionViewMap.put(item, holder);
            }
        }
    }

    /**
     * Action icons report to the same listener as popup entries, so a single handler sees both.
     */
    private void dispatchActionClick(MenuItem item, View view) {
        if (mMenuClickListener != null) {
            mMenuClickListener.onMenuClick(item);
        }
    }

    private void updateMoreButton() {
        // An empty list leaves the more button as it was. A non-empty one shows the button and its
        // icon and swaps its click handler for the popup, replacing any listener set earlier.
        if (!mMenuItems.isEmpty()) {
            btn_more.setVisibility(VISIBLE);
            iv_more.setVisibility(VISIBLE);
            btn_more.setOnClickListener(v -> showMenuPopup(v));
        }
        mMenuPopup.notifyDataSetChanged();
    }

    private void showMenuPopup(View anchor) {
        if (mMenuPopup != null) {
            // Always shows against btn_more with offsets 0 and 100, whatever view is passed in.
            mMenuPopup.show(btn_more, 0, 100);
        }
    }

    /**
     * Uses TopBar's listener type, so the same handler can serve either bar.
     */
    public void setMenuClickListener(TopBar.MenuClickListener listener) {
        this.mMenuClickListener = listener;
    }

    @Override
    public void setTitle(CharSequence text) {
        this.titleText = text;
        ((TextView) findViewById(R.id.title)).setText(this.titleText);

    }

    @Override
    public void goBack() {
        // Runs whatever listener btnBack currently holds, exactly as a tap would.
        btnBack.performClick();
    }

    @Override
    public void animateTitle(CharSequence title, @Nullable CharSequence subtitle, int delay) {

    }

    @Override
    public View getView() {
        return this;
    }
}
