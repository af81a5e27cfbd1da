/*
 * Turns pushed card payloads into filled-in Card objects in stages. parseAppData(String) pulls
 * mid, type, userdata and targetid out of the raw app data. parseAppData(Context, ...) builds the
 * card for that type, picks the matching subclass parser and has parseUserData fill in and
 * range-check the scheduling fields. Later, parseResource reads the card's text file, picks the
 * language block for the device and passes it to the subclass text and image hooks, while
 * parseResourceUrl picks the URL to download. Most parse failures are logged and rethrown as
 * WrongCardDataException.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.FileIOUtils;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.InvalidArgumentException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.LocaleNotMatchException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.NotSupportedTypeException;
import com.samsung.android.sdk.ppmt.exception.InternalCardException.WrongCardDataException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract
public class CardParser {

    protected final static String TAG = CardParser.class.getSimpleName();
    /**
     * Used by parseUserData when userdata has no random key; isValid accepts 0 to 1440.
     */
    private final int DEFAULT_RANDOM_DISPLAY_RANGE = 60;
    /**
     * Used when cctime is absent; isValid accepts any value of -1 or more.
     */
    private final int DEFAULT_CCTIME = 30;

    /**
     * Chooses by runtime class with instanceof, so subclasses of the two card kinds also match;
     * any other card raises NotSupportedTypeException. Each call creates a new parser.
     */
    private static CardParser getParser(Card card) throws NotSupportedTypeException {
        CardParser parser;
        if(card instanceof NotificationCard) {
            parser = new NotificationCardParser();
        } else if (card instanceof PopupCard){
            parser = new PopupCardParser();
        } else {
            throw new NotSupportedTypeException();
        }
        return parser;
    }

    /**
     * Returns null, after logging, for null or empty input or text that is not a JSON object;
     * otherwise each of the four fields is null when its key is missing, so callers must check
     * them one by one.
     */
    public static CardAppData parseAppData(String appData) {
        CardAppData data = null;

        if(TextUtils.isEmpty(appData)) {
            Slog.e(TAG, "invalid appdata. appdata null");
        } else {
            try {
                JSONObject jo_appData = new JSONObject(appData);
                String mid = jo_appData.optString("mid", null);
                String type = jo_appData.optString("type", null);
                String userdata = jo_appData.optString("userdata", null);
                String targetid = jo_appData.optString("targetid", null);

                data = new CardAppData(mid, type, userdata, targetid);

            } catch (JSONException e) {
                Slog.w(TAG, e.toString());
                Slog.e(TAG, "invalid appdata");
            }
        }

        return data;
    }

    /**
     * Rejects any null argument or a negative displayId up front. The type check in step 4 runs
     * only after parseUserData, so isSupportType sees the parsed fields. A missing marketingType
     * key or userdata that is not JSON ends as WrongCardDataException.
     */
    public static Card parseAppData(Context ctx, String mid, String msgType, String userdata, int displayId, String targetid) throws
            NotSupportedTypeException, WrongCardDataException {

        if(ctx == null || mid == null || msgType == null || userdata == null || displayId < 0) {
            Slog.e(TAG, "[" + mid + "] invalid appdata");
            throw new WrongCardDataException();
        }

        try {
            JSONObject jo_userdata = new JSONObject(userdata);
            String marketingType = jo_userdata.getString("marketingType");

            /*
             * Step1 - get card object by type
             */
            Card card = Card.getCardByType(mid, msgType, marketingType, displayId, targetid);

            /*
             * Step2 - get appdata parser by type
             */
            CardParser parser = getParser(card);

            /*
             * Step3 - parse options
             */
            parser.parseUserData(ctx, card, jo_userdata);

            /*
             * Step4 - type check
             */
            if (!card.isSupportType()) {
                throw new NotSupportedTypeException();
            }

            return card;
        } catch (JSONException e) {
            Slog.w(TAG, "[" + mid + "] " + e.toString());
            Slog.e(TAG, "[" + mid + "] invalid appdata");
            throw new WrongCardDataException();
        }
    }

    /**
     * Every failure inside the try is caught by the catch-all and rethrown as a new
     * WrongCardDataException. This covers the one thrown here and number-format errors alike.
     */
    public void parseUserData(Context ctx, Card card, JSONObject userdata) throws
            WrongCardDataException, NotSupportedTypeException {
        try {
            card.setStyle(userdata.getString("st"));
            // Whitespace is stripped before splitting, so " 9, 21 " becomes ["9","21"]; a value
            // with no comma gives one part and is rejected below.
            String[] cardDisplayTime = userdata.getString("cardDisplayTime")
                    .replaceAll("\\p{Space}", "").split(",");

            String str_ttl = userdata.getString("ttl")
                    .replaceAll("\\p{Space}", "");
            String[] ttl = str_ttl.split(",");

            // Exactly two parts are required in each: "1,2,3" gives three and fails, and since
            // split drops trailing empty strings "9," gives one and fails too.
            if (cardDisplayTime.length != 2 || ttl.length != 2) {
                Slog.e(TAG, "[" + card.getMid() + "] invalid ttl/displaytime");
                throw new WrongCardDataException();
            }

            card.setCardDisplayTimeFrom(Integer.parseInt(cardDisplayTime[0]));
            card.setCardDisplayTimeTo(Integer.parseInt(cardDisplayTime[1]));
            card.setTtlFrom(Long.parseLong(ttl[0]));
            card.setTtlTo(Long.parseLong(ttl[1]));
            card.setRandomRange(userdata.optInt("random", DEFAULT_RANDOM_DISPLAY_RANGE));
            card.setContentsUrl(userdata.getString("contents"));
            card.setCctime(userdata.optInt("cctime", DEFAULT_CCTIME));

            // With no freq array all four caps become -1; an array shorter than four makes getInt
            // throw, which ends as WrongCardDataException.
            JSONArray ja = userdata.optJSONArray("freq");
            if(ja == null) {
                card.setFreqCapping(-1, -1, -1, -1);
            } else {
                card.setFreqCapping( ja.getInt(0),
                                     ja.getInt(1),
                                     ja.getInt(2),
                                     ja.getInt(3));
            }

            // Checks values already stored on the card, so a rejected card has been partly filled
            // in.
            if(!isValid(card.getMid(), card.getCardDisplayTimeFrom(),
                        card.getCardDisplayTimeTo(), card.getTtlFrom(), card.getTtlTo(),
                        card.getRandomRange(), card.getCctime())) {
                throw new WrongCardDataException();
            }

            /* parse push event options */
            if ("event".equals(card.getMsgType())) {
                card.setOptInCheckEnabled(userdata.getInt("optin") == 1 ? true : false);
            }
        } catch (Exception e) {
            Slog.w(TAG, "[" + card.getMid() + "] " + e.toString());
            Slog.e(TAG, "[" + card.getMid() + "] invalid userdata");
            throw new WrongCardDataException();
        }
    }

    /**
     * Checks in a fixed order and logs only the first problem. Display times must lie in 0..24 and
     * differ, but from may exceed to (22 and 6 pass). Ttl needs 0 <= from < to, random must be
     * 0..1440 and cctime -1 or more. Example: 9, 21, ttl 0 and 100, random 60, cctime 30 returns
     * true, while ttl 100 and 100 fails.
     */
    private boolean isValid(String mid, int displayTimeFrom, int displayTimeTo,
            long ttlFrom, long ttlTo, int randomRange, int cctime) {

        boolean result = false;

        if(displayTimeFrom >= 0 && 24 >= displayTimeFrom
                && displayTimeTo >= 0 && 24 >= displayTimeTo) {
            if(displayTimeFrom == displayTimeTo) {
                Slog.e(TAG, "[" + mid + "] invalid displaytime");
            } else if(ttlFrom >= 0 && ttlTo >= 0 && ttlFrom < ttlTo) {
                if(randomRange >= 0 && randomRange <= 1440) {
                    if(cctime < -1) {
                        Slog.e(TAG, "[" + mid + "] invalid cctime");
                    } else {
                        result = true;
                    }
                } else {
                    Slog.e(TAG, "[" + mid + "] invalid random");
                }
            } else {
                Slog.e(TAG, "[" + mid + "] invalid ttl");
            }
        } else {
            Slog.e(TAG, "[" + mid + "] invalid displaytime");
        }

        return result;
    }

    /**
     * Phones use type1. Other screens use type2, falling back to type1 when it is empty, which
     * optString gives for a missing key. If the chosen kind has a lang list, bURL and fname become
     * required and the URL is built per locale. A missing type1 key or malformed contents
     * propagate as JSONException.
     */
    public static String parseResourceUrl(Context ctx, String contents) throws
            InvalidArgumentException, JSONException {

        String url;

        if (contents == null) {
            Slog.e(TAG, "fail to get resource url. invalid params");
            throw new InvalidArgumentException();
        }

        JSONObject jo = new JSONObject(contents);
        String type1Url = jo.getString("type1");
        String type2Url = jo.optString("type2");

        JSONArray type1_Locale = jo.optJSONArray("lang1");
        JSONArray type2_Locale = jo.optJSONArray("lang2");

        if (DeviceInfo.getScreenType(ctx) == DeviceInfo.SCREEN_TYPE_PHONE) {

            if (type1_Locale == null) {
                url = type1Url;
            } else {
                String baseUrl = jo.getString("bURL");
                String filename = jo.getString("fname");
                url = getResourceUrlByLocale("type1", baseUrl, filename, type1_Locale,
                        type1Url);
            }

        } else {

            if (type2_Locale == null) {
                if(!TextUtils.isEmpty(type2Url)) {
                    url = type2Url;
                } else {
                    url = type1Url;
                }
            } else {
                String baseUrl = jo.getString("bURL");
                String filename = jo.getString("fname");
                url = getResourceUrlByLocale("type2", baseUrl, filename, type2_Locale,
                        type2Url);
            }

        }

        return url;
    }


    /**
     * Returns the first key starting with the device language value, or null when that value is
     * empty or nothing matches; the iterator is consumed as it goes.
     */
    private static String getSubLocale(Iterator<String> localeList) {
        String languageCode = DeviceInfo.getLanguage();

        if(TextUtils.isEmpty(languageCode)) {
            return null;
        }

        while (localeList.hasNext()) {
            String locale = localeList.next();

            if (locale.startsWith(languageCode)) {
                return locale;
            }
        }

        return null;
    }

    /**
     * Same prefix match over the array in index order, so the earliest match wins: with language
     * fr, [en_US, fr_FR, fr_CA] yields fr_FR.
     */
    private static String getSubLocale(JSONArray localeList) throws JSONException {
        String languageCode = DeviceInfo.getLanguage();

        if(TextUtils.isEmpty(languageCode)) {
            return null;
        }

        for (int i = 0; i < localeList.length(); i++) {
            String locale = localeList.getString(i);

            if (locale.startsWith(languageCode)) {
                return locale;
            }
        }

        return null;
    }
    /**
     * Prefers an exact match of the device locale, then the first entry sharing its language
     * prefix. On a match the result is baseUrl/typename/locale/filename, e.g.
     * base/type1/fr_FR/img.png, otherwise defaultUrl is kept. Returns null on any null argument or
     * JSONException.
     */
    private static String getResourceUrlByLocale(String typename, String baseUrl, String filename,
            JSONArray localeList, String defaultUrl) {

        if (typename == null || baseUrl == null || filename == null ||
                localeList == null || defaultUrl == null) {
            Slog.e(TAG, "fail to get res url by locale. invalid params");
            return null;
        }

        String url = defaultUrl;
        String locale = DeviceInfo.getLocale();
        String resource_locale = null;

        try {
            for (int i = 0; i < localeList.length(); i++) {
                if (locale.equals(localeList.getString(i))) {
                    resource_locale = locale;
                    break;
                }
            }

            if (resource_locale == null) {
                resource_locale = getSubLocale(localeList);

                Slog.d(TAG, "use sub locale : " + resource_locale);
            }

            if (resource_locale != null) {
                url = baseUrl + "/" + typename + "/" + resource_locale + "/" + filename;
            } else {
                Slog.d(TAG, "cannot get resource locale:"
                        + locale + ". use default url");
            }
        } catch (JSONException e) {
            Slog.e(TAG, "fail to get res url by locale."+e.toString());
            return null;
        }

        return url;
    }

    /**
     * The text is cut to the span from the first { to the last }. With no { the index is -1, so
     * substring throws and the card ends as WrongCardDataException. IOException from reading
     * propagates unchanged. Text contents are parsed before image contents.
     */
    public static void parseResource(Context ctx, Card card)
            throws WrongCardDataException, InvalidArgumentException,
                IOException, NotSupportedTypeException, LocaleNotMatchException {

        try {
            String text = FileIOUtils.readTextFile(CardData.getCardTxtFilePath(ctx, card.getMid()));
            text = text.substring(text.indexOf('{'), text.lastIndexOf('}') + 1);
            JSONObject jo_text = new JSONObject(text);
            JSONObject jo_language = getTextResourceByLanguage(jo_text);

            CardParser parser = getParser(card);
            parser.parseTextContents(card, jo_language);
            parser.parseImageContents(ctx, card);
        } catch (IndexOutOfBoundsException | JSONException e) {
            Slog.w(TAG, "[" + card.getMid() + "] " + e.toString());
            Slog.e(TAG, "[" + card.getMid() + "] invalid resource");
            throw new WrongCardDataException();
        }

    }

    /**
     * Tries the exact device locale key, then the first key starting with the device language,
     * then en_US built from Locale.US, and otherwise throws LocaleNotMatchException. A chosen key
     * whose value is not an object becomes WrongCardDataException.
     */
    private static JSONObject getTextResourceByLanguage(JSONObject jo) throws WrongCardDataException,
            LocaleNotMatchException {

        JSONObject jo_language;

        try {
            String locale = DeviceInfo.getLocale();

            if (!jo.has(locale)) {
                locale = getSubLocale(jo.keys());

                if(TextUtils.isEmpty(locale)) {
                    // use default locale string
                    locale = Locale.US.getLanguage() + "_" + Locale.US.getCountry();

                    if(jo.has(locale)) {
                        Slog.d(TAG, "use default locale");
                    } else {
                        throw new LocaleNotMatchException();
                    }
                } else {
                    Slog.d(TAG, "use sub locale : " + locale);
                }
            }

            jo_language = jo.getJSONObject(locale);
        } catch (JSONException e) {
            Slog.w(TAG, e.toString());
            Slog.e(TAG, "invalid text resource");
            throw new WrongCardDataException();
        }

        return jo_language;
    }

    /**
     * Called by parseResource with the language block chosen for the device.
     */
    abstract
    public void parseTextContents(Card card, JSONObject jo_language)
            throws WrongCardDataException, InvalidArgumentException;

    /**
     * Called by parseResource right after parseTextContents.
     */
    abstract
    public void parseImageContents(Context ctx, Card card)
            throws WrongCardDataException, InvalidArgumentException;


    /**
     * Adds a left-to-right mark at the start and after each line break, matched
     * case-insensitively. Example, HTML: "a<BR>b" becomes LRM + "a<br>" + LRM + "b", with the
     * break rewritten in lower case. Null or empty input is returned as is.
     */
    public String applyLRMUnicode(String originText, boolean isHtmlText) {

        if(TextUtils.isEmpty(originText)) {
            return originText;
        }

        final char LRM = '\u200e'; // left-to-right mark in unicode
        String LINE_BREAKS;

        if(isHtmlText) {
            LINE_BREAKS = "<br>";
        } else {
            LINE_BREAKS = "\n";
        }

        return LRM + originText.replaceAll("(?i)" + LINE_BREAKS, LINE_BREAKS + LRM);
    }
}
