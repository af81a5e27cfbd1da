package com.samsung.accessory.saproviders.samessage.utils;

import android.net.Uri;

/**
 * Platform provider names that the public SDK leaves out.
 */
public class SADummyFramework {
    public static class Cmas {
        public static final Uri CONTENT_URI = Uri.parse("content://cmas");
    }
}
