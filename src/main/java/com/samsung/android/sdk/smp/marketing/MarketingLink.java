/*
 * Models one action of a marketing message and converts it between the server JSON form, an
 * Android Bundle form and the target string used to open it. The JSON parse turns each element of
 * an "action" array into a link. Along the way it builds intent extras from typed triples and,
 * when a referrer object is present, sorts referrer keys into three lists and resolves them at
 * once into a key/value string for the landing page. toBundle and parse(Bundle) use the same keys,
 * so the resolved referrer string travels with the link instead of being rebuilt. getLinkUri and
 * isValid then read the stored fields by type.
 */
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpAppReferrer;
import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.data.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from the two static parse methods; the few setters let callers adjust type,
 * url or extras afterwards.
 */
public class MarketingLink {
    private static final String TAG = MarketingLink.class.getSimpleName();
    private String mType;
    private String mUrl;
    private String mAction;
    private String mRedirectionUrl;
    /**
     * Compared with MarketingConstants.COMPONENT_ACTIVITY when validating an "intent" link;
     * defaults to 0 when absent.
     */
    private int mComponent;
    private String mData;
    private String mPackageName;
    private String mClassName;
    private Bundle mExtra;
    /**
     * Stays null when the JSON had no referrer object; otherwise it is computed once during JSON
     * parsing.
     */
    private String mReferrerStrForLandingPage;
    /**
     * The three referrer lists are null unless a referrer object was parsed, and
     * appendReferrerKeyValue skips a null list.
     */
    private ArrayList<String> mReferrerAppFilter;
    private ArrayList<String> mBasicReferrer;
    private ArrayList<String> mAppReferrer;
    /**
     * Defaults to true from JSON but to false from a Bundle that lacks the key.
     */
    private boolean mRequireValidation;

