/*
 * Turns JSON push payloads into populated Marketing objects and then loads each message's text
 * resources. parseAppData first splits the appdata envelope into mid, type and userdata. Its
 * overload creates a Marketing from the userdata's marketingType and hands it to a subclass parser
 * chosen by the object's runtime class. That parser reads and validates the display windows, ttl,
 * clear time, filters and frequency capping before storing them. Later, parseResource reads the
 * text file saved for the same mid, picks the entry for the device locale, lets the subclass parse
 * text and then images, and only then marks the object as resource-parsed.
 */
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.exception.InternalException.InvalidArgumentException;
import com.samsung.android.sdk.smp.common.exception.InternalException.InvalidReferrerException;
import com.samsung.android.sdk.smp.common.exception.InternalException.LocaleNotMatchException;
import com.samsung.android.sdk.smp.common.exception.InternalException.NotSupportedTypeException;
import com.samsung.android.sdk.smp.common.exception.InternalException.WrongMarketingDataException;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.FileIOUtil;
import com.samsung.android.sdk.smp.common.util.FilePathUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.common.util.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points do the shared parsing, while the two abstract methods let each subclass fill
 * in its own text and image content.
 */
abstract class MarketingParser {
    protected static final String TAG = MarketingParser.class.getSimpleName();

    /**
     * NotificationMarketing is checked before PopupMarketing, and any other subtype throws
     * NotSupportedTypeException, which both parseAppData and parseResource pass on to their
     * callers. Each call builds a new parser, so no parser state carries over between messages.
     */
    private static MarketingParser getParser(Marketing marketing) throws NotSupportedTypeException {
        if (marketing instanceof NotificationMarketing) return new NotificationMarketingParser();
        if (marketing instanceof PopupMarketing) return new PopupMarketingParser();
        throw new NotSupportedTypeException();
    }

    /************************
     * parse appdata
     ***********************/
    protected static AppData parseAppData(String appdata) {
        // TextUtils.isEmpty covers both null and "", so either input returns null without trying
        // to parse it.
        if (TextUtils.isEmpty(appdata)) {
            SmpLog.e(TAG, "appdata is null");
            return null;
        }

        try {
            JSONObject appDataJson = new JSONObject(appdata);
            // Absent keys fall back to null rather than "", so the second parseAppData overload
            // rejects them in its null check.
            String mid = appDataJson.optString("mid", null);
            String type = appDataJson.optString("type", null);
            String userData = appDataJson.optString("userdata", null);
            return new AppData(mid, type, userData);
        } catch (JSONException e) {
            SmpLog.e(TAG, "invalid appdata. " + e.toString());
        }
        return null;
    }

    /**
     * Holds the three envelope fields as package-visible finals so a caller can pass them to the
     * second parseAppData overload.
     */
    protected static class AppData {
        final String mid;
        final String msgType;
        final String userdata;

        AppData(String mid, String msgType, String userData) {
            this.mid = mid;
            this.msgType = msgType;
            this.userdata = userData;
        }
    }

    protected static Marketing parseAppData(Context context, String mid, String msgType,
                                            String userdata, int resourceType) throws NotSupportedTypeException, WrongMarketingDataException {
        // All three strings must be non-null and resourceType must be non-negative, or the call
        // fails with WrongMarketingDataException before any JSON is read.
        if (mid == null || msgType == null || userdata == null || resourceType < 0) {
            SmpLog.e(TAG, mid, "invalid appdata");
            throw new WrongMarketingDataException();
        }

        try {
            JSONObject userdataObj = new JSONObject(userdata);
            // marketingType is required; if it is missing, getString throws JSONException, which
            // the catch below turns into WrongMarketingDataException.
            String marketingType = userdataObj.getString("marketingType");
            Marketing marketing = Marketing.getMarketingByMarketingType(context, mid, msgType, marketingType, resourceType);
            getParser(marketing).parseUserData(context, marketing, userdataObj);

            // The support check runs only after a successful parse. A malformed message of an
            // unsupported type therefore reports WrongMarketingDataException, not
            // NotSupportedTypeException.
            if (!marketing.isSupportType(context)) throw new NotSupportedTypeException();

            return marketing;
        } catch (JSONException e) {
            SmpLog.e(TAG, mid, "invalid appdata. " + e.toString());
            throw new WrongMarketingDataException();
        }
    }

