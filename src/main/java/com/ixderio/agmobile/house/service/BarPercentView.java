/*
 * Draws a horizontal progress bar: a rounded background across the full width and a rounded fill
 * whose width is that width times a fraction from 0 to 1. Colors, height, radius and the gradient
 * switch come from XML attributes or setters, and setPercentage turns a 0–100 value into the
 * fraction and asks for a redraw. onMeasure fixes the width and height that onDraw uses, and
 * onSizeChanged builds the gradient that onDraw applies when gradients are on.
 */
package com.ixderio.agmobile.house.service;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixderio.agmobile.house.R;

public class BarPercentView extends View{

    public static final float MAX = 100;
    /**
     * Corner radius used when the XML gives none.
     */
    public static final int RADIUS = 15;

    private RectF backgroundRect; // 背景矩形
    private RectF progressRect; // 进度条矩形

    
    private Paint mPaint;

    private int mHeight;
    private int mWidth;
    private int bgColor;
    private int progressColor;
    private boolean useGradient;
    private int startColor;
    private int endColor;
    private int radius;

    private LinearGradient gradient;

    /**
     * Fraction of the width to fill, set by setPercentage; 0 until it is first called.
     */
    private float progress; // 目前的进度

    public BarPercentView(Context context) {
        super(context);
        init();
    }

    /**
     * Only this constructor reads XML attributes. The other two leave colors, radius and height at
     * 0 until they are set.
     */
    public BarPercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BarPercentView);

        bgColor = typedArray.getColor(R.styleable.BarPercentView_bg_color, getResources().getColor(R.color.gray_cfcfcf));
        progressColor = typedArray.getColor(R.styleable.BarPercentView_progress_color, getResources().getColor(R.color.orange_ffc032));
        mHeight = typedArray.getDimensionPixelSize(R.styleable.BarPercentView_height, 10);
        useGradient = typedArray.getBoolean(R.styleable.BarPercentView_is_use_gradient,false);
        startColor = typedArray.getColor(R.styleable.BarPercentView_start_color, getResources().getColor(R.color.agmobile_blue));
        endColor = typedArray.getColor(R.styleable.BarPercentView_end_color, getResources().getColor(R.color.agmobile_blue));
        // Read with getInt and passed unchanged to drawRoundRect as both corner radii, in pixels.
        radius = typedArray.getInt(R.styleable.BarPercentView_radius,RADIUS);

        init();
    }

    public BarPercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST is treated like EXACTLY, so the bar fills all the width offered; an UNSPECIFIED
        // width measures as 0.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        }else{
            mWidth = 0;
        }

        // An EXACTLY height is taken as given; the other modes keep the height from XML (10 px by
        // default) or setHeight.
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        }

        setMeasuredDimension(mWidth,mHeight);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the whole bar, so the fill shows only the part of it that lies under
        // the fill. It uses the start and end colors current at this moment.
        gradient = new LinearGradient(0,0,getWidth(),mHeight,startColor,endColor, Shader.TileMode.CLAMP);
    }

    /**
     * 绘制
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clears the shader left from the previous frame so the background is drawn in its solid
        // color.
        mPaint.setShader(null);
        mPaint.setColor(bgColor);
        backgroundRect.right = mWidth;
        backgroundRect.bottom = mHeight;
        canvas.drawRoundRect(backgroundRect,radius,radius,mPaint);
        // Example: width 400 and progress 0.25 give a fill ending at x = 100.
        progressRect.right = mWidth * progress;
        progressRect.bottom = mHeight;
        if (useGradient) {
            mPaint.setShader(gradient);
        }else {
            mPaint.setColor(progressColor);
        }

        // Keeps a small nonzero progress visible with rounded ends. With radius 15, width 400 and
        // progress 0.02, the right edge would be 8, so it becomes 25.
        if (progress > 0.0f && progressRect.right < radius) {
            progressRect.right = radius + 10;
        }
        canvas.drawRoundRect(progressRect,radius,radius,mPaint);
    }

    @Keep
    public void setPercentage(float percentage){
        // Example: 37.5 becomes 0.375 and 150 becomes 1; only the upper end is clamped.
        float value = percentage / 100;
        if (value >= 1) {
            progress = 1;
        }else{
            progress = value;
        }
        invalidate();
    }

    /**
     * 初始化
     */
    private void init(){
        // Only left and top keep these values; onDraw sets right and bottom on every frame.
        backgroundRect = new RectF(0,0,0,mHeight);
        progressRect = new RectF(0,0,0,mHeight);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * 设置高度
     * @param mHeight
     */
    public void setHeight(int mHeight) {
        // An exact layout height replaces it at the next measure. invalidate() does not request a
        // new layout.
        this.mHeight = mHeight;
        invalidate();
    }

    /**
     * 设置背景颜色
     * @param bgColor
     */
    public void setBgColor(int bgColor) {
        // Used at the next redraw; this setter does not request one.
        this.bgColor = bgColor;
    }

    /**
     * 设置进度条颜色
     * @param progressColor
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * 设置渐变色起始颜色
     * @param startColor
     */
    public void setStartColor(int startColor) {
        // The gradient is rebuilt only in onSizeChanged, so a new start or end color appears after
        // the next size change.
        this.startColor = startColor;
    }

    /**
     * 设置渐变色结束颜色
     * @param endColor
     */
    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    /**
     * 设置是否启用渐变色
     * @param useGradient
     */
    public void setGradient(boolean useGradient) {
        // Read in onDraw; like the color setters, it does not request a redraw.
        this.useGradient = useGradient;
    }
}
