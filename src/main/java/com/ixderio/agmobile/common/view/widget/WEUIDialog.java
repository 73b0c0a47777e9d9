/*
 * Builds dialogs from a shared layout with a title, a message, a slot for a custom view and up to
 * three buttons. Each subclass supplies a Builder through getDialogBuilder. initView, run from
 * onCreateView, shows only the parts the builder set and hides the rest. Button listeners are
 * attached as given, so a button closes the dialog only if its listener does so.
 */
package com.ixderio.agmobile.common.view.widget;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;

public abstract class WEUIDialog extends DialogFragment {
    /**
     * Root of the inflated layout. It is set in onCreateView before initView looks up its children
     * there.
     */
    protected View mView;
    protected TextView tv_title;
    protected TextView tv_message;
    protected ViewGroup container_view;
    protected TextView btn_positive;
    protected TextView btn_negative;
    protected TextView btn_neutral;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout has its own title view, so the window's title bar is removed before the
        // content is created.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        // With a null parent, layout params on the XML root are not applied.
        mView = inflater.inflate(R.layout.weui_dialog, null);
        initView();
        return mView;
    }


    protected void initView() {
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_message = (TextView) mView.findViewById(R.id.tv_message);
        container_view = (ViewGroup) mView.findViewById(R.id.container_view);
        btn_positive = (TextView) mView.findViewById(R.id.btn_positive);
        btn_negative = (TextView) mView.findViewById(R.id.btn_negative);
        btn_neutral = (TextView) mView.findViewById(R.id.btn_neutral);

        // With a null builder, every view keeps its look from the layout and cancelability is left
        // unchanged.
        Builder builder = getDialogBuilder();
        if (builder != null) {
            if (builder.title != null) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(builder.title);
            } else {
                tv_title.setVisibility(View.GONE);
            }
            if (builder.message != null) {
                tv_message.setVisibility(View.VISIBLE);
                tv_message.setText(builder.message);
            } else {
                tv_message.setVisibility(View.GONE);
            }
            if (builder.customView != null) {
                container_view.addView(builder.customView);
            } else {
                // Without a custom view the container is hidden so it takes no space.
                container_view.setVisibility(View.GONE);
            }
            // A button appears only when its text is set; a listener on its own does not show it.
            if (builder.positiveText != null) {
                btn_positive.setText(builder.positiveText);
                btn_positive.setVisibility(View.VISIBLE);
                btn_positive.setOnClickListener(builder.positiveListener);
            } else {
                btn_positive.setVisibility(View.GONE);
            }
            if (builder.negativeText != null) {
                btn_negative.setText(builder.negativeText);
                btn_negative.setVisibility(View.VISIBLE);
                btn_negative.setOnClickListener(builder.negativeListener);
            } else {
                btn_negative.setVisibility(View.GONE);
            }
            if (builder.neutralText != null) {
                btn_neutral.setText(builder.neutralText);
                btn_neutral.setVisibility(View.VISIBLE);
                btn_neutral.setOnClickListener(builder.neutralListener);
            } else {
                btn_neutral.setVisibility(View.GONE);
            }
            // Cancelable decides whether back presses and outside touches close the dialog.
            setCancelable(builder.cancelable);
        }
    }

    /**
     * Needs initView to have run and the fragment to be attached, since it uses btn_positive and
     * getActivity. The text color changes between two color resources together with the enabled
     * state.
     */
    protected void setPositiveButtonEnabled(boolean enbale) {
        btn_positive.setEnabled(enbale);
        if (enbale) {
            btn_positive.setTextColor(getActivity().getResources().getColor(R.color.agmobile_dialog_btn_positive));
        } else {
            btn_positive.setTextColor(getActivity().getResources().getColor(R.color.agmobile_dialog_btn_disabled));
        }
    }

    /**
     * Holds values only; nothing is read until initView runs. cancelable starts as true.
     */
    protected static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private View customView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private View.OnClickListener neutralListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource overloads resolve the text at once through the builder's context, keeping
         * any styling in the resource.
         */
        public Builder setTitle(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageRes) {
            message = context.getText(messageRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * Each button setter replaces both the text and the listener of that button.
         */
        public Builder setPositiveButton(int positiveTextRes, View.OnClickListener positiveListener) {
            positiveText = context.getText(positiveTextRes);
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText, View.OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeButton(int negativeTextRes, View.OnClickListener negativeListener) {
            negativeText = context.getText(negativeTextRes);
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText, View.OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNeutralButton(int neutralTextRes, View.OnClickListener neutralListener) {
            neutralText = context.getText(neutralTextRes);
            this.neutralListener = neutralListener;
            return this;
        }

        public Builder setNeutralButton(CharSequence neutralText, View.OnClickListener neutralListener) {
            this.neutralText = neutralText;
            this.neutralListener = neutralListener;
            return this;
        }

        public Builder setCancelAble(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }


    /**
     * Called on every initView, that is, each time the dialog's view is created.
     */
    protected abstract Builder getDialogBuilder();
}
