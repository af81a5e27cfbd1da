/*
 * Draws the reorder screen's page indicator as dots on a short arc centred at the top of the view,
 * one dot per page. The current page's dot is drawn larger and in the highlight colour.
 * setPageCount and updateView store their state and invalidate the view, so onDraw repaints it
 * with the new page.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class DotView extends View {
    private final static String TAG = "Reorder:" + DotView.class.getSimpleName();
    int radius, strokeWidth, strokeColor, fillColor;
    private int pageCount = 0;
    private int pageNumber = 0;
    private boolean editMode = false;

    public DotView(Context context) {
        super(context);
        init();
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    private void init() {
        strokeColor = ContextCompat.getColor(getContext(), R.color.reorder_circle_border);
        fillColor = ContextCompat.getColor(getContext(), R.color.reorder_drag_highlight);
        strokeWidth = SharedCommonUtils.convertDpToPixel(2f, getContext());

        radius = SharedCommonUtils.convertDpToPixel(279.9f, getContext()) / 2;
    }

    public void updateView(int pageNumber, boolean editMode) {
        this.editMode = editMode;
        this.pageNumber = pageNumber;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawIndicatorDots(canvas);
    }

    public void drawIndicatorDots(Canvas canvas) {
        Log.i(TAG, "start drawIndicatorDots");
        // With no pages nothing is drawn.
        if (pageCount == 0) {
            return;
        }
        Log.i(TAG, "start drawIndicatorDots page count = " + pageCount);

        // Dots are 6 degrees (4π/120) apart; sharedAngle is the arc they span from first to last,
        // and initAngle centres that arc on the top.
        double sharedAngle = 4 * Math.PI / 120 * (pageCount - 1);
        double initAngle = Math.PI / 2 + sharedAngle / 2;
        double eachAngle = 4 * Math.PI / 120;

        // Radius of the circle the dots sit on, read from the edit-mode dimensions.
        double dotCR =  getResources().getDimensionPixelSize(R.dimen.reorder_dot_r_edit_mode);
        int normalR = getResources().getDimensionPixelSize(R.dimen.reorder_dot_size_edit_mode);
        int selectedR = getResources().getDimensionPixelSize(R.dimen.reorder_dot_selected_size_edit_mode);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        int colorDimDot = ContextCompat.getColor(getContext(), R.color.reorder_dot_dim);
        int colorHighlightDot = ContextCompat.getColor(getContext(), R.color.reorder_dot_highlight);
        for (int i = 0; i < pageCount; i++) {
            // Example with 3 pages: the span is 12 degrees and initAngle is 96 degrees, so the
            // dots sit at −96, −90 and −84 degrees. Since −90 degrees points up in screen
            // coordinates, that puts them just left of the top, at the top and just right of it.
            double alpha = eachAngle * i - initAngle;

            float newX = (float) (dotCR * Math.cos(alpha) + getWidth() / 2);
            float newY = (float) (dotCR * Math.sin(alpha) + getHeight() / 2);

            // The current page uses the larger selected radius and the highlight colour, and every
            // other page uses the normal radius and the dim colour.
            if (pageNumber == i) {
                paint.setColor(colorHighlightDot);
                canvas.drawCircle(newX, newY, selectedR, paint);
            } else {
                paint.setColor(colorDimDot);
                canvas.drawCircle(newX, newY, normalR, paint);
            }
        }
    }
}