    private static String replaceWhiteSpace(String txt) {
        // \p{Space} matches the ASCII whitespace characters, so " 9 , 18 " becomes "9,18" before
        // it is split.
        return txt.replaceAll("\\p{Space}", "");
    }

    /****************************
     * parse userdata
     ***************************/
    private static <T> List<T> parseTimeList(String mid, JSONObject jsonObject, String key, Class<T> clazz) throws WrongMarketingDataException, JSONException, NumberFormatException {
        String timeStr = replaceWhiteSpace(jsonObject.getString(key));
        // The value must hold exactly two comma-separated items. "9,18" gives ["9","18"], while
        // "9" or "9,18,20" are rejected. String.split drops trailing empty items, so "9," also has
        // length 1 and is rejected.
        String[] times = timeStr.split(",");
        if (times.length != 2) {
            SmpLog.e(TAG, mid, "invalid " + key);
            throw new WrongMarketingDataException();
        }

        List<T> result = new ArrayList<>();
        for (String time : times) {
            // The element type follows clazz: Integer and Long are parsed, and a non-numeric item
            // throws NumberFormatException. Any other class keeps the raw string.
            if (Integer.class.equals(clazz)) {
                result.add(clazz.cast(Integer.parseInt(time)));
            } else if (Long.class.equals(clazz)) {
                result.add(clazz.cast(Long.parseLong(time)));
            } else {
                result.add(clazz.cast(time));
            }
        }
        return result;
    }

    /**
     * Parsing a time list.
     * <p>
     * In case of no such key, will return default value.
     */
    private static <T> List<T> parseTimeList(String mid, JSONObject jsonObject, String key,
                                             Class<T> clazz, List<T> defaultValue)
            throws WrongMarketingDataException, JSONException, NumberFormatException {
        // When the key is absent, the default list is returned as given and not re-parsed. A key
        // that is present but malformed still throws.
        if (!jsonObject.has(key)) {
            SmpLog.i(TAG, key + " not found. set to default");
            return defaultValue;
        }

        return parseTimeList(mid, jsonObject, key, clazz);
    }

    private int[] parseFeedbackDispersion(JSONArray array) throws WrongMarketingDataException, JSONException {
        // A missing array defaults to {1, 10}. A present array must have exactly two entries, and
        // getInt throws JSONException for non-numeric ones. The min-not-above-max rule is checked
        // later in isValidTime.
        int[] dispersion = new int[2];
        if (array == null) {
            dispersion[0] = 1;
            dispersion[1] = 10;
        } else {
            if (array.length() != 2) { throw new WrongMarketingDataException(); }

            dispersion[0] = array.getInt(0);
            dispersion[1] = array.getInt(1);
        }
        return dispersion;
    }

    /**
     * Carries parsed but still unvalidated timing values from parseMarketingDisplayTime to
     * parseUserData, which runs isValidTime before copying any of them into the Marketing.
     */
    protected static class MarketingDisplayTime {
        public String timeBase;
        public TimeUtil.Time displayTimeStart;
        public TimeUtil.Time displayTimeEnd;
        public TimeUtil.Time doNotDisturbTimeStart;
        public TimeUtil.Time doNotDisturbTimeEnd;
        public long ttlStartMillis;
        public long ttlEndMillis;

        MarketingDisplayTime(String b, long ttlStart, long ttlEnd, TimeUtil.Time displayStart,
                             TimeUtil.Time displayEnd, TimeUtil.Time notDisturbStart,
                             TimeUtil.Time notDisturbEnd) {
            timeBase = b;
            displayTimeStart = displayStart;
            displayTimeEnd = displayEnd;
            doNotDisturbTimeStart = notDisturbStart;
            doNotDisturbTimeEnd = notDisturbEnd;
            ttlStartMillis = ttlStart;
            ttlEndMillis = ttlEnd;
        }
    }

