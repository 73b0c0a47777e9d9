package com.ixderio.agmobile.common.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹出窗口的构建器：设置内容、大小、动画、焦点和背景变暗，createPopup 之后显示。
 * A width or height of 0 means "as large as the content" (wrap content). While a dimmed popup is
 * shown the host window is darkened by dimValue, and restored when the popup is dismissed.
 */
public class EasyPopup {

    /** vertical gravity of showAtAnchorView */
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    /** horizontal gravity of showAtAnchorView */
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    private final Context context;
    private final PopupWindow popupWindow;
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int animationStyle = -1;
    private boolean focusAndOutsideEnable = true;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private boolean backgroundDimEnable;
    private float dimValue = 0.7f;
    private PopupWindow.OnDismissListener onDismissListener;

    public EasyPopup(Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
    }

    public EasyPopup setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        this.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    /** Focusable, and dismissed by a touch outside. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public EasyPopup setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        this.backgroundDimEnable = enable;
        return this;
    }

    public EasyPopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public EasyPopup createPopup() {
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // A background is needed for touches outside to reach the window and dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(focusAndOutsideEnable && focusable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable && outsideTouchable);
        popupWindow.setOnDismissListener(this::onDismiss);
        return this;
    }

    private void onDismiss() {
        setHostDim(1f);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        dimHost();
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
        dimHost();
    }

    /**
     * Places the popup beside anchor: vertGravity ABOVE or BELOW it, horizGravity with its left or
     * right edge on the anchor's (any other value centres it), then moves it by x and y.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        if (contentView == null) {
            return;
        }
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = width > 0 ? width : contentView.getMeasuredWidth();
        int popupHeight = height > 0 ? height : contentView.getMeasuredHeight();
        int offsetX;
        if (horizGravity == ALIGN_LEFT) {
            offsetX = 0;
        } else if (horizGravity == ALIGN_RIGHT) {
            offsetX = anchor.getWidth() - popupWidth;
        } else {
            offsetX = (anchor.getWidth() - popupWidth) / 2;
        }
        // showAsDropDown puts the popup right below the anchor; above means moving it up by the
        // heights of both.
        int offsetY = vertGravity == ABOVE ? -(anchor.getHeight() + popupHeight) : 0;
        popupWindow.showAsDropDown(anchor, offsetX + x, offsetY + y);
        dimHost();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void dimHost() {
        if (backgroundDimEnable) {
            setHostDim(1f - dimValue);
        }
    }

    private void setHostDim(float alpha) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
