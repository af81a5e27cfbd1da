package com.samsung.android.hostmanager.notification.define;

import java.util.Arrays;
import java.util.List;

/**
 * Packages whose notifications go to the watch from the start.
 */
public class DefaultOnAppList {
    public static final List<String> SAMSUNG_DEFAULT = Arrays.asList(
            NSConstants.CALL, NSConstants.EMAIL, "messages", "calendar", "alarm",
            PackageName.Google.GMAIL, PackageName.Google.MESSAGE);

    public static final List<String> NON_SAMSUNG_DEFAULT = Arrays.asList(
            PackageName.Google.MESSAGE, PackageName.Google.MESSAGE_OLD, PackageName.Google.DIALER,
            PackageName.Google.GMAIL, PackageName.Google.CALENDAR);
}