    protected static MarketingDisplayTime parseMarketingDisplayTime(String mid, JSONObject jsonObject)
            throws WrongMarketingDataException, JSONException, NumberFormatException {
        // timeBase defaults to "local". Any other string is kept here and is rejected later by
        // isValidTime unless it is "utc0".
        String timeBase = jsonObject.optString("timeBase", "local");

        // cardDisplayTime and ttl are required and throw JSONException when absent. Their minute
        // lists fall back to MarketingConstants.DEFAULT_TIME_MIN.
        List<Integer> displayTime = parseTimeList(mid, jsonObject, "cardDisplayTime", Integer.class);
        List<Integer> displayTimeMin = parseTimeList(mid, jsonObject, "cardDisplayTimeMin", Integer.class,
                MarketingConstants.DEFAULT_TIME_MIN);
        List<Long> time = parseTimeList(mid, jsonObject, "ttl", Long.class);

        List<Integer> doNotDisturbTime;
        List<Integer> doNotDisturbTimeMin;
        // In local mode any doNotDisturbTime keys in the payload are ignored. The -1 hours pass
        // isValidTimeRange only because the do-not-disturb check allows an unset pair.
        if ("local".equals(timeBase)) {
            // -1 marks the do-not-disturb time as unset
            doNotDisturbTime = Arrays.asList(-1, -1);
            doNotDisturbTimeMin = MarketingConstants.DEFAULT_TIME_MIN;
        } else {
            doNotDisturbTime = parseTimeList(mid, jsonObject, "doNotDisturbTime",
                    Integer.class, MarketingConstants.DEFAULT_DO_NOT_DISTURB_TIME);
            doNotDisturbTimeMin = parseTimeList(mid, jsonObject, "doNotDisturbTimeMin",
                    Integer.class, MarketingConstants.DEFAULT_TIME_MIN);
        }

        // Hours and minutes are paired by index. For example, cardDisplayTime "9,18" with
        // cardDisplayTimeMin "0,30" gives a 9:00 start and an 18:30 end.
        TimeUtil.Time displayTimeStart = new TimeUtil.Time(displayTime.get(0),
                displayTimeMin.get(0));
        TimeUtil.Time displayTimeEnd = new TimeUtil.Time(displayTime.get(1),
                displayTimeMin.get(1));

        TimeUtil.Time notDisturbTimeStart = new TimeUtil.Time(doNotDisturbTime.get(0),
                doNotDisturbTimeMin.get(0));
        TimeUtil.Time notDisturbTimeEnd = new TimeUtil.Time(doNotDisturbTime.get(1),
                doNotDisturbTimeMin.get(1));

        long ttlStart = time.get(0);
        long ttlEnd = time.get(1);

        return new MarketingDisplayTime(timeBase, ttlStart, ttlEnd, displayTimeStart,
                displayTimeEnd, notDisturbTimeStart, notDisturbTimeEnd);
    }

