/*
 * Static helpers that turn host manager data into the repository's list types. They filter the raw
 * app list, attach alert settings by package, and build the recent and frequent lists from history
 * entries matched against the loaded all-apps list. Each builder returns a new list and never
 * returns null. A builder returns an empty list when all-apps is null or empty, and merges
 * repeated packages into a single entry.
 */
package com.samsung.android.gearoplugin.activity.notification.repository;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.App;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.notification.util.structure.FrequentAppData;
import com.samsung.android.gearoplugin.activity.notification.util.structure.RecentAppData;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.MostFrequentApp;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.ArrayList;
import java.util.Iterator;

class DataRepositoryUtil {

    private static final String TAG = "DataRepositoryUtil";

    /**
     * Returns the first entry whose package matches according to isMatchedPackage. It returns null
     * when the list is null or empty or when nothing matches.
     */
    private static AlertSettings findAlertSettings(ArrayList<AlertSettings> restored, final String pkgname) {
        if (restored != null && restored.size() > 0) {
            for (AlertSettings item : restored) {
                if (NotificationSharedUtil.isMatchedPackage(item.getPackageName(), pkgname)) {
                    NSLog.i(TAG, "findAlertSettings", "match found");
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Requests the host list with arguments 15 and true. It removes invisible apps through the
     * iterator, so the loop avoids ConcurrentModificationException. The result is never null, but
     * it is empty when the host returns null or an empty list. The marked-app count is logged for
     * analytics on every call.
     */
    static ArrayList<NotificationApp> loadOriginalAllAppsData(@NonNull Context context, @NonNull String deviceId,
                                                              @NonNull NSHostManager nsHostManager) {
        ArrayList<NotificationApp> originAllAppList = new ArrayList<>();
        // We got from HostManager
        ArrayList<NotificationApp> from_list = (ArrayList<NotificationApp>) nsHostManager.getNotificationList(deviceId, 15, true);
        if (from_list != null && from_list.size() > 0) {
            Iterator<NotificationApp> iter = from_list.iterator();
            while (iter.hasNext()) {
                NotificationApp item = iter.next();
                if (PredefineAppUtil.isInvisibleApp(item.getPackageName())) {
                    iter.remove();
                }
            }
            originAllAppList.addAll(from_list);
        }
        int markedAppCount = NotificationUtil.getMarkedAppCount(originAllAppList);
        NSLog.d(TAG, "loadOriginalAllAppsData", "selected/total:" + markedAppCount + "/" + originAllAppList.size());
        NotificationLoggingUtils.saveSALogForAppsToSelectStatus(context, markedAppCount);

        return originAllAppList;
    }

    /**
     * Matches each history entry to an all-apps entry by package. If that fails, it retries with
     * the name from checkEmailPackageName, and skips the entry when that name is empty. Repeated
     * packages merge into one RecentAppData that keeps the largest timestamp. For example, entries
     * for p at 100, 250 and 200 give one item at 250. Items keep the order in which they first
     * appear in history. The cast holds because this list holds only RecentAppData.
     */
    static ArrayList<AppData> makeHistoryAppsData(@NonNull Context context, @Nullable ArrayList<AppData> allAppsData,
                                                  @Nullable ArrayList<NotificationHistory> historyData) {
        ArrayList<AppData> appsData = new ArrayList<>();
        if (allAppsData == null || allAppsData.size() == 0) {
            NSLog.e(TAG, "makeHistoryAppsData", "allAppsData data is null.");
            return appsData;
        }
        if (historyData != null && historyData.size() > 0) {
            AppData findAppData;
            for (NotificationHistory historyItem : historyData) {
                String packageName = historyItem.getPackageName();
                findAppData = NotificationUtil.hasSameAppData(allAppsData, packageName);
                if (findAppData == null) {
                    packageName = NotificationUtil.checkEmailPackageName(context, packageName);
                    if (!TextUtils.isEmpty(packageName)) {
                        findAppData = NotificationUtil.hasSameAppData(allAppsData, packageName);
                    }
                }
                if (findAppData != null) {
                    // Looks the item up by packageName, which may be the name remapped above.
                    // Merges are therefore keyed by the name that matched.
                    AppData item = NotificationUtil.hasSameAppData(appsData, packageName);
                    if (item != null) {
                        RecentAppData data = (RecentAppData) item;
                        if (historyItem.getTimestamp() > data.getTimeStamp()) {
                            data.setTimeStamp(historyItem.getTimestamp());
                        }
                    } else {
                        RecentAppData data = new RecentAppData(historyItem.getTimestamp());
                        for (App app : findAppData.getApps()) {
                            data.addApp(app);
                        }
                        if (findAppData.hasAlertSettings()) {
                            data.setAlertSettings(findAppData.getAlertSettings());
                        }
                        appsData.add(data);
                    }
                }
            }
        }
        return appsData;
    }

    /**
     * Same matching as the history builder, but without the email fallback. The first entry for a
     * package creates a FrequentAppData with its received count, and any later entries for that
     * package pass their counts to addReceiveCount on it.
     */
    static ArrayList<AppData> makeFrequentAppsData(@Nullable ArrayList<AppData> allAppsData,
                                                   @Nullable ArrayList<MostFrequentApp> frequentData) {
        ArrayList<AppData> appsData = new ArrayList<>();
        if (allAppsData == null || allAppsData.size() == 0) {
            NSLog.e(TAG, "makeFrequentAppsData", "allAppsData data is null.");
            return appsData;
        }

        if (frequentData != null && frequentData.size() > 0) {
            AppData findAppData;
            for (MostFrequentApp frequentApp : frequentData) {
                findAppData = NotificationUtil.hasSameAppData(allAppsData, frequentApp.getPackageName());
                if (findAppData != null) {
                    AppData item = NotificationUtil.hasSameAppData(appsData, frequentApp.getPackageName());
                    if (item != null) {
                        FrequentAppData data = (FrequentAppData) item;
                        data.addReceiveCount(frequentApp.getReceivedTotalCount());
                    } else {
                        FrequentAppData data = new FrequentAppData(frequentApp.getReceivedTotalCount());
                        for (App app : findAppData.getApps()) {
                            data.addApp(app);
                        }
                        if (findAppData.hasAlertSettings()) {
                            data.setAlertSettings(findAppData.getAlertSettings());
                        }
                        appsData.add(data);
                    }
                }
            }
        }
        return appsData;
    }

    /**
     * Virtual apps are looked up by their real package name, and other apps by their own. An entry
     * with no match keeps whatever alert settings it already had. A null restored list leaves
     * every entry unchanged.
     */
    static void applyAlertSettings(ArrayList<AppData> alldata, ArrayList<AlertSettings> restored) {
        AlertSettings it;
        for (AppData item : alldata) {
            NotificationApp notificationApp = item.getApp().getAppData();
            it = findAlertSettings(restored, notificationApp.isVirtualApp() ?
                    notificationApp.getRealPackageName() : notificationApp.getPackageName());
            if (it != null) {
                item.setAlertSettings(it);
            }
        }
    }
}
