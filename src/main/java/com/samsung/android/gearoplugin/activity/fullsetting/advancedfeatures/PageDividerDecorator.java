package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Puts a header (a page of the quick panel, or the items to add) above the rows that start a section. */
public class PageDividerDecorator extends RecyclerView.ItemDecoration {
    /** Which rows start a section, and their headers. */
    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    private final int mHeaderHeight;
    private final Drawable mDivider;
    private final SectionCallback mCallback;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageDividerDecorator(int headerHeight, Drawable divider, SectionCallback callback, int reorderCount, int allCount) {
        mHeaderHeight = headerHeight;
        mDivider = divider;
        mCallback = callback;
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(headerHeight / 2f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && mCallback.isSection(position)) {
            outRect.top = mHeaderHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !mCallback.isSection(position)) {
                continue;
            }
            int top = child.getTop() - mHeaderHeight;
            if (mDivider != null) {
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + 1);
                mDivider.draw(c);
            }
            c.drawText(String.valueOf(mCallback.getSectionHeader(position)), parent.getPaddingLeft() + 16, child.getTop() - mHeaderHeight / 4f, mPaint);
        }
    }
}
