/*
 * Builds and shows a popup that displays a help message with an optional title. The constructor
 * picks one of two layouts once. The long form is a dimmed dialog with its own close button, shown
 * centred. The short form is an undimmed popup placed at the anchor view. Text is set afterwards
 * through the setters, and show picks the placement from the same long/short flag fixed at
 * construction.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.popup.EasyPopup;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;

/**
 * 帮助提示信息
 */
public class HelpInfoPopUp {
    private Context mContext;

    private EasyPopup mPopup;
    private TextView mTitle;
    private TextView helpDetailInfo;
    private ImageView closeBtn;
    /**
     * Fixed at construction; it decides both the layout that is built and the placement that show
     * uses.
     */
    private boolean isLongMessage;

    public HelpInfoPopUp(Context context,boolean isLongMessage) {
        this.mContext = context;
        this.isLongMessage = isLongMessage;
        if(isLongMessage){
            View contentView = SkinManager.getInstance().inflate(mContext,R.layout.view_helpinfo_dialog,null);
            mPopup = new EasyPopup(mContext)
                    .setContentView(contentView);
            mPopup.setWidth(0).setHeight(0);
            mPopup.setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setDimValue(0.4f);
            mPopup.setAnimationStyle(R.style.Base_Theme_AppCompat_Light_Dialog_MinWidth);
            mPopup.createPopup();

            mTitle = (TextView) contentView.findViewById(R.id.tv_title);
            helpDetailInfo = (TextView) contentView.findViewById(R.id.helpDetailInfo);
            // The scrolling movement method lets a message taller than the text view be scrolled
            // inside it.
            helpDetailInfo.setMovementMethod(ScrollingMovementMethod.getInstance());

            closeBtn = (ImageView) contentView.findViewById(R.id.iv_mark_closeLegend);
            // Only the long layout gets a close handler; in the short form closeBtn is never
            // assigned.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopup.dismiss();
                }
            });
        }else {
            View contentView = SkinManager.getInstance().inflate(mContext,R.layout.view_helpinfo_popup,null);
            mPopup = new EasyPopup(mContext)
                    .setContentView(contentView);
            mPopup.setWidth(0).setHeight(0);
            mPopup.setFocusAndOutsideEnable(true);
            mPopup.setAnimationStyle(R.style.Base_Theme_AppCompat_Light_Dialog_MinWidth);
            mPopup.createPopup();

            mTitle = (TextView) contentView.findViewById(R.id.tv_title);
            helpDetailInfo = (TextView) contentView.findViewById(R.id.helpDetailInfo);
            helpDetailInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    public void show(View anchorView){
        // Long messages are centred in the window and short ones attached to the anchor, and the
        // choice is the same on tablets and phones.
        if(isTabletDevice(mContext)){//平板上长信息也是居中显示,短信息显示在问号下方
            if(isLongMessage){
                mPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }else {
                mPopup.showAtAnchorView(anchorView, 2, 2, 0, -20);
            }

        }else {//短信息显示在问号下方,长信息居中显示
            if(isLongMessage){
                mPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }else {
                mPopup.showAtAnchorView(anchorView, 2, 2, 0, -20);
            }
        }
    }

    public void dismiss(){
        mPopup.dismiss();
    }

    public void setTitleAndHelpInfo(String title, String helpInfo){
        mTitle.setText(title);
        // The title is made visible only here; setHelpInfoMessage changes the body alone and
        // leaves the title as the layout defines it.
        mTitle.setVisibility(View.VISIBLE);
        helpDetailInfo.setText(helpInfo);
    }

    public void setHelpInfoMessage(String message){
        helpDetailInfo.setText(message);
    }

    /**
     * Check whether the device has a large screen and should be treated as a tablet
     */
    private boolean isTabletDevice(Context activityContext) {
        // Screen size LARGE (3) or bigger counts as a tablet device.
        boolean device_large = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3);
        // Example: a NORMAL screen (size bits 2) gives false, and an XLARGE screen (4) gives true.
        return device_large;
    }
}
