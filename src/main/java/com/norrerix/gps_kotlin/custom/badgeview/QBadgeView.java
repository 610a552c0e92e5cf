/*
 * The badge adds itself to an overlay and keeps its bounds equal to the target's through a layout
 * listener. onDraw then places the circle from the number, gravity and offsets that the setters
 * store, and each setter invalidates so the change is redrawn.
 */
package com.norrerix.gps_kotlin.custom.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws a red circle with the badge number over its target, in the target's overlay. A number of
 * 0 hides it.
 */
public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNumber;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtil.dp2px(context, 10));
    }

    @Override
    public Badge bindTarget(final View target) {
        // inParent holds only for a non-group target with a group parent. That badge lives in the
        // parent's coordinates, so it takes the target's edges rather than 0 to width.
        final boolean inParent = !(target instanceof ViewGroup) && target.getParent() instanceof ViewGroup;
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).getOverlay().add(this);
        } else if (inParent) {
            ((ViewGroup) target.getParent()).getOverlay().add(this);
        }
        if (inParent) {
            layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        } else {
            layout(0, 0, target.getWidth(), target.getHeight());
        }
        // Follows every later layout pass, so the badge moves and resizes with the target.
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (inParent) {
                    layout(l, t, r, b);
                } else {
                    layout(0, 0, r - l, b - t);
                }
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        // Offsets given in dp are converted to pixels once here; onDraw works only in pixels.
        this.offsetX = isDpValue ? DisplayUtil.dp2px(getContext(), offsetX) : offsetX;
        this.offsetY = isDpValue ? DisplayUtil.dp2px(getContext(), offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A number of zero or below draws nothing.
        if (badgeNumber <= 0) return;
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        // The radius equals the text size of 10 dp, so at density 2 the radius is 20 px.
        float radius = textPaint.getTextSize();
        float x;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.START: case Gravity.LEFT: x = offsetX + radius; break;
            case Gravity.CENTER_HORIZONTAL: x = getWidth() / 2f + offsetX; break;
            // Any horizontal gravity other than left or center anchors to the right edge. With
            // width 100, offset 4 and radius 20, the centre x is 76.
            default: x = getWidth() - offsetX - radius;
        }
        // Only BOTTOM anchors to the bottom edge; every other vertical gravity anchors to the top.
        float y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? getHeight() - offsetY - radius : offsetY + radius;
        canvas.drawCircle(x, y, radius, backgroundPaint);
        // Shifting the baseline by half of descent plus ascent centres the glyphs on the circle's
        // centre.
        canvas.drawText(text, x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
