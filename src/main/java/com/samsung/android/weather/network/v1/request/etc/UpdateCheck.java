/*
 * Asks an update-check service whether a newer version of a package is available and parses its
 * XML reply into an UpdateCheckInfo. getUrl builds an https query from the package's installed
 * version, the device model, the network codes, the CSC, the SDK level and the build type.
 * parseResponse walks the XML with a pull parser, copying the text of five known tags, then stores
 * the info, the status and the headers for the getters. No request follows this one, and
 * multi-requests are not supported.
 */
package com.samsung.android.weather.network.v1.request.etc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.UpdateCheckInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateCheck implements IRequestHelper<UpdateCheckInfo> {

    private Context mAppContext = null;
    /**
     * Null until parseResponse runs; after that, never null, even if parsing failed part way.
     */
    private UpdateCheckInfo mResult = null;
    private Map<String, String> mHeadder = null;
    private int mStatusCode;
    private String mPackageName;

    private static final String HOST = "vas.samsungapps.com";
    private static final String METHOD = "stub/stubUpdateCheck.as";

    /**
     * packageName is used both as appId and to look up the installed versionCode.
     */
    public UpdateCheck(Context context, String packageName) {
        mAppContext = context;
        mPackageName = packageName;
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public String getUrl() {
        UrlC.Builder builder = new UrlC.Builder("https");
        builder.setHost(HOST);
        builder.setPort(-1);
        builder.appendMethod(METHOD);
        builder.appendParam("appId", mPackageName);
        try {
            // If the package is not installed, versionCode is left out of the URL and the request
            // still goes ahead.
            PackageInfo packageinfo = getAppContext().getPackageManager()
                    .getPackageInfo(mPackageName, PackageManager.GET_META_DATA);
            builder.appendParam("versionCode", "" + packageinfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        // Upper-cases the model and then strips the "SAMSUNG - " prefix, so "Samsung - SM-X"
        // becomes "SM-X"; the strip runs after upper-casing, so it works whatever the original
        // case.
        builder.appendParam("deviceId", Build.MODEL.toUpperCase().replace("SAMSUNG - ", ""));
        String mcc = DeviceUtil.getMCC(mAppContext);
        String mnc = DeviceUtil.getMNC(mAppContext);
        String csc = DeviceUtil.getCSC();
        builder.appendParam("mcc", mcc);
        builder.appendParam("mnc", mnc);

        // An empty or null CSC is sent as "ALL".
        if (TextUtils.isEmpty(csc)) {
            csc = "ALL";
        }

        builder.appendParam("csc", csc);
        builder.appendParam("sdkVer", String.valueOf(Build.VERSION.SDK_INT));
        // pd is "0" for user builds and "1" for every other build type.
        if (Build.TYPE.equals("user")) {
            builder.appendParam("pd", "0");
        } else {
            builder.appendParam("pd", "1");
        }
        return builder.build().getUrl();
    }

    @Override
    public void parseResponse(int statuscode, Map<String, String> headder, String body) {
        UpdateCheckInfo info = new UpdateCheckInfo();

        InputStream is = null;

        try {
            try {
                is = new ByteArrayInputStream(body.getBytes("UTF-8"));

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();

                int type;
                String tag;

                parser.setInput(is, null);
                type = parser.getEventType();

                // Visits every event, so matching tags are found at any depth and unknown tags are
                // ignored.
                while (type != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG) {
                        tag = parser.getName();

                        // The && only advances the parser when the tag name matches, so each tag
                        // consumes at most one extra event. For <appId>x</appId> the check reads
                        // "x", and the loop's next() then lands on the end tag. For an empty
                        // element, the event after the start tag is consumed and the field stays
                        // unset.
                        if (tag.equals("resultCode") && parser.next() == XmlPullParser.TEXT) {
                            info.setResultCode(parser.getText());
                        }

                        if (tag.equals("appId") && parser.next() == XmlPullParser.TEXT) {
                            info.setAppId(parser.getText());
                        }

                        if (tag.equals("versionCode") && parser.next() == XmlPullParser.TEXT) {
                            info.setVersionCode(parser.getText());
                        }

                        if (tag.equals("versionName") && parser.next() == XmlPullParser.TEXT) {
                            info.setVersionName(parser.getText());
                        }

                        if (tag.equals("contentSize") && parser.next() == XmlPullParser.TEXT) {
                            info.setContentSize(parser.getText());
                        }

                    }
                    type = parser.next();
                }

                is.close();

            } catch (UnsupportedEncodingException e) {
                // A close failure here is an IOException, which the outer catch handles.
                if (is != null)
                    is.close();
                SLog.e("", "" + e.getLocalizedMessage());

            } catch (XmlPullParserException e) {
                if (is != null)
                    is.close();
                SLog.e("", "" + e.getLocalizedMessage());
            }

        } catch (IOException e) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    SLog.e("", "" + e1.getLocalizedMessage());
                }
            }
            SLog.e("", "" + e.getLocalizedMessage());
        }
        // These are assigned on every path, so the status and headers are available even when the
        // XML could not be parsed.
        mResult = info;
        mStatusCode = statuscode;
        mHeadder = headder;
    }

    @Override
    public UpdateCheckInfo getResult() {
        return mResult;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeadder;
    }

    @Override
    public boolean IsMultiRequestSupport() {
        return false;
    }

    @Override
    public IRequestHelper getNextRequest() {
        return null;
    }

    @Override
    public String getTag() {
        return "TAG_UPDATECHECK";
    }

}
