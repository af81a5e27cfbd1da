package com.samsung.android.hostmanager.notification.define;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone apps that the notification lists group under a virtual app (call, calendar, alarm,
 * email, messages) or treat on their own.
 */
public class PredefineAppList {
    public static final List<String> VIRTUAL_ALERT_PACKAGES = Arrays.asList(NSConstants.CALL, "calendar", "alarm");
    public static final List<String> VIRTUAL_NORMAL_PACKAGES = Arrays.asList("messages", NSConstants.EMAIL);

    public static final List<String> ALARM_PACKAGES = Arrays.asList(
            PackageName.Samsung.Application.ALARM, "com.google.android.deskclock", "com.android.deskclock");
    public static final List<String> CALENDAR_PACKAGES = Arrays.asList(
            PackageName.Samsung.Application.CALENDAR, PackageName.Google.CALENDAR_OLD);
    public static final List<String> MESSAGE_PACKAGES = Arrays.asList(
            PackageName.Samsung.Application.MESSAGE, PackageName.Google.MESSAGE_OLD);
    public static final List<String> EMAIL_PACKAGES = Arrays.asList(
            PackageName.Samsung.Application.EMAIL_L_OS_MR_OR_OVER, PackageName.Samsung.Application.EMAIL_OLD_UI);
    /** Phone apps whose call notifications the one call app stands for. */
    public static final List<String> CALL_PACKAGES = Arrays.asList(
            PackageName.Samsung.Application.CALL, PackageName.Samsung.Application.DIALER,
            PackageName.Google.DIALER, "com.android.dialer", "com.android.server.telecom");
    public static final List<String> INCOMING_CALL_PACKAGES = Arrays.asList(NSConstants.CALL);
    public static final List<String> NEED_COMBINE_WITH_CALL_PACKAGES = Arrays.asList(
            "com.samsung.android.app.missedcall", "com.samsung.vvm");
    public static final List<String> NUMBER_SYNC_NORMAL_PACKAGE = Arrays.asList("messages");
    /** Apps whose on/off state the watch is told of as well. */
    public static final List<String> SHOULD_SEND_ONOFF_STATUS = Arrays.asList(NSConstants.CALL, "messages");
    public static final List<String> INVISIBLE_APP_LIST = Arrays.asList(
            "com.samsung.android.app.missedcall", "com.samsung.vvm");

    public static final List<ImportantMessageApp> IMPORTANT_MESSAGE_APP_LIST = Arrays.asList(
            new ImportantMessageApp("messages", "Messages"),
            new ImportantMessageApp(PackageName.Google.MESSAGE, "GoogleMessages"),
            new ImportantMessageApp("com.whatsapp", "WhatsApp"));

    public static class ImportantMessageApp {
        private final String packageName;
        private final String loggingName;

        ImportantMessageApp(String packageName, String loggingName) {
            this.packageName = packageName;
            this.loggingName = loggingName;
        }

        public String getPackageName() {
            return packageName;
        }

        public static String getLoggingName(String packageName) {
            for (ImportantMessageApp app : IMPORTANT_MESSAGE_APP_LIST) {
                if (app.packageName.equals(packageName)) {
                    return app.loggingName;
                }
            }
            return "Other";
        }
    }

    public static List<String> getNormalAppList() {
        List<String> list = new ArrayList<String>(MESSAGE_PACKAGES);
        list.addAll(EMAIL_PACKAGES);
        return list;
    }

    /** Message apps of other makers that stand beside the phone's own message app. */
    public static List<String> getThirdPartyMessagePackages() {
        return Arrays.asList(PackageName.Google.MESSAGE, PackageName.Vivo.MESSAGE);
    }
}
