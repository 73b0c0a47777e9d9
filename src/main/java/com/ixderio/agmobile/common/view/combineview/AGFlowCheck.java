/*
 * Shows a titled list of dictionary items as selectable tags in a flow layout, with an optional
 * free-text box tied to the last item. The nested adapter holds the selection state in a sparse
 * boolean array keyed by position. Tag taps update that array through onSelected and unSelected,
 * and getValue, setValue, setSelectionData and setSelection all read or rewrite it. getValue joins
 * the selected items' codes or labels with commas, and setValue parses that same string back, so
 * the two round-trip while the item list and mIsReturnDictCode stay the same. initData must supply
 * the items before any selection call, because every position indexes into mDictItems.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class AGFlowCheck extends LinearLayout implements ICheckView<List<IDictItem>>, ICombineView<String> {
    protected TextView tv_name;
    protected TextView tv_content;
    protected TextView tv_error;
    protected View tv_requiredTag;

    protected TagFlowLayout flow_layout;
    protected EditText et_extra;

    /**
     * These three are read from XML attributes in initView; code-built instances keep name null
     * and both flags false, and allowTextInput can be changed later with setAllowTextInput.
     */
    protected boolean isRequire;
    protected String name;
    protected boolean allowTextInput;//是否允许用户输入“其他”

    protected ViewGroup view_title;

    /**
     * The same list object is handed to the adapter's constructor, so initData's in-place clear
     * and addAll change what the adapter renders; assigning a new list here would cut that link.
     */
    protected List<IDictItem> mDictItems = new ArrayList<>();

    protected AGFlowTagAdapter mAdapter;

    protected OnItemSelectedListener onItemSelectedListener;
    protected IHelpValidate mIHelpValidate;
    /**
     * When true, getValue and setValue use each item's code (getValue()); when false, its label.
     */
    protected boolean mIsReturnDictCode;

    public AGFlowCheck(Context context) {
        this(context, null);
    }

    public AGFlowCheck(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Both shorter constructors funnel here; getViewLayout is called during construction, so a
     * subclass override runs before that subclass's own fields are initialised.
     */
    public AGFlowCheck(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, getViewLayout());
    }

    protected void initView(Context context, @Nullable AttributeSet attrs, int viewResId) {
        // The layout must be inflated into this view first, because every findViewById below
        // depends on its ids.
        SkinManager.getInstance().inflate(context, viewResId, this);

        if (attrs != null) {
            // The TypedArray is recycled in finally, so it is returned even if reading an
            // attribute throws.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AGFlowCheck);
            try {
                name = ta.getString(R.styleable.AGFlowCheck_name);
                isRequire = ta.getBoolean(R.styleable.AGFlowCheck_isRequire, false);
                allowTextInput = ta.getBoolean(R.styleable.AGFlowCheck_allowTextInput, false);
            } finally {
                ta.recycle();
            }
        }

        tv_name = (TextView) findViewById(R.id.tv_name);
        view_title = (ViewGroup) findViewById(R.id.view_title);
        tv_content = (TextView) findViewById(R.id.tv_content);

        tv_requiredTag = findViewById(R.id.tv_requiredTag);
        tv_error = (TextView) findViewById(R.id.tv_error);
        flow_layout = (TagFlowLayout) findViewById(R.id.flow_layout);
        et_extra = (EditText) findViewById(R.id.et_extra);
        if (name != null) {
            tv_name.setText(name);
        }
        showRequireTag(isRequire);

        // The adapter starts out showing the still-empty mDictItems; rows only appear after
        // initData refills that list and notifies the adapter.
        mAdapter = new AGFlowTagAdapter(mDictItems);
        flow_layout.setAdapter(mAdapter);
        // Selection state is read back from mAdapter, whose mSelection is kept in step by
        // onSelected/unSelected. The et_extra visibility toggle runs even when no listener is set.
        flow_layout.setOnTagClickListener((view, position, parent) -> {
            // The last position is the item tied to the free-text box: with allowTextInput on,
            // selecting it shows et_extra and deselecting hides it.
            if (allowTextInput && position == mDictItems.size() - 1) {
                et_extra.setVisibility(mAdapter.isSelected(position) ? View.VISIBLE : View.GONE);
            }
            if (onItemSelectedListener != null) {
                final IDictItem dictItem = mDictItems.get(position);
                // Both branches pass the item's code and the selected flag that isSelected returns
                // at this moment, so the listener sees deselections as well as selections.
                if (mAdapter.isSelected(position)) {
                    if (allowTextInput && position == mDictItems.size() - 1) {
                        et_extra.setVisibility(View.VISIBLE);
                    }

                    onItemSelectedListener.onItemSelected(dictItem.getValue(),
                            dictItem,
                            position,
                            mAdapter.isSelected(position));
                } else {
                    if (allowTextInput && position == mDictItems.size() - 1) {
                        et_extra.setVisibility(View.GONE);
                    }
                    onItemSelectedListener.onItemSelected(dictItem.getValue(),
                            dictItem,
                            position,
                            mAdapter.isSelected(position));
                }
            }
            return false;
        });
    }

    /**
     * Subclasses may override this to inflate another layout; it needs at least tv_requiredTag and
     * flow_layout, which initView uses without a null check.
     */
    protected int getViewLayout() {
        return R.layout.view_flow_check;
    }

    /**
     * 设置已经选中的数据
     */
    public void setSelectionData(List<IDictItem> data) {
        // Items are matched by code rather than identity, and positions not in data are cleared;
        // et_extra and the listener are left untouched.
        mAdapter.setSelectedData(data);
    }

    public void setTitleVisible(boolean visible) {
        // view_title may be absent from a subclass layout, hence the null check.
        if (view_title != null) {
            view_title.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setHint(String hint) {
    }


    @Override
    public void setTextViewName(String name) {
        tv_name.setText(name);
    }

    @Override
    public void setTitleTextColor(int color) {
        // color is a color resource id, resolved through the view's resources, not an ARGB value.
        tv_name.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
    }

    @Override
    public void setTitleTextSize(int textSize) {
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    @Override
    public void showRequireTag(boolean b) {
        tv_requiredTag.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setErrorText(String error) {
        tv_error.setText(error);
    }

    @Override
    public void showErrorText(boolean b) {
        tv_error.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnable(boolean enable) {
        // Only the tag layout is switched off; et_extra keeps its own enabled state.
        flow_layout.setEnabled(enable);
        flow_layout.setClickable(enable);
    }

    @Override
    public String getValue() {
        // Example: items Red, Green, Other (last), allowTextInput on, Green and Other selected,
        // et_extra holding "abc", label mode: the result is "Green,Other:abc". With nothing
        // selected the result is an empty string.
        List<IDictItem> dictItems = getSelectedData();
        String extra = "";
        // The text box is read only while the last item is selected, so text left in it after
        // deselecting is ignored.
        if (allowTextInput && mAdapter.isSelected(mDictItems.size() - 1)) {
            extra = et_extra.getText().toString();
        }
        StringBuilder textStringBuilder = new StringBuilder();
        for (IDictItem dictItem : dictItems) {
            String text = mIsReturnDictCode ? dictItem.getValue() : dictItem.getLabel();
            // The extra text is appended only when it is non-empty and the item's code equals
            // the last item's code. For example, label "Other" with extra "abc" becomes "Other:abc".
            if (!TextUtils.isEmpty(extra) && dictItem.getValue().equals(mDictItems.get(mDictItems.size() - 1).getValue())) {
                text = text + ":" + extra;
            }
            textStringBuilder.append(text);
            textStringBuilder.append(",");
        }
        String text = textStringBuilder.toString();
        // Every item appends a trailing comma, and only the final one is trimmed here.
        if (text.endsWith(",")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    @Override
    public void setValue(String value) {
        // A null value returns early and leaves the current selection as it was.
        if (value == null) {
            return;
        }
        // Each piece selects the first item whose key matches it, and pieces matching nothing are
        // dropped. Example, label mode: "Green,Other:abc" selects Green and Other and puts "abc"
        // into et_extra.
        String[] values = value.split(",");
        List<IDictItem> dictItems = new ArrayList<>();
        for (String valueItem : values) {
            for (IDictItem dictItem : mDictItems) {
                String key = mIsReturnDictCode ? dictItem.getValue() : dictItem.getLabel();
                if (key.equals(valueItem)) {
                    dictItems.add(dictItem);
                    break;
                }
                // The last item may carry the typed text as "key:extra", as getValue writes it.
                if (allowTextInput && dictItem == mDictItems.get(mDictItems.size() - 1)
                        && valueItem.startsWith(key + ":")) {
                    et_extra.setText(valueItem.substring(key.length() + 1));
                    et_extra.setVisibility(View.VISIBLE);
                    dictItems.add(dictItem);
                    break;
                }
            }
        }
        // The whole selection is replaced, so any item not named in value ends up deselected.
        mAdapter.setSelectedData(dictItems);
        // The listener fires only when exactly one item matched, reporting it as selected at its
        // index in mDictItems; with two or more matches nothing is reported.
        if (dictItems.size() == 1 && onItemSelectedListener != null) {
            final IDictItem dictItem = dictItems.get(0);
            onItemSelectedListener.onItemSelected(dictItem.getValue(),
                    dictItem,
                    mDictItems.indexOf(dictItem),
                    true);
        }
    }

    @Override
    public String getValidateName() {
        return getContext().getString(R.string.validate_check_name);
    }

    @Override
    public String getValidateUnit() {
        return getContext().getString(R.string.validate_check_unit);
    }

    @Override
    public void helpValidate(IHelpValidate helpValidate) {
        // The helper is only stored by this class.
        mIHelpValidate = helpValidate;
    }

    @Override
    public void setMaxLimit(int maxLimit) {
        // The limit goes to both the layout and the adapter; the adapter uses it only in
        // setSelection, where a value of 1 clears every other position.
        flow_layout.setMaxSelectCount(maxLimit);
        mAdapter.setMaxLimit(maxLimit);
    }

    @Override
    public void initData(List<IDictItem> dictItems) {
        // The list is refilled in place so the adapter, which holds the same list, sees the new
        // items; the selection array is not cleared, so flags stay attached to their old
        // positions.
        mDictItems.clear();
        mDictItems.addAll(dictItems);
        mAdapter.notifyDataChanged();
    }

    @Override
    public void setIsReturnCode(boolean isReturnCode) {
        mIsReturnDictCode = isReturnCode;
    }

    @Override
    public void setAllowTextInput(boolean allowTextInput) {
        this.allowTextInput = allowTextInput;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setSelection(int position) {
        mAdapter.setSelection(position);
    }

    @Override
    public List<IDictItem> getSelectedData() {
        return mAdapter.getSelectedData();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Renders each item as a tag and keeps its own position-keyed selection record beside the
     * layout's; mDatas is the same list object as the outer mDictItems.
     */
    protected static class AGFlowTagAdapter extends TagAdapter<IDictItem> {

        protected List<IDictItem> mDatas;

        /**
         * Keyed by position, so flags follow positions, not items, when the list contents change.
         */
        protected SparseBooleanArray mSelection;
        /**
         * These four skin-aware resources are loaded together on the first getView and reused for
         * every later row; a later skin change does not reload them.
         */
        protected Drawable mBgNormal;
        protected Drawable mBgSelected;
        protected int mTextNormal;
        protected int mTextSelected;


        /**
         * Stays 0 until setMaxLimit is called, which gives setSelection its multi-select
         * behaviour.
         */
        protected int mMaxLimit;

        public AGFlowTagAdapter(List<IDictItem> datas) {
            super(datas);
            mDatas = datas;
            mSelection = new SparseBooleanArray();
        }

        public void setSelection(int position) {
            // With a limit of 1, every position is rewritten: for 3 items and position 1 the flags
            // become false, true, false. Otherwise position is added and earlier selections stay.
            if (mMaxLimit == 1) {
                for (int i = 0; i < mDatas.size(); i++) {
                    mSelection.put(i, i == position);
                }
            } else {
                mSelection.put(position, true);
            }
            // notifyDataChanged makes the layout call getView again, and getView styles each row
            // from mSelection.
            notifyDataChanged();
        }

        public void setSelectedData(List<IDictItem> dictItems) {
            // Every position is rewritten: selected if it matches one of dictItems, otherwise
            // cleared. Items are matched by getValue().
            for (int i = 0; i < mDatas.size(); i++) {
                mSelection.put(i, false);
                for (IDictItem dictItem : dictItems) {
                    if (dictItem.getValue().equals(mDatas.get(i).getValue())) {
                        mSelection.put(i, true);
                        break;
                    }
                }
            }
            notifyDataChanged();
        }

        public List<IDictItem> getSelectedData() {
            List<IDictItem> selectedItems = new ArrayList<>();
            // Items come back in list order, not in the order they were selected.
            for (int i = 0; i < mDatas.size(); i++) {
                if (mSelection.get(i, false)) {
                    selectedItems.add(mDatas.get(i));
                }
            }
            return selectedItems;
        }

        public void setMaxLimit(int maxLimit) {
            mMaxLimit = maxLimit;
        }

        public boolean isSelected(int position) {
            return mSelection.get(position, false);
        }

        @Override
        public View getView(FlowLayout parent, int position, IDictItem dictItems) {
            Context context = parent.getContext();
            if (mBgNormal == null) {
                mBgNormal = SkinCompatResources.getDrawable(context, R.drawable.combineview_bg_flow_check_item_normal);
                mBgSelected = SkinCompatResources.getDrawable(context, R.drawable.combineview_bg_flow_check_item_selected);
                mTextNormal = SkinCompatResources.getColor(context, R.color.widget_flow_check_text_normal);
                mTextSelected = SkinCompatResources.getColor(context, R.color.widget_flow_check_text_selected);
            }

            // A fresh row is inflated on every call and tagged with its holder, so onSelected and
            // unSelected can find its container and label.
            View convertView = SkinManager.getInstance().inflate(context, R.layout.view_flow_check_item, parent, false);
            TagViewHolder holder = new TagViewHolder(convertView);
            convertView.setTag(holder);
            holder.label.setText(dictItems.getLabel());

            if (mSelection.get(position, false)) {
                holder.container.setBackground(mBgSelected);
                holder.label.setTextColor(mTextSelected);
            } else {
                holder.container.setBackground(mBgNormal);
                holder.label.setTextColor(mTextNormal);
            }
            return convertView;
        }

        @Override
        public void onSelected(int position, View view) {
            // The library's own handling runs first. The row is then restyled and its flag
            // recorded, but only when the view carries a TagViewHolder tag.
            super.onSelected(position, view);
            final Object tag = view.getTag();
            if (tag instanceof TagViewHolder) {
                TagViewHolder holder = (TagViewHolder) tag;
                holder.container.setBackground(mBgSelected);
                holder.label.setTextColor(mTextSelected);
                mSelection.put(position, true);
            }
        }

        @Override
        public void unSelected(int position, View view) {
            // This mirrors onSelected: the normal styling is restored and the position's flag is
            // set to false.
            super.unSelected(position, view);
            final Object tag = view.getTag();
            if (tag instanceof TagViewHolder) {
                TagViewHolder holder = (TagViewHolder) tag;
                holder.container.setBackground(mBgNormal);
                holder.label.setTextColor(mTextNormal);
                mSelection.put(position, false);
            }
        }


        /**
         * Caches the row's child views, looked up once when the row is inflated.
         */
        class TagViewHolder {
            ViewGroup container;
            TextView label;
            View selectedView;
            ImageView selectedIcon;

            TagViewHolder(View view) {
                container = (ViewGroup) view.findViewById(R.id.container);
                label = (TextView) view.findViewById(R.id.tv_name);
                selectedView = view.findViewById(R.id.view_selected);
                selectedIcon = (ImageView) view.findViewById(R.id.iv_selected);
            }
        }
    }
}
