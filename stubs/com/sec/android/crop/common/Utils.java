// Stand-in: the maker's image crop library (com.sec.android.crop, not served), the helper its callers use.
package com.sec.android.crop.common;

import java.io.Closeable;
import java.io.IOException;

public class Utils {
    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more to do with a stream that won't close
        }
    }
}
