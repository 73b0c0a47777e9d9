/*
 * Draws one bottom-navigation tab (icon, label and optional badge) straight onto a canvas. A
 * constructor loads the icons, text, colors and tint filters, and initTextPaint then measures the
 * label. onMeasure splits the padded area into an icon rect above a text rect, and onDraw
 * cross-fades the normal and selected layers by iconAlpha, which setIconAlpha drives from 0
 * (normal) to 1 (selected). showPoint, showNumber and removeShow set the badge fields that
 * drawBadge reads, and applySkin rebuilds the tint filters from the stored color resource ids.
 */
package com.ixderio.agmobile.common.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixderio.agmobile.common.view.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * 底部导航Item
 *
 */

public class NavigationTab extends View implements SkinCompatSupportable{
    /**
     * onDraw draws icons only when both bitmaps are non-null; the XML constructor fills a missing
     * one from the other.
     */
    private Bitmap normalIcon;                  //两个图标
    private Bitmap selectedIcon;

    /**
     * Color resource ids are kept so applySkin can resolve them again after a skin change; the
     * SRC_IN filters recolor icon pixels while keeping their alpha.
     */
    private int normalTintRes;
    private ColorFilter normalTintFilter;   // 未选中时图标tint
    private int selectedTintRes;
    private ColorFilter selectedTintFilter; // 选中时图标tint

    /**
     * These defaults are used by the first two constructors; the resource-id constructor replaces
     * both from skin colors.
     */
    private int normalTextColor = 0xff999999; //未选中状态颜色
    private int selectedTextColor = 0xff46c01b; //选中状态的颜色
    private String text;                      //文字内容
    /**
     * Given in sp and converted to pixels in each constructor before any XML attribute overrides
     * it.
     */
    private int textSize = 12;                //Tab的文字尺寸
    private Paint textPaint;                  //用于画文字的Paint
    /**
     * initTextPaint stores only the label's size here; onMeasure then moves it to its absolute
     * position while keeping width and height.
     */
    private Rect textBounds;                  //文字在textPaint里的大小尺寸
    private Paint.FontMetricsInt textMetrics; //文字在Canvas上的偏移量
    /**
     * Given in dp and converted to pixels in each constructor.
     */
    private int textPadding = 5;              //文字与图标的间距

    /**
     * Selection progress from 0 to 1; the default 0 draws the fully unselected look.
     */
    private float iconAlpha;                  //透明度
    private Paint iconPaint = new Paint();    //绘制图标的画笔
    private Rect iconRect = new Rect();       //图标范围
    /**
     * Reused by fitBitmap so no Rect is allocated per draw; the returned Rect is overwritten on
     * the next call.
     */
    private Rect scaledRect = new Rect();     //图标缩放时的范围

    private int badgeColor = 0xFFFF0000;      //提示红点的颜色
    /**
     * Badge state: pointVisible with badgeNumber -1 means a dot, badgeNumber above 0 means a
     * count, and badgeHidden suppresses both.
     */
    private boolean pointVisible;             //是否显示红点
    private int badgeNumber;                  //提示数字
    private boolean badgeHidden;              //是否隐藏提示

    /**
     * Only the XML constructor can turn this on; while false the tint filters are built but never
     * applied.
     */
    private boolean tintEnabled = false;          // 是否需要染色

    private Context context;

    /**
     * 通过JAVA代码手动创建
     */
    public NavigationTab(Context context) {
        // No attributes are read, so text stays null, which means no text paint is created.
        super(context, null);

        this.context = context;
        // For example 12sp with a font scale of 2.0 gives 24 px; the cast truncates.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textPadding, getResources().getDisplayMetrics());

        //初始化Tab文字的画笔
        initTextPaint();
    }

