/*
 * Defines the adapter contract for lists of notification apps and bundles NotiUtils, the static
 * helpers that turn an app into an icon bitmap. getBitmapByPackageName picks one of three sources.
 * When the NotificationApp's max byte value is Integer.MAX_VALUE, it uses image bytes fetched from
 * the host manager for the current device. For a non-zero user id on Lollipop or later, it
 * resolves a launcher activity for that user and adds the user's badge. Otherwise it uses the
 * package manager icon. Drawables pass through convertDrawableToBitmap, which recompresses very
 * large bitmaps. The nested ViewHolder and IMarkedNotificationApp give implementers a row-view
 * cache and a callback for mark counts and dialogs.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public interface INotificationListAdapter extends ListAdapter {

    /**
     * Interface fields are implicitly public static final, so every implementer and the nested
     * NotiUtils share this one tag.
     */
    final static String TAG = INotificationListAdapter.class.getSimpleName();

    public interface IMarkedNotificationApp {
        public void setMarkedApp(int iMarkCount);
        public void showDialog(Context context, String title);
        public void showDialog(Context context, String title, int positionClicked);
    }

    /**
     * Types nested in an interface are implicitly static, so a ViewHolder is created without any
     * adapter instance and just caches one row's child views for reuse in getView.
     */
    public class ViewHolder {
        public ImageView appImage;
        public TextView appName;
        public Switch selectApp;
        public View layout;
        public RelativeLayout relativeLayout;
        public View whitelist_divider;
    }

    /**
     * This method can fetch the number of marked applications.
     * @return the number of marked applications.
     */
    public int getMarkCount();

    public boolean isChecked(int position);

    public ArrayList<NotificationApp> getList();

    public void setList(ArrayList<NotificationApp> list);

    public void checkItem(int position);

    public void destroyAdapter();

    public void setEnabled(boolean set);

    public int getCount();

    public Object getItem(int pos);

    public long getItemId(int pos);

    public View getView(int position, View convertView, ViewGroup parent);

    /**
     * As an interface member this class is implicitly public and static; it holds only static
     * helpers and keeps no state between calls.
     */
    class NotiUtils {
        /**
         * Byte threshold for recompression, 100 × 1024 × 1024; an ARGB_8888 bitmap of 5120 × 5120
         * pixels needs exactly this many bytes and is therefore recompressed.
         */
        final static int MAX_BITMAP = 104857600;

        /**
         * Builds the cached icon path under the app's data directory; user 0 gets no suffix, and
         * any other user id is appended so profiles of the same package get separate files, e.g.
         * package pkg with user 10 gives <dataDir>/files/pkg_10.png.
         */
        public static String getAppIconName(Context context, String packageName, int iUserId) {
            if (iUserId != 0) {
                return context.getApplicationContext().getApplicationInfo().dataDir + "/files/" + packageName + "_" + iUserId
                    + ".png";
            }
            return context.getApplicationContext().getApplicationInfo().dataDir + "/files/" + packageName + ".png";
        }

        /**
         * Overload with no NotificationApp, so the device-image branch below is never taken and
         * only the user id decides the source.
         */
        public static Bitmap getBitmapByPackageName(Context context, String packageName, int iUserId) {
            return getBitmapByPackageName(context, packageName, iUserId, null);
        }

        public static Bitmap getBitmapByPackageName(Context context, String packageName, int iUserId, NotificationApp notiApp) {
            Bitmap bitmap = null;
            try {
                // This branch is checked before the user id; the fetched bytes are written to a
                // file under the app's icon file name before decoding, and a null byte array
                // leaves the result null.
                if (notiApp != null && notiApp.getMaxByte() == Integer.MAX_VALUE) { // gear app.
                    Log.d(TAG, "[gearApp] extract bitmap: " + notiApp.getLabel() + " - " + notiApp.getGearIconImageFileName());
                    byte[] imgByte = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(context),
                            notiApp.getGearIconImageFileName());
                    if (imgByte != null) {
                        HostManagerUtils.copyAppImageFile(context, notiApp.getGearIconImageFileName(), imgByte);
                        bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
                    }
                } else if (iUserId != 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    final Intent appListIntent = new Intent(Intent.ACTION_MAIN, null);
                    appListIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    appListIntent.setPackage(packageName);

                    List<ResolveInfo> totalAppInfo = PackageManagerFactory.get().queryIntentActivitiesAsUser(context.getPackageManager(), appListIntent, 0, iUserId);
                    Log.d(TAG, "getBitmapByPackageName() packageName : " + packageName);
                    if (totalAppInfo != null && totalAppInfo.size() > 0) {
                        Drawable appIcon = totalAppInfo.get(0).loadIcon(context.getPackageManager());
                        bitmap = convertDrawableToBitmap(getBitmapWithUserBadge(context, iUserId, appIcon));
                    }
                } else {
                    // Throws NameNotFoundException for an unknown package, which is caught below
                    // so the method returns null instead.
                    Drawable appIcon = context.getPackageManager().getApplicationIcon(packageName);
                    bitmap = convertDrawableToBitmap(appIcon);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "NameNotFoundException : " + packageName);
            }
            return bitmap;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private static Drawable getBitmapWithUserBadge(Context context, int iUserId, Drawable appIcon) {
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);

            try {
                List<UserHandle> list = um.getUserProfiles();
                UserHandle userHandle = null;
                if (list != null) {
                    for (UserHandle uh : list) {
                        int userIdTemp = UserHandleFactory.get().getIdentifier(uh);
                        if (userIdTemp == iUserId) {
                            userHandle = uh;
                            break;
                        }
                    }

                    if (userHandle != null) {
                        appIcon = context.getPackageManager().getUserBadgedIcon(appIcon, userHandle);
                    }
                }
            } catch (NullPointerException e) {
                Log.e(TAG, "getUserProfiles() returns NULL Pointer!", e);
            }

            return appIcon;
        }

        /**
         * Renders a drawable into a bitmap of its intrinsic size; returns null for a null drawable
         * and also when createBitmap rejects the size, e.g. an intrinsic width of -1 raises
         * IllegalArgumentException, which is caught and logged.
         */
        private static Bitmap convertDrawableToBitmap(Drawable d) {
            Bitmap bd = null;

            if (d == null) {
                Log.e(TAG, "convertDrawableToBitmap() Drawable is NULL!");
                return null;
            }

            try {
                Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                // At 4 bytes per ARGB_8888 pixel, a 5120 × 5120 icon reaches the limit; it is
                // round-tripped through JPEG at quality 20 and copied to RGB_565 at 2 bytes per
                // pixel, giving 52428800 bytes.
                if (byteSizeOf(bitmap) >= MAX_BITMAP) {
                    Log.d(TAG, "size before = " + byteSizeOf(bitmap));
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bytearrayoutputstream); // 20% quality
                    byte[] byteArray = bytearrayoutputstream.toByteArray();
                    Bitmap b = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    // The copy is requested as mutable because the Canvas below can only draw into
                    // a mutable bitmap.
                    bd = b.copy(Bitmap.Config.RGB_565, true);
                    Log.d(TAG, "size after = " + byteSizeOf(bd));
                } else {
                    bd = bitmap;
                }
                Canvas canvas = new Canvas(bd);
                // Drawing happens only after the target bitmap is chosen, so compression acts on
                // the still-empty bitmap and the icon is painted, stretched to the full bounds,
                // onto whichever bitmap is returned.
                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                d.draw(canvas);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "A drawable argument is abnormal!", e);
            }

            return bd;
        }

        /**
         * Uses the most precise size call the running SDK offers: allocation size from KitKat,
         * byte count from Honeycomb MR1, otherwise row bytes times height.
         */
        private static int byteSizeOf(Bitmap bitmap) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                return bitmap.getAllocationByteCount();
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
                return bitmap.getByteCount();
            } else {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        }
    }
}
