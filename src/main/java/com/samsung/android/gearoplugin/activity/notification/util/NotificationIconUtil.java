/*
 * Resolves application icons for the notification settings screens and saves watch app icon
 * images. For user 0 the icon comes from the package manager: first the reflective
 * semGetApplicationIconForIconTray call when the Utils device check passes, then
 * getApplicationIcon. Any other user id goes through LauncherApps on Android O and later, or
 * through a launcher-intent query before O, and can have the system user badge added. Call icons
 * prefer a dialer activity's icon and fall back to the package lookup. Most lookups log failures
 * and return null instead of throwing, so callers must handle a null Drawable.
 */
package com.samsung.android.gearoplugin.activity.notification.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.service.Util.AsyncExecutor;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.Iterator;
import java.util.List;

public class NotificationIconUtil {
    private static final String TAG = "NotificationIconUtil";

    /**
     * Builds the path only and does not check that the file exists. For example, package p with
     * user 10 gives <dataDir>/files/p_10.png, while user 0 gives <dataDir>/files/p.png.
     */
    public static String getAppIconName(Context context, String packageName, int userId) {
        // Icons of other user profiles get the user id appended to the file name
        if (userId != 0) {
            return context.getApplicationContext().getApplicationInfo().dataDir + "/files/" + packageName + "_" + userId + ".png";
        } else {
            return context.getApplicationContext().getApplicationInfo().dataDir + "/files/" + packageName + ".png";
        }
    }

    /**
     * Any non-zero userId is handed entirely to the profile lookup, so useUserBadge only matters
     * there. A package that is not installed makes getApplicationIcon throw; the outer catch logs
     * it and returns null.
     */
    public static Drawable getIconDrawableByPackage(Context context, String packageName, int userId, boolean useUserBadge) {
        try {
            if (userId != 0) {
                return getOtherWorkSpaceIconByPackage(context, packageName, userId, useUserBadge);
            }
            Drawable drawable = null;
            // The inner try keeps a failing reflective call out of the outer catch. Any Exception
            // or Error from getMethod or invoke is logged, and the standard icon lookup still
            // runs.
            try {
                if (Utils.isSamsungDevice()) {
                    drawable = (Drawable) PackageManager.class.getMethod("semGetApplicationIconForIconTray", String.class, int.class).invoke(context.getPackageManager(), packageName, 1);
                }
            } catch (Exception | Error e) {
                NSLog.e(TAG, "getIconDrawableByPackage", e.getMessage());
            }
            // Reached when the reflective call was skipped, failed or returned null.
            if (drawable == null) {
                return context.getPackageManager().getApplicationIcon(packageName);
            }
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(TAG, "getIconDrawableByPackage", e.getMessage());
            return null;
        }
    }

