/*
 * Stacks three children top to bottom: a PuzzleView that paints the background scaled to the
 * view's width with the piece over it, a SeekBar with range 0 to MAX, and a line of result text.
 * Each slider change becomes a fraction in PuzzleView, which moves the piece. When the slider is
 * let go, that fraction times the piece's travel goes to the listener. setUp must run first, since
 * nothing is reported while either bitmap is null. ok and fail set the result text afterwards.
 */
package com.evlarel.agmobile.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The block puzzle: the background with its gap, the piece moved sideways by the slider below,
 * and a line for the result. Letting the slider go reports where the piece lies, in pixels of
 * the background image.
 */
public class DragImageView extends LinearLayout {

    /**
     * Number of slider steps across the piece's full travel; progress 250 gives fraction 0.25.
     */
    private static final int MAX = 1000;

    public interface DragListenner {
        /**
         * x runs from 0, with the piece at the left, up to cover width minus block width, with the
         * piece at the right, and may be fractional.
         */
        void onDrag(double x);
    }

    private final PuzzleView puzzle;
    private final SeekBar seekBar;
    private final TextView tips;
    /**
     * While null, releasing the slider reports nothing.
     */
    private DragListenner dragListenner;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        puzzle = new PuzzleView(context);
        addView(puzzle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(MAX);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tips = new TextView(context);
        tips.setGravity(Gravity.CENTER);
        addView(tips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This also fires for programmatic changes, so setProgress in setUp and fail
                // slides the piece back as well.
                puzzle.setFraction(progress / (float) MAX);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // A new touch clears the text of the last result.
                tips.setText("");
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (dragListenner != null && puzzle.cover != null && puzzle.block != null) {
                    // Example: a cover 310 px wide and a block 47 px wide give a travel of 263, so
                    // progress 500 reports 500 / 1000 × 263 = 131.5.
                    dragListenner.onDrag(bar.getProgress() / (double) MAX
                            * (puzzle.cover.getWidth() - puzzle.block.getWidth()));
                }
            }
        });
    }

    /**
     * Shows a new puzzle with the piece at the left.
     */
    public void setUp(Bitmap cover, Bitmap block) {
        puzzle.cover = cover;
        puzzle.block = block;
        seekBar.setProgress(0);
        tips.setText("");
        // The puzzle's height follows the cover's aspect ratio, so a new cover needs a new measure
        // as well as a redraw.
        puzzle.requestLayout();
        puzzle.invalidate();
    }

    /**
     * Whether the slider can be moved.
     */
    public void setSeekBarMovable(boolean movable) {
        seekBar.setEnabled(movable);
    }

    public void setDragListenner(DragListenner dragListenner) {
        this.dragListenner = dragListenner;
    }

    /**
     * Disabling the slider stops further drags, so no second answer is sent after success.
     */
    public void ok() {
        seekBar.setEnabled(false);
        tips.setTextColor(Color.rgb(0x2e, 0x7d, 0x32));
        tips.setText("验证成功");
    }

    /**
     * Unlike ok, this leaves the slider enabled and moves it back to 0 for another try.
     */
    public void fail() {
        tips.setTextColor(Color.rgb(0xc6, 0x28, 0x28));
        tips.setText("验证失败，请重试");
        seekBar.setProgress(0);
    }

    private static class PuzzleView extends View {
        /**
         * Set directly by the outer class; onMeasure and onDraw read them on the next layout or
         * frame.
         */
        Bitmap cover;
        Bitmap block;
        private float fraction;
        /**
         * One Rect is reused for both bitmaps, so onDraw allocates nothing per frame.
         */
        private final Rect dst = new Rect();

        PuzzleView(Context context) {
            super(context);
        }

        void setFraction(float fraction) {
            this.fraction = fraction;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height keeps the cover's aspect ratio: a width of 1080 and a 310 × 155 cover give
            // 1080 × 155 / 310 = 540. With no cover, or a zero-width one, the height is 0 and
            // nothing is divided by zero.
            int height = cover == null || cover.getWidth() == 0 ? 0 : width * cover.getHeight() / cover.getWidth();
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (cover == null) {
                return;
            }
            // The cover is stretched to the whole view; because onMeasure sized the view to its
            // aspect ratio, it is not distorted.
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(cover, null, dst, null);
            if (block != null && cover.getWidth() > 0) {
                // Factor from cover pixels to view pixels, so a fraction maps to the same spot in
                // both.
                float scale = getWidth() / (float) cover.getWidth();
                // The offset is found in cover pixels, then scaled: with scale 1080/310 ≈ 3.48,
                // fraction 0.5 and travel 263, left ≈ 131.5 × 3.48 ≈ 458.
                int left = Math.round(fraction * (cover.getWidth() - block.getWidth()) * scale);
                // The piece sits on the top edge and is scaled by the same factor as the cover, so
                // it lines up with the gap.
                dst.set(left, 0, left + Math.round(block.getWidth() * scale), Math.round(block.getHeight() * scale));
                canvas.drawBitmap(block, null, dst, null);
            }
        }
    }
}