    /**
     * Every exception inside, including JSONException, NumberFormatException and a
     * WrongMarketingDataException thrown in the body, is logged and rethrown as
     * WrongMarketingDataException. setStyle runs before validation, so a failure leaves the object
     * partly filled; parseAppData then throws instead of returning it.
     */
    protected void parseUserData(Context context, Marketing marketing, JSONObject userdata)
            throws WrongMarketingDataException {
        try {
            marketing.setStyle(userdata.getJSONObject("st"));

            MarketingDisplayTime displayTime = parseMarketingDisplayTime(marketing.getMid(), userdata);

            // An absent or zero clearTime becomes the ttl end. For example, ttl "1000,5000" with
            // no clearTime gives 5000, which meets the clearTime <= ttl end rule.
            long clearTimeMillis = userdata.optLong("clearTime", 0);
            if (clearTimeMillis == 0) {
                SmpLog.i(TAG, marketing.getMid(), "replace clearTime to ttl end");
                clearTimeMillis = displayTime.ttlEndMillis;
            }

            // The defaults are random 60, cctime 0 and screenOnTime 0. Explicit values are
            // range-checked in isValidTime.
            int randomMinutes = userdata.optInt("random", 60);
            int cctimeMinutes = userdata.optInt("cctime", 0);
            int screenOnTimeMinutes = userdata.optInt("screenOnTime", 0);
            int[] feedbackDispersion = parseFeedbackDispersion(userdata.optJSONArray("feedbackDispersion"));
            // Validation runs before any timing setter, so rejected timing values never reach the
            // Marketing.
            if (!isValidTime(marketing.getMid(), displayTime, randomMinutes, cctimeMinutes,
                    clearTimeMillis, screenOnTimeMinutes, feedbackDispersion)) {
                throw new WrongMarketingDataException();
            }
            marketing.setFeedbackDispersionMin(
                    feedbackDispersion[0]);
            marketing.setFeedbackDispersionMax(
                    feedbackDispersion[1]);
            marketing.setTimeBase(displayTime.timeBase);
            marketing.setDisplayTimeStart(displayTime.displayTimeStart);
            marketing.setDisplayTimeEnd(displayTime.displayTimeEnd);
            marketing.setDoNotDisturbTimeStart(displayTime.doNotDisturbTimeStart);
            marketing.setDoNotDisturbTimeEnd(displayTime.doNotDisturbTimeEnd);
            marketing.setTtlStartMillis(displayTime.ttlStartMillis);
            marketing.setTtlEndMillis(displayTime.ttlEndMillis);
            marketing.setClearTimeMillis(clearTimeMillis);
            marketing.setRandomMinutes(randomMinutes);
            marketing.setCctimeMinutes(cctimeMinutes);
            // screenOnTime is validated in every case but stored only when the DeviceInfoUtil
            // push-service check returns true. Otherwise the Marketing keeps whatever value it
            // already had.
            if (DeviceInfoUtil.isSamsungPushService(context)) {
                marketing.setScreenOnTimeMinutes(screenOnTimeMinutes);
            }

            // The "contents" object is required; if it is missing, getJSONObject throws and the
            // message is rejected.
            marketing.setContentsUrl(userdata.getJSONObject("contents"));

            // An absent chan defaults to the marketing channel. Any value other than the two known
            // constants is changed to the notice channel instead of being rejected.
            int channelType = userdata.optInt("chan", Constants.MARKETING_CHANNEL_TYPE);
            if (channelType != Constants.NOTICE_CHANNEL_TYPE
                    && channelType != Constants.MARKETING_CHANNEL_TYPE) {
                channelType = Constants.NOTICE_CHANNEL_TYPE;
            }
            marketing.setChannelType(channelType);

            if (userdata.has("filter")) {
                MarketingFilter filter = new MarketingFilter();
                // If "filter" is present but not an object, optJSONObject returns null and the
                // next call throws. The catch below then reports WrongMarketingDataException.
                JSONObject actionFilter = userdata.optJSONObject("filter");

                // Each sub-filter is optional, but when one is present both its "pkg" array and
                // its "count" are required.
                JSONObject installedAppFilter = actionFilter.optJSONObject("install");
                if (installedAppFilter != null) {
                    filter.setInstallPkg(installedAppFilter.getJSONArray("pkg"));
                    filter.setInstallCount(installedAppFilter.getInt("count"));
                }

                JSONObject notInstalledAppFilter = actionFilter.optJSONObject("notInstall");
                if (notInstalledAppFilter != null) {
                    filter.setNotInstallPkg(notInstalledAppFilter.getJSONArray("pkg"));
                    filter.setNotInstallCount(notInstalledAppFilter.getInt("count"));
                }

                // A filter with neither sub-filter has two null arrays and passes validation, so
                // an empty filter is still set on the Marketing.
                if (!isValidFilter(filter)) {
                    throw new WrongMarketingDataException();
                }
                marketing.setFilter(filter);
            }

            JSONArray freq = userdata.optJSONArray("freq");
            // With no freq array, all four capping values are -1. Otherwise exactly the first four
            // entries are read: fewer than four throws JSONException, and any extra entries are
            // ignored.
            if (freq == null) {
                marketing.setFreqCapping(-1,
                        -1,
                        -1,
                        -1);
            } else {
                marketing.setFreqCapping(freq.getInt(0),
                        freq.getInt(1),
                        freq.getInt(2),
                        freq.getInt(3));
            }
        } catch (Exception e) {
            SmpLog.e(TAG, marketing.getMid(), "invalid userdata. " + e.toString());
            throw new WrongMarketingDataException();
        }
    }

