/*
 * Decides whether this device is a registered test device and sets SDK logging to match.
 * checkModeAndEnableLog picks one of two detection paths depending on
 * DeviceInfoUtil.isSamsungPushService: spsCheckMode asks SpsUtil for a test device name.
 * nonSpsCheckMode first verifies the register app's signing certificate digest, then queries that
 * app's content provider for this app id. Either path can store a device nickname in static state,
 * which isTestMode and getDeviceNickname read afterwards, and each returns one of three mode codes
 * that choose the SmpLog setting.
 */
package com.samsung.android.sdk.smp.testmode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.spsclient.SpsUtil;

import java.security.MessageDigest;
import java.util.Arrays;

public class TestModeChecker {
    private static final String TAG = "TestModeChecker";
    /**
     * Mode codes returned by checkModeAndEnableLog; the two test codes differ only in whether the
     * file log is writable.
     */
    private static final int NOT_TEST_MODE = 0;
    private static final int TEST_MODE_BUT_NOT_WRITABLE = 1;
    private static final int TEST_MODE = 2;

    private static final String SMP_TEST_REGISTER_PACKAGE = "com.samsung.android.smp.register";
    private static final String DIGEST_ALGORITHM = "SHA";
    // SHA digest of the register app's expected signing certificate
    private static final byte[] SIGNATURE_APPLICATION = new byte[] {
            57, 119, 77, -40, -30, -26, -36, -78, 112, -13, 118,
            121, 21, 76, 5, -28, -67, 62, -82, 83
    };

    private static final String APP_ID = "aid";

    /**
     * Set at the start of checkModeAndEnableLog whatever mode then results, so it records that
     * detection ran, not that it found a test device.
     */
    private static boolean mTestModeChecked = false;

    /**
     * An empty nickname means not test mode; isTestMode depends only on this field.
     */
    private static String mNickname = "";

    public static String getDeviceNickname() {
        return mNickname;
    }

    public static boolean isTestMode() {
        return !TextUtils.isEmpty(mNickname);
    }

    /**
     * A non-empty name from SpsUtil alone marks a test device; whether the file log is writable
     * only chooses between the two test codes.
     */
    private static int spsCheckMode(Context context) {
        String nickname = SpsUtil.getTestDeviceName(context);
        if(TextUtils.isEmpty(nickname)) {
            return NOT_TEST_MODE;
        }

        mNickname = nickname;
        if (SmpLog.isFileLogNotWritable(context)) {
            return TEST_MODE_BUT_NOT_WRITABLE;
        }

        return TEST_MODE;
    }

    /**
     * Trusts the provider only after the register app's signature matches, and the returned row
     * must then carry an aid equal to appId. Any exception during the query, such as a missing
     * column, yields NOT_TEST_MODE.
     */
    private static int nonSpsCheckMode(Context context, String appId) {
        if(!checkRegisterAppSignature(context)) {
            return NOT_TEST_MODE;
        }

        Uri uri = Uri.parse("content://" + "com.samsung.android.smp.testreg.provider" +
                "/testinfo").buildUpon().appendQueryParameter(APP_ID, appId).build();

        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, null, null, null,null);

            // Only the first row is read; a null or empty cursor falls through to NOT_TEST_MODE.
            if(cursor != null && cursor.moveToFirst()) {
                String testRegAppId = cursor.getString(cursor.getColumnIndex(APP_ID));
                String testDeviceNickname = cursor.getString(cursor.getColumnIndex("devicename"));

                if (appId.equals(testRegAppId)) {
                    mNickname = testDeviceNickname;

                    if (SmpLog.isFileLogNotWritable(context)) {
                        return TEST_MODE_BUT_NOT_WRITABLE;
                    } else {
                        return TEST_MODE;
                    }
                }

                SmpLog.hi(TAG, "not test mode. aid is not matched. test aid: "+testRegAppId);
            }
        } catch (Exception e) {
            return NOT_TEST_MODE;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return NOT_TEST_MODE;
    }

    public static boolean isTestModeChecked() {
        return mTestModeChecked;
    }

    /**
     * Returns the mode code and applies it through SmpLog.setSmpLogSetting, whose two flags follow
     * the code: TEST_MODE gives true and true, TEST_MODE_BUT_NOT_WRITABLE gives true and false,
     * and NOT_TEST_MODE gives false and false.
     */
    public static int checkModeAndEnableLog(Context context) {
        int result;

        mTestModeChecked = true;
        if (DeviceInfoUtil.isSamsungPushService(context)) {
            result = spsCheckMode(context);
        } else {
            String appId = InitOptionsHolder.getInstance().getAppId(context);
            result = nonSpsCheckMode(context, appId);
        }

        String version = DeviceInfoUtil.getSmpSdkVersion(context);
        switch (result) {
            case TEST_MODE:
                SmpLog.setSmpLogSetting(context, true, true);
                SmpLog.hi(TAG, "Test mode: true, canWrite: true" +
                        ", v:" + version + ", " + context.getPackageName());
                break;
            case TEST_MODE_BUT_NOT_WRITABLE:
                SmpLog.setSmpLogSetting(context, true, false);
                SmpLog.hi(TAG, "Test mode: true, canWrite: false" +
                        ", v:" + version + ", " + context.getPackageName());
                break;
            case NOT_TEST_MODE:
                SmpLog.setSmpLogSetting(context, false, false);
                SmpLog.hi(TAG, "Test mode: false, v:" +
                        version + ", " + context.getPackageName());
                break;
        }

        return result;
    }

    /**
     * Accepts the register package when any one of its signatures digests to
     * SIGNATURE_APPLICATION. A null signature array, no match, a package that is not installed, or
     * any other exception returns false; only the not-installed case logs nothing.
     */
    private static boolean checkRegisterAppSignature(Context context) {
        try {
            Signature[] signature = DeviceInfoUtil.getSignature(context, SMP_TEST_REGISTER_PACKAGE);
            if(signature == null) {
                SmpLog.he(TAG, "error : register app signature is null");
                return false;
            }

            for (Signature sig : signature) {
                if (sig != null && Arrays.equals(SIGNATURE_APPLICATION, digestBytes(sig.toByteArray()))) {
                    return true;
                }
            }

            SmpLog.he(TAG, "error : register app signature does not match. " +
                    "You may have to update Smp Device Register app to the latest version.");
        } catch (PackageManager.NameNotFoundException exception) {
        } catch (Exception e) {
            SmpLog.he(TAG, "error : " + e.getMessage());
        }

        return false;
    }

    /**
     * Returns null when the digest cannot be computed, and Arrays.equals then reports no match.
     */
    private static byte[] digestBytes(byte[] arrayOfByte) {
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM);
            return localMessageDigest.digest(arrayOfByte);
        } catch (Exception e) {
            SmpLog.e(TAG, e.getMessage());
        }

        return null;
    }
}
