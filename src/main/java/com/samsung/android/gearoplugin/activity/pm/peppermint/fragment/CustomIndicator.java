package com.samsung.android.gearoplugin.activity.pm.peppermint.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * The dots under a banner pager: one a page, the dot of the page shown selected.
 */
public class CustomIndicator implements ViewPager.OnPageChangeListener {
    private final Context mContext;
    private final LinearLayout mContainer;
    private final ViewPager mViewPager;
    private final int mDrawableRes;
    private int mPageCount;
    private int mSize = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int mSpacing;

    public CustomIndicator(Context context, LinearLayout container, ViewPager viewPager, int drawableRes) {
        mContext = context;
        mContainer = container;
        mViewPager = viewPager;
        mDrawableRes = drawableRes;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public void setSize(int dimenRes) {
        mSize = mContext.getResources().getDimensionPixelSize(dimenRes);
    }

    public void setSpacingRes(int dimenRes) {
        mSpacing = mContext.getResources().getDimensionPixelSize(dimenRes);
    }

    /** Makes the dots and follows the pager. */
    public void show() {
        mContainer.removeAllViews();
        for (int i = 0; i < mPageCount; i++) {
            ImageView dot = new ImageView(mContext);
            dot.setImageResource(mDrawableRes);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mSize, mSize);
            params.setMargins(mSpacing / 2, 0, mSpacing / 2, 0);
            mContainer.addView(dot, params);
        }
        mContainer.setVisibility(mPageCount > 0 ? View.VISIBLE : View.GONE);
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        onPageSelected(mViewPager.getCurrentItem());
    }

    public void cleanup() {
        mViewPager.removeOnPageChangeListener(this);
        mContainer.removeAllViews();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int selected = mPageCount == 0 ? 0 : position % mPageCount;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setSelected(i == selected);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
