/*
 * A labelled form field with an auto-complete input, plus an error line, a required marker, a
 * clear icon, a "more" button and a dropdown button that opens a popup list. Suggestions come from
 * dictionary items via initData, from plain strings via setItems, or from a keyword lookup: the
 * more button calls doRequest, parseResponse turns the JSON reply into an ApiResult, and
 * mRequestObserver swaps in the new list and opens the dropdown. mItems and mDictItems are read
 * together by the selection listener, which pairs entry i of each. Validation goes through the
 * IHelpValidate hook on every text change and on focus loss.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.multispinner.MultiSpinnerAdapter;
import com.ixderio.agmobile.common.view.multispinner.MultiSpinnerPopWindow;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class AGAutoCompleteText extends RelativeLayout
        implements ICheckView<List<IDictItem>>, ICombineView<String> {

    protected String mName;
    protected String mContent;
    protected String mContentHint;
    /**
     * -1 means no hint colour was set, so showHint(true) falls back to the caption colour.
     */
    protected int hintColor = -1;
    /**
     * -1 means no length filter; it is also the default when the XML attribute is absent.
     */
    protected int mMaxLimit = -1;

    protected TextView tv_left;
    protected View tv_requiredTag;

    protected AutoCompleteTextView at_content;
    protected TextView tv_error;
    protected View btn_more;
    protected ImageView iv_more;
    protected TextView tv_more;
    protected ArrayAdapter<String> mAdapter;
    /**
     * Full list of suggestion labels. The dropdown adapter is built over it, and the selection
     * listener maps filtered positions back into it.
     */
    protected List<String> mItems;
    /**
     * Set only by initData, where entry i carries the label at mItems index i; cleared when
     * network results replace the list.
     */
    protected List<IDictItem> mDictItems;
    protected ICombineView.IHelpValidate mIHelpValidate;

    /**
     * Form-level listener that gets the resolved label and dictionary item, unlike
     * atItemSelectedListener, which gets the raw AdapterView callback.
     */
    protected ICheckView.OnItemSelectedListener formItemSelectedListener;
    protected AdapterView.OnItemSelectedListener atItemSelectedListener;
    protected View.OnFocusChangeListener mOnFocusChangedListener;

    protected ImageView iv_clean;
    protected View btn_dropdown;
    protected MultiSpinnerPopWindow mSpinnerPopup;
    protected MultiSpinnerAdapter mSpinnerAdapter;

    protected String mBaseUrl;
    protected String mRequestUrl;
    /**
     * Optional preset request; when non-null doRequest subscribes to it instead of building a
     * keyword query.
     */
    protected Observable<ApiResult<List<String>>> mRequestObservable;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected Observer<ApiResult<List<String>>> mRequestObserver = new Observer<ApiResult<List<String>>>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Each subscription is kept so onDetachedFromWindow can cancel it before it touches
            // detached views.
            mCompositeDisposable.add(d);
        }

        @Override
        public void onNext(ApiResult<List<String>> listApiResult) {
            // A failed result is dropped, so the previous suggestions stay on screen.
            if (listApiResult.isSuccess()) {
                // Network strings have no matching dictionary entries, so the old items are
                // dropped to keep the selection listener from pairing new labels with stale items.
                mDictItems = null;
                mItems.clear();
                mItems.addAll(listApiResult.getData());
                mAdapter.clear();
                mAdapter.addAll(listApiResult.getData());
                mAdapter.notifyDataSetChanged();
                // Opening the dropdown straight away shows the fetched results without waiting for
                // more typing.
                at_content.showDropDown();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Transport and parse errors are only logged; the field shows no error.
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
        }
    };

    public AGAutoCompleteText(Context context) {
        this(context, null);
    }

    public AGAutoCompleteText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AGAutoCompleteText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first because initView pushes mName, mContent, mContentHint and
        // mMaxLimit into the views.
        initAttribute(context, attrs);
        // getViewLayout is called from the constructor, so a subclass override runs before that
        // subclass's own field initializers.
        initView(getViewLayout());
    }

    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */
    protected void initAttribute(Context context, AttributeSet attrs) {
        // Without attributes, as when built in code, the fields keep their defaults: null texts
        // and a limit of -1.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AGAutoCompleteText);
        try {
            mName = typedArray.getString(R.styleable.AGAutoCompleteText_name);
            mContent = typedArray.getString(R.styleable.AGAutoCompleteText_content);
            mContentHint = typedArray.getString(R.styleable.AGAutoCompleteText_contentHint);
            mMaxLimit = typedArray.getInt(R.styleable.AGAutoCompleteText_maxLimit, -1);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            typedArray.recycle();
        }
    }

    protected int getViewLayout() {
        return R.layout.view_autocomplete_text;
    }

    protected void initView(int viewLayout) {
        final View root = SkinManager.getInstance().inflate(getContext(), viewLayout, this);

        tv_left = (TextView) root.findViewById(R.id.tv_name);
        tv_requiredTag = root.findViewById(R.id.tv_requiredTag);
        at_content = (AutoCompleteTextView) root.findViewById(R.id.at_content);
        tv_error = (TextView) root.findViewById(R.id.tv_error);
        btn_more = root.findViewById(R.id.btn_more);
        iv_more = (ImageView) root.findViewById(R.id.iv_more);
        tv_more = (TextView) root.findViewById(R.id.tv_more);
        iv_clean = (ImageView) root.findViewById(R.id.iv_clean);
        btn_dropdown = root.findViewById(R.id.btn_dropdown);

        tv_left.setText(mName);
        at_content.setText(mContent);
        at_content.setHint(mContentHint);
        // setMaxLimit replaces all input filters, so it is applied only when a real limit was
        // given.
        if (mMaxLimit != -1) {
            setMaxLimit(mMaxLimit);
        }
        mItems = new ArrayList<>();
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems);
        at_content.setAdapter(mAdapter);
        // A threshold of 1 makes suggestions appear after the first typed character.
        at_content.setThreshold(1);
        at_content.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (formItemSelectedListener != null) {
                    IDictItem iDictItem = null;
                    String label = "";
                    // The position refers to the filtered list, so it is mapped back to the index
                    // in the full lists. Dictionary items win when they cover that index. Otherwise
                    // the plain string list is used. If neither covers it, listeners get an empty
                    // label and a null item.
                    int index = mItems.indexOf(parent.getItemAtPosition(position));
                    // With duplicate labels indexOf returns the first match, so for labels
                    // "A","B","A" picking either "A" reports dictionary item 0. Example: mItems
                    // ["Apple","Banana"], typing "Ba" puts "Banana" at filtered position 0,
                    // indexOf gives 1, and mDictItems.get(1) is reported.
                    if (index >= 0 && mDictItems != null && mDictItems.size() > index) {
                        iDictItem = mDictItems.get(index);
                        label = iDictItem.getLabel();
                    } else if (index >= 0 && mItems != null && mItems.size() > index) {
                        label = mItems.get(index);
                    }
                    formItemSelectedListener.onItemSelected(label, iDictItem, position, true);
                }
                if (atItemSelectedListener != null) {
                    atItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (atItemSelectedListener != null) {
                    atItemSelectedListener.onNothingSelected(parent);
                }
            }
        });

        // The more button searches with whatever text is currently in the input.
        btn_more.setOnClickListener((v) -> {
            requestWithInputText(v);
        });

        // The popup is fed through setItems, which refreshes mSpinnerAdapter together with the
        // dropdown adapter.
        mSpinnerPopup = new MultiSpinnerPopWindow(getContext(), R.layout.view_autocomplete_popup_layout);
        mSpinnerAdapter = new MultiSpinnerAdapter(getContext());
        mSpinnerAdapter.setAllowCancelSelect(false);
        mSpinnerAdapter.setAllowSelectCount(1);
        mSpinnerPopup.setAdatper(mSpinnerAdapter);
        mSpinnerPopup.setItemListener((position, item, allSelected, curPosInfo) -> {
            onPopupItemSelected(position, item, allSelected, curPosInfo);
        });
        btn_dropdown.setOnClickListener((v) -> {
            showSpinnerPopup(v);
        });

        iv_clean.setOnClickListener((v) -> clearInput(v));
        setListener();
    }

    private void requestWithInputText(View v) {
        String keyword = at_content.getText().toString();
        // Empty input sends no request.
        if (!keyword.isEmpty()) {
            doRequest(keyword);
        }
    }

    private void onPopupItemSelected(int pos, String str, List tags, boolean allSelected) {
        // setText fires the text watchers, so choosing from the popup also triggers validation;
        // the cursor then moves to the end of the chosen text.
        at_content.setText(str);
        at_content.setSelection(str.length());
    }

    private void showSpinnerPopup(View v) {
        // The popup is anchored under the input rather than under the button that was clicked.
        mSpinnerPopup.showAsDropDown(at_content);
    }

    private void clearInput(View v) {
        // Clearing also fires the text watchers, so validation re-runs on the empty value.
        at_content.setText("");
    }

    public AutoCompleteTextView getAutoCompleteTextView() {
        return at_content;
    }

    public void setThreshold(int threshold) {
        at_content.setThreshold(threshold);
    }

    public View getDropdownButton() {
        return btn_dropdown;
    }

    /**
     * 设置视图名称
     *
     * @param name
     */
    @Override
    public void setTextViewName(String name) {
        tv_left.setText(name);
    }

    /**
     * 设置名称字体颜色
     *
     * @param resId
     */
    @Override
    public void setTitleTextColor(int resId) {
        tv_left.setTextColor(ResourcesCompat.getColor(getResources(), resId, null));
    }

    /**
     * 设置名称字体大小
     *
     * @param sp
     */
    @Override
    public void setTitleTextSize(int sp) {
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * 设置输入字数限制
     *
     * @param count
     */
    @Override
    public void setMaxLimit(int count) {
        at_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
    }

    /**
     * 设置提示
     *
     * @param hint
     */
    @Override
    public void setHint(String hint) {
        at_content.setHint(hint);
    }

    /**
     * 设置提示字体颜色
     *
     * @param resId
     */
    @Override
    public void setHintTextColor(int resId) {
        // Only stores the resource id; the colour is applied on the next showHint(true).
        hintColor = resId;
    }

    /**
     * 设置提示字体大小
     *
     * @param sp
     */
    @Override
    public void setHintTextSize(int sp) {
        // setTextSize changes the size of the typed text as well as the hint.
        at_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * 显示提示
     *
     * @param isShow
     */
    @Override
    public void showHint(boolean isShow) {
        if (!isShow) {
            // Hiding uses a transparent colour, so the hint keeps its space and the layout does
            // not shift.
            at_content.setHintTextColor(SkinCompatResources.getColor(getContext(), android.R.color.transparent));
        } else {
            at_content.setHintTextColor(SkinCompatResources.getColor(getContext(),
                    hintColor == -1 ? R.color.agmobile_text_caption : hintColor));
        }
    }

    /**
     * 显示必填标志
     *
     * @param isShow
     */
    @Override
    public void showRequireTag(boolean isShow) {
        tv_requiredTag.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置校验失败的文字
     *
     * @param errorText
     */
    @Override
    public void setErrorText(String errorText) {
        tv_error.setText(errorText);
    }

    /**
     * 设置校验失败后是否提示错误
     *
     * @param isShow
     */
    @Override
    public void showErrorText(boolean isShow) {
        tv_error.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置是否编辑
     *
     * @param enable
     */
    @Override
    public void setEnable(boolean enable) {
        at_content.setEnabled(enable);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setReadOnly(boolean isReadOnly) {

    }

    /**
     * 获取输入框的值
     *
     * @return
     */
    @Override
    public String getValue() {
        return at_content.getText().toString();
    }

    /**
     * 设置值
     *
     * @param value
     */
    @Override
    public void setValue(String value) {
        at_content.setText(value);
    }

    /** ***************************
     * 校验逻辑
     *********************************************************/

    /**
     * 获取校验名
     *
     * @return
     */
    @Override
    public String getValidateName() {
        // Both validation strings come from the edit-text resources, so this field is named and
        // measured like a plain text input.
        return getContext().getString(R.string.validate_edit_text_name);
    }

    /**
     * 获取校验值单位
     *
     * @return
     */
    @Override
    public String getValidateUnit() {
        return getContext().getString(R.string.validate_edit_text_unit);
    }

    /**
     * 辅助验证工具
     *
     * @param iHelp
     */
    @Override
    public void helpValidate(ICombineView.IHelpValidate iHelp) {
        mIHelpValidate = iHelp;
    }

    /**
     * 初始化数据，用于字典数据
     *
     * @param list
     */
    @Override
    public void initData(List<IDictItem> list) {
        // Labels are copied in list order so index i in mItems matches mDictItems index i; e.g.
        // items labelled "A","B" give ["A","B"]. A null list clears the suggestions and leaves
        // mDictItems null.
        mDictItems = list;
        List<String> items = new ArrayList<>();
        if (mDictItems != null) {
            for (IDictItem item : mDictItems) {
                items.add(item.getLabel());
            }
        }
        setItems(items);
    }

    @Override
    public void setIsReturnCode(boolean isReturnCode) {

    }

    @Override
    public void setOnItemSelectedListener(ICheckView.OnItemSelectedListener onItemSelectedListener) {
        formItemSelectedListener = onItemSelectedListener;
    }

    /**
     * 开启关闭清空按钮
     *
     * @param isShow
     */
    @Override
    public void setShowCleanBtn(boolean isShow) {
        iv_clean.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置ItemSelected监听器
     *
     * @param onItemSelectedListener
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.atItemSelectedListener = onItemSelectedListener;
    }

    protected void setListener() {
        // This goes through setFocusChangeListener, so a later call to it replaces validation on
        // blur; text watchers, by contrast, are added alongside this one.
        setFocusChangeListener((v, hasFocus) -> {
            validateOnFocusChange(v, hasFocus);
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mIHelpValidate != null) {
                    mIHelpValidate.validate();
                }
            }
        });
    }

    private void validateOnFocusChange(View v, boolean hasFocus) {
        // Validation runs only when focus leaves the input, not when it arrives.
        if (!hasFocus) {
            if (mIHelpValidate != null) {
                mIHelpValidate.validate();
            }
        }
    }

    /**
     * 设置焦点变换监听器
     */
    public void setFocusChangeListener(View.OnFocusChangeListener onFocusChangedListener) {
        this.mOnFocusChangedListener = onFocusChangedListener;
        this.at_content.setOnFocusChangeListener(mOnFocusChangedListener);
    }

    /** ***************************
     * 文本变化监听
     *********************************************************/

    public void addTextChangedListener(TextWatcher watcher) {
        at_content.addTextChangedListener(watcher);
    }

    public void setMoreButtonIcon(@DrawableRes int iconRes) {
        // A resource id of 0 hides the icon instead of loading an image.
        if (iconRes == 0) {
            iv_more.setVisibility(View.GONE);
        } else {
            iv_more.setVisibility(View.VISIBLE);
            iv_more.setImageResource(iconRes);
        }
    }

    public void setMoreButtonText(@Nullable CharSequence text) {
        // Null or empty text hides the label rather than showing a blank one.
        if (text == null || text.length() == 0) {
            tv_more.setVisibility(View.GONE);
        } else {
            tv_more.setVisibility(View.VISIBLE);
            tv_more.setText(text);
        }
    }

    public View getMoreButton() {
        return btn_more;
    }

    public void setItems(List<String> items) {
        // The same list refreshes the backing items, the dropdown adapter and the popup adapter,
        // keeping all three in step.
        mItems.clear();
        mItems.addAll(items);
        mAdapter.clear();
        mAdapter.addAll(items);
        mAdapter.notifyDataSetChanged();
        // mDictItems is left as is, so entry i still pairs with mItems i only when the items came
        // from initData.
        mSpinnerAdapter.refreshData(items);
    }

    @Override
    public void setSelection(int position) {
        // An index at or past the end leaves the text unchanged; setText then fires the text
        // watchers as usual.
        if (mItems != null && mItems.size() > position) {
            String str = mItems.get(position);
            at_content.setText(str);
        }
    }

    /** ***************************
     * 请求部分
     *********************************************************/

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public void setRequestUrl(String url) {
        mRequestUrl = url;
    }

    public void doRequest(String key) {
        // With no request URL the lookup is skipped silently.
        if (mRequestUrl == null || mRequestUrl.isEmpty()) {
            return;
        }
        // a new request is built for each keyword unless a preset observable exists
        Observable<ApiResult<List<String>>> requestObservable = mRequestObservable;
        if (requestObservable == null) {
            // A GET to mRequestUrl under mBaseUrl, sending the input as the "keyword" parameter,
            // with the raw body parsed by parseResponse.
            requestObservable = EasyHttp.get(mRequestUrl)
                    .baseUrl(mBaseUrl)
                    .params("keyword", key)
                    .execute(String.class)
                    .map(s -> parseResponse(s));
        }
        // The request runs on the io scheduler and results are delivered on the main thread
        // because the observer updates views. Earlier requests still in flight are not cancelled,
        // so each reply replaces the list when it arrives.
        requestObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mRequestObserver);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear() disposes every pending request while keeping the composite usable if the view is
        // attached again.
        mCompositeDisposable.clear();
    }

    /**
     * Example: {"success":true,"content":"[\"a\",\"b\"]"} gives a successful result with data
     * ["a","b"]. A missing or false "success" gives a failed result with no data. A JSON or Gson
     * exception thrown here reaches the observer's onError.
     */
    private ApiResult<List<String>> parseResponse(String response) throws Exception {
        ApiResult<List<String>> ret = new ApiResult<>();
        JSONObject obj = new JSONObject(response);
        if (obj.has("success") && obj.getBoolean("success")) {
            String content = obj.getString("content");
            List<String> list = new Gson().fromJson(content, new TypeToken<List<String>>() {
            }.getType());
            ret.setSuccess(true);
            ret.setData(list);
        } else {
            ret.setSuccess(false);
        }
        return ret;
    }

}
