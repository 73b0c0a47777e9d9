/*
 * Builds a progress dialog from settings made through the setters: with a custom layout it makes a
 * plain Dialog showing that layout with the content as title, otherwise a ProgressDialog with the
 * content as message. Setters must be called before makeDialog, which reads the fields as they
 * stand at that moment.
 */
package com.ixderio.agmobile.common.lib.ui.progressdialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.ixderio.agmobile.common.lib.validate.StringUtil;

/**
 *
 * <p>默认的进度条</p>
 */

public class DefaultProgressDialogMaker extends ProgressDialogMaker {

    private String content;
    private int style;
    private int customViewLayout;

    public DefaultProgressDialogMaker() {
    }

    /**
     * 使用自定义的 view 实现 progress dialog
     * @param customViewLayout the layout resource id to indicate a UI of progress dialog
     */
    public void setCustomViewLayout(int customViewLayout) {
        this.customViewLayout = customViewLayout;
    }

    @Override
    public Dialog makeDialog(final Context context) {
        Dialog pd = null;
        // Zero means no layout was set; in this branch style is passed through as the theme even
        // if it is still zero.
        if (customViewLayout != 0) {
            pd = new Dialog(context, style);
            if (!StringUtil.isEmpty(content)) {
                pd.setTitle(content);
            }
            pd.setContentView(this.customViewLayout);
        } else {
            // A zero style uses the one-argument constructor so the ProgressDialog keeps its
            // default theme.
            if (style == 0) {
                pd = new ProgressDialog(context);
            } else {
                pd = new ProgressDialog(context, style);
            }
            ((ProgressDialog) pd).setIndeterminate(false);
            if (!StringUtil.isEmpty(content)) {
                ((ProgressDialog) pd).setMessage(content);
            }
        }
        // In both branches, touches outside the dialog do not dismiss it.
        pd.setCanceledOnTouchOutside(false);

        return pd;

    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
