/*
 * Implements a title bar with back, search entry, keyword chip, list/grid toggle and filter
 * buttons, inflated through SkinManager into this ConstraintLayout. Every constructor runs
 * initViews, which picks one of two layouts from showTitle and binds the child views. It also
 * routes their clicks to private handlers that forward to listeners set later. setShowTitle swaps
 * the layout at run time. The toggle state, the keyword visibility and the listener fields belong
 * to this object rather than to the inflated views, so they survive that swap.
 */
package com.ixderio.agmobile.busi.bpm.view.view;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.common.lib.common.Callback1;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SearchTitleBar extends ConstraintLayout {
    private View backButton;
    private View inputLayout;
    private View keywordLayout;
    private View toggleViewButton;
    private View filterButton;
    private TextView hintText;
    private TextView titleText;
    private TextView keywordText;
    private ImageView toggleIcon;
    private ImageView filterIcon;

    /**
     * Field initializers run before the constructor body, so the first initViews always sees true
     * and inflates the _alter layout; only setShowTitle changes this.
     */
    private boolean showTitle = true;
    private View.OnClickListener backListener;
    private View.OnClickListener searchListener;
    private View.OnClickListener filterListener;
    private Callback1<String> keywordCallback;
    private Callback1<Integer> toggleCallback;

    public SearchTitleBar(Context context) {
        super(context);
        initViews();
    }

    public SearchTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // true inflates view_search_title_bar_alter and false inflates view_search_title_bar. All
        // views below are looked up again from that layout.
        if (showTitle) {
            SkinManager.getInstance().inflate(getContext(), R.layout.view_search_title_bar_alter, this);
        } else {
            SkinManager.getInstance().inflate(getContext(), R.layout.view_search_title_bar, this);
        }
        backButton = findViewById(R.id.btn_back);
        inputLayout = findViewById(R.id.view_input);
        keywordLayout = findViewById(R.id.view_keyword);
        hintText = findViewById(R.id.tv_hint);
        titleText = findViewById(R.id.tv_title);
        keywordText = findViewById(R.id.tv_keyword);
        toggleViewButton = findViewById(R.id.btn_toggle_view);
        toggleIcon = findViewById(R.id.iv_toggle_view);
        filterButton = findViewById(R.id.btn_filter);
        filterIcon = findViewById(R.id.iv_filter);

        toggleViewButton.setOnClickListener(this::onToggleClick);
        keywordLayout.setOnClickListener(this::onKeywordClick);

        backButton.setOnClickListener(this::onBackClick);
        inputLayout.setOnClickListener(this::onSearchClick);
        filterButton.setOnClickListener(this::onFilterClick);
    }


    /**
     * Starts at LIST. The icon is only changed through setToggleState, so a freshly inflated icon
     * shows whatever its layout draws until that method is called.
     */
    @ToggleState
    private int toggleState = ToggleState.LIST;

    /**
     * Flips between the two states and reports the new one. For example, LIST (0) becomes GRID
     * (1), the grid icon is set and the callback receives 1.
     */
    private void onToggleClick(View view) {
        toggleState = (toggleState == ToggleState.LIST) ? ToggleState.GRID : ToggleState.LIST;
        setToggleState(toggleState);
        if (toggleCallback != null) {
            toggleCallback.onCallback(toggleState);
        }
    }

    /**
     * Tapping the keyword chip always reports an empty string, never the keyword that is shown.
     */
    private void onKeywordClick(View view) {
        if (keywordCallback != null) {
            keywordCallback.onCallback("");
        }
    }

    private void onBackClick(View view) {
        if (backListener != null) {
            backListener.onClick(view);
        }
    }

    private void onSearchClick(View view) {
        if (searchListener != null) {
            searchListener.onClick(view);
        }
    }

    private void onFilterClick(View view) {
        if (filterListener != null) {
            filterListener.onClick(view);
        }
    }

    public void setToggleListener(Callback1<Integer> callback) {
        this.toggleCallback = callback;
    }

    /**
     * Source-retained int constants that lint checks; these are the values passed to the toggle
     * callback.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            ToggleState.LIST, ToggleState.GRID
    })
    public @interface ToggleState {
        int LIST = 0;
        int GRID = 1;
    }

    public void setToggleState(@ToggleState int state) {
        this.toggleState = state;
        if (toggleState == ToggleState.LIST) {
            toggleIcon.setImageResource(R.drawable.search_ic_view_list);
        } else {
            toggleIcon.setImageResource(R.drawable.search_ic_view_grid);
        }
    }

    public void setKeyWordClickListener(Callback1<String> callback) {
        this.keywordCallback = callback;
    }

    public void setBackListener(OnClickListener backListener) {
        this.backListener = backListener;
    }

    public void setSearchListener(OnClickListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setFilterListener(OnClickListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Remembers the requested visibility so that showSearch(true) can later restore the chip with
     * the same text.
     */
    public void showKeyword(String keyword, boolean visible) {
        keywordText.setText(keyword);
        if (visible) {
            keywordLayout.setVisibility(VISIBLE);
        } else {
            keywordLayout.setVisibility(GONE);
        }
        this.keywordVisible = visible;
    }

    /**
     * Removes the current layout and runs initViews again, which inflates the chosen layout into
     * this view and rebinds every field. Listeners stored earlier keep working because the click
     * handlers read the fields.
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        // removeAllViews has to come first, because initViews inflates into this view and would
        // otherwise add a second layout beside the old one. The new views start from the layout's
        // defaults: the title, keyword text and toggle icon are not reapplied here.
        removeAllViews();
        initViews();
    }

    public void setTitle(CharSequence title) {
        // Skips the update when the inflated layout has no tv_title view.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    private boolean keywordVisible = false;

    /**
     * Hiding removes both the input and the keyword chip. Showing brings the input back and
     * reapplies the remembered keyword visibility, using the text still held in keywordText.
     */
    public void showSearch(boolean visible) {
        if (visible) {
            inputLayout.setVisibility(View.VISIBLE);
            showKeyword(keywordText.getText().toString(), keywordVisible);
        } else {
            inputLayout.setVisibility(View.GONE);
            keywordLayout.setVisibility(GONE);
        }
    }

    public void showListToggle(boolean visible) {
        if (visible) {
            toggleViewButton.setVisibility(View.VISIBLE);
        } else {
            toggleViewButton.setVisibility(View.GONE);
        }
    }

    public void showFilter(boolean visible) {
        if (visible) {
            filterButton.setVisibility(View.VISIBLE);
        } else {
            filterButton.setVisibility(GONE);
        }
    }

    /**
     * Only swaps the filter icon between its selected and normal drawables. No highlight state is
     * stored, so the icon returns to the layout's default after setShowTitle.
     */
    public void highlightFilter(boolean highlight) {
        if (highlight) {
            filterIcon.setImageResource(R.drawable.search_ic_filter_title_selected);
        } else {
            filterIcon.setImageResource(R.drawable.search_ic_filter_title);
        }
    }
}