    private boolean isValidFilter(MarketingFilter filter) {
        // For each package list that is present, count must be between 1 and the list length. With
        // three packages, a count of 2 passes, while 0 or 4 fails. A null list skips its check.
        JSONArray installPkgs = filter.getInstallPkg();
        int installCnt = filter.getInstallCount();
        if (installPkgs != null && (installPkgs.length() < installCnt || installCnt <= 0)) {
            return false;
        }

        JSONArray notInstallPkgs = filter.getNotInstallPkg();
        int notInstallCnt = filter.getNotInstallCount();
        if (notInstallPkgs != null && (notInstallPkgs.length() < notInstallCnt || notInstallCnt <= 0)) {
            return false;
        }

        return true;
    }

    private boolean isValidTimeRange(String mid,
                                     TimeUtil.Time start,
                                     TimeUtil.Time end,
                                     boolean allowUnset) {
        // With allowUnset, a -1 hour at both ends is accepted whatever the minutes are. Without
        // it, -1 has to pass TimeUtil's hour check like any other value.
        if (allowUnset
                && start.getHour() == -1
                && end.getHour() == -1) {
            return true;
        }
        if (TimeUtil.isInvalidHour(start.getHour()) || TimeUtil.isInvalidHour(end.getHour())) {
            SmpLog.e(TAG, mid, "invalid time range : hour");
            return false;
        } else if (TimeUtil.isInvalidMinute(start.getMin()) || TimeUtil.isInvalidMinute(end.getMin())) {
            SmpLog.e(TAG, mid, "invalid time range : min");
            return false;
        } else if (start.getHour() == end.getHour()
                && start.getMin() == end.getMin()) {
            SmpLog.e(TAG, mid, "invalid time range : start and end time are same");
            return false;
        } else {
            return true;
        }
    }

    private boolean isValidTime(String mid, MarketingDisplayTime displayTime,
                                int randomMinutes, int cctimeMinutes,
                                long clearTimeMillis, int screenOnTimeMinutes,
                                int[] feedbackDispersion) {
        // The checks run in a fixed order and the first failure returns false. Only "utc0" and
        // "local" are accepted as the time base.
        if (!"utc0".equals(displayTime.timeBase)
                && !"local".equals(displayTime.timeBase)) {
            SmpLog.e(TAG, "invalid timeBase");
            return false;
        }

        if (!isValidTimeRange(mid,
                displayTime.displayTimeStart,
                displayTime.displayTimeEnd,
                false)) {
            SmpLog.e(TAG, mid, "invalid displayTime");
            return false;
        }

        if (!isValidTimeRange(mid,
                displayTime.doNotDisturbTimeStart,
                displayTime.doNotDisturbTimeEnd,
                true)) {
            SmpLog.e(TAG, mid, "invalid doNotDisturbTime");
            return false;
        }

        // Both ttl bounds must be non-negative and the start must be strictly before the end. For
        // example, "5000,5000" fails.
        if (displayTime.ttlStartMillis < 0
                || displayTime.ttlEndMillis < 0
                || displayTime.ttlStartMillis >= displayTime.ttlEndMillis) {
            SmpLog.e(TAG, mid, "invalid ttl");
            return false;
        }

        // random must be between 0 and 1440 minutes, which is one day, inclusive.
        if (randomMinutes < 0
                || randomMinutes > 1440) {
            SmpLog.e(TAG, mid, "invalid random");
            return false;
        }

        // -1 is the lowest allowed cctime, and there is no upper limit.
        if (cctimeMinutes < -1) {
            SmpLog.e(TAG, mid, "invalid cctime");
            return false;
        }

        // clearTime must lie between 0 and the ttl end. It is not compared with the ttl start, so
        // it may come before it.
        if (clearTimeMillis < 0
                || clearTimeMillis > displayTime.ttlEndMillis) {
            SmpLog.e(TAG, mid, "invalid clearTime");
            return false;
        }

        if (screenOnTimeMinutes < 0) {
            SmpLog.e(TAG, mid, "invalid screenOnTime");
            return false;
        }

        // The minimum may equal the maximum, so {5, 5} passes. The default {1, 10} always passes.
        if (feedbackDispersion[0]
                > feedbackDispersion[1]) {
            SmpLog.e(TAG, "invalid feedbackDispersion");
            return false;
        }

        return true;
    }

