/*
 * Groups one or more App entries into a single notification list row, together with a category,
 * optional alert settings, a search keyword and a stored view-block reason. The first app acts for
 * the whole row in its package name, label, equality and grey-out check. More than one app marks
 * the row as multi-user. getViewEnabled combines the stored reason with the grey-out flag, the
 * connection state and phone-side notification settings to decide why, if at all, the row is
 * blocked.
 */
package com.samsung.android.gearoplugin.activity.notification.util.structure;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;

public class AppData {
    private AlertSettings alertSettings;
    private NotificationConstants.AppCategory appCategory;
    /**
     * getApp and every method built on it need at least one entry. The single-argument constructor
     * leaves this list empty, and getApp then throws IndexOutOfBoundsException.
     */
    private ArrayList<App> apps;
    private String searchKeyword;
    /**
     * Starts as UNBLOCKED and is returned by getViewEnabled only when the row is not greyed out
     * and not blocked on the phone.
     */
    private NotificationConstants.ViewBlockReason isViewEnabled;

    public AppData(NotificationConstants.AppCategory appCategory) {
        this(appCategory, null);
    }

    public AppData(NotificationConstants.AppCategory appCategory, App app) {
        this.appCategory = appCategory;
        this.apps = new ArrayList<>();
        if (app != null) {
            this.apps.add(app);
        }
        this.isViewEnabled = NotificationConstants.ViewBlockReason.UNBLOCKED;
    }

    public NotificationConstants.AppCategory getAppCategory() {
        return this.appCategory;
    }

    public void setAppCategory(NotificationConstants.AppCategory appCategory) {
        this.appCategory = appCategory;
    }

    public ArrayList<App> getApps() {
        // Returns the live list, so changes made by the caller affect this row.
        return this.apps;
    }

    public void addApp(App app) {
        // Nulls are ignored and duplicates are not checked.
        if (app != null) {
            this.apps.add(app);
        }
    }

    public AlertSettings getAlertSettings() {
        return this.alertSettings;
    }

    public void setAlertSettings(AlertSettings alertSettings) {
        this.alertSettings = alertSettings;
    }

    public String getSearchKeyword() {
        // A keyword that was never set is read as an empty string.
        return NotificationUtil.emptyIfNull(this.searchKeyword);
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setViewEnabled(NotificationConstants.ViewBlockReason viewEnabled) {
        this.isViewEnabled = viewEnabled;
    }

    public NotificationConstants.ViewBlockReason getViewEnabled(Context context) {
        NotificationApp app = getApp().getAppData();
        // Grey-out is read from the first app only and is checked before anything else. Within it,
        // CMC mode takes priority, then connection type 2. Any other greyed-out case becomes
        // NUMBER_SYNC_ENABLED.
        if (app.getGreyOut()) {
            if (NotificationUtil.isCmcModeEnabled(context)) {
                return NotificationConstants.ViewBlockReason.CMC_MODE_ENABLED;
            }
            if (NotificationUtil.getConnectionType(context) == 2) {
                return NotificationConstants.ViewBlockReason.CMC_MODE_DISABLED;
            }
            return NotificationConstants.ViewBlockReason.NUMBER_SYNC_ENABLED;
        } else if (!hasMultiUserPackages()) {
            if (Utils.isNotificationEnabledFromSettings(context, app)) {
                return this.isViewEnabled;
            }
            return NotificationConstants.ViewBlockReason.BLOCKED_ON_PHONE;
        } else if (!checkAllAppsBlocked(context)) {
            return this.isViewEnabled;
        } else {
            return NotificationConstants.ViewBlockReason.BLOCKED_ON_PHONE;
        }
    }

    public App getApp() {
        return this.apps.get(0);
    }

    public String getPackageName() {
        return getApp().getAppData().getPackageName();
    }

    public String getLabel() {
        return getApp().getAppData().getLabel();
    }

    public boolean getMark() {
        // True if any app in the row is marked, not just the first.
        for (App app : this.apps) {
            if (app.getAppData().getMark()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasApp() {
        NotificationConstants.AppCategory category = this.appCategory;
        // False only for the ALL_APPS and SYNCING_WITH_WATCH categories. Every other category,
        // including null, returns true.
        return (category == NotificationConstants.AppCategory.ALL_APPS || category == NotificationConstants.AppCategory.SYNCING_WITH_WATCH) ? false : true;
    }

    public boolean hasMultiUserPackages() {
        return this.apps.size() > 1;
    }

    public boolean isWatchApp() {
        // Only a single-app row can report itself as a watch app. Multi-user rows always return
        // false.
        if (this.apps.size() == 1) {
            return this.apps.get(0).getAppData().isWatchApp();
        }
        return false;
    }

    public boolean hasAlertSettings() {
        return getAlertSettings() != null;
    }

    public boolean hasSecondPage() {
        // With no alert settings there is no second page. An installed user count above 1 is
        // enough, for example 2 gives true. With a count of 1, the result is true only when the
        // repository reports a version above Tizen 5.5 and the app supports a notification style.
        if (getAlertSettings() == null) {
            return false;
        }
        boolean result = true;
        boolean visiblePage = getAlertSettings().getInstalledUserCount() > 1;
        if (visiblePage) {
            return visiblePage;
        }
        if (!DataRepository.getInstance().isOverTizen5point5() || !getAlertSettings().isSupportNotificationStyle()) {
            result = false;
        }
        return result;
    }

    public boolean isNeedShowAppIsOnOffStatus() {
        boolean result = false;
        // True only when alert settings exist and report more than one installed user.
        if (getAlertSettings() == null) {
            return false;
        }
        if (getAlertSettings().getInstalledUserCount() > 1) {
            result = true;
        }
        return result;
    }

    public boolean checkAllAppsBlocked(Context context) {
        // Stops at the first app that is enabled on the phone. An empty list keeps the starting
        // value and reports blocked.
        boolean blocked = true;
        for (App app : this.apps) {
            if (Utils.isNotificationEnabledFromSettings(context, app.getAppData())) {
                blocked = false;
                break;
            }
        }
        return blocked;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppData) {
            // Two rows are equal when their first apps' package names match, ignoring case.
            // Category, the other apps and the settings are not compared.
            return getPackageName().equalsIgnoreCase(((AppData) obj).getPackageName());
        }
        return false;
    }
}
