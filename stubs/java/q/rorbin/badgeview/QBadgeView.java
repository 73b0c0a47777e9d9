// Stand-in for q.rorbin.badgeview.QBadgeView (BadgeView, not served): bindTarget draws the badge
// (a red dot or a red pill with white text) in the target view's overlay, at the set gravity.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View implements Badge {

    private final float density;
    private View target;
    private String text;
    private int gravity = Gravity.TOP | Gravity.END;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable drawable = new BadgeDrawable();

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        bgPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public Badge bindTarget(View targetView) {
        if (target != null) {
            target.getOverlay().remove(drawable);
        }
        target = targetView;
        target.getOverlay().add(drawable);
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (v == target) {
                    update();
                }
            }
        });
        update();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        if (badgeNum == 0) {
            text = null;
        } else if (badgeNum < 0) {
            text = "";
        } else {
            text = badgeNum > 99 ? "99+" : String.valueOf(badgeNum);
        }
        update();
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        text = badgeText;
        update();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        // The badge is drawn flat; there is no shadow to show.
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        // Any gravity is stored and laid out with Gravity.apply, whereas the library accepts only
        // its fixed set of corner, edge and centre combinations and throws IllegalStateException
        // for others.
        this.gravity = gravity;
        update();
        return this;
    }

    private void update() {
        if (target == null) {
            return;
        }
        if (text == null) {
            drawable.setBounds(0, 0, 0, 0);
        } else {
            int h = (int) ((text.isEmpty() ? 8 : 16) * density);
            int w = text.isEmpty() ? h : Math.max(h, (int) (textPaint.measureText(text) + 8 * density));
            Rect container = new Rect(0, 0, target.getWidth(), target.getHeight());
            Rect out = new Rect();
            Gravity.apply(gravity, w, h, container, out, target.getLayoutDirection());
            drawable.setBounds(out);
        }
        target.invalidate();
    }

    private class BadgeDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            if (text == null || b.isEmpty()) {
                return;
            }
            float r = b.height() / 2f;
            canvas.drawRoundRect(new RectF(b), r, r, bgPaint);
            if (!text.isEmpty()) {
                float y = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(text, b.exactCenterX(), y, textPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            bgPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            bgPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
