/*
 * A form widget that shows a titled set of check items in a flexbox and ends with one "other" item
 * whose value comes from an input box. setItemList builds one fixed-width item per option text
 * plus that trailing edit item, and keeps itemViews and itemTexts in step with the flexbox. Every
 * check change, whether from a tap or from setChecked, goes through handleChecked. handleChecked
 * maintains selectedTexts, enforces single choice when maxLimit is 1, consults the before-click
 * listener otherwise, and reports to the item-click listener with position -1. getSelectedItemList
 * ignores selectedTexts and reads the live checked state of the flexbox children, so typed "other"
 * text is picked up as it currently stands.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.imagepicker.util.Utils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选框+其他项
 *
 */
public class AGMultiCheckWithEditText2 extends AGMultiCheck {

    /**
     * Bound from the inflated layout in initView; the setters below dereference them without null
     * checks.
     */
    private TextView titleView;
    private TextView errorView;
    private FlexboxLayout contentView;
    private View requiredTag;

    /**
     * Set through the setOn... methods; handleChecked calls them and always passes -1 as the
     * position.
     */
    private AGMultiCheckAdapter.OnItemClickListener itemClickListener;
    private AGMultiCheckAdapter.BeforeClickListener beforeClickListener;

    /**
     * itemViews holds every item setItemList created, including the trailing edit item, while
     * itemTexts holds only the plain option texts and decides whether a value passed to
     * setSelectedItemList is a known option.
     */
    private List<CheckItem> itemViews = new ArrayList<>();
    private List<String> itemTexts = new ArrayList<>();
    /**
     * Texts recorded by handleChecked at the moment of checking; later typing in the edit item
     * does not update this list.
     */
    private List<String> selectedTexts = new ArrayList<>();

    /**
     * Only the value 1 changes behaviour (single choice); the default -1 and any other value allow
     * any number of checked items.
     */
    private int maxLimit = -1;

    public AGMultiCheckWithEditText2(Context context) {
        this(context, null);
    }