    /**
     * Only "type" is mandatory per action, since getString throws JSONException; optString yields
     * an empty string for the other missing fields. Any failing action aborts the whole list.
     */
    protected static ArrayList<MarketingLink> parse(Context context, String campaignId, JSONObject resource)
            throws JSONException, InternalException.InvalidReferrerException {
        ArrayList<MarketingLink> links = new ArrayList<>();
        JSONArray actions = resource.getJSONArray("action");
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            MarketingLink link = new MarketingLink();
            link.mType = action.getString("type");
            link.mPackageName = action.optString("pkg");
            link.mUrl = action.optString("url");
            link.mRedirectionUrl = action.optString("redirectionUrl");
            // Must run after mType is set, because the referrer string's encoding depends on the
            // link type.
            parseReferrer(context, campaignId, link, action.optJSONObject("referrer"));
            link.mAction = action.optString("action");
            link.mComponent = action.optInt("comp", 0);
            link.mData = action.optString("data");
            link.mClassName = action.optString("cls");
            link.mExtra = parseIntentExtras(action);
            links.add(link);
        }
        return links;
    }

    /**
     * Despite its name, the action parameter is the "referrer" object. A missing object is
     * allowed, but a present one must hold a non-empty "data" array.
     */
    private static void parseReferrer(Context context, String campaignId, MarketingLink link, JSONObject action) throws JSONException,
            InternalException.InvalidReferrerException {
        if (action == null) {
            return;
        }

        JSONArray referrerData = action.getJSONArray("data");
        if (referrerData.length() == 0) {
            SmpLog.e(TAG, campaignId, "fail to parse resource. no referrer data");
            throw new JSONException("Invalid JSONArray. no referrer data");
        }

        link.mRequireValidation = action.optBoolean("requireValidation", true);
        link.mAppReferrer = new ArrayList<>();
        link.mBasicReferrer = new ArrayList<>();
        link.mReferrerAppFilter = new ArrayList<>();

        // Each entry needs both "type" and "key", or getString throws and the whole resource fails
        // to parse.
        for (int j = 0; j < referrerData.length(); j++) {
            JSONObject referrerDetail = referrerData.getJSONObject(j);
            String refererType = referrerDetail.getString("type");
            String key = referrerDetail.getString("key");

            if ("appFilter".equals(refererType)) {
                link.mReferrerAppFilter.add(key);
            } else if ("basicReferrer".equals(refererType)) {
                link.mBasicReferrer.add(key);
            } else if ("appReferrer".equals(refererType)) {
                link.mAppReferrer.add(key);
            } else { // unsupported referrer type. only logged.
                SmpLog.w(TAG, "parse. not supported referrer type : " + refererType);
            }
        }

        // Resolving here means a missing value with validation on throws InvalidReferrerException
        // out of parse, rejecting the resource.
        link.mReferrerStrForLandingPage = link.getReferrerKeyValue(context, campaignId, link.mType);
    }

    /**
     * Missing string keys come back null, not empty, unlike the JSON path; a missing "comp" gives
     * 0.
     */
    public static MarketingLink parse(Bundle actionBundle) {
        MarketingLink link = new MarketingLink();
        link.mType = actionBundle.getString("type");
        link.mUrl = actionBundle.getString("url");
        link.mRedirectionUrl = actionBundle.getString("redirectionUrl");
        link.mPackageName = actionBundle.getString("pkg");
        link.mAction = actionBundle.getString("action");
        link.mComponent = actionBundle.getInt("comp", 0);
        link.mData = actionBundle.getString("data");
        link.mClassName = actionBundle.getString("cls");
        link.mExtra = actionBundle.getBundle("extra");
        link.mReferrerAppFilter = actionBundle.getStringArrayList("appFilter");
        link.mBasicReferrer = actionBundle.getStringArrayList("basicReferrer");
        link.mAppReferrer = actionBundle.getStringArrayList("appReferrer");
        link.mReferrerStrForLandingPage = actionBundle.getString("referrerStr");
        link.mRequireValidation = actionBundle.getBoolean("requireValidation");
        return link;
    }

    /**
     * Referenced objects (extras, lists) are put as they are, and null values are stored under
     * their keys.
     */
    protected Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("type", mType);
        bundle.putString("url", mUrl);
        bundle.putString("redirectionUrl", mRedirectionUrl);
        bundle.putString("pkg", mPackageName);
        bundle.putString("action", mAction);
        bundle.putInt("comp", mComponent);
        bundle.putString("data", mData);
        bundle.putString("cls", mClassName);
        bundle.putBundle("extra", mExtra);
        bundle.putBoolean("requireValidation", mRequireValidation);
        bundle.putString("referrerStr", mReferrerStrForLandingPage);
        bundle.putStringArrayList("appFilter", mReferrerAppFilter);
        bundle.putStringArrayList("basicReferrer", mBasicReferrer);
        bundle.putStringArrayList("appReferrer", mAppReferrer);
        return bundle;
    }

    /**
     * For "intent" the data string wins over the package. For example, data "" and package "p"
     * yields "p". Any other type yields null.
     */
    protected String getLinkUri() {
        if (mType == null) {
            return null;
        }

        String linkUri = null;
        switch (mType) {
            case "intent":
                if (!TextUtils.isEmpty(mData)) {
                    linkUri = mData;
                } else {
                    linkUri = mPackageName;
                }
                break;
            case "url":
                linkUri = mUrl;
                break;
            case "app":
                linkUri = mPackageName;
                break;
        }
        return linkUri;
    }

    /**
     * Each extra is a three-element array [typeCode, key, value]; the key is read before the type
     * code, so a malformed entry fails either way. Returns null rather than an empty Bundle when
     * there are no extras.
     */
    private static Bundle parseIntentExtras(JSONObject action) throws JSONException {
        JSONArray extras = action.optJSONArray("extra");
        if (extras == null || extras.length() <= 0) {
            return null;
        }

        Bundle bundle = new Bundle();

        for (int i = 0; i < extras.length(); i++) {
            JSONArray extra = extras.getJSONArray(i);
            String key = extra.getString(1);
            int type = extra.getInt(0);
            // An unrecognised type code is ignored and its key is left out of the Bundle.
            switch (type) {
                case MarketingConstants.DATA_TYPE_BOOLEAN:
                    bundle.putBoolean(key, extra.getBoolean(2));
                    break;
                case MarketingConstants.DATA_TYPE_INT:
                    bundle.putInt(key, extra.getInt(2));
                    break;
                case MarketingConstants.DATA_TYPE_INT_ARRAY:
                    bundle.putIntArray(key, parseToIntArray(extra.getJSONArray(2)));
                    break;
                case MarketingConstants.DATA_TYPE_INT_ARRAYLIST:
                    bundle.putIntegerArrayList(key, parseToIntArrayList(extra.getJSONArray(2)));
                    break;
                case MarketingConstants.DATA_TYPE_LONG:
                    bundle.putLong(key, extra.getLong(2));
                    break;
                case MarketingConstants.DATA_TYPE_STRING:
                    bundle.putString(key, extra.getString(2));
                    break;
                case MarketingConstants.DATA_TYPE_STRING_ARRAY:
                    bundle.putStringArray(key, parseToStringArray(extra.getJSONArray(2)));
                    break;
                case MarketingConstants.DATA_TYPE_STRING_ARRAYLIST:
                    bundle.putStringArrayList(key, parseToStringArrayList(extra.getJSONArray(2)));
                    break;
                case MarketingConstants.DATA_TYPE_DOUBLE:
                    bundle.putDouble(key, extra.getDouble(2));
                    break;
                case MarketingConstants.DATA_TYPE_FLOAT:
                    // JSON carries no float type, so the double is narrowed; likewise the short
                    // below is an int cast that keeps only the low 16 bits.
                    bundle.putFloat(key, (float) extra.getDouble(2));
                    break;
                case MarketingConstants.DATA_TYPE_SHORT:
                    bundle.putShort(key, (short) extra.getInt(2));
                    break;
                default:
                    break;
            }
        }
        return bundle;
    }

    /**
     * An empty array is rejected, so one extra with an empty list value makes the whole action
     * list fail to parse.
     */
    private static ArrayList<Integer> parseToIntArrayList(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0) {
            throw new JSONException("Invalid JSONArray");
        }

        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(jsonArray.getInt(i));
        }
        return arrayList;
    }

    private static ArrayList<String> parseToStringArrayList(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0) {
            throw new JSONException("Invalid JSONArray");
        }

        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(jsonArray.getString(i));
        }
        return arrayList;
    }

    private static int[] parseToIntArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0) {
            throw new JSONException("Invalid JSONArray");
        }

        int[] array = new int[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            array[i] = jsonArray.getInt(i);
        }
        return array;
    }

    private static String[] parseToStringArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0) {
            throw new JSONException("Invalid JSONArray");
        }

        String[] array = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            array[i] = jsonArray.getString(i);
        }
        return array;
    }

    /**
     * An empty or null list counts as invalid; otherwise every link must pass.
     */
    static boolean isValid(ArrayList<MarketingLink> links, String msgType) {
        if (links == null || links.size() <= 0) {
            return false;
        }

        for (MarketingLink link : links) { // loop all links
            if (link.isValid(msgType) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * The "2" branch is reached only when mType is not "app", "url" or "intent", and it accepts
     * just "ignore".
     */
    private boolean isValid(String type) {
        boolean result = false;
        if ("app".equals(mType)) {
            if (!TextUtils.isEmpty(mPackageName)) {
                result = true;
            }
        } else if ("url".equals(mType)) {
            if (!TextUtils.isEmpty(mUrl)) {
                result = true;
            }
        } else if ("intent".equals(mType)) {
            // An "intent" link is usable only with a package and an activity component.
            if (!TextUtils.isEmpty(mPackageName) && mComponent == MarketingConstants.COMPONENT_ACTIVITY) {
                result = true;
            }
        } else if ("2".equals(type)) {
            if ("ignore".equals(mType)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * For a "url" link the delimiters stay raw, and for any other type they are percent-encoded.
     * With basic keys [mid] and campaignId c1, a "url" link gives "mid=c1", while an "app" link
     * gives "mid%3Dc1".
     */
    public String getReferrerKeyValue(Context context, String campaignId, String type)
            throws InternalException.InvalidReferrerException {
        boolean encodeForHttp = !"url".equals(type);

        String referrerStr = "";

        // Lists are appended in a fixed order (basic, app, then app filter), and one string is
        // threaded through all three.
        referrerStr = appendReferrerKeyValue(context, referrerStr, mBasicReferrer, "basicReferrer", campaignId,
                encodeForHttp);
        referrerStr = appendReferrerKeyValue(context, referrerStr, mAppReferrer, "appReferrer", campaignId,
                encodeForHttp);
        referrerStr = appendReferrerKeyValue(context, referrerStr, mReferrerAppFilter, "appFilter", campaignId,
                encodeForHttp);

        SmpLog.i(TAG, campaignId, "referrer: " + referrerStr);

        return referrerStr;
    }

    /**
     * A key whose value comes back empty throws InvalidReferrerException only when
     * mRequireValidation is true. Otherwise it is silently dropped and no delimiter is added for
     * it. A null list leaves referrerStr unchanged.
     */
    private String appendReferrerKeyValue(Context context, String referrerStr, ArrayList<String> keyList, String type, String requestId,
            boolean encodeForHttp) throws InternalException.InvalidReferrerException {
        if (keyList == null) {
            return referrerStr;
        }

        String delimiterForKeyValue = getDelimiter("=", encodeForHttp);
        String delimiterForEachItem = getDelimiter("|", encodeForHttp);

        // Keys are resolved in list order; a duplicate key is looked up and appended again.
        for (String key : keyList) {
            String value = getReferrerValueByType(context, type, key, requestId);
            if (TextUtils.isEmpty(value)) {
                if (mRequireValidation) {
                    SmpLog.e(TAG, requestId, "fail to parse resource. invalid referrer");
                    throw new InternalException.InvalidReferrerException();
                }
            } else {
                // The delimiter goes in only when something is already accumulated, so an app
                // referrer key gets a leading "|" whenever a basic referrer was appended before
                // it.
                referrerStr = appendReferrerDelimiter(referrerStr, delimiterForEachItem);
                referrerStr += (key + delimiterForKeyValue + value);
            }
        }

        return referrerStr;
    }

    /**
     * Uri.encode percent-encodes reserved characters, so "=" becomes "%3D" and "|" becomes "%7C".
     */
    private String getDelimiter(String delimiter, boolean encodeForHttp) {
        if (encodeForHttp) {
            return Uri.encode(delimiter);
        } else {
            return delimiter;
        }
    }

    /**
     * Returns null for unknown keys, unknown types or failed lookups. Callers treat null like an
     * empty value, so with validation on a lookup exception ends as InvalidReferrerException.
     */
    public String getReferrerValueByType(Context context, String type, String key, String requestId) {
        String value = null;
        switch (type) {
            case "basicReferrer":
                if ("mid".equals(key)) {
                    // The "mid" key reports the id passed in, which on the JSON path is the
                    // campaign id.
                    value = requestId;
                } else if ("appVersion".equals(key)) {
                    value = DeviceInfoUtil.getAppVersion(context);
                } else {
                    SmpLog.w(TAG, requestId, "not supported referrer type:" + key);
                }
                break;
            case "appReferrer":
                try {
                    // Any exception is caught and logged, leaving value null.
                    value = SmpAppReferrer.get(context, key);
                } catch (Exception e) {
                    SmpLog.e(TAG, requestId, "get app referrer error. " + e.toString());
                }
                break;
            case "appFilter":
                try {
                    value = DataManager.getAppFilterData(context, key);
                } catch (Exception e) {
                    SmpLog.e(TAG, requestId, "get app filter error. " + e.toString());
                }
                break;
        }
        return value;
    }

    /**
     * Keeps the separator from leading the string when nothing has been appended yet.
     */
    private String appendReferrerDelimiter(String referrerStr, String delimiter) {
        if (!TextUtils.isEmpty(referrerStr)) {
            referrerStr += delimiter;
        }
        return referrerStr;
    }

    /**
     * Changing the type affects getLinkUri and isValid, but not a referrer string that was already
     * resolved with the old type's encoding.
     */
    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getRedirectionUrl() {
        return mRedirectionUrl;
    }

    public int getComponent() {
        return mComponent;
    }

    public String getAction() {
        return mAction;
    }

    public String getData() {
        return mData;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getClassName() {
        return mClassName;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public void setExtra(Bundle extra) {
        mExtra = extra;
    }

    /**
     * Null when the link was parsed from JSON without a referrer object, or from a Bundle lacking
     * "referrerStr".
     */
    public String getReferrerStrForLandingPage() {
        return mReferrerStrForLandingPage;
    }
}
