/*
 * Paints everything outside a centered circle of 156dp radius black, leaving the circle as a
 * window, with a thin dim outline at its edge. The paints are built once in every constructor;
 * onDraw rebuilds the circle path from the current canvas size each frame, so the window stays
 * centered after a resize.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class ReorderMaskView extends View {

    private Path mPath = new Path();
    private Paint mTransparentPaint;
    private Paint mSemiBlackPaint;
    private Paint mStrokePaint;

    public ReorderMaskView(Context context) {
        super(context);
        initPaints();
    }

    public ReorderMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ReorderMaskView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * The outline width is 2dp converted to pixels, and STROKE style limits it to the circle's
     * edge.
     */
    private void initPaints() {
        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        mTransparentPaint.setStrokeWidth(10);

        mSemiBlackPaint = new Paint();
        mSemiBlackPaint.setColor(Color.BLACK);
        mSemiBlackPaint.setStrokeWidth(10);
        float strokeWidth = 2;
        int pixel = SharedCommonUtils.convertDpToPixel(strokeWidth, getContext());
        int color = ContextCompat.getColor(getContext(), R.color.reorder_dot_dim);
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(pixel);
        mStrokePaint.setColor(color);
        mStrokePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = SharedCommonUtils.convertDpToPixel(156.0F, getContext());
        // Drawn before the mask, so the outer half of the stroke, which straddles the radius, ends
        // up under the black.
        canvas.drawCircle(canvas.getWidth() / 2.0F, canvas.getHeight() / 2.0F, radius, mStrokePaint);

        // reset the mask path
        mPath.reset();

        // The reset above keeps circles from piling up across frames; inverse even-odd fill makes
        // the path cover the area outside the circle.
        mPath.addCircle(canvas.getWidth() / 2.0F, canvas.getHeight() / 2.0F, radius, Path.Direction.CW);
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawCircle(canvas.getWidth() / 2.0F, canvas.getHeight() / 2.0F, radius, mTransparentPaint);
        canvas.drawPath(mPath, mSemiBlackPaint);
        // Clipping to the inverse path confines drawColor to outside the circle.
        canvas.clipPath(mPath);
        canvas.drawColor(Color.BLACK);
    }
}
