package com.ixderio.agmobile.common.view.navigation;

import android.support.annotation.Nullable;
import android.view.View;

/**
 * Title栏的接口
 */

public interface ITitleBar {

    View getView();

    void setTitle(CharSequence currentTitle);

    // 返回默认返回按钮的Listener
    View.OnClickListener getBackListener();


    CharSequence getTitle();

    /**
     * 设置Title的textView的内容
     *
     * @param titleText
     */
    default void setTitleText(String titleText) {
        // The cast makes this call the abstract setTitle(CharSequence) rather than re-enter
        // itself, so implementers only need to handle CharSequence.
        setTitle((CharSequence) titleText);
    }

    /**
     * 播放Title文字变化的动画
     *
     * @param titleText2
     */
    default void animateTitle(CharSequence titleText, @Nullable CharSequence titleText2) {
        // Passes -1 as delayMillis; what a negative delay means is left to the implementing class.
        animateTitle(titleText, titleText2, -1);
    }

    /**
     * 播放Title文字变化的动画
     *
     * @param titleText2
     */
    void animateTitle(CharSequence titleText, @Nullable CharSequence titleText2, int delayMillis);

    /**
     * 设置回退按钮的监听事件
     *
     * @param backListener
     */
    void setBackListener(View.OnClickListener backListener);


    /**
     * 设置回退按钮的默认回调Listener
     *
     * @param backDefaultListener
     */
    void setDefaultBackListener(View.OnClickListener backDefaultListener);

    /**
     *
     * 使用默认的退回事件
     */
    void restoreDefaultBackListener();

    /**
     * 回退按钮的点击事件
     */
    void goBack();

    /**
     * 设置更多按钮是否可见
     *
     * @param visible
     */
    void setMoreButtonVisible(boolean visible);

    /**
     * 更多按钮的状态 true：可见 false 不可见
     *
     * @return
     */
    boolean isMoreButtonVisible();

    ;

    /**
     * 设置更多Button的图标
     *
     * @param src
     */
    void setMoreButtonIcon(int src);

    /**
     * 获取更多的图标
     *
     * @return
     */
    int getMoreButtonIcon();

    /**
     * 设置更多Button是否显示图标
     *
     * @param visible
     */
    void setMoreButtonIconVisible(boolean visible);

    /**
     * 设置右边更多按钮Button文字内容
     *
     * @param resid
     */
    void setMoreButtonText(CharSequence resid);

    /**
     * 获取更多按钮文字内容
     *
     * @return
     */
    CharSequence getMoreButtonText();

    /**
     * 设置右边按钮的监听事件
     *
     * @param moreButtonListener
     */
    void setMoreButtonClickListener(View.OnClickListener moreButtonListener);

    /**
     * 获取右边按钮的监听事件
     *
     * @return
     */
    View.OnClickListener getMoreButtonClickListener();

    /**
     * 清空右边的按钮
     */
    default void clearMoreButton() {
        // Clears the text, then hides the button, then drops the listener, so implementations must
        // accept an empty text and a null listener.
        setMoreButtonText("");
        setMoreButtonVisible(false);
        setMoreButtonClickListener(null);
    }
}
