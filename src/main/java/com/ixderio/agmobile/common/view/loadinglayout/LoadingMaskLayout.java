/*
 * A RelativeLayout that inflates its own children and acts as a mask showing a loading spinner, or
 * an error or empty state with an icon, hint text and an optional action button. Each show method
 * sets which of these children are visible and then makes the whole layout visible, and hide
 * removes it. The set methods return this so content can be chained before show is called.
 */
package com.ixderio.agmobile.common.view.loadinglayout;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingMaskLayout extends RelativeLayout {

    private ImageView icon;
    private TextView hintText;
    private TextView actionButton;
    private AVLoadingIndicatorView loadingIndicator;

    public LoadingMaskLayout(Context context) {
        this(context, null);
    }

    public LoadingMaskLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingMaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the children directly to this layout, so
        // initViews must run after it because findViewById searches those children.
        LayoutInflater.from(context).inflate(R.layout.loading_default_loading_view, this);
        initViews();
    }

    private void initViews() {

        icon = (ImageView) findViewById(R.id.iv_icon);
        hintText = (TextView) findViewById(R.id.tv_hint);
        actionButton = (TextView) findViewById(R.id.btn_action);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    /**
     * 设置图片
     */
    public LoadingMaskLayout setImage(@DrawableRes int imageResId) {
        icon.setImageResource(imageResId);
        return this;
    }

    /**
     * 设置提示文本
     */
    public LoadingMaskLayout setHint(CharSequence text) {
        hintText.setText(text);
        return this;
    }

    /**
     * A null text keeps the button's current label, while a null listener hides the button but
     * leaves any earlier listener attached.
     */
    public LoadingMaskLayout setAction(@Nullable CharSequence text, @Nullable View.OnClickListener listener) {
        if (text != null) {
            actionButton.setText(text);
        }
        if (listener != null) {
            actionButton.setOnClickListener(listener);
        } else {
            actionButton.setVisibility(GONE);
        }
        return this;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * The icon and button are hidden here, so showError and showEmpty each set both visible again.
     */
    public void showLoading(@Nullable CharSequence text) {
        icon.setVisibility(GONE);
        loadingIndicator.setVisibility(VISIBLE);
        hintText.setText(text);
        actionButton.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void showError(CharSequence text, @Nullable View.OnClickListener listener) {
        loadingIndicator.setVisibility(GONE);
        // The icon is always reset to the network-failure drawable, replacing any image given
        // through setImage.
        icon.setImageResource(R.drawable.loading_ic_net_failed);
        icon.setVisibility(VISIBLE);
        hintText.setText(text);
        // The button appears only when a listener is passed, so a state without an action shows no
        // dead button.
        if (listener != null) {
            actionButton.setOnClickListener(listener);
            actionButton.setVisibility(VISIBLE);
        } else {
            actionButton.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

    public void showEmpty(CharSequence text, @Nullable View.OnClickListener listener) {
        loadingIndicator.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
        icon.setImageResource(R.drawable.loading_ic_no_result);
        hintText.setText(text);
        if (listener != null) {
            actionButton.setOnClickListener(listener);
            actionButton.setVisibility(VISIBLE);
        } else {
            actionButton.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden mask takes no layout space.
        setVisibility(GONE);
    }

}
