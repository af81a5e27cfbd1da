package com.samsung.android.gearoplugin.activity.notification.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin line under each row of an app list but the last, indented by the given start
 * inset (dp) so it begins after the app's icon.
 */
public class DividerAppListItemDecorator extends RecyclerView.ItemDecoration {
    private static final int DEFAULT_INSET_DP = 72;
    private final Paint paint = new Paint();
    private final int inset;
    private boolean allApps = false;

    public DividerAppListItemDecorator(Context context) {
        this(context, DEFAULT_INSET_DP);
    }

    public DividerAppListItemDecorator(Context context, int insetDp) {
        float density = context.getResources().getDisplayMetrics().density;
        inset = (int) (insetDp * density);
        paint.setColor(0x1F000000);
        paint.setStrokeWidth(Math.max(1f, density));
    }

    /** The list shows all apps: its first row is the "all apps" switch, which gets no line. */
    public void setAllApps(boolean allApps) {
        this.allApps = allApps;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            if (allApps && parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            float y = child.getBottom();
            canvas.drawLine(parent.getPaddingLeft() + inset, y, parent.getWidth() - parent.getPaddingRight(), y, paint);
        }
    }
}