    /**
     * On O and later the icon comes from the ApplicationInfo that LauncherApps reports for the
     * matching profile. Before O it is the icon of the first launcher activity resolved for that
     * user. If LauncherApps is unavailable, control falls through to the final return null.
     */
    private static Drawable getOtherWorkSpaceIconByPackage(Context context, String packageName, int userId, boolean useUserBadge) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LauncherApps launcher = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                if (launcher != null) {
                    UserHandle userHandle = null;
                    // Linear scan in which the first profile whose identifier equals userId wins.
                    // No match returns null without logging.
                    for (UserHandle user : launcher.getProfiles()) {
                        if (UserHandleFactory.get().getIdentifier(user) == userId) {
                            userHandle = user;
                            break;
                        }
                    }
                    if (userHandle == null) {
                        return null;
                    }
                    ApplicationInfo appInfo = launcher.getApplicationInfo(packageName, 0, userHandle);
                    if (appInfo == null) {
                        NSLog.e("NotificationIconUtil", "getOtherWorkSpaceIconByPackage", "appInfo is null");
                        return null;
                    }
                    Drawable drawable = null;
                    try {
                        if (Utils.isSamsungDevice()) {
                            drawable = (Drawable) PackageManager.class.getMethod("semGetApplicationIconForIconTray", ApplicationInfo.class, int.class).invoke(context.getPackageManager(), appInfo, 1);
                        }
                    } catch (Exception | Error e) {
                        NSLog.e("NotificationIconUtil", "getOtherWorkSpaceIconByPackage", e.getMessage());
                    }
                    if (drawable == null) {
                        drawable = appInfo.loadIcon(context.getPackageManager());
                    }
                    if (useUserBadge) {
                        return getBitmapWithUserBadge(context, userId, drawable);
                    }
                    return drawable;
                }
            } else {
                Intent startActivityIntent = new Intent(Intent.ACTION_MAIN, null);
                startActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivityIntent.setPackage(packageName);
                List<ResolveInfo> totalAppInfo = PackageManagerFactory.get().queryIntentActivitiesAsUser(context.getPackageManager(), startActivityIntent, 0, userId);
                // A package with no launcher activity for that user yields no icon, even if it is
                // installed.
                if (totalAppInfo == null || totalAppInfo.size() <= 0) {
                    NSLog.e("NotificationIconUtil", "getOtherWorkSpaceIconByPackage", "totalAppInfo is null");
                    return null;
                }
                // Only the first match is used when a package declares several launcher
                // activities.
                Drawable drawable = totalAppInfo.get(0).loadIcon(context.getPackageManager());
                if (useUserBadge) {
                    return getBitmapWithUserBadge(context, userId, drawable);
                }
                return drawable;
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e("NotificationIconUtil", "getOtherWorkSpaceIconByPackage", e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * The SDK level picks the dialer package: N and later use DIALER, older releases use
     * DIALER_OLD, each with its .DialtactsActivity class. userId reaches only the fallback, which
     * asks for the CALL package constant without a badge. For a non-zero userId it goes through
     * the profile path.
     */
    public static Drawable getCallAppIconDrawable(Context context, int userId) {
        Drawable iconDrawable = null;
        if (Utils.isSamsungDevice()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                iconDrawable = getIconDrawableByActivityName(context, PackageName.Samsung.Application.DIALER, PackageName.Samsung.Application.DIALER + ".DialtactsActivity");
            } else {
                iconDrawable = getIconDrawableByActivityName(context, PackageName.Samsung.Application.DIALER_OLD, PackageName.Samsung.Application.DIALER_OLD + ".DialtactsActivity");
            }
        }
        if (iconDrawable == null) {
            return getIconDrawableByPackage(context, PackageName.Google.CALL, userId, false);
        }
        return iconDrawable;
    }

    /**
     * Resolves an explicit component rather than a package, so the result is that activity's own
     * icon. It returns null when the component cannot be resolved.
     */
    private static Drawable getIconDrawableByActivityName(Context context, String packageName, String className) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info == null) {
                return null;
            }
            return info.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e("NotificationIconUtil", "getIconDrawableByActivity", e.getMessage());
            return null;
        }
    }

    /**
     * Fetches the icon bytes stored for the current device ID, then starts a background copy of
     * those bytes to a file and decodes the same array on the calling thread. The bitmap is
     * returned whether or not the copy has finished. decodeByteArray returns null for bytes it
     * cannot decode.
     */
    public static Bitmap getBitmapByWatchAppPackageName(Context context, NotificationApp app) {
        final byte[] imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(context), app.getWatchAppIconFileName());
        if (imgData == null) {
            return null;
        }
        AsyncExecutor.run(new AsyncExecutor.Task() {
            @Override
            public Object run() {
                HostManagerUtils.copyAppImageFile(context, app.getWatchAppIconFileName(), imgData);
                return null;
            }
        });
        return BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
    }

    /**
     * Matches the profile through UserManager instead of LauncherApps. If the manager is
     * unavailable, no profile matches or a NullPointerException is caught, the unbadged icon is
     * returned unchanged.
     */
    private static Drawable getBitmapWithUserBadge(Context context, int userId, Drawable oldIcon) {
        Drawable drawable = oldIcon;
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager != null) {
            try {
                List<UserHandle> totalProfiles = userManager.getUserProfiles();
                UserHandle userHandle = null;
                if (totalProfiles != null) {
                    Iterator<UserHandle> it = totalProfiles.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        UserHandle user = it.next();
                        if (UserHandleFactory.get().getIdentifier(user) == userId) {
                            userHandle = user;
                            break;
                        }
                    }
                    if (userHandle != null) {
                        drawable = context.getPackageManager().getUserBadgedIcon(oldIcon, userHandle);
                    }
                }
            } catch (NullPointerException e) {
                Log.e(TAG, "getUserProfiles() returns NULL Pointer!", e);
            }
        }
        return drawable;
    }
}
