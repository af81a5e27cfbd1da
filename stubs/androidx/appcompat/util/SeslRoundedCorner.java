/*
 * Stand-in for the maker's UI library (its rounded list corners, not in stock AppCompat): it draws
 * the four corners of the canvas it is given as quarter circles of the corner radius, in the
 * window background's colour, so a list looks rounded.
 */
package androidx.appcompat.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class SeslRoundedCorner {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private float mRadius;

    public SeslRoundedCorner(Context context, boolean isMutate) {
        mDensity = context.getResources().getDisplayMetrics().density;
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        mPaint.setColor(attributes.getColor(0, Color.WHITE));
        attributes.recycle();
    }

    /** The radius in dp. */
    public void setRoundedCorners(int radius) {
        mRadius = radius * mDensity;
    }

    public void drawRoundedCorner(Canvas canvas) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        Path corners = new Path();
        corners.addRect(0, 0, width, height, Path.Direction.CW);
        Path inside = new Path();
        inside.addRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, Path.Direction.CW);
        corners.op(inside, Path.Op.DIFFERENCE);
        canvas.drawPath(corners, mPaint);
    }
}
