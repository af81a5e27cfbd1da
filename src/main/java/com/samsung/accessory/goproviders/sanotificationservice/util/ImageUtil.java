package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.UserHandle;
import android.util.Base64;

import com.samsung.accessory.goproviders.sanotificationservice.data.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** Icons and pictures of notifications as PNG bytes in the sizes the watch shows. */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    private ImageUtil() {
    }

    public static byte[] convertBitmapToByte(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] convertResizeBitmapToByte(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return convertBitmapToByte(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /** Base64 of the 144x144 PNG, for sources that carry the thumbnail as text. */
    public static String convertResizeBitmapToString(Bitmap bitmap) {
        byte[] bytes = convertResizeBitmapToByte(bitmap, Constants.ICON_RESOLUTION.B3_ICON_WIDTH,
                Constants.ICON_RESOLUTION.B3_ICON_HEIGHT);
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Pictures wider than the watch are scaled down to its width, keeping the aspect ratio. */
    public static byte[] getB3ScaledPNGImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = Constants.IMAGE_RESOLUTION.B3_IMAGE_WIDTH;
        if (bitmap.getWidth() <= width) {
            return convertBitmapToByte(bitmap);
        }
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return convertResizeBitmapToByte(bitmap, width, height);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Constants.ICON_RESOLUTION.B3_ICON_WIDTH;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Constants.ICON_RESOLUTION.B3_ICON_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** A Bitmap, an Icon or a drawable resource id of this app as a bitmap. */
    public static Bitmap getBitmap(Context context, Object image) {
        try {
            if (image instanceof Bitmap) {
                return (Bitmap) image;
            } else if (image instanceof Icon) {
                return drawableToBitmap(((Icon) image).loadDrawable(context));
            } else if (image instanceof Integer && (Integer) image != 0) {
                return drawableToBitmap(context.getDrawable((Integer) image));
            }
        } catch (Exception e) {
            NSLog.w(TAG, "getBitmap", e.getMessage());
        }
        return null;
    }

    /** A drawable of the posting app, as a 144x144 PNG. */
    public static byte[] getPackageResource(Context context, String packageName, int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            Drawable drawable = context.getPackageManager().getResourcesForApplication(packageName).getDrawable(resId, null);
            return convertResizeBitmapToByte(drawableToBitmap(drawable), Constants.ICON_RESOLUTION.B3_ICON_WIDTH,
                    Constants.ICON_RESOLUTION.B3_ICON_HEIGHT);
        } catch (Exception e) {
            NSLog.w(TAG, "getPackageResource", packageName + " " + resId + " : " + e.getMessage());
            return null;
        }
    }

    /** As getPackageResource, with the work-profile badge of the user drawn on. */
    public static byte[] getPackageResourceWithBadge(Context context, String packageName, int userId, int resId) {
        if (userId <= 0 || resId == 0) {
            return getPackageResource(context, packageName, resId);
        }
        try {
            PackageManager pm = context.getPackageManager();
            Drawable drawable = pm.getResourcesForApplication(packageName).getDrawable(resId, null);
            Drawable badged = pm.getUserBadgedIcon(drawable, UserHandle.getUserHandleForUid(userId * 100000));
            return convertResizeBitmapToByte(drawableToBitmap(badged), Constants.ICON_RESOLUTION.B3_ICON_WIDTH,
                    Constants.ICON_RESOLUTION.B3_ICON_HEIGHT);
        } catch (Exception e) {
            NSLog.w(TAG, "getPackageResourceWithBadge", e.getMessage());
            return getPackageResource(context, packageName, resId);
        }
    }

    public static byte[] getPackageResourceWithIcon(Context context, Icon icon) {
        Bitmap bitmap = getBitmap(context, icon);
        return convertResizeBitmapToByte(bitmap, Constants.ICON_RESOLUTION.B3_ICON_WIDTH, Constants.ICON_RESOLUTION.B3_ICON_HEIGHT);
    }

    public static byte[] getAppIconByPackageName(Context context, String packageName, int userId) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
            return convertResizeBitmapToByte(drawableToBitmap(icon), Constants.ICON_RESOLUTION.B3_ICON_WIDTH,
                    Constants.ICON_RESOLUTION.B3_ICON_HEIGHT);
        } catch (PackageManager.NameNotFoundException e) {
            NSLog.w(TAG, "getAppIconByPackageName", packageName + " not found");
            return null;
        }
    }

    /**
     * Image list of the watch protocol: 1 byte count, then for each cached image a 2-byte URI
     * length, the URI, and the cached image as the DB gives it (1 flag byte, 4 length bytes, data).
     * Images no longer in the cache are left out.
     */
    public static byte[] createImageBytes(List<Uri> uris) {
        DBProvider dbProvider = NotificationData.getInstance().getDBProvider();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        int count = 0;
        if (dbProvider != null && uris != null) {
            for (Uri uri : uris) {
                try {
                    byte[] image = dbProvider.getCachedImageByUri(uri);
                    byte[] uriBytes = ConvertUtil.stringToByte(uri.toString());
                    if (image == null) {
                        continue;
                    }
                    out.write((uriBytes.length >> 8) & 0xFF);
                    out.write(uriBytes.length & 0xFF);
                    out.write(uriBytes, 0, uriBytes.length);
                    out.write(image, 0, image.length);
                    count++;
                } catch (IllegalStateException e) {
                    NSLog.w(TAG, "createImageBytes", e.getMessage());
                }
            }
        }
        byte[] result = out.toByteArray();
        result[0] = (byte) count;
        return result;
    }
}
