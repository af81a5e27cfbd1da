/*
 * Draws an ImageSpan's drawable tinted with the theme's secondary text color and supports a third,
 * centred vertical alignment. It can also skip drawing when an anchor view's bottom edge leaves
 * too little room for the icon.
 */
package com.samsung.android.weather.resource.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;

import java.lang.ref.WeakReference;

public class WeatherImageSpan extends ImageSpan {

	/**
	 * Third alignment mode, handled in draw next to ImageSpan's ALIGN_BASELINE and bottom
	 * alignment.
	 */
	public static final int ALIGN_CENTER = 2;

	private int tintColor = Color.WHITE;
	private View anchor = null;

	public WeatherImageSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);

		TypedValue tv = new TypedValue();

		context.getTheme().resolveAttribute(android.R.attr.textColorSecondary,
				tv, true);

		// Below API 23 this branch is skipped, so tintColor stays white.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			tintColor = context.getResources().getColor(tv.resourceId, context.getTheme());
		}
	}

	public void setAnchor(View anchor) {
		this.anchor = anchor;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getCachedDrawable();

		drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

		canvas.save();

		// Starts with the drawable's bottom on the line's bottom, which is what bottom alignment
		// uses unchanged.
		int transY = bottom - drawable.getBounds().bottom;
		if (mVerticalAlignment == ALIGN_BASELINE) {
			transY -= paint.getFontMetricsInt().descent;
		} else if (mVerticalAlignment == ALIGN_CENTER) {
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			// Example: font metrics top -16 and bottom 4 give a 20 px line; a 12 px drawable is
			// raised by |20 - 12| / 2 = 4 px.
			transY -= Math.abs(fm.bottom - fm.top - drawable.getBounds().height()) / 2;
		}

		// Only draw when the drawable fits above the anchor's bottom edge
		int bottomD = (anchor != null && anchor.getBottom() != 0) ? Math.abs(anchor.getBottom() - transY) : drawable.getBounds().height();
		// Example: anchor bottom 100 and transY 90 give bottomD 10; a 16 px high drawable is not
		// drawn. With no anchor, or an anchor bottom of 0, bottomD equals the height, so it always
		// draws.
		if (bottomD >= drawable.getBounds().height()) {
			canvas.translate(x, transY);

			drawable.draw(canvas);
		}
		canvas.restore();
	}

	/**
	 * Reuses the drawable while the weak reference still holds it. It reloads through getDrawable
	 * only after the reference is cleared or on the first call.
	 */
	private Drawable getCachedDrawable() {
		WeakReference<Drawable> wr = mDrawableRef;
		Drawable d = null;

		if (wr != null)
			d = wr.get();

		if (d == null) {
			d = getDrawable();
			mDrawableRef = new WeakReference<Drawable>(d);
		}

		return d;
	}

	private WeakReference<Drawable> mDrawableRef;
}
