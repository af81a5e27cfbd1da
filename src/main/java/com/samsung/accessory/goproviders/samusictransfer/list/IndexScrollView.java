package com.samsung.accessory.goproviders.samusictransfer.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The index bar beside a list: the index characters top to bottom; touching one moves the list to
 * its first row.
 */
public class IndexScrollView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CursorIndexer mIndexer;
    private OnIndexBarEventListener mListener;

    public interface OnIndexBarEventListener {
        void onPressed(float y);

        void onReleased(float y);

        void onIndexChanged(int position);
    }

    public IndexScrollView(Context context) {
        super(context);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param gravity 1 right, 0 left
     */
    public void setIndexBarGravity(int gravity) {
        int width = (int) (24 * getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,
                gravity == 1 ? Gravity.RIGHT : Gravity.LEFT));
    }

    public void setOnIndexBarEventListener(OnIndexBarEventListener listener) {
        mListener = listener;
    }

    public void setIndexer(CursorIndexer indexer) {
        mIndexer = indexer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexer == null) {
            return;
        }
        String[] chars = mIndexer.getIndexChars();
        float step = (float) getHeight() / chars.length;
        for (int i = 0; i < chars.length; i++) {
            canvas.drawText(chars[i], getWidth() / 2f, step * i + step / 2 + mPaint.getTextSize() / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexer == null || mListener == null) {
            return false;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onPressed(y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onReleased(y);
                return true;
            default:
                break;
        }
        int sections = mIndexer.getIndexChars().length;
        int section = Math.max(0, Math.min(sections - 1, (int) (y * sections / Math.max(1, getHeight()))));
        mListener.onIndexChanged(mIndexer.getPositionForSection(section));
        return true;
    }
}
