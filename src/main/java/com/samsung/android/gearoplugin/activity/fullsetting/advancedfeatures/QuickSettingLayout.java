/*
 * Lays out a page of eight icon views in a centred grid of two rows and four columns, with a
 * localized page number under them. The constructors build the children in init: the eight
 * CustomImageView slots first and the TextView last. onLayout relies on that order, placing every
 * child except the last in the grid by index and casting the last to TextView to centre it near
 * the bottom edge. onMeasure sizes the group from its largest child. The LayoutParams hooks ensure
 * each added child carries QuickSettingLayout.LayoutParams, so the cast in layoutParams holds.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import com.samsung.android.gearoplugin.activity.watchapps.utils.CustomImageView;
import com.samsung.android.gearoplugin.util.Log;

import java.text.NumberFormat;
import java.util.Locale;

public class QuickSettingLayout extends ViewGroup {
    private final String TAG = QuickSettingLayout.class.getSimpleName();
    private TextView tv;
    /**
     * Set only by the int constructor; the TextView copies it during init, so changing it later
     * does not update the label.
     */
    public String pageNumber;
    /**
     * Public slots filled by init; indexes 0–3 are the top row from left to right and 4–7 the
     * bottom row, matching the cases in onLayout.
     */
    public CustomImageView[] c = new CustomImageView[8];
    Context mContext;
    /**
     * 24dp in pixels. Field initializers run after super(context, attrs), so getContext() is
     * already available here.
     */
    private int dp = (int) convertDpToPixel(24, getContext());
    /**
     * One LayoutParams object is shared by all eight icons, so a change to it affects every icon.
     */
    private QuickSettingLayout.LayoutParams lp = new QuickSettingLayout.LayoutParams(dp, dp);

    @SuppressLint("NewApi")
    public QuickSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "CircularWatchLayout()");
        mContext = context;

        init(context);
        setWillNotDraw(false);
    }

    public QuickSettingLayout(Context context, int pageNum) {
        // this(context, null) has already run init once with pageNumber null; init runs again
        // after the number is formatted, and its removeAllViews drops the first set of children so
        // the label gets the text.
        this(context, null);
        mContext = context;

        Locale current = context.getResources().getConfiguration().locale;
        // The current locale's NumberFormat supplies that locale's digits and grouping, e.g. 3
        // stays "3" in an English locale.
        NumberFormat nf = NumberFormat.getNumberInstance(current);
        pageNumber = nf.format(pageNum);
        init(context);
    }

    private static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160dpi is the baseline where one dp is one pixel; e.g. 24dp at 480dpi gives 24 × 3 =
        // 72px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    private void init(Context context) {
        // Clears earlier children so that a repeated call leaves nine views rather than eighteen.
        removeAllViews();
        invalidate();
        try {
            int child_count = 8;
            for (int i = 0; i < child_count; i++) {
                c[i] = new CustomImageView(getContext(), this);
                c[i].setLayoutParams(lp);
                c[i].setBackground(null);

                addView(c[i]);
            }

            int childs = getChildCount();
            float totalWeight = 0.0F;
            for (int i = 0; i < childs; i++) {
                View child = getChildAt(i);
                QuickSettingLayout.LayoutParams lp = layoutParams(child);
                totalWeight += lp.weight;
            }
            // The label is added last because onLayout treats the last child as the page number.
            tv = new TextView(context);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setTypeface(Typeface.create("sec-roboto-light", Typeface.NORMAL));
            tv.setTextColor(Color.parseColor("#fafafa"));
            tv.setBackground(null);
            tv.setTextSize(15f);
            tv.setIncludeFontPadding(false);
            tv.setText(pageNumber);

            // tv carries plain ViewGroup.LayoutParams, which checkLayoutParams rejects, so addView
            // converts them through generateLayoutParams.
            addView(tv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Log.d(TAG, "onMeasure() widthMeasureSpec : " + widthMeasureSpec + "heightMeasureSpec : " + heightMeasureSpec);

        int count = getChildCount();
        int maxHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Each visible child is measured with the group's own specs, and the group takes
                // the largest child width and height, not the grid's total.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        // resolveSize keeps the desired size for UNSPECIFIED, takes the smaller of it and the spec
        // size for AT_MOST, and uses the spec size for EXACTLY.
        int width = resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(maxHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    private QuickSettingLayout.LayoutParams layoutParams(View child) {
        return (QuickSettingLayout.LayoutParams) child.getLayoutParams();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw()");
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        Log.d(TAG, "onLayout()");

        int childs = getChildCount();

        float totalWeight = 0;
        for (int i = 0; i < childs - 1; i++) {
            View child = getChildAt(i);
            QuickSettingLayout.LayoutParams lp = layoutParams(child);
            totalWeight += lp.weight;
        }

        int width = getWidth();
        int height = getHeight();

        // Every child but the last is placed by index; an index past 7 keeps x and y at 0.
        for (int i = 0; i < childs - 1; i++) {
            View child = getChildAt(i);
            QuickSettingLayout.LayoutParams lp = layoutParams(child);

            //the leftPos and TopPos is to mark Child's position
            int x = 0, y = 0;
            int ChildWidth = child.getMeasuredWidth(), ChildHeight = child.getMeasuredHeight();
            Log.d(TAG, "width : " + convertpixtodp(width) + "dp // heiht :" + convertpixtodp(height) + "dp");
            // Columns start at width/2 − 2w − 6dp, − w − 2dp, + 2dp and + w + 6dp, leaving 4dp
            // between neighbours; rows sit 3dp above and below the vertical centre, 6dp apart.
            // E.g. width 360px at 160dpi with 24px icons gives x = 126, 154, 182 and 210.
            if (i == 0) {
                x = width / 2 - ChildWidth * 2 - (int) convertDpToPixel(6, mContext);
                y = height / 2 - ChildHeight - (int) convertDpToPixel(3, mContext);
            } else if (i == 1) {
                x = width / 2 - ChildWidth - (int) convertDpToPixel(2, mContext);
                y = height / 2 - ChildHeight - (int) convertDpToPixel(3, mContext);
            } else if (i == 2) {
                x = width / 2 + (int) convertDpToPixel(2, mContext);
                y = height / 2 - ChildHeight - (int) convertDpToPixel(3, mContext);
            } else if (i == 3) {
                x = width / 2 + ChildWidth + (int) convertDpToPixel(6, mContext);
                y = height / 2 - ChildHeight - (int) convertDpToPixel(3, mContext);
            } else if (i == 4) {
                x = width / 2 - ChildWidth * 2 - (int) convertDpToPixel(6, mContext);
                y = height / 2 + (int) convertDpToPixel(3, mContext);
            } else if (i == 5) {
                x = width / 2 - ChildWidth - (int) convertDpToPixel(2, mContext);
                y = height / 2 + (int) convertDpToPixel(3, mContext);
            } else if (i == 6) {
                x = width / 2 + (int) convertDpToPixel(2, mContext);
                y = height / 2 + (int) convertDpToPixel(3, mContext);
            } else if (i == 7) {
                x = width / 2 + ChildWidth + (int) convertDpToPixel(6, mContext);
                y = height / 2 + (int) convertDpToPixel(3, mContext);
            }
            // A MATCH_PARENT dimension ignores the grid position and spans the whole group on that
            // axis.
            int leftPos = lp.width != MATCH_PARENT ? x : 0;

            int topPos = lp.height != MATCH_PARENT ? y : 0;

            int rightPos = lp.width != MATCH_PARENT ? child.getMeasuredWidth() + x : width;

            int bottomPos = lp.height != MATCH_PARENT ? child.getMeasuredHeight() + y : height;

            child.layout(leftPos, topPos, rightPos, bottomPos);
        }

        // The cast holds only while the label is the last child, as init adds it.
        TextView pageNumberTextView = (TextView) getChildAt(childs - 1);

        int pageNumWidth = pageNumberTextView.getMeasuredWidth(),
                pageNumHeight = pageNumberTextView.getMeasuredHeight();

        int leftPos = (int) (width / 2f - pageNumWidth / 2f);
        // The label is centred horizontally with its bottom edge 6dp above the bottom of the
        // group.
        int topPos = (int) (height - (pageNumHeight + convertDpToPixel(6, mContext)));

        int rightPos = leftPos + pageNumWidth;
        int bottomPos = topPos + pageNumHeight;

        pageNumberTextView.layout(leftPos, topPos, rightPos, bottomPos);

        invalidate();
    }

    @Override
    protected QuickSettingLayout.LayoutParams generateDefaultLayoutParams() {
        return new QuickSettingLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected QuickSettingLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        QuickSettingLayout.LayoutParams lp = new QuickSettingLayout.LayoutParams(p.width, p.height);
        // Foreign params keep their width and height; weight is copied from LinearLayout params
        // and otherwise stays at the default of 1.
        if (p instanceof LinearLayout.LayoutParams)
            lp.weight = ((LinearLayout.LayoutParams) p).weight;
        return lp;
    }

    @Override
    public QuickSettingLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new QuickSettingLayout.LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public float weight = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other type fails here and is replaced through generateLayoutParams when the child is
        // added.
        return p instanceof QuickSettingLayout.LayoutParams;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.d(TAG, "dispatchDraw()");
        super.dispatchDraw(canvas);
    }

    /**
     * Inverse of convertDpToPixel, used only in the layout log.
     */
    private float convertpixtodp(int pixels) {
        Resources resources = getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return pixels / (metrics.densityDpi / 160f);
    }
}
