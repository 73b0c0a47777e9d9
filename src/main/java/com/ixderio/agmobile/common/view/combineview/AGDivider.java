/*
 * Draws a form divider that shows either a plain line or a text title, never both. The choice
 * comes from XML attributes, a constructor flag or setTextViewName. It implements ICombineView so
 * it can sit among form fields, but it holds no value: the value and validation getters return
 * null, and the value, state, error and hint methods do nothing. Only the title's text, colour and
 * size can be changed.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;

public class AGDivider extends LinearLayout implements ICombineView<String> {

    protected TextView tv_name;
    protected View view_divider;

    protected String mName;
    protected boolean showName;

    public AGDivider(Context context) {
        this(context, null);
    }

    /**
     * Builds with no attributes, which first shows the line, then applies the given title and
     * flag.
     */
    public AGDivider(Context context, String title, boolean showTitle) {
        this(context, null);
        showName(title, showTitle);
    }

    public AGDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, getViewLayout());
    }

    protected void initView(Context context, AttributeSet attrs, int layout) {
        // Attributes are only read when the view is inflated from XML. Created in code, mName
        // stays null and showName false, so the line is shown.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AGDivider);
            mName = typedArray.getString(R.styleable.AGDivider_dividerName);
            showName = typedArray.getBoolean(R.styleable.AGDivider_showName, false);
            typedArray.recycle();
        }
        // Inflates into this layout, so the views become children of the divider itself.
        View root = SkinManager.getInstance().inflate(context, layout, this);

        tv_name = (TextView) root.findViewById(R.id.tv_name);
        view_divider = root.findViewById(R.id.view_divider);
        showName(mName, showName);
    }

    protected int getViewLayout() {
        return R.layout.view_divider;
    }

    /**
     * Toggles the two views as a pair, and the name text is only set when it is shown. Visibility
     * follows the flag here, not whether name is null as in setTextViewName.
     */
    protected void showName(String name, boolean showName) {
        if (showName) {
            tv_name.setVisibility(View.VISIBLE);
            view_divider.setVisibility(View.GONE);
            tv_name.setText(name);
        } else {
            tv_name.setVisibility(View.GONE);
            view_divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getValidateName() {
        return null;
    }

    @Override
    public String getValidateUnit() {
        return null;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public void setReadOnly(boolean readOnly) {

    }

    @Override
    public void setMaxLimit(int maxCount) {

    }

    @Override
    public void setErrorText(String error) {

    }

    @Override
    public void setHint(String hint) {

    }

    @Override
    public void showErrorText(boolean show) {

    }

    @Override
    public void showHint(boolean show) {

    }

    @Override
    public void showRequireTag(boolean show) {

    }

    @Override
    public void setTextViewName(String name) {
        tv_name.setText(name);
        // A null name hides the title and shows the line. Any non-null name, even an empty one,
        // shows the title.
        if (name == null) {
            tv_name.setVisibility(View.GONE);
            view_divider.setVisibility(View.VISIBLE);
        } else {
            tv_name.setVisibility(View.VISIBLE);
            view_divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void helpValidate(IHelpValidate helpValidate) {

    }

    @Override
    public void setTitleTextColor(int color) {
        // color is a colour resource id, resolved without a theme, not a packed ARGB value.
        tv_name.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
    }

    @Override
    public void setTitleTextSize(int size) {
        // size is read as scaled pixels.
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
