/*
 * Asks the update check service whether a newer build of the running package exists.
 * checkAppsUpdate collects the installed version code, device model, network codes, sales code,
 * SDK level and build type. It sends them through the Retrofit service and maps each reply to an
 * UpdateCheckInfo, which observers receive on the Android main thread. Two private overloads do
 * that mapping: one copies fields from a parsed WeatherVersion, and the other reads the same
 * fields from raw XML text.
 */
package com.samsung.android.weather.network.v2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.features.SalesUtil;
import com.samsung.android.weather.common.base.info.UpdateCheckInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v2.request.etc.retrofit.SamsungAppsRetrofitServiceFactory;
import com.samsung.android.weather.network.v2.response.xml.WeatherVersion;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class SamsungAppsRequestHelper {

    private static SamsungAppsRequestHelper sInstance;

    private SamsungAppsRequestHelper() {

    }

    public synchronized static SamsungAppsRequestHelper getInstance() {
        if (sInstance == null)
            sInstance = new SamsungAppsRequestHelper();

        return sInstance;
    }

    public Observable<UpdateCheckInfo> checkAppsUpdate(Context context) {
        String pkgName = context.getPackageName();
        // Stays 0 when the package lookup fails, so the request then carries "0" as the version.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().
                    getPackageInfo(pkgName, PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        // Uppercasing first lets the replace match whatever the model's case, e.g. "Samsung -
        // SM-X" becomes "SAMSUNG - SM-X" and then "SM-X".
        String deviceModel = Build.MODEL.toUpperCase();
        deviceModel = deviceModel.replace("SAMSUNG - ", "");

        String mcc = DeviceUtil.getMCC(context);
        String mnc = DeviceUtil.getMNC(context);

        // TextUtils.isEmpty covers both null and "", so the request never carries an empty sales
        // code.
        String salesCode = SalesUtil.getSalesCode("");
        if (TextUtils.isEmpty(salesCode))
            salesCode = "NONE";

        String androidVersion = String.valueOf(Build.VERSION.SDK_INT);

        // Only user builds send "0"; any other type, such as eng or userdebug, sends "1".
        String buildVariance = Build.TYPE.equals("user") ? "0" : "1";

        // The package name fills both of the first two parameters. map picks the getUpdateCheck
        // overload whose parameter type matches what getVersionRx emits.
        return SamsungAppsRetrofitServiceFactory
                .getUpdateCheckRetrofitService()
                .getVersionRx(
                        pkgName,
                        pkgName,
                        versionCode + "",
                        deviceModel,
                        mcc,
                        mnc,
                        salesCode,
                        androidVersion,
                        buildVariance)
                .map(this::getUpdateCheck)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies the six reply fields one to one with no defaults, so a field missing from cardData
     * keeps whatever its getter returns.
     */
    private UpdateCheckInfo getUpdateCheck(WeatherVersion cardData) {
        UpdateCheckInfo updateCheckInfo = new UpdateCheckInfo();
        updateCheckInfo.setAppId(cardData.getAppId());
        updateCheckInfo.setResultCode(cardData.getResultCode());
        updateCheckInfo.setResultMsg(cardData.getResultMsg());
        updateCheckInfo.setVersionCode(cardData.getVersionCode());
        updateCheckInfo.setVersionName(cardData.getVersionName());
        updateCheckInfo.setContentSize(cardData.getContentSize());

        return updateCheckInfo;
    }

    /**
     * Scans the XML as a flat event stream, so tags match by name at any depth and a repeated tag
     * overwrites the earlier value.
     */
    private UpdateCheckInfo getUpdateCheck(final String xml) {
        InputStream is = null;
        UpdateCheckInfo updateCheckInfo = new UpdateCheckInfo();

        // parsing xml
        try {
            is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(is, null);

            int eventType = parser.getEventType();
            // read xml
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // get result code
                    if (name.equals("resultCode")) {
                        // Steps onto the tag's content. An empty element yields END_TAG instead of
                        // TEXT, so that field is left unset.
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT) {
                            updateCheckInfo.setResultCode(parser.getText());
                        }
                    }
                    // get app id
                    if (name.equals("appId")) {
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT) {
                            updateCheckInfo.setAppId(parser.getText());
                        }
                    }
                    // get version code
                    if (name.equals("versionCode")) {
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT) {
                            updateCheckInfo.setVersionCode(parser.getText());
                        }
                    }
                    // get version name
                    if (name.equals("versionName")) {
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT) {
                            updateCheckInfo.setVersionName(parser.getText());
                        }
                    }
                    // get content size
                    if (name.equals("contentSize")) {
                        eventType = parser.next();
                        if (eventType == XmlPullParser.TEXT) {
                            updateCheckInfo.setContentSize(parser.getText());
                        }
                    }
                }
                // Advances past whatever the inner step landed on, so the text just read is not
                // examined again as a tag.
                eventType = parser.next();
            }

        } catch (UnsupportedEncodingException e) {
            // Errors are only logged: parsing stops and the fields found so far are kept.
            SLog.e("", "" + e.getLocalizedMessage());

        } catch (IOException | XmlPullParserException e) {
            SLog.e("", "" + e.getLocalizedMessage());

        } finally {
            try {
                if (is != null)
                    is.close();

            } catch (IOException e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }

        // Always returns an object, even after a parse failure, so observers must inspect the
        // fields rather than wait for an error signal.
        return updateCheckInfo;
    }
}