    /***************************
     * parse resource url
     **************************/
    protected static String parseResourceUrl(Context context, JSONObject resources)
            throws JSONException {
        // A null resources object yields null. "type3" devices use their own path, and every other
        // contents type, including unexpected values, goes to the type1/type2 path.
        if (resources == null) {
            return null;
        }
        String contentsType = DeviceInfoUtil.getContentsType(context);

        if ("type3".equals(contentsType)) {
            return parseResourceUrlForType3(resources);
        }
        return parseResourceUrlForType1AndType2(contentsType, resources);
    }

    private static String parseResourceUrlForType1AndType2(String contentsType, JSONObject resources) throws JSONException {
        // type1 is required on this path. type2 is optional: optString returns an empty string
        // when the key is absent.
        String type1Url = resources.getString("type1");
        String type2Url = resources.optString("type2");
        JSONArray lang1 = resources.optJSONArray("lang1");
        JSONArray lang2 = resources.optJSONArray("lang2");
        String defaultResUrl;
        // bURL and fname are read only when a language array exists, so they are required only in
        // that case.
        if ("type1".equals(contentsType)) {
            if (lang1 != null) {
                defaultResUrl = getResourceUrlByLocale("type1",
                        resources.getString("bURL"),
                        resources.getString("fname"),
                        lang1,
                        type1Url);
            } else {
                defaultResUrl = type1Url;
            }
        } else {
            // When there is no lang2, type2Url is used if it is non-empty, and otherwise type1Url.
            // When lang2 exists, type2Url is passed as the default, so this branch never falls
            // back to type1Url.
            if (lang2 == null) {
                if (!TextUtils.isEmpty(type2Url)) {
                    defaultResUrl = type2Url;
                } else {
                    defaultResUrl = type1Url;
                }
            } else {
                defaultResUrl = getResourceUrlByLocale("type2",
                        resources.getString("bURL"),
                        resources.getString("fname"),
                        lang2,
                        type2Url);
            }
        }
        return defaultResUrl;
    }

    private static String parseResourceUrlForType3(JSONObject resources) throws JSONException {
        // type3 is required; lang3 is optional, and without it the plain type3 URL is returned.
        String type3Url = resources.getString("type3");
        JSONArray lang3 = resources.optJSONArray("lang3");
        if (lang3 == null) {
            return type3Url;
        }
        return getResourceUrlByLocale("type3",
                resources.getString("bURL"),
                resources.getString("fname"),
                lang3, type3Url);
    }

    /**
     * Returns the first key in the iterator's order that starts with the device language. For
     * example, language "en" matches "en_GB". An empty language yields null.
     */
    private static String getSubLocale(Iterator<String> langIter) {
        String langCode = DeviceInfoUtil.getLanguage();
        if (!TextUtils.isEmpty(langCode)) {
            while (langIter.hasNext()) {
                String locale = langIter.next();
                if (locale.startsWith(langCode)) {
                    return locale;
                }
            }
        }
        return null;
    }

    /**
     * Works like the iterator overload but scans the array in index order, so the first matching
     * entry wins.
     */
    private static String getSubLocale(JSONArray langCodeLists) throws JSONException {
        String langCode = DeviceInfoUtil.getLanguage();
        if (!TextUtils.isEmpty(langCode)) {
            for (int i = 0; i < langCodeLists.length(); i++) {
                String locale = langCodeLists.getString(i);
                if (locale.startsWith(langCode)) {
                    return locale;
                }
            }
        }
        return null;
    }

    private static String getResourceUrlByLocale(String type, String bURL, String fName, JSONArray langArr, String defaultUrl) {
        // Any null parameter returns null, and the resource-URL callers return that null
        // unchanged.
        if (type == null || bURL == null || fName == null || langArr == null || defaultUrl == null) {
            SmpLog.e(TAG, "fail to get res url by locale. invalid params");
            return null;
        }

        String systemLang = DeviceInfoUtil.getLocale();
        try {
            String lang = null;
            // An exact match with the full device locale is tried first. If none is found, a
            // language-prefix match is tried, and only then is defaultUrl used.
            for (int i = 0; i < langArr.length(); i++) {
                if (systemLang.equals(langArr.getString(i))) {
                    lang = systemLang;
                    break;
                }
            }

            if (lang == null) {
                lang = getSubLocale(langArr);
                SmpLog.d(TAG, "use sub locale : " + lang);
            }

            if (lang == null) {
                SmpLog.d(TAG, "cannot get resource locale:" + systemLang
                        + ". use default url");
                return defaultUrl;
            }

            // For example, bURL "b", type "type1", lang "ko_KR" and fname "f" give
            // "b/type1/ko_KR/f".
            return bURL + "/" + type + "/" + lang + "/" + fName;
        } catch (JSONException e) {
            SmpLog.e(TAG, "fail to get res url by locale." + e.toString());
        }
        return null;
    }

