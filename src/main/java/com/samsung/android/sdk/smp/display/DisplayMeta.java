/*
 * Exposes display metadata to callers as a Bundle.
 */
package com.samsung.android.sdk.smp.display;

import android.os.Bundle;

public interface DisplayMeta {
    Bundle getDisplayMeta();
}
