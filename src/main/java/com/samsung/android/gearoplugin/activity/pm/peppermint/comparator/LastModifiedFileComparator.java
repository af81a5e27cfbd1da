package com.samsung.android.gearoplugin.activity.pm.peppermint.comparator;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

/**
 * Orders files by their last modification time, oldest first (or newest first, reversed).
 */
public class LastModifiedFileComparator implements Comparator<File> {
    public static final Comparator<File> LASTMODIFIED_COMPARATOR = new LastModifiedFileComparator();
    public static final Comparator<File> LASTMODIFIED_REVERSE = Collections.reverseOrder(LASTMODIFIED_COMPARATOR);

    @Override
    public int compare(File file1, File file2) {
        return Long.compare(file1.lastModified(), file2.lastModified());
    }
}