    public AGMultiCheckWithEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the layout with this view as parent, reads the title attribute, then fixes
     * extraText and itemWidth, both of which must be set before any EditCheckBoxItem is built
     * because its constructor reads them.
     */
    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int resid) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_multicheck_with_edittext2, this);
        titleView = root.findViewById(R.id.tv_name);
        requiredTag = root.findViewById(R.id.tv_requiredTag);
        contentView = root.findViewById(R.id.fbl_content);
        errorView = root.findViewById(R.id.tv_error);

        // The styled attributes are read once and recycled straight away.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AGMultiCheckWithEditText);
        String textViewName = array.getString(R.styleable.AGMultiCheckWithEditText_checkWithEditViewName);
        array.recycle();

        titleView.setText(textViewName);

        extraText = getContext().getResources().getString(R.string.combineview_extra);
        itemWidth = getResources().getDimensionPixelOffset(R.dimen.widget_checkbox_item_width);
        // Fallback when the dimension resolves to zero or less: screen width minus 30dp, split
        // into four columns. For example, a 1080 px screen where 30dp is 90 px gives (int)990 / 4
        // = 247 px per item.
        if (itemWidth <= 0) {
            float padding = Utils.dp2px(getContext(), 30.0F);
            float width = getScreenWidth(getContext()) - padding;
            int rowItemCount = 4;
            itemWidth = (int) (width) / rowItemCount;
        }

    }

    @Override
    public void setTextViewName(String textViewName) {
        this.titleView.setText(textViewName);
    }

    @Override
    public void setTitleTextColor(int colorId) {
        // colorId is a color resource id that is resolved here, not a packed color value.
        this.titleView.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));

    }

    @Override
    public void setTitleTextSize(int textSizeSp) {
        // The size is taken as sp.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    @Override
    public void setItemList(List<String> list) {
        // Removes only the views tracked in itemViews, so any other flexbox children from the
        // layout stay in place.
        for (CheckItem old : this.itemViews) {
            contentView.removeView(old);
        }
        this.itemViews.clear();
        this.itemTexts.clear();
        this.itemTexts.addAll(list);

        for (String t : list) {
            CheckItem checkItem = createItem(t, false);
            this.itemViews.add(checkItem);
            // Plain options get the fixed itemWidth so they line up in columns; height wraps the
            // content.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkItem.setLayoutParams(params);
            // Index -1 appends the item at the end of the flexbox.
            contentView.addView(checkItem, -1, params);
        }

        // The edit item is always appended last, even for an empty list, so itemViews has
        // list.size() + 1 entries. Its width wraps because its label already carries itemWidth.
        CheckItem checkItem = createItem("", true);
        this.itemViews.add(checkItem);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkItem.setLayoutParams(params);
        contentView.addView(checkItem, -1, params);
    }

    @Override
    public List<String> getSelectedItemList() {
        List<String> result = new ArrayList<>();
        // Includes the edit item when it is checked, and reports its typed text, which may be
        // empty.
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = contentView.getChildAt(i);
            if (view instanceof CheckItem) {
                CheckItem checkItem = (CheckItem) view;
                if (checkItem.isChecked()) {
                    result.add(checkItem.getText().toString());
                }
            }
        }
        return result;
    }

    @Override
    public void setSelectedItemList(List<String> items) {
        //选中指定的 CheckItem, 勾选其他输入框, 不在已知选项集合中的选项, 放入其他父项
        for (CheckItem item : this.itemViews) {
            // Each setChecked(false) fires the item's listener, so handleChecked runs with false
            // and the item-click listener is told false for every item, even items already
            // unchecked.
            item.setChecked(false);
        }

        for (String item : items) {
            // Known texts are checked on their item; setChecked(true) runs handleChecked, so
            // single-choice mode and the before-click listener also apply here.
            if (this.itemTexts.contains(item)) {
                CheckItem checkItem = findItemByText(item);
                if (checkItem != null) {
                    checkItem.setChecked(true);
                }
            } else {
                // An unknown text is written into the edit item and checks it. With several
                // unknown texts, each overwrites the previous one, so the last one wins.
                for (CheckItem ci : this.itemViews) {
                    if (ci instanceof EditCheckBoxItem) {
                        ci.setText(item);
                        ci.setChecked(true);
                    }
                }
            }

        }
    }

    /**
     * Same child scan as getSelectedItemList, but it returns the checked items themselves instead
     * of their texts.
     */
    private List<CheckItem> getSelectedCheckBoxs() {
        List<CheckItem> result = new ArrayList<>();
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = contentView.getChildAt(i);
            if (view instanceof CheckItem) {
                CheckItem checkItem = (CheckItem) view;
                if (checkItem.isChecked()) {
                    result.add(checkItem);
                }
            }
        }
        return result;
    }


    /**
     * The listener sends every check change, whether from a tap or from setChecked, into
     * handleChecked.
     */
    private CheckItem createItem(String text, boolean isEdit) {
        CheckItem checkItem = null;
        if (isEdit) {
            checkItem = new EditCheckBoxItem(getContext());
        } else {
            checkItem = new CheckBoxItem(getContext());
        }
        checkItem.setText(text);
        checkItem.setOnCheckedChangeListener((checkItem1, isChecked) -> handleChecked(checkItem1, isChecked));
        return checkItem;
    }

    /**
     * text is the item's label, or the typed content for the edit item.
     */
    private void handleChecked(CheckItem checkItem, boolean isChecked) {
        String text = checkItem.getText();
        if (isChecked) {
            //--已选中--
            if (this.maxLimit == 1) {   //只能选中一个选项
                // Single choice: every item whose text differs is unchecked, and each of those
                // calls re-enters this method with false and reports false. For example, with A, B
                // and C where B is checked, tapping A reports B false, then C false, then A true.
                // The before-click listener is not consulted in this mode.
                for (CheckItem item : this.itemViews) {
                    if (!item.getText().toString().equals(text)) {
                        item.setChecked(false);
                    }
                }
                //记录选中的项
                this.selectedTexts.clear();
                this.selectedTexts.add(text);
                if (this.itemClickListener != null) {
                    this.itemClickListener.onItemClick(text, -1, true);
                }
                return;     //不继续执行下面的, 避免多次回调 itemClickListener
            } else {
                if (this.beforeClickListener != null) { //执行点击前方法
                    // When this returns false, selectedTexts and the listener are left untouched.
                    // The item itself is unchecked again without notifying listeners.
                    boolean proceed = this.beforeClickListener.onBeforeClick(text, -1);
                    // Only an approved check is recorded and reported.
                    if (proceed) {  //继续执行点击事件
                        this.selectedTexts.add(text);
                        if (this.itemClickListener != null) {
                            this.itemClickListener.onItemClick(text, -1, true);
                        }
                    } else {
                        // The listener is detached so that unchecking does not re-enter this
                        // method and report a false click. A new lambda that does the same routing
                        // is then attached.
                        checkItem.setOnCheckedChangeListener(null);
                        checkItem.setChecked(false);
                        checkItem.setOnCheckedChangeListener((ci, checked) -> handleChecked(ci, checked));
                    }
                } else {
                    this.selectedTexts.add(text);
                    if (this.itemClickListener != null) {
                        this.itemClickListener.onItemClick(text, -1, true);
                    }
                }
            }
        } else {
            //--未选中--
            //移除选中的项
            this.selectedTexts.remove(text);
            // Unchecking always reports false, regardless of maxLimit.
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(text, -1, false);
            }
        }
    }


    /**
     * Linear search in itemViews order, returning the first item with equal text, or null. Plain
     * items come before the edit item, so they win a tie.
     */
    private CheckItem findItemByText(String target) {
        for (CheckItem item : this.itemViews) {
            if (item.getText().toString().equals(target)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void setEnable(boolean editable) {
        // Disabled items ignore taps through their enable flag, but setChecked still changes them.
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = contentView.getChildAt(i);
            if (view instanceof CheckItem) {
                CheckItem checkItem = (CheckItem) view;
                checkItem.setEnabled(editable);
            }
        }
    }

    /**
     * Both are set in initView and read by the EditCheckBoxItem constructor.
     */
    private String extraText;
    private int itemWidth;

    /**
     * A common contract so the outer code treats plain and edit items alike. It is a non-static
     * inner class, which lets subclasses read the widget's fields.
     */
    abstract class CheckItem extends LinearLayout {

        public CheckItem(Context context) {
            this(context, null);
        }

        public CheckItem(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public abstract String getText();

        public abstract void setText(String text);

        public abstract boolean isChecked();

        public abstract void setChecked(boolean checked);

        public abstract void setOnCheckedChangeListener(CheckedChangeListener checkedChangeListener);
    }

    /**
     * Both item kinds fire it from tap toggles and from every setChecked call.
     */
    interface CheckedChangeListener {
        void onCheckedChanged(CheckItem checkItem, boolean isChecked);
    }

    /**
     * A plain option that shows its text in tv_name, with a mark that is visible only while
     * checked.
     */
    class CheckBoxItem extends CheckItem {
        protected TextView tv_name;
        protected ImageView iv_selected;
        /**
         * checked alone backs isChecked; enable only gates taps in toggle.
         */
        protected boolean checked = false;
        protected boolean enable = true;
        protected CheckedChangeListener onCheckedChangeListener;

        public CheckBoxItem(Context context) {
            this(context, null);
        }

        public CheckBoxItem(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);

            View view = LayoutInflater.from(context).inflate(R.layout.view_checkbox_item2, this);
            tv_name = view.findViewById(R.id.tv_name);
            iv_selected = view.findViewById(R.id.iv_selected);

            setFocusable(true);
            setClickable(true);
            setOnClickListener(v -> toggle(v));
        }

        /**
         * Ignored while disabled. Otherwise it flips the state, applies the same styling as
         * setChecked, then notifies the listener.
         */
        private void toggle(View v) {
            if (!enable) {
                return;
            }
            if (!checked) {
                checked = true;
                tv_name.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_item_bg_selected));
                tv_name.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.colorPrimary, null));
                iv_selected.setVisibility(VISIBLE);
            } else {
                checked = false;
                tv_name.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_item_bg_normal));
                tv_name.setTextColor(Color.BLACK);
                iv_selected.setVisibility(GONE);
            }

            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }


        @Override
        public String getText() {
            return tv_name.getText().toString();
        }

        @Override
        public void setText(String text) {
            tv_name.setText(text);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        /**
         * Fires the listener even when the state does not change. Callers that need a silent
         * change detach the listener first, as handleChecked does.
         */
        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            if (checked) {
                tv_name.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_item_bg_selected));
                tv_name.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.colorPrimary, null));
                iv_selected.setVisibility(VISIBLE);
            } else {
                tv_name.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_item_bg_normal));
                tv_name.setTextColor(Color.BLACK);
                iv_selected.setVisibility(GONE);
            }

            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }

        @Override
        public void setOnCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
            this.onCheckedChangeListener = checkedChangeListener;
        }

        @Override
        public void setEnabled(boolean enabled) {
            // The enable flag stops toggle from reacting to taps, and the label's enabled state
            // follows it.
            super.setEnabled(enabled);
            this.enable = enabled;
            tv_name.setEnabled(enabled);
        }

    }

    /**
     * The "other" option: its label is fixed to extraText, while its text, as returned by getText
     * and set by setText, is the input box content. The box is editable only while the item is
     * checked.
     */
    class EditCheckBoxItem extends CheckItem {
        protected TextView tv_name;
        protected ImageView iv_selected;
        private EditText etValue;
        protected boolean checked = false;
        protected boolean enable = true;
        protected CheckedChangeListener onCheckedChangeListener;

        public EditCheckBoxItem(Context context) {
            this(context, null);
        }

        public EditCheckBoxItem(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);

            View view = LayoutInflater.from(context).inflate(R.layout.view_checkbox_item_with_edittext, this);
            tv_name = view.findViewById(R.id.tv_name);
            // Relies on extraText and itemWidth already being set by initView, so the label
            // matches the width of the plain items.
            tv_name.setText(extraText);
            tv_name.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, getResources().getDimensionPixelOffset(R.dimen.widget_checkbox_item_tv_height)));

            iv_selected = view.findViewById(R.id.iv_selected);
            etValue = view.findViewById(R.id.et_content);
            // Starts disabled to match the initial unchecked state.
            etValue.setEnabled(false);

            setFocusable(true);
            setClickable(true);
            setOnClickListener(v -> toggle(v));
        }

        /**
         * Same as the plain toggle, but it also enables the input box on check and disables it on
         * uncheck.
         */
        private void toggle(View v) {
            if (!enable) {
                return;
            }
            if (!checked) {
                checked = true;
                tv_name.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_item_bg_selected));
                tv_name.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.colorPrimary, null));
                iv_selected.setVisibility(VISIBLE);
                etValue.setEnabled(true);
            } else {
                checked = false;
                tv_name.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_item_bg_normal));
                tv_name.setTextColor(Color.BLACK);
                iv_selected.setVisibility(GONE);
                etValue.setEnabled(false);
            }

            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }


        @Override
        public String getText() {
            // Returns the typed value, not the label, so an empty box yields "".
            return etValue.getText().toString();
        }

        @Override
        public void setText(String text) {
            etValue.setText(text);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            if (checked) {
                tv_name.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_item_bg_selected));
                tv_name.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.colorPrimary, null));
                iv_selected.setVisibility(VISIBLE);
                etValue.setEnabled(true);
            } else {
                tv_name.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_item_bg_normal));
                tv_name.setTextColor(Color.BLACK);
                iv_selected.setVisibility(GONE);
                etValue.setEnabled(false);
            }

            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(this, checked);
            }
        }

        @Override
        public void setOnCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
            this.onCheckedChangeListener = checkedChangeListener;
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Enabling the whole item enables the input box only while the item is checked.
            super.setEnabled(enabled);
            this.enable = enabled;
            etValue.setEnabled(enabled && checked);
        }

    }

    /**
     * Width in pixels of the default display, used only for the itemWidth fallback.
     */
    private float getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    /**
     * Intentionally left empty; nothing is refreshed.
     */
    @Override
    public void refreshContent() {

    }

    @Deprecated
    public void setAllowSelectCount(int allowSelectCount) {
        // Writes the same field as setMaxLimit.
        this.maxLimit = allowSelectCount;
    }

    @Override
    public void setOnBeforeItemClickListener(AGMultiCheckAdapter.BeforeClickListener beforeClickListener) {
        this.beforeClickListener = beforeClickListener;
    }

    @Override
    public void setOnItemClickListener(AGMultiCheckAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setMaxLimit(int maxLimit) {
        // Only 1 switches handleChecked into single-choice mode.
        this.maxLimit = maxLimit;
    }

    @Override
    public void showRequireTag(boolean show) {
        if (show) {
            // Shows or hides the required marker in the title row.
            requiredTag.setVisibility(VISIBLE);
        } else {
            requiredTag.setVisibility(GONE);
        }
    }

    @Override
    public void setHint(String string) {

    }

    @Override
    public void showHint(boolean showHint) {

    }

    @Override
    public void setErrorText(String errorText) {
        // Only sets the text; visibility is controlled by showErrorText.
        errorView.setText(errorText);
    }

    @Override
    public void showErrorText(boolean show) {
        if (show) {
            errorView.setVisibility(VISIBLE);
        } else {
            errorView.setVisibility(GONE);
        }
    }

}
