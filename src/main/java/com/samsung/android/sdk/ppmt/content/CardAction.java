/*
 * Models what happens when a card is tapped: open an app, a URL or an intent, or, for promo type
 * "2", an ignore or api action. parse(JSONObject) builds the list from a server "action" array,
 * turning typed "extra" entries into a Bundle. toBundle and parse(Bundle) carry an action through
 * Android components using the same keys, so the two must stay in step. The static isValid accepts
 * a list only if every action passes its type rules, and getReferrerString builds the referrer
 * text sent for click tracking.
 */
package com.samsung.android.sdk.ppmt.content;

import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardAction {
	
    private static final String TAG = CardAction.class.getSimpleName();

    /**
     * Checked by isValid against "app", "url", "intent", "ignore" and "api".
     */
    public String mType;
    public String mPackageName;
    public String mUrl;
    public String mAppParam;
    /**
     * Referrer keys from "ref"; getReferrerString uses only entries equal to "mid".
     */
    public ArrayList<String> mReferrer;
	
    public String mAction;
    /**
     * Compared with CardData's activity, receiver and service constants; 0 means not set.
     */
    public int mComponent;
    public String mData;
    public String mClassName;
    public Bundle mExtra;
    
    /**
     * A missing "action" array, an entry without "type" or any bad extra throws, and the whole
     * list is lost. Optional fields fall back to null or 0.
     */
    public static ArrayList<CardAction> parse(JSONObject jo) throws JSONException {
        ArrayList<CardAction> list = new ArrayList<CardAction>();
        JSONObject jo_action;
        JSONArray ja_action = jo.getJSONArray("action");
        for (int i = 0; i < ja_action.length(); i++) {
            jo_action = ja_action.getJSONObject(i);
            CardAction action = new CardAction();
            action.mType = jo_action.getString("type");
            // A null fallback, rather than an empty string, keeps absent fields null so that they
            // round-trip through toBundle as null.
            action.mPackageName = jo_action.optString("pkg", null);

            action.mUrl = jo_action.optString("url", null);
            action.mAppParam = jo_action.optString("appParam", null);
            
            // KPI referrer 변환
            JSONArray ja_ref = jo_action.optJSONArray("ref");
            // An empty or missing "ref" leaves mReferrer null, which makes getReferrerString
            // return null.
            if (ja_ref != null && ja_ref.length() > 0) {
                action.mReferrer = new ArrayList<String>();
                for (int j=0; j<ja_ref.length(); j++) {
                    action.mReferrer.add(ja_ref.getString(j));
                }    
            }
            
            action.mAction = jo_action.optString("action", null);
            action.mComponent = jo_action.optInt("comp", 0);
            action.mData = jo_action.optString("data", null);
            action.mClassName = jo_action.optString("cls", null);
            action.mExtra = parseIntentExtras(jo_action);
            
            list.add(action);
        }
        return list;
    }

    /**
     * Does no checks: missing keys become null and a missing "comp" becomes 0.
     */
    public static CardAction parse(Bundle bundle) {
    	CardAction action = new CardAction();
    	
        action.mType = bundle.getString("type");
        action.mUrl = bundle.getString("url");
        action.mPackageName = bundle.getString("pkg");
        action.mAppParam = bundle.getString("appParam");
        action.mReferrer = bundle.getStringArrayList("ref");
        action.mAction = bundle.getString("action");
        action.mComponent = bundle.getInt("comp", 0);
        action.mData = bundle.getString("data");
        action.mClassName = bundle.getString("cls");
        action.mExtra = bundle.getBundle("extra");
    	
    	return action;
    }
    
    public Bundle toBundle() {
    	Bundle bundle = new Bundle();

    	bundle.putString("type", mType);
    	bundle.putString("url", mUrl);
    	bundle.putString("pkg", mPackageName);
    	bundle.putString("appParam", mAppParam);
    	bundle.putStringArrayList("ref", mReferrer);
    	bundle.putString("action", mAction);
    	bundle.putInt("comp", mComponent);
    	bundle.putString("data", mData);
    	bundle.putString("cls", mClassName);
    	bundle.putBundle("extra", mExtra);
    	
    	return bundle;
    }
    
    /**
     * Each extra is an array [typeCode, key, value]; for example [CardData.DATA_TYPE_INT, "n", 3]
     * puts int 3 under "n". Unknown type codes are skipped. A missing or empty "extra" returns
     * null rather than an empty Bundle.
     */
    private static Bundle parseIntentExtras(JSONObject jo_action) throws JSONException {
        Bundle bundle = null;

        JSONArray ja_extras = jo_action.optJSONArray("extra");
        if (ja_extras != null && ja_extras.length()>0) {
            bundle = new Bundle();
            JSONArray ja_extra;
            String key;
            for (int i = 0; i < ja_extras.length(); i++) {
                ja_extra = ja_extras.getJSONArray(i);
                key = ja_extra.getString(1);
                switch (ja_extra.getInt(0)) {
                    case CardData.DATA_TYPE_BOOLEAN:
                        bundle.putBoolean(key, ja_extra.getBoolean(2));
                        break;
                    case CardData.DATA_TYPE_INT:
                        bundle.putInt(key, ja_extra.getInt(2));
                        break;
                    case CardData.DATA_TYPE_INT_ARRAY:
                        bundle.putIntArray(key, parseToIntArray(ja_extra.getJSONArray(2)));
                        break;
                    case CardData.DATA_TYPE_INT_ARRAYLIST:
                        bundle.putIntegerArrayList(key, parseToIntArrayList(ja_extra.getJSONArray(2)));
                        break;
                    case CardData.DATA_TYPE_LONG:
                        bundle.putLong(key, ja_extra.getLong(2));
                        break;
                    case CardData.DATA_TYPE_STRING:
                        bundle.putString(key, ja_extra.getString(2));
                        break;
                    case CardData.DATA_TYPE_STRING_ARRAY:
                        bundle.putStringArray(key, parseToStringArray(ja_extra.getJSONArray(2)));
                        break;
                    case CardData.DATA_TYPE_STRING_ARRAYLIST:
                        bundle.putStringArrayList(key, parseToStringArrayList(ja_extra.getJSONArray(2)));
                        break;
                    case CardData.DATA_TYPE_DOUBLE:
                        bundle.putDouble(key, ja_extra.getDouble(2));
                        break;
                    case CardData.DATA_TYPE_FLOAT:
                        // The double is narrowed to float, which can lose precision.
                        bundle.putFloat(key, (float) ja_extra.getDouble(2));
                        break;
                    case CardData.DATA_TYPE_SHORT:
                        // The int is cast to short, so 70000 becomes 4464, which is 70000 - 65536.
                        bundle.putShort(key, (short) ja_extra.getInt(2));
                        break;
                }
            }
        }
        return bundle;
    }

    /**
     * These helpers throw on a null or empty array, and that aborts the whole parse.
     */
    private static ArrayList<Integer> parseToIntArrayList(JSONArray extra) throws JSONException {
        int cnt = ((extra == null) ? -1 : extra.length());
        if (cnt <= 0) {
            throw new JSONException("Invalid JSONArray");
        }
        ArrayList<Integer> array = new ArrayList<Integer>();
        for (int i=0; i<cnt; i++) {
            array.add(Integer.valueOf(extra.getInt(i)));
        }
        return array;
    }

    private static ArrayList<String> parseToStringArrayList(JSONArray extra) throws JSONException {
        int cnt = ((extra == null) ? -1 : extra.length());
        if (cnt <= 0) {
            throw new JSONException("Invalid JSONArray");
        }
        ArrayList<String> array = new ArrayList<String>();
        for (int i=0; i<cnt; i++) {
            array.add(extra.getString(i));
        }
        return array;
    }

    private static int[] parseToIntArray(JSONArray extra) throws JSONException {
        int cnt = ((extra == null) ? -1 : extra.length());
        if (cnt <= 0) {
            throw new JSONException("Invalid JSONArray");
        }
        int[] array = new int[cnt];
        for (int i=0; i<cnt; i++) {
            array[i] = extra.getInt(i);
        }
        return array;
    }

    private static String[] parseToStringArray(JSONArray extra) throws JSONException {
        int cnt = ((extra == null) ? -1 : extra.length());
        if (cnt <= 0) {
            throw new JSONException("Invalid JSONArray");
        }
        String[] array = new String[cnt];
        for (int i=0; i<cnt; i++) {
            array[i] = extra.getString(i);
        }
        return array;
    }

    /**
     * A null or empty list is invalid, and one bad action makes the whole list invalid.
     */
    public static boolean isValid(ArrayList<CardAction> actions, String appPromoType) {
        boolean ret = false;
        if (actions != null && actions.size() > 0) {
            for (CardAction action : actions) {
                if (!action.isValid(appPromoType)) {
                    return false;
                }
            }
            ret = true;
        }
        return ret;
    }
    
    /**
     * 
     * @param appPromoType
     *          in case of strict action spec
     */
    private boolean isValid(String appPromoType) {
        if ("app".equals(mType)) {
            return !TextUtils.isEmpty(mPackageName);
        } else if ("url".equals(mType)) {
            return !TextUtils.isEmpty(mUrl);
        } else if ("intent".equals(mType)) {
            if (TextUtils.isEmpty(mPackageName)) {
                return false;
            }
			
            switch (mComponent) {
            case CardData.COMPONENT_ACTIVITY:
			case CardData.COMPONENT_RECEIVER:
			case CardData.COMPONENT_SERVICE:
				return true;
			}
        } else if ("2".equals(appPromoType) && ("ignore".equals(mType) || ("api".equals(mType) && !TextUtils.isEmpty(mUrl)))) {
            return true;
        }
        return false;
    }    
    
    /**
     * Adds "mid=<mid>" for each "mid" key and joins them with "|": ref ["mid","x","mid"] with mid
     * "42" gives "mid=42|mid=42". A list with no "mid" key returns an empty string, not null.
     */
    public String getReferrerString(String mid) {
        String referrer = null;
        if (mReferrer != null) {
            referrer = new String();
            String key;
            String PARAMS_DELIMITER = "|";
            for (int i=0; i<mReferrer.size(); i++) {
                key = mReferrer.get(i);
                if ("mid".equals(key)) {
                    if (!TextUtils.isEmpty(referrer)) {
                        referrer += PARAMS_DELIMITER;    
                    }
                    referrer += key + "=" + mid;
                }
            }
            Slog.d(TAG, "[" + mid + "] referrer : " + referrer);
        }
        return referrer;
    }
}
