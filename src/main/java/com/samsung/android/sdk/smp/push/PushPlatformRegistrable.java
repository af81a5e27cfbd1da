/*
 * Common entry point through which each push platform starts token registration for a context.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;

interface PushPlatformRegistrable {
    void register(Context context);
}
