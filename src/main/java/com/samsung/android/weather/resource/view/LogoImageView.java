/*
 * An ImageView that only changes the class name it reports to accessibility services: every
 * constructor hands its arguments on to ImageView with zero style defaults.
 */
package com.samsung.android.weather.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LogoImageView extends ImageView {

	public LogoImageView(Context context) {
		super(context);
	}

	public LogoImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public LogoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 0);
	}

	@Override
	public CharSequence getAccessibilityClassName() {
		// Returns this subclass's name instead of ImageView's.
		return LogoImageView.class.getName();
	}
}