    /**
     * 通过 XML 布局创建的切换按钮
     */
    public NavigationTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textPadding, getResources().getDisplayMetrics());


        // recycle sits in finally so the TypedArray is released even if a cast below throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationTab);
        try {
            // Only bitmap drawables are accepted; any other drawable type makes the cast throw
            // ClassCastException.
            BitmapDrawable normalDrawable = (BitmapDrawable) a.getDrawable(R.styleable.NavigationTab_tabIconNormal);
            if (normalDrawable != null) {
                normalIcon = normalDrawable.getBitmap();
            }
            BitmapDrawable selectedDrawable = (BitmapDrawable) a.getDrawable(R.styleable.NavigationTab_tabIconSelected);
            if (selectedDrawable != null) {
                selectedIcon = selectedDrawable.getBitmap();
            }

            // If just one icon attribute is set, that bitmap serves both states, so onDraw's
            // both-non-null check passes.
            if (normalIcon != null) {
                selectedIcon = selectedIcon == null ? normalIcon : selectedIcon;
            } else {
                normalIcon = selectedIcon == null ? normalIcon : selectedIcon;
            }

            text = a.getString(R.styleable.NavigationTab_tabText);
            // The attribute value replaces the converted sp default; getDimensionPixelSize rounds
            // to whole pixels.
            textSize = a.getDimensionPixelSize(R.styleable.NavigationTab_tabTextSize, textSize);
            normalTextColor = a.getColor(R.styleable.NavigationTab_textColorNormal, normalTextColor);
            selectedTextColor = a.getColor(R.styleable.NavigationTab_textColorSelected, selectedTextColor);
            badgeColor = a.getColor(R.styleable.NavigationTab_badgeBackgroundColor, badgeColor);
            // getDimension returns a float, which the cast truncates.
            textPadding = (int) a.getDimension(R.styleable.NavigationTab_paddingTexwithIcon, textPadding);

            tintEnabled = a.getBoolean(R.styleable.NavigationTab_tintEnable, false);
            normalTintRes = a.getResourceId(R.styleable.NavigationTab_tintNormal, R.color.agmobile_navi_tab_icon_normal);
            // The color is resolved through the current skin rather than plain resources.
            int normalTint = SkinCompatResources.getColor(getContext(), normalTintRes);
            normalTintFilter = new PorterDuffColorFilter(normalTint, PorterDuff.Mode.SRC_IN);
            selectedTintRes = a.getResourceId(R.styleable.NavigationTab_tintSelected, R.color.agmobile_navi_tab_icon_selected);
            int selectTint = SkinCompatResources.getColor(getContext(), selectedTintRes);
            selectedTintFilter = new PorterDuffColorFilter(selectTint, PorterDuff.Mode.SRC_IN);
        } finally {
            a.recycle();
        }

        //初始化Tab文字的画笔
        initTextPaint();
    }

    /**
     * 通过代码实例化切换按钮视图
     *
     * @param normalIconRes   未选中时图标
     * @param selectedIconRes 选中时图标
     * @param textRes         文字内容
     */
    public NavigationTab(Context context, @DrawableRes int normalIconRes, @DrawableRes int selectedIconRes, @StringRes int textRes) {
        // No attributes are read, so every value comes from the resource ids below.
        super(context);
        this.context = context;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textPadding, getResources().getDisplayMetrics());

        text = context.getString(textRes);
        // The drawable comes from the current skin and must be a BitmapDrawable for the cast.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) SkinCompatResources.getDrawable(context, normalIconRes);
        if (bitmapDrawable != null) {
            normalIcon = bitmapDrawable.getBitmap();
        }
        bitmapDrawable = (BitmapDrawable) SkinCompatResources.getDrawable(context, selectedIconRes);
        if (bitmapDrawable != null) {
            selectedIcon = bitmapDrawable.getBitmap();
        }

        // tintEnabled stays false here, so these filters are prepared but not applied.
        normalTintRes = R.color.agmobile_navi_tab_icon_normal;
        int normalColor = SkinCompatResources.getColor(getContext(), normalTintRes);
        normalTintFilter = new PorterDuffColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
        selectedTintRes = R.color.agmobile_navi_tab_icon_selected;
        int selectedColor = SkinCompatResources.getColor(getContext(), selectedTintRes);
        selectedTintFilter = new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);

        // Label colors are read once from the skin; applySkin does not read them again.
        normalTextColor = SkinCompatResources.getColor(context, R.color.agmobile_navi_tab_text_normal);
        selectedTextColor = SkinCompatResources.getColor(context, R.color.agmobile_navi_tab_text_selected);
        //初始化Tab文字的画笔
        initTextPaint();
    }

    /**
     * Delegates to the three-argument constructor with defStyle 0.
     */
    public NavigationTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化Tab文字的画笔
     */
    private void initTextPaint() {
        // With null text, textPaint, textBounds and textMetrics stay null; later uses of them are
        // guarded by a text null check.
        if (text != null) {
            textBounds = new Rect();
            textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);   //抗锯齿
            textPaint.setDither(true);      //防抖动
            // getTextBounds gives tight bounds relative to the baseline; only their width and
            // height are used later.
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            textMetrics = textPaint.getFontMetricsInt();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size from the superclass drives the layout below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A tab needs a label or both icons; after the XML fallback, one icon attribute is enough.
        if (text == null && (null == normalIcon || null == selectedIcon)) {
            throw new IllegalArgumentException("必须设置 tabText 或者 tabIconSelected、tabIconNormal 两个，或者全部设置");
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        int contentWidth = viewWidth - paddingLeft - paddingRight;
        int contentHeight = viewHeight - paddingTop - paddingBottom;

        // Example: content 100x120, text height 30, textPadding 10 gives iconBottom 80, so the
        // icon takes the top 80 px and the label starts 10 px below it.
        if (null != text && null != normalIcon) {
            // Tab有图标和文字
            int iconBottom = contentHeight - (textBounds.height() + textPadding);
            iconRect.set(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + iconBottom);

            // Centers the label horizontally: content width 100 and text width 40 give textLeft =
            // paddingLeft + 30.
            int textLeft = paddingLeft + (contentWidth - textBounds.width()) / 2;
            int textTop = iconRect.bottom + textPadding;
            textBounds.set(textLeft, textTop, textLeft + textBounds.width(), textTop + textBounds.height());
        } else {
            // An icon-only tab fills the whole content area, and a text-only tab is centered both
            // ways.
            if (null == text) {
                // Tab只有图标，没有文字
                iconRect.set(paddingLeft, paddingTop, paddingLeft + contentWidth, paddingTop + contentHeight);
            } else if (normalIcon == null) {
                // Tab只有文字，没有图标
                int textLeft = paddingLeft + (contentWidth - textBounds.width()) / 2;
                int textTop = paddingTop + (contentHeight - textBounds.height()) / 2;
                textBounds.set(textLeft, textTop, textLeft + textBounds.width(), textTop + textBounds.height());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置图标的透明度，如果当前透明度不为0，则再绘制一层
        int viewAlpha = (int) Math.ceil(255 * iconAlpha);
        if (null != normalIcon && null != selectedIcon) {
            // The icon is scaled to fit iconRect while keeping its aspect ratio.
            Rect imgRect = fitBitmap(iconRect, normalIcon);
            // Resetting between layers keeps the normal layer's filter and alpha out of the
            // selected layer.
            iconPaint.reset();
            iconPaint.setAntiAlias(true);
            iconPaint.setFilterBitmap(true);
            if (tintEnabled) {
                iconPaint.setColorFilter(normalTintFilter);
            }
            iconPaint.setAlpha(255 - viewAlpha);
            canvas.drawBitmap(normalIcon, null, imgRect, iconPaint);
            //设置选中状态的图标
            iconPaint.reset();
            iconPaint.setAntiAlias(true);
            iconPaint.setFilterBitmap(true);
            if (tintEnabled) {
                iconPaint.setColorFilter(selectedTintFilter);
            }
            iconPaint.setAlpha(viewAlpha);
            canvas.drawBitmap(selectedIcon, null, imgRect, iconPaint);
        }

        //设置文字的透明度，如果当前透明度不为0，则再绘制一层
        if (null != text) {
            // setColor also sets the paint's alpha, so the fade alpha must be applied after it.
            textPaint.setColor(normalTextColor);
            if (tintEnabled) {
                textPaint.setColorFilter(normalTintFilter);
            }
            textPaint.setAlpha(255 - viewAlpha);
            // The baseline sits half the font's bottom extent above textBounds.bottom; bottom 100
            // with metrics bottom 6 gives y 97.
            canvas.drawText(text, textBounds.left, textBounds.bottom - textMetrics.bottom / 2, textPaint);
            textPaint.setColor(selectedTextColor);
            if (tintEnabled) {
                textPaint.setColorFilter(selectedTintFilter);
            }
            textPaint.setAlpha(viewAlpha);
            canvas.drawText(text, textBounds.left, textBounds.bottom - textMetrics.bottom / 2, textPaint);
        }

        //判断是 显示点 还是数字
        if (!badgeHidden) {
            drawBadge(canvas);
        }
    }


    /**
     * 采用绘制的圆角矩形来实现角标
     */
    private void drawBadge(Canvas canvas) {
        // num is the smaller of width/14 and height/9 in pixels, so a 140x90 view gives 10; it is
        // then used as a dp value.
        int baseHeight = getMeasuredWidth() / 14;
        int baseWidth = getMeasuredHeight() / 9;
        int num = baseHeight < baseWidth ? baseHeight : baseWidth;
        if (badgeNumber > 0) {
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(badgeColor);
            backgroundPaint.setAntiAlias(true);
            String text = null;
            // Counts above 99 show as the three-character "99+".
            if (badgeNumber > 99) {
                text = "99+";
            } else {
                text = String.valueOf(badgeNumber);
            }
            // Label size is two thirds of num in dp (10 gives about 6.7dp), or 5dp when num is 0.
            float size = num / 1.5f;
            if (size == 0) {
                size = 5;
            }
            int height = (int) dpToPx(context, num);
            int width = 0;
            // 三位数时位图为正方形，圆角矩形仍按原高度绘制
            int bitmapHeight = height;
            // The width grows with the digit count: num dp for one digit, num+5 dp for two, and
            // num+8 dp for "99+".
            if (text.length() == 1) {
                width = (int) dpToPx(context, num);
            } else if (text.length() == 2) {
                width = (int) dpToPx(context, num + 5);
            } else {
                width = (int) dpToPx(context, num + 8);
                bitmapHeight = width;
            }
            //RectF是Rect的浮点版，void android.graphics.Canvas.drawRoundRect (RectF rect, float rx, float ry, Paint paint)
            Bitmap bm = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas badgeCanvas = new Canvas(bm);
            RectF ovalRect = new RectF(0, 0, width, height);
            // For typical badge heights this radius is larger than half the height, so the short
            // ends come out fully rounded.
            float xyRadius = 50;
            badgeCanvas.drawRoundRect(ovalRect, xyRadius, xyRadius, backgroundPaint);
            Paint textPaint = new Paint();
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextSize(dpToPx(context, size));
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centers the text vertically: height 20, ascent -10 and descent 3 give 10 - 3 + 6.5 =
            // 13.5.
            float y = height / 2f - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2f;
            badgeCanvas.drawText(text, width / 2f, y, textPaint);
            // The badge's left edge is at six tenths of the width after integer division (145
            // gives 84), and its top is 5dp down.
            canvas.drawBitmap(bm, getMeasuredWidth() / 10 * 6, dpToPx(context, 5), null);
            // The bitmap is created on every draw, so it is released right after use.
            bm.recycle();
        } else if (badgeNumber != 0 && pointVisible == true) {
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(badgeColor);
            backgroundPaint.setAntiAlias(true);
            float left = getMeasuredWidth() / 10 * 6;
            float top = dpToPx(getContext(), 5);
            float size = dpToPx(getContext(), num > 10 ? 10 : num);
            RectF ovalRect = new RectF(left, top, left + size, top + size);
            canvas.drawOval(ovalRect, backgroundPaint);
        }
    }

    /**
     * 显示一个红点
     */
    public void showPoint() {
        badgeHidden = false;
        // -1 keeps drawBadge away from the count branch and into the dot branch.
        badgeNumber = -1;
        pointVisible = true;
        invalidate();
    }

    /**
     * 显示提示数字
     */
    public void showNumber(int badgeNumber) {
        badgeHidden = false;
        pointVisible = false;
        this.badgeNumber = badgeNumber;
        // A count of zero or less is stored but hides the badge.
        if (badgeNumber > 0) {
            invalidate();
        } else {
            badgeHidden = true;
            invalidate();
        }
    }

    /**
     * 清空图标显示
     */
    public void removeShow() {
        // Restores the initial state, in which no badge is drawn.
        badgeNumber = 0;
        pointVisible = false;
        badgeHidden = true;
        invalidate();
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public boolean isShowPoint() {
        return pointVisible;
    }

    /**
     * 对bitmap等比缩放，居中显示
     *
     * @param rect   父容器的范围
     * @param bitmap 要缩放的位图
     * @return 经过缩放之后的Rect
     */
    private Rect fitBitmap(Rect rect, Bitmap bitmap) {
        // Example: a 100x80 rect and a 50x50 bitmap give scaleX 2 and scaleY 1.6; the smaller
        // scale wins, so dx = (100 - 80) / 2 = 10 and the icon becomes an 80x80 square centered in
        // the rect.
        float scaleX = rect.width() * 1f / bitmap.getWidth();
        float scaleY = rect.height() * 1f / bitmap.getHeight();

        float finalDx = 0;
        float finalDy = 0;
        if (scaleX > scaleY) {
            finalDx = (rect.width() - scaleY * bitmap.getWidth()) / 2f;
        } else {
            finalDy = (rect.height() - scaleX * bitmap.getHeight()) / 2f;
        }
        // Adding 0.5 before the cast rounds to the nearest pixel.
        int left = (int) (rect.left + finalDx + 0.5f);
        int top = (int) (rect.top + finalDy + 0.5f);
        int right = (int) (rect.right - finalDx + 0.5f);
        int bottom = (int) (rect.bottom - finalDy + 0.5f);
        scaledRect.set(left, top, right, bottom);
        return scaledRect;
    }

    /**
     * 设置图标或文字透明度
     * <p>
     * 0.0 - 1.0 表示未选中到选中
     */
    public void setIconAlpha(float alpha) {
        // Values outside the range would push the alpha values in onDraw beyond 0 to 255.
        if (alpha < 0 || alpha > 1) {
            throw new IllegalArgumentException("透明度必须是 0.0 - 1.0");
        }
        iconAlpha = alpha;
        //刷新此View
        refreshDisplay();
    }

    /**
     * 如果不是主线程，则使用postInvalidate刷新View
     */
    private void refreshDisplay() {
        // invalidate is used only on the main looper's thread; other threads go through
        // postInvalidate.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    private float dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The result is truncated to a whole pixel, so 5dp at density 2.75 gives 13 rather than
        // 13.75.
        return (int) (dp * displayMetrics.density);
    }

    @Override
    public void applySkin() {
        // Only the tint filters are re-resolved here; the bitmaps and label colors keep their
        // loaded values.
        int normalColor = SkinCompatResources.getColor(getContext(), normalTintRes);
        normalTintFilter = new PorterDuffColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
        int selectedColor = SkinCompatResources.getColor(getContext(), selectedTintRes);
        selectedTintFilter = new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        // postInvalidate works from any thread.
        postInvalidate();
    }
}
