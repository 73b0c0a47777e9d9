/*
 * A form field for choosing items that are sorted into groups, extending NewAGMultiCheck. initView
 * selects a layout and then takes one of two paths: in single-line mode a text row opens a
 * ClassificationCheckPopup on click and refreshes its text when the popup closes; in multi-line
 * mode the items appear in a grid backed by AGMultiCheckAdapter. The group-specific setters cast
 * mPopup to ClassificationCheckPopup, so they depend on the single-line path having created it.
 */
package com.ixderio.common.common.view.classificationcheck;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.ui.GridSpacingItemDecoration;
import com.ixderio.agmobile.common.view.combineview.AGCheckListAdapter;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheckAdapter;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;
import com.ixderio.common.common.util.CommonSwitchListener;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.SwitchButton;

import java.util.HashMap;
import java.util.List;

/**
 * 有一级目录的多选控件
 */

public class ClassificationCheckView extends NewAGMultiCheck {

    public ClassificationCheckView(Context context) {
        super(context);
    }

    public ClassificationCheckView(Context context, boolean isFilterMode) {
        super(context, isFilterMode);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int resourceId, int singleLineLayoutId, int multiLineLayoutId) {
        // Sets the default placeholder before any layout is inflated.
        mHint = getContext().getString(R.string.multicheck_select_hint);

        // Attributes exist only when the view is inflated from XML; the programmatic constructors
        // leave mName as it already is.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AGMultiCheck);
            mName = a.getString(R.styleable.AGMultiCheck_checkboxTextViewName);
            a.recycle();
        }

        // 非筛选模式下按单行/多行选择布局
        if(!mIsFilterMode) {
            // In filter mode the resourceId argument is kept as passed; otherwise the single-line
            // flag picks between the two layouts, e.g. mIsSingleLine true gives
            // singleLineLayoutId.
            if(mIsSingleLine) {
                resourceId = singleLineLayoutId;
            } else {
                resourceId = multiLineLayoutId;
            }
        }

        // Inflated with this view as the parent so that the layout becomes its content; the child
        // views below are then looked up in it.
        View v = SkinManager.getInstance().inflate(context, resourceId, this);

        tv_name = (TextView) v.findViewById(R.id.tv_name);
        ll_bg = v.findViewById(R.id.ll_bg);
        view_title = (ViewGroup) v.findViewById(R.id.ll_title);
        tv_requiredTag = v.findViewById(R.id.tv_requiredTag);
        tv_error = (TextView) v.findViewById(R.id.tv_error);
        et_extra = (EditText) v.findViewById(R.id.et_extra);
        iv_sample_info = (ImageView) findViewById(R.id.iv_sample_info);
        rl_sample_info = findViewById(R.id.rl_sample_info);
        tv_name.setText(mName);
        mSwitchButton = (SwitchButton) v.findViewById(R.id.sw_resue);
        // Applies the current required flag to tv_requiredTag, which must already be bound.
        showRequireTag(mIsRequire);

