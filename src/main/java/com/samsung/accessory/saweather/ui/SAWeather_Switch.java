/*
 * A Switch that, on Lollipop and later, hands nearly every overridden method to the platform
 * Switch; on older levels it measures, lays out, draws and drags its own thumb over a track. Thumb
 * and track drawables are chosen from DeviceUtil.isUSVender(), the locale language, and the
 * enabled and checked states, in onAttachedToWindow and again on every drawableStateChanged; the
 * setters store them and request layout. onMeasure turns the drawable sizes into mSwitchWidth,
 * mSwitchHeight and mThumbWidth. onLayout turns those into the switch rectangle that onDraw and
 * hitThumb read. Touch moves mThumbPosition inside [0, getThumbScrollRange()], and releasing a
 * drag commits a state through setChecked, which snaps the thumb to the matching end.
 */
package com.samsung.accessory.saweather.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Switch;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;

public class SAWeather_Switch extends Switch {
    private static final String TAG = SAWeather_Switch.class.getSimpleName();

    /**
     * Thumb and track used below Lollipop only; null until a resource is applied, and measuring,
     * drawing and hit testing skip their work while either is null.
     */
    private Drawable mThumbDrawable;
    private Drawable mTrackDrawable;
    /**
     * Minimum width of the thumb drawable, captured in onMeasure and used for hit testing, drawing
     * and the scroll range.
     */
    private int mThumbWidth;
    /**
     * Minimum width and intrinsic height of the track, captured in onMeasure; they stay 0 until a
     * measure pass runs with both drawables present.
     */
    private int mSwitchWidth;
    private int mSwitchHeight;
    /**
     * Switch rectangle in view coordinates, recomputed in every onLayout.
     */
    private int mSwitchLeft;
    private int mSwitchTop;
    private int mSwitchBottom;
    private int mSwitchRight;
    /**
     * Gap between switch and text, added to the compound padding on the switch side only when the
     * text is non-empty.
     */
    private int mSwitchPadding;
    /**
     * Holds one of the TOUCH_MODE_ values: IDLE becomes DOWN on a down that hits the thumb, DOWN
     * becomes DRAGGING once movement passes the slop, and up or cancel returns it to IDLE.
     */
    private int mTouchMode;
    private int mTouchSlop = 0;
    /**
     * Anchor of the current gesture; while dragging, mTouchX moves only when the thumb actually
     * moves.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * Thumb offset in pixels from the track's inner left edge, kept between 0 and
     * getThumbScrollRange().
     */
    private float mThumbPosition;
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;


    /**
     * One tracker per view, fed every pre-Lollipop touch event and cleared when a gesture ends
     * without a drag.
     */
    private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    /**
     * Compared against the horizontal velocity in pixels per second; left at 0 on Lollipop and
     * later because the constructor returns early.
     */
    private int mMinFlingVelocity = 0;
    /**
     * Scratch rectangle shared by hitThumb, getThumbScrollRange and onDraw; each overwrites it
     * through getPadding, so its contents hold only until the next such call.
     */
    private final Rect mTempRect = new Rect();


    /**
     * On Lollipop and later this returns right after super, so the bitmaps, slop and fling
     * threshold stay unset. Below that, the alternate on/off/disabled drawables are loaded only
     * when the vendor check is true and the language is "en"; every other combination loads the
     * same default set. Each cast to BitmapDrawable throws ClassCastException if a resource is not
     * a bitmap.
     */
    public SAWeather_Switch(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Do nothing.
            return;
        }

        Resources res = getResources();