    /**************************
     * parse resource
     *************************/
    protected static void parseResource(Context context, Marketing marketing)
            throws WrongMarketingDataException, InvalidArgumentException,
            NotSupportedTypeException, LocaleNotMatchException, IOException, InvalidReferrerException {

        try {
            // The resource text is read from a file path derived from the mid, so it must be
            // stored under the same mid that parseAppData parsed.
            String resFilePath = FilePathUtil.getTxtFilePath(context,
                    marketing.getMid());
            String json = FileIOUtil.readFile(resFilePath);
            // Only the span from the first '{' to the last '}' inclusive is kept, so text around
            // the JSON is ignored. If there is no '{', or the last '}' comes before it, substring
            // throws and the catch reports WrongMarketingDataException.
            String resources = json.substring(json.indexOf('{'),
                    json.lastIndexOf('}') + 1);

            JSONObject resourceObject = new JSONObject(resources);
            JSONObject textResource = getTextResourceByLanguage(resourceObject);

            MarketingParser parser = getParser(marketing);

            // Text is parsed before images. setToResourceParsed runs only after both parsers
            // finish without throwing.
            parser.parseTextContents(context, marketing, textResource);
            parser.parseImageContents(context, marketing);

            marketing.setToResourceParsed();
        } catch (IndexOutOfBoundsException | JSONException e) {
            SmpLog.e(TAG, marketing.getMid(), "invalid resource. " + e.toString());
            throw new WrongMarketingDataException();
        }
    }

    /**
     * Looks up the text entry in this order: the exact device locale key, then the first key
     * starting with the device language, then the "en_US" key. If none of these exists,
     * LocaleNotMatchException is thrown.
     */
    private static JSONObject getTextResourceByLanguage(JSONObject resourceObject)
            throws WrongMarketingDataException, LocaleNotMatchException {
        try {
            String locale = DeviceInfoUtil.getLocale();
            if (!resourceObject.has(locale)) {
                locale = getSubLocale(resourceObject.keys());
                if (!TextUtils.isEmpty(locale)) {
                    SmpLog.d(TAG, "use sub locale : " + locale);
                } else {
                    // Locale.US gives language "en" and country "US", which makes the key "en_US".
                    locale = Locale.US.getLanguage()
                            + "_"
                            + Locale.US.getCountry();
                    if (resourceObject.has(locale)) {
                        SmpLog.d(TAG, "use default locale");
                    } else {
                        throw new LocaleNotMatchException();
                    }
                }
            }

            // If the chosen key's value is not a JSON object, getJSONObject throws, and the caller
            // receives WrongMarketingDataException.
            return resourceObject.getJSONObject(locale);
        } catch (JSONException e) {
            SmpLog.e(TAG, "invalid text resource. " + e.toString());
            throw new WrongMarketingDataException();
        }
    }

    // Prefixes the text and every line break with a left-to-right mark
    protected String applyLRMUnicode(String text, boolean isHtml) {
        if (!TextUtils.isEmpty(text)) {
            String separator = isHtml ? "<br>" : "\n";
            text = "\u200e" +
                    text.replaceAll("(?i)" + separator,
                            separator + "\u200e");
        }
        return text;
    }

    /**
     * Receives the locale-selected text object and runs first within parseResource.
     */
    protected abstract void parseTextContents(Context context, Marketing marketing, JSONObject contents)
            throws WrongMarketingDataException, InvalidArgumentException, InvalidReferrerException;

    /**
     * Gets no JSON argument and runs after parseTextContents, so it can rely on any text fields
     * that call set on the Marketing.
     */
    protected abstract void parseImageContents(Context context, Marketing marketing)
            throws WrongMarketingDataException, InvalidArgumentException;
}
