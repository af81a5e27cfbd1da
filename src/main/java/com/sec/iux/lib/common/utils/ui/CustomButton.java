/*
 * Extends the app-compat button so that pressing it fades its alpha from 1 to 0.3 and releasing or
 * cancelling plays the fade back. A single ValueAnimator is created on the first press and reused
 * later. Each new press cancels the running fade before starting again. Every touch event still
 * reaches the base button handling, so clicks keep working. Each draw also puts a translucent
 * white outline around the view.
 */
package com.sec.iux.lib.common.utils.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

public class CustomButton extends AppCompatButton {

    /**
     * Created lazily on the first ACTION_DOWN, so it stays null until the button is pressed.
     */
    ValueAnimator mAnimator = null;
    /**
     * The duration is applied only when the animator is created, so later changes to this field
     * don't reach an animator that already exists.
     */
    int mDuration = 100; // msec

    public CustomButton(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(mAnimator ==null){
                    mAnimator = new ValueAnimator();
                    mAnimator.setDuration(mDuration);
                }else{
                    // Cancelling first stops a fade that is still running, before the values are
                    // reset and the animation restarts.
                    mAnimator.cancel();
                }

                // Fade from opaque to translucent while pressed
                mAnimator.setObjectValues(1.f, 0.3f);

                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        setAlpha(alpha);
                    }
                });
                mAnimator.start();
                break;

            case MotionEvent.ACTION_UP:
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reversing runs the alpha from where it stands back toward 1, so a quick release
                // partway through the fade returns from that point.
                mAnimator.reverse();
                break;

            default:
                // Other actions are passed straight to the base button touch handling.
                return super.onTouchEvent(event);
        }
        // Handled press and release events still go on to the base class, so pressed state and
        // click listeners behave as usual.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        // The outline is white with alpha 150 out of 255, which lets the background show through.
        paint.setColor(Color.argb(0x96, 0xff, 0xff, 0xff));
        canvas.drawRect(0,0,getWidth(), getHeight(), paint);
        // The rectangle is drawn before the base drawing, so the button text paints over the
        // outline.
        super.onDraw(canvas);
    }


}
