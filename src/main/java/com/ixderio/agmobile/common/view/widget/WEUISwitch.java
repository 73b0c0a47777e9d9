/*
 * A drawn on/off switch made of a rounded track and a ball, painted on the canvas instead of with
 * child views. onSizeChanged derives the geometry from the view size. state holds the logical
 * value, while ballX and the track paint colour hold what is drawn. A click calls toggle and then
 * setChecked, which sets state and notifies the listener at once while the ball position and the
 * track colour animate together over 120 ms. Colours are kept as resource ids so applySkin can
 * resolve them again through SkinCompatResources when the skin changes.
 */
package com.ixderio.agmobile.common.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

import com.ixderio.agmobile.common.view.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class WEUISwitch extends View implements View.OnClickListener, Checkable, SkinCompatSupportable {

    // region 核心
    private Paint ballPaint;
    private Paint trackPaint;

    /**
     * The logical checked value; isChecked reads nothing else.
     */
    private enum SwitchState {
        OPEN,
        CLOSE
    }

    // 圆的半径
    private float ballRadius;


    // 圆与轨道边缘的间距
    private float ballInset;
    /**
     * Switched when an animation starts, not when it ends, so isChecked already reports the target
     * value during the animation.
     */
    private SwitchState state;
    //圆的圆心X
    private float ballX;
    // 控件的宽高
    private int width;
    private int height;
    /**
     * Covers the whole view; its corners use trackRadius, so both ends are semicircles.
     */
    private RectF trackRect;
    // 静止关闭圆的X
    private int trackRadius;
    // 打开时圆心的X
    private int ballTravel;

    private OnCheckedChangeListener checkedChangeListener;

    private boolean animating = false;
    // 换肤时该变量被置为true
    // 动画结束的时候，根据skinRefreshPending的值进行刷新
    private boolean skinRefreshPending = false;

    // 存储 R.color.id 用于动态换肤
    private int colorOffRes;
    /**
     * Resource ids kept after construction so applySkin can resolve colours for the new skin.
     */
    private int colorOnRes;
    private int colorBallRes;

    private int colorOff;
    private int colorOn;
    private int colorBall;
    // endregion


    public WEUISwitch(Context context) {
        this(context, null);
    }

    public WEUISwitch(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Missing attributes fall back to the library's switch colour resources; the TypedArray is
     * recycled in finally even if resolving a colour throws.
     */
    public WEUISwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WEUISwitch, defStyleAttr, 0);
        try {
            colorOffRes = ta.getResourceId(R.styleable.WEUISwitch_colorOff, R.color.agmobile_switch_background_off);
            colorOnRes = ta.getResourceId(R.styleable.WEUISwitch_colorOn, R.color.agmobile_switch_background_on);
            colorBallRes = ta.getResourceId(R.styleable.WEUISwitch_colorBall, R.color.agmobile_switch_ball);

            colorOff = SkinCompatResources.getColor(context, colorOffRes);
            colorOn = SkinCompatResources.getColor(context, colorOnRes);
            colorBall = SkinCompatResources.getColor(context, colorBallRes);
        } finally {
            ta.recycle();
        }

        // Both paints fill, with zero stroke width and zero text size; the track starts with the
        // off colour to match the CLOSE state.
        ballPaint = createPaint(colorBall, 0, Paint.Style.FILL, 0);
        trackPaint = createPaint(colorOff, 0, Paint.Style.FILL, 0);

        //默认位置是关着
        state = SwitchState.CLOSE;

        // The view is its own click listener; a caller's setOnClickListener would replace it and
        // stop clicks from toggling the switch.
        setOnClickListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        height = h;
        width = w;
        ballInset = width * 1f / 30;
        trackRadius = height / 2;
        ballRadius = (h - 2 * ballInset) / 2;
        ballTravel = width - trackRadius;
        ballX = trackRadius;
        trackRect = new RectF(0, 0, width, h);

        // init again
        applyCheckedState(state == SwitchState.OPEN);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int wSize, hSize;
        // A width or height that is AT_MOST or UNSPECIFIED becomes exactly 45 dp or 24 dp; EXACTLY
        // specs pass through unchanged. The final super call with these specs decides the measured
        // size.
        wSize = wMode == MeasureSpec.AT_MOST || wMode == MeasureSpec.UNSPECIFIED ?
                MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()), MeasureSpec.EXACTLY) :
                widthMeasureSpec;
        hSize = hMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.UNSPECIFIED ?
                MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()), MeasureSpec.EXACTLY) :
                heightMeasureSpec;
        super.onMeasure(wSize, hSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is drawn first so the ball paints over it.
        drawTrack(canvas);
        drawBall(canvas);
    }

    private void drawBall(Canvas canvas) {
        // The ball is centred vertically at trackRadius, which is half the height.
        canvas.drawCircle(ballX, trackRadius, ballRadius, ballPaint);
    }

    private void drawTrack(Canvas canvas) {
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint);
    }

    /**
     * 创建画笔
     *
     * @param color          画笔颜色
     * @param textSize       字体大小（非文本框则传 0 ）
     * @param paintStyle     文本框则使用 style = FILL，非文本框则使用 Paint.Style.STROKE
     * @param strokeWidth    边框宽度
     */
    private Paint createPaint(int color, int textSize, Paint.Style paintStyle, int strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setDither(true);// 防抖动
        paint.setTextSize(textSize);
        paint.setStyle(paintStyle);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    @Override
    public void applySkin() {
        colorOff = SkinCompatResources.getColor(getContext(), colorOffRes);
        colorOn = SkinCompatResources.getColor(getContext(), colorOnRes);
        colorBall = SkinCompatResources.getColor(getContext(), colorBallRes);
        ballPaint.setColor(colorBall);
        applyCheckedState(isChecked());
        skinRefreshPending = true;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    private void animateToChecked(boolean checking) {
        if (checking) {
            // Checking moves the ball from trackRadius to ballTravel and blends the track from off
            // to on; unchecking runs the reverse.
            animateTransition(trackRadius, ballTravel, colorOff, colorOn);
            state = SwitchState.OPEN;
        } else {
            animateTransition(ballTravel, trackRadius, colorOn, colorOff);
            state = SwitchState.CLOSE;
        }
        // The listener fires as soon as the animation starts, before it has finished.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checking);
        }
    }

    /**
     * Both animators share one AnimatorSet and a 120 ms duration. The view is not clickable while
     * it runs, so user clicks cannot start a second animation midway, though setChecked calls
     * still can.
     */
    private void animateTransition(int start, int end, @ColorInt final int colorStart, @ColorInt final int colorEnd) {
        ValueAnimator positionAnimator = ValueAnimator.ofFloat(start, end);
        positionAnimator.addUpdateListener(this::onBallPositionUpdate);

        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorStart, colorEnd);
        colorAnimator.addUpdateListener(this::onTrackColorUpdate);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(positionAnimator, colorAnimator);
        set.setDuration(120);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setClickable(true);
                if (skinRefreshPending) {
                    applyCheckedState(isChecked());
                    skinRefreshPending = false;
                }
            }
        });
        set.start();
    }

    private void onBallPositionUpdate(ValueAnimator animation) {
        // ofFloat was given int ends widened to float, so the animated value is a Float.
        ballX = ((float) animation.getAnimatedValue()) ;
        postInvalidate();
    }

    private void onTrackColorUpdate(ValueAnimator animation) {
        @ColorInt int currentColor = (int) animation.getAnimatedValue();
        trackPaint.setColor(currentColor);
        postInvalidate();
    }

    /**
     * Snaps directly to the final position and colour, with no animation and no listener call.
     */
    private void applyCheckedState(boolean checked) {
        if (checked) {
            ballX = ballTravel;
            trackPaint.setColor(colorOn);
            state = SwitchState.OPEN;
        } else {
            ballX = trackRadius;
            trackPaint.setColor(colorOff);
            state = SwitchState.CLOSE;
        }
        postInvalidate();
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    public void setChecked(boolean checked) {
        if (((state == SwitchState.OPEN) != checked)) {
            animateToChecked(checked);
        }
    }

    /**
     * busy=true behaves like setChecked(checked), animating and notifying the listener; busy=false
     * snaps to the state without an animation or a callback.
     */
    public void setChecked(boolean checked,boolean busy) {
        if(busy){
            setChecked(checked);
        }else {
            if (((state == SwitchState.OPEN) != checked)) {
                applyCheckedState(checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return state == SwitchState.OPEN;
    }

    @Override
    public void toggle() {
        // Always takes the animated path, so a click notifies the listener.
        setChecked(!isChecked());
    }


    /**
     * Called with the new value at the start of an animated change.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(WEUISwitch aSwitch, boolean isChecked);
    }
}
