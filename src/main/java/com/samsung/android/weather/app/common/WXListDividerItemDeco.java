package com.samsung.android.weather.app.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider between the rows of a vertical list, set in from the start and the end
 * by the given insets; none after the last row unless allowed.
 */
public class WXListDividerItemDeco extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mStartInset;
    private final int mEndInset;
    private boolean mAllowDividerAfterLastItem = true;

    public WXListDividerItemDeco(Context context, int orientation, int startInset, int endInset) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = attributes.getDrawable(0);
        attributes.recycle();
        mStartInset = startInset;
        mEndInset = endInset;
    }

    public void setAllowDividerAfterLastItem(boolean allow) {
        mAllowDividerAfterLastItem = allow;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            boolean last = parent.getChildAdapterPosition(child) == state.getItemCount() - 1;
            if (last && !mAllowDividerAfterLastItem) {
                continue;
            }
            int top = child.getBottom();
            mDivider.setBounds(parent.getPaddingLeft() + mStartInset, top,
                    parent.getWidth() - parent.getPaddingRight() - mEndInset, top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, mDivider == null ? 0 : mDivider.getIntrinsicHeight());
    }
}
