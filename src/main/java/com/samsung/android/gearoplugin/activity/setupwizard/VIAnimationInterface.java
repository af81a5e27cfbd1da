/*
 * Declares a callback that reports animation state as a Bundle.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.os.Bundle;

public interface VIAnimationInterface {
	public Bundle getAnimationState(boolean isLeavingClass);
}