        if(mIsSingleLine) {
            tv_content_readonly = (TextView) findViewById(R.id.tv_content_readonly);
            iv_arrow = (ImageView) findViewById(R.id.iv_arrow);

            tv_redtag = (TextView) v.findViewById(R.id.tv_redtag);

            // Registers a dismiss callback that runs validation after the popup closes, but only
            // when a validator has been attached.
            setOnDismissListener(() -> {
                if (mIHelpValidate != null) {
                    mIHelpValidate.validate();
                }
            });
            // Each toggle of the switch is passed to every listener in mListener, in list order.
            mSwitchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                for (CommonSwitchListener listener:mListener) {
                    listener.onCheck(isChecked);
                }
            });
            tv_content = (TextView) v.findViewById(R.id.tv_content);
            // The popup's title is the field name, so mName must be resolved before this point to
            // show a title.
            mPopup = new ClassificationCheckPopup(getContext(), mName);
            mPopup.setOnItemClickListener(
                    new AGCheckListAdapter.OnItemClickListener() {
                        @Override
                        public boolean onBeforeItemClick (String item, int position){
                            return super.onBeforeItemClick(item, position);
                        }

                        @Override
                        public void onItemClick (String item,int position, boolean isSelected){
                            // The popup closes on a selection only when single-select dismissal is
                            // on and the limit is one: with mMaxLimit 1 and the flag true,
                            // choosing an item closes it, while deselecting (isSelected false) or
                            // a limit of 3 keeps it open.
                            if (isSelected && mDismissWhenSingleSelection && mMaxLimit == 1) {
                                mPopup.dismiss();
                            }
                            if (onItemSelectedListener != null) {
                                onItemSelectedListener.onItemClick(item, position, isSelected);
                            }
                        }
                    }
            );
            // refreshContent runs before the outer listener, so that listener already sees the
            // field text updated from the popup's selection.
            mPopup.setOnDismissListener(() -> {
                refreshContent();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            });
            // Text-input settings are copied into the popup once, here; labels or hints that are
            // null are not passed and stay as the popup's own values.
            mPopup.setAllowTextInput(mAllowTextInput);
            if (mTextInputLabels != null) {
                mPopup.setTextInputLabels(mTextInputLabels);
            }
            if (mTextInputHints != null) {
                mPopup.setTextInputHints(mTextInputHints);
            }
            // Clicks on the whole row go to this view's own click handling.
            setOnClickListener(this);
        } else {
            // Multi-line mode: a grid of defaultSpanCount columns with spacing of
            // defaultDividerWidthDp; nested scrolling is turned off so the grid scrolls along with
            // its parent.
            rv_content = (RecyclerView) v.findViewById(R.id.rv_content);
            mAdapter = new AGMultiCheckAdapter(getContext());
            mGridLayoutManager = new GridLayoutManager(getContext(), defaultSpanCount);
            rv_content.addItemDecoration(new GridSpacingItemDecoration(getContext(),
                    defaultSpanCount, defaultDividerWidthDp));
            rv_content.setLayoutManager(mGridLayoutManager);
            rv_content.setNestedScrollingEnabled(false);
            rv_content.setAdapter(mAdapter);
        }
        setShowDividerTop(mShowDividerTop);
    }

    /**
     * Requires single-line mode, where mPopup was created as a ClassificationCheckPopup; this and
     * the next setter pass their argument through without a null check.
     */
    public void setUnUseGroup(List<String> unUseGroup) {
        ((ClassificationCheckPopup)mPopup).setUnUseGroup(unUseGroup);
    }

    public void setItemGroup(HashMap<String, List<String>> itemsMap) {
        ((ClassificationCheckPopup)mPopup).setItemGroup(itemsMap);
    }

    /**
     * A null or empty list returns early, so this method cannot be used to clear restrictions that
     * were set before.
     */
    public void setCanNotClickItem(List<UnSelectItem> canNotClickItem) {
        if ((canNotClickItem == null) || (canNotClickItem.isEmpty())) {
            return;
        }
        ((ClassificationCheckPopup)mPopup).setCanNotClickItem(canNotClickItem);
    }

    public void setCanNotCancelSelectItem(List<UnSelectItem> canNotCancelSelectItem) {
        if ((canNotCancelSelectItem == null) || (canNotCancelSelectItem.isEmpty())) {
            return;
        }
        ((ClassificationCheckPopup)mPopup).setCanNotCancelSelectItem(canNotCancelSelectItem);
    }

    /**
     * Uses false for isOnlyAdd.
     */
    public void setCanNotSelectItem(List<UnSelectItem> canNotSelectItem) {
        setCanNotSelectItem(canNotSelectItem, false);
    }

    public void setCanNotSelectItem(List<UnSelectItem> unSelectItems, boolean isOnlyAdd) {
        if ((unSelectItems == null) || (unSelectItems.isEmpty())) {
            return;
        }
        ((ClassificationCheckPopup)mPopup).setCanNotSelectItem(unSelectItems, isOnlyAdd);
    }


}