        String language = getResources().getConfiguration().locale.getLanguage();
        if (DeviceUtil.isUSVender()) {
            SLog.d(TAG, "US Model.. language = " + language);


            if ("en".equals(language)) {
                mBdOn = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_list_on_default_delta);
                mBdOnPressed = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_list_on_default_delta);
                mBdOnDisabled = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_on_disabled_delta);

                mBdOff = (BitmapDrawable) res.getDrawable(R.drawable.tw_btn_switch_off_default_delta);
                mBdOffPressed = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_off_default_delta);
                mBdOffDisabled = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_off_disabled_delta);

            } else {
                mBdOn = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_list_on_default);
                mBdOnPressed = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_list_on_default);
                mBdOnDisabled= (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_disabled);

                mBdOff = (BitmapDrawable) res.getDrawable(R.drawable.tw_btn_switch_off_default);
                mBdOffPressed = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_off_default);
                mBdOffDisabled = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_disabled);

            }

        } else {
            SLog.d(TAG, "None-US,None-Korea Model.. language = " + language);

            mBdOn = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_list_on_default);
            mBdOnPressed = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_list_on_default);
            mBdOnDisabled= (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_disabled);

            mBdOff = (BitmapDrawable) res.getDrawable(R.drawable.tw_btn_switch_off_default);
            mBdOffPressed = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_off_default);
            mBdOffDisabled = (BitmapDrawable)res.getDrawable(R.drawable.tw_btn_switch_disabled);

        }
        // The raw bitmaps are kept next to their drawables; onDraw reads mBitOn's width and
        // height.
        mBitOn = mBdOn.getBitmap();
        mBitOnPressed = mBdOnPressed.getBitmap();
        mBitOnDisabled = mBdOnDisabled.getBitmap();

        mBitOff = mBdOff.getBitmap();
        mBitOffPressed = mBdOffPressed.getBitmap();
        mBitOffDisabled = mBdOffDisabled.getBitmap();

        // Both thresholds are already scaled to the screen density by ViewConfiguration.
        final ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();

        // refreshDrawableState runs drawableStateChanged, which assigns thumb and track;
        // setChecked then places the thumb at the end for the current state, and onLayout
        // recomputes that position once real sizes are known.
        refreshDrawableState();
        setChecked(isChecked());

    }

    /**
     * Picks thumb and track from vendor check, language, enabled and checked state. Example:
     * vendor check true, language "fr", enabled, unchecked gives tw_btn_switch_off_default with
     * tw_btn_switch_list_off_bg. Disabled views get the on or off track here by checked state,
     * while later drawableStateChanged calls give them tw_btn_switch_list_bg_disabled.
     */
    @Override
    public void onAttachedToWindow()  {
        SLog.d(TAG, "onAttachedToWindow()");
        super.onAttachedToWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Do nothing.
            return;
        }

        String language = getResources().getConfiguration().locale.getLanguage();
        if (DeviceUtil.isUSVender()) {
            SLog.d(TAG, "US Model.. language = " + language);

            if ("en".equals(language)) {
                if (isEnabled()) {
                    if (isChecked()) {
                        setThumbResource(R.drawable.tw_btn_switch_list_on_default_delta);
                        setTrackResource(R.drawable.tw_btn_switch_list_on_bg);
                    } else {
                        setThumbResource(R.drawable.tw_btn_switch_off_default_delta);
                        setTrackResource(R.drawable.tw_btn_switch_list_off_bg);
                    }
                } else {
                    if (isChecked()) {
                        setThumbResource(R.drawable.tw_btn_switch_on_disabled_delta);
                        setTrackResource(R.drawable.tw_btn_switch_list_off_bg);
                    } else {
                        setThumbResource(R.drawable.tw_btn_switch_off_disabled_delta);
                        setTrackResource(R.drawable.tw_btn_switch_list_off_bg);
                    }
                }

            } else {
                if (isEnabled()) {
                    if (isChecked()) {
                        setThumbResource(R.drawable.tw_btn_switch_list_on_default);
                        setTrackResource(R.drawable.tw_btn_switch_list_on_bg);
                    } else {
                        setThumbResource(R.drawable.tw_btn_switch_off_default);
                        setTrackResource(R.drawable.tw_btn_switch_list_off_bg);
                    }
                } else {
                    if (isChecked()) {
                        setThumbResource(R.drawable.tw_btn_switch_disabled);
                        setTrackResource(R.drawable.tw_btn_switch_list_on_bg);
                    } else {
                        setThumbResource(R.drawable.tw_btn_switch_disabled);
                        setTrackResource(R.drawable.tw_btn_switch_list_off_bg);
                    }
                }

            }

        } else {
            if (isEnabled()) {
                if (isChecked()) {
                    setThumbResource(R.drawable.tw_btn_switch_list_on_default);
                    setTrackResource(R.drawable.tw_btn_switch_list_on_bg);
                } else {
                    setThumbResource(R.drawable.tw_btn_switch_off_default);
                    setTrackResource(R.drawable.tw_btn_switch_list_off_bg);
                }
            } else {
                if (isChecked()) {
                    setThumbResource(R.drawable.tw_btn_switch_disabled);
                    setTrackResource(R.drawable.tw_btn_switch_list_on_bg);
                } else {
                    setThumbResource(R.drawable.tw_btn_switch_disabled);
                    setTrackResource(R.drawable.tw_btn_switch_list_off_bg);
                }
            }

        }
    }

    /**
     * Below Lollipop the track is only stored; requestLayout makes onMeasure read the new track's
     * size, and drawableStateChanged applies the state.
     */
    @Override
    public void setTrackDrawable(Drawable track) {
        SLog.d(TAG, "setTrackDrawable()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setTrackDrawable(track);
            return;
        }
        mTrackDrawable = track;
        requestLayout();
    }

    /**
     * Each call loads the drawable again through Resources.getDrawable and routes it through
     * setTrackDrawable, so the pre-Lollipop branch there also runs.
     */
    @Override
    public void setTrackResource(int resId) {
        SLog.d(TAG, "setTrackResource()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setTrackResource(resId);
            return;
        }

        setTrackDrawable(getContext().getResources().getDrawable(resId));
    }

    Bitmap mBitOn;
    Bitmap mBitOnPressed;
    Bitmap mBitOnDisabled;

    Bitmap mBitOff;
    Bitmap mBitOffPressed;
    Bitmap mBitOffDisabled;

    BitmapDrawable mBdOn;
    BitmapDrawable mBdOnPressed;
    BitmapDrawable mBdOnDisabled;

    BitmapDrawable mBdOff;
    BitmapDrawable mBdOffPressed;
    BitmapDrawable mBdOffDisabled;

    /**
     * Below Lollipop the thumb is only stored; requestLayout makes onMeasure read its new width.
     */
    @Override
    public void setThumbDrawable(Drawable thumb) {
        SLog.d(TAG, "setThumbDrawable()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setThumbDrawable(thumb);
            return;
        }

        mThumbDrawable = thumb;
        requestLayout();
    }

    /**
     * Loads the resource and routes it through setThumbDrawable, exactly as setTrackResource does
     * for the track.
     */
    @Override
    public void setThumbResource(int resId) {
        SLog.d(TAG, "setThumbResource()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setThumbResource(resId);
            return;
        }

        setThumbDrawable(getContext().getResources().getDrawable(resId));
    }

    /**
     * With both drawables present, the track's minimum width and intrinsic height become the
     * switch size, and super measures the rest; if the measured height is smaller than the track
     * it is raised, with width and state bits kept. Example: track 100 by 40 and super measuring
     * 32 high gives a measured height of 40. Without both drawables the earlier sizes are kept
     * unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        SLog.d(TAG, "onMeasure()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int switchWidth = 0;
        int switchHeight = 0;

        if (mTrackDrawable != null && mThumbDrawable != null) {
            switchWidth = mTrackDrawable.getMinimumWidth();
            switchHeight = mTrackDrawable.getIntrinsicHeight();
            mThumbWidth = mThumbDrawable.getMinimumWidth();
            mSwitchWidth = switchWidth;
            mSwitchHeight = switchHeight;

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (getMeasuredHeight() < switchHeight) {
                setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Builds a box around the thumb at its current offset, widened by the touch slop, and tests
     * the point with strict comparisons. Example: mSwitchLeft 200, mThumbPosition 30.4, slop 8,
     * thumb width 40, thumb padding 2 and 2 gives left 200 + 30 - 8 = 222 and right 222 + 40 + 4 +
     * 8 = 274; vertically it spans the switch top minus 8 to the bottom plus 8.
     */
    private boolean hitThumb(float x, float y) {
        SLog.d(TAG, "hitThumb()");

        if (mThumbDrawable == null) {
            return false;
        }

        mThumbDrawable.getPadding(mTempRect);
        final int thumbTop = mSwitchTop - mTouchSlop;
        final int thumbLeft = mSwitchLeft + (int) (mThumbPosition + 0.5f) - mTouchSlop;
        final int thumbRight = thumbLeft + mThumbWidth + mTempRect.left + mTempRect.right + mTouchSlop;
        final int thumbBottom = mSwitchBottom + mTouchSlop;
        return (x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom);
    }

    /**
     * Below Lollipop every event first goes to the velocity tracker. A down on the thumb of an
     * enabled view only arms DOWN and still reaches super, so a plain tap toggles through the
     * normal click path.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onTouchEvent(ev);
        }

        mVelocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                if (isEnabled() && hitThumb(x, y)) {
                    mTouchMode = TOUCH_MODE_DOWN;
                    mTouchX = x;
                    mTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (mTouchMode) {
                    case TOUCH_MODE_IDLE:
                        // Didn't target the thumb, treat normally.
                        break;

                    case TOUCH_MODE_DOWN: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // Movement past the slop on either axis starts a drag; the parent is then
                        // told not to intercept, so an enclosing scrolling container cannot take
                        // the gesture.
                        if (Math.abs(x - mTouchX) > mTouchSlop ||
                                Math.abs(y - mTouchY) > mTouchSlop) {
                            mTouchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            mTouchX = x;
                            mTouchY = y;
                            return true;
                        }
                        break;
                    }

                    case TOUCH_MODE_DRAGGING: {
                        final float x = ev.getX();
                        final float dx = x - mTouchX;
                        // The new offset is clamped to [0, range], and the anchor moves only when
                        // the offset changes, so finger travel past an end is not consumed.
                        // Example: range 60, offset 60, anchor 300; finger at 320 gives min(80,
                        // 60) = 60, so nothing changes; finger back at 290 gives 60 - 10 = 50.
                        float newPos = Math.max(0,
                                Math.min(mThumbPosition + dx, getThumbScrollRange()));
                        if (newPos != mThumbPosition) {
                            mThumbPosition = newPos;
                            mTouchX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            // A drag ends in stopDrag and consumes the event; any other gesture resets the mode
            // and tracker and lets super finish it.
            case MotionEvent.ACTION_CANCEL: {
                if (mTouchMode == TOUCH_MODE_DRAGGING) {
                    stopDrag(ev);
                    return true;
                }
                mTouchMode = TOUCH_MODE_IDLE;
                mVelocityTracker.clear();
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Sends a cancelled copy to super so it drops its pressed state; super never sees the UP, so
     * the drag release does not also count as a click. The copy is recycled afterwards.
     */
    private void cancelSuperTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Only an UP on an enabled view commits a new state; a cancel, or a disabled view, restores
     * the old one. A fling faster than mMinFlingVelocity decides by direction: rightward means
     * checked in LTR and leftward means checked in RTL. A slower release uses the halfway rule in
     * getTargetCheckedState.
     */
    private void stopDrag(MotionEvent ev) {
        mTouchMode = TOUCH_MODE_IDLE;

        final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();

        cancelSuperTouch(ev);

        final boolean oldState = isChecked();
        boolean newState;
        if (commitChange) {
            // The unit 1000 makes getXVelocity report pixels per second, the unit
            // mMinFlingVelocity uses.
            mVelocityTracker.computeCurrentVelocity(1000);
            final float xvel = mVelocityTracker.getXVelocity();
            if (Math.abs(xvel) > mMinFlingVelocity) {
                newState = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? (xvel < 0) : (xvel > 0);
            } else {
                newState = getTargetCheckedState();
            }
        } else {
            newState = oldState;
        }

        if (commitChange) {
            animateThumbToCheckedState(newState);
        } else {
            animateThumbToCheckedState(oldState);
        }

    }

    /**
     * No animation happens: setChecked snaps the thumb to its end and invalidates.
     */
    private void animateThumbToCheckedState(boolean newCheckedState) {
        setChecked(newCheckedState);
    }

    /**
     * Halfway rule. Example: range 60 in LTR; offset 30 or more means checked and 29 means
     * unchecked. In RTL it is mirrored, so offset 30 or less means checked.
     */
    private boolean getTargetCheckedState() {
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            return mThumbPosition <= getThumbScrollRange() / 2.0f;
        return mThumbPosition >= getThumbScrollRange() / 2.0f;
    }

    /**
     * Checked sits at the right end in LTR and at offset 0 in RTL.
     */
    private void setThumbPosition(boolean checked) {
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mThumbPosition = checked ? 0 : getThumbScrollRange();
        } else {
            mThumbPosition = checked ? getThumbScrollRange() : 0;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setChecked(checked);
            return;
        }

        // super updates the state first; the thumb is then placed from isChecked() rather than the
        // argument, so it always matches the state actually stored.
        super.setChecked(checked);
        setThumbPosition(isChecked());
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Do nothing.
            return;
        }

        // Recomputed on every layout, because the scroll range depends on sizes that onMeasure has
        // just set.
        setThumbPosition(isChecked());

        final int switchBottom;
        final int switchTop;
        final int switchLeft;
        final int switchRight;

        // The switch hugs the left padding edge in RTL and the right padding edge in LTR, opposite
        // the text.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            switchLeft = getPaddingLeft();
            switchRight = switchLeft + mSwitchWidth;
        } else {
            switchRight = getWidth() - getPaddingRight();
            switchLeft = switchRight - mSwitchWidth;
        }
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // Centres the switch in the padded height. Example: padding top 10, height 100,
                // padding bottom 10, switch height 40 gives (10 + 100 - 10) / 2 - 20 = 30, so the
                // bottom is 70.
                switchTop = ((getPaddingTop() + getHeight() - getPaddingBottom()) / 2) -
                        mSwitchHeight / 2;
                switchBottom = switchTop + mSwitchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - mSwitchHeight;

                break;

            case Gravity.TOP:
            default:
                switchTop = getPaddingTop();
                switchBottom = switchTop + mSwitchHeight;

                break;
        }

        mSwitchLeft = switchLeft;
        mSwitchTop = switchTop;
        mSwitchBottom = switchBottom;
        mSwitchRight = switchRight;
    }

    /**
     * Below Lollipop the track is drawn across the switch rectangle, then the canvas is clipped to
     * the track's inner horizontal span so the thumb cannot draw outside it; save and restore keep
     * that clip to this call.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        SLog.d(TAG, "onDraw()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onDraw(canvas);
            return;
        }

        final Rect padding = mTempRect;
        final int switchLeft = mSwitchLeft;
        final int switchTop = mSwitchTop;
        final int switchRight = mSwitchRight;
        final int switchBottom = mSwitchBottom;

        if (mTrackDrawable != null && mThumbDrawable != null) {

            mTrackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
            mTrackDrawable.draw(canvas);
            canvas.save();
            mTrackDrawable.getPadding(padding);

            final int switchInnerLeft = switchLeft + padding.left;
            final int switchInnerRight = switchRight - padding.right;

            canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight,
                    switchBottom);

        // Thumb bounds use the thumb's own padding
        mThumbDrawable.getPadding(padding);
        int thumbLeft = (int) (mThumbPosition + 0.5f);
        thumbLeft = switchInnerLeft - padding.left + thumbLeft;
        int thumbRight = switchInnerLeft + (int) (mThumbPosition + 0.5f) + mThumbWidth + padding.right;

        mThumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        mThumbDrawable.draw(canvas);

        Rect bounds = new Rect();
        mThumbDrawable.getPadding(bounds);
        int startX = (thumbLeft + thumbRight) / 2 - (mBitOn.getWidth() / 2);
        int startY = ((switchTop + bounds.top) + (switchBottom - bounds.bottom)) / 2 - (mBitOn.getHeight() / 2);
        canvas.translate(startX, startY);
        canvas.restore();
        }
    }

    /**
     * In RTL the switch sits on the left, so the text is pushed right by the switch width, plus
     * the gap when there is text; LTR keeps the superclass value.
     */
    @Override
    public int getCompoundPaddingLeft() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Do nothing.
            return super.getCompoundPaddingLeft();
        }

        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            int padding = super.getCompoundPaddingLeft() + mSwitchWidth;
            if (!TextUtils.isEmpty(getText())) {
                padding += mSwitchPadding;
            }
            return padding;
        }
        return super.getCompoundPaddingLeft();
    }

    /**
     * In LTR only mSwitchPadding is added to the superclass value, and only when there is text;
     * RTL keeps the superclass value unchanged.
     */
    @Override
    public int getCompoundPaddingRight() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Do nothing.
            return super.getCompoundPaddingRight();
        }

        if (getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
            int padding = super.getCompoundPaddingRight();
            if (!TextUtils.isEmpty(getText())) {
                padding += mSwitchPadding;
            }
            return padding;
        }

        return super.getCompoundPaddingRight();
    }


    /**
     * Distance the thumb can travel inside the track's padding. Example: switch width 100, thumb
     * 40, track padding 4 and 4 gives 100 - 40 - 8 = 52. With no track it is 0. Overwrites
     * mTempRect.
     */
    private int getThumbScrollRange() {
        if (mTrackDrawable == null) {
            return 0;
        }

        mTrackDrawable.getPadding(mTempRect);
        return mSwitchWidth - mThumbWidth - mTempRect.left - mTempRect.right;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.onCreateDrawableState(extraSpace);
        }

        // One extra slot is reserved so that mergeDrawableStates has room to add state_checked to
        // the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * Pushes the view's state into both drawables and then replaces them by the same kind of
     * selection as onAttachedToWindow, but with tw_btn_switch_list_bg_disabled as the track for
     * every disabled view. Example: vendor check false, enabled, checked gives
     * tw_btn_switch_list_on_default with tw_btn_switch_list_on_bg. Each setter call also requests
     * layout.
     */
    @Override
    protected void drawableStateChanged() {
        SLog.d(TAG, "drawableStateChanged()");

        super.drawableStateChanged();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Do nothing.
            return;
        }

        int[] myDrawableState = getDrawableState();

        if (mThumbDrawable != null) {
            mThumbDrawable.setState(myDrawableState);
        }
        if (mTrackDrawable != null) {
            mTrackDrawable.setState(myDrawableState);
        }
        String language = getResources().getConfiguration().locale.getLanguage();

        SLog.d(TAG, "language = " + language);
        if (DeviceUtil.isUSVender()) {
            SLog.d(TAG, "US Model.. language = " + language);
            if ("en".equals(language)) {
                if (isEnabled()) {
                    if (isChecked()) {
                        setThumbResource(R.drawable.tw_btn_switch_list_on_default_delta);
                        setTrackResource(R.drawable.tw_btn_switch_list_on_bg);
                    } else {
                        setThumbResource(R.drawable.tw_btn_switch_off_default_delta);
                        setTrackResource(R.drawable.tw_btn_switch_list_off_bg);
                    }
                } else {
                    if (isChecked()) {
                        setThumbResource(R.drawable.tw_btn_switch_on_disabled_delta);

                    } else {
                        setThumbResource(R.drawable.tw_btn_switch_off_disabled_delta);

                    }
                    setTrackResource(R.drawable.tw_btn_switch_list_bg_disabled);


                }
            } else {
                if (isEnabled()) {
                    if (isChecked()) {
                        setThumbResource(R.drawable.tw_btn_switch_list_on_default);
                        setTrackResource(R.drawable.tw_btn_switch_list_on_bg);
                    } else {
                        setThumbResource(R.drawable.tw_btn_switch_off_default);
                        setTrackResource(R.drawable.tw_btn_switch_list_off_bg);
                    }
                } else {
                    setThumbResource(R.drawable.tw_btn_switch_disabled);
                    setTrackResource(R.drawable.tw_btn_switch_list_bg_disabled);
                }
            }

        } else {
            if (isEnabled()) {
                if (isChecked()) {
                    setThumbResource(R.drawable.tw_btn_switch_list_on_default);
                    setTrackResource(R.drawable.tw_btn_switch_list_on_bg);
                } else {
                    setThumbResource(R.drawable.tw_btn_switch_off_default);
                    setTrackResource(R.drawable.tw_btn_switch_list_off_bg);
                }
            } else {
                setThumbResource(R.drawable.tw_btn_switch_disabled);
                setTrackResource(R.drawable.tw_btn_switch_list_bg_disabled);
            }
        }

        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.verifyDrawable(who);
        }

        // Counting the thumb and track as this view's own drawables lets invalidation requests
        // from them be accepted.
        return super.verifyDrawable(who) || who == mThumbDrawable || who == mTrackDrawable;
    }

    /**
     * Below Lollipop the thumb and track also skip any running state transition, in step with the
     * superclass drawables.
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Do nothing.
            return;
        }

        if (mThumbDrawable != null) {
            mThumbDrawable.jumpToCurrentState();
        }

        if (mTrackDrawable != null) {
            mTrackDrawable.jumpToCurrentState();
        }
    }


}
