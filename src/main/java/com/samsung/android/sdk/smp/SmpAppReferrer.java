package com.samsung.android.sdk.smp;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.samsung.android.sdk.smp.common.util.ApiValidationCheckUtil;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;

import java.util.Map;
import java.util.Set;

/**
 * This class contains SDK methods related to the App Referrer database.
 */
public class SmpAppReferrer {

    /**
     * Sets value for a single key into App Referrer database.
     * <p>
     * A null value is stored as an empty string.
     *
     * @param context      Context instance
     * @param referrerKey  Name for the App Referrer property.
     * @param value        Value for the App Referrer property.
     */
    public static void set(Context context, String referrerKey, String value) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        // Only the context and the key must be non-null; the value is allowed to be null.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context),
                new Pair<String, Object>("key", referrerKey));
        // The raw context is passed on here, not its application context. A null value becomes "",
        // so set(ctx, "k", null) stores an empty string under "k".
        SmpInterfaceImpl.setAppReferrer(context, referrerKey, value == null ? "" : value);
    }

    /**
     * Sets values for multiple keys into App Referrer database.
     *
     * @param context    Context instance
     * @param map        Map containing referrer keys and their values
     */
    public static void set(Context context, Map<String, String> map) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        // Only the map itself is checked for null; null values inside it are not turned into "" as
        // in the single-key form.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context),
                new Pair<String, Object>("data", map));
        SmpInterfaceImpl.setAppReferrer(context, map);
    }

    /**
     * Returns the value of an App Referrer property.
     *
     * @param context     Context instance
     * @param referrerKey Name for the App Referrer property.
     * @return String     Value for the App Referrer property.
     */
    public static String get(Context context, String referrerKey) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        // A null key is rejected before any database access.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context),
                new Pair<String, Object>("key", referrerKey));
        return SmpInterfaceImpl.getAppReferrer(context, referrerKey);
    }

    /**
     * Returns the set of App Referrer keys present in the database.
     *
     * @param context  Context instance
     * @return         Set of String containing the keys
     */
    public static Set<String> keySet(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        return SmpInterfaceImpl.getAppReferrerKeySet(context);
    }

    /**
     * Clears the value against a referrer key.
     *
     * @param context      Context instance
     * @param referrerKey  Name for the App Referrer property.
     */
    public static void clear(Context context, String referrerKey) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        // Clearing one key needs a non-null key, just as set and get do.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context),
                new Pair<String, Object>("key", referrerKey));
        SmpInterfaceImpl.clearAppReferrer(context, referrerKey);
    }

    /**
     * Clears all the values set into Referrer database.
     *
     * @param context    Context instance
     */
    public static void clearAll(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        // Only the context is checked before every App Referrer value is cleared.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        SmpInterfaceImpl.clearAllAppReferrer(context);
    }

    /**
     * Parses the referrer of the given landing intent into a map of referrer keys and their values.
     *
     * @param landingIntent     Intent received by the deep link activity.
     * @return                  Map of referrer keys and their values
     */
    public static Map<String, String> parseReferrer(Intent landingIntent) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException {
        // No context is needed here, so only the intent is checked. This is the only method in
        // this class that does not declare DBException.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("landingIntent", landingIntent));
        return SmpInterfaceImpl.getParsedReferrerMap(landingIntent);
    }
}
