package com.samsung.android.sdk.smp;

import android.content.Context;
import android.util.Pair;

import com.samsung.android.sdk.smp.common.util.ApiValidationCheckUtil;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;

import java.util.Map;
import java.util.Set;

/**
 * This class contains SDK methods related to the App Filter database.
 */
public class SmpAppFilter {

    /**
     * Sets value for a single key into App Filter database.
     * <p>
     * A null value is stored as an empty string.
     *
     * @param context    Context instance
     * @param filterKey  Name for the AppFilter property.
     * @param value      Value for the App Filter property.
     */
    public static void set(Context context, String filterKey, String value) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        // Only the context and the key must be non-null; the value is allowed to be null.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context),
                new Pair<String, Object>("key", filterKey));
        // The raw context is passed on here, not its application context as in Smp. A null value
        // becomes "", so set(ctx, "k", null) stores an empty string under "k".
        SmpInterfaceImpl.setAppFilter(context, filterKey, value == null ? "" : value);
    }

    /**
     * Sets values for multiple keys into App Filter database.
     *
     * @param context    Context instance
     * @param map        Map containing filter keys and their values
     */
    public static void set(Context context, Map<String, String> map) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        // Only the map itself is checked for null; its keys and values are passed on unchanged,
        // unlike the single-key form, which replaces a null value with "".
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context),
                new Pair<String, Object>("data", map));
        SmpInterfaceImpl.setAppFilter(context, map);
    }

    /**
     * Returns the value of an App Filter property.
     *
     * @param context     Context instance
     * @param filterKey   Name for the App Filter property.
     * @return String     Value for the App Filter property.
     */
    public static String get(Context context, String filterKey) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        // A null key is rejected before any database access.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context),
                new Pair<String, Object>("key", filterKey));
        return SmpInterfaceImpl.getAppFilter(context, filterKey);
    }

    /**
     * Returns the set of App Filter keys present in the database
     *
     * @param context  Context instance
     * @return         Set of String containing the keys
     */
    public static Set<String> keySet(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        return SmpInterfaceImpl.getAppFilterKeySet(context);
    }

    /**
     * Clears the value against a filter key.
     *
     * @param context    Context instance
     * @param filterKey  Name for the AppFilter property.
     */
    public static void clear(Context context, String filterKey) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        // Clearing one key needs a non-null key, just as set and get do.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context),
                new Pair<String, Object>("key", filterKey));
        SmpInterfaceImpl.clearAppFilter(context, filterKey);
    }

    /**
     * Clears all the values set into AppFilter database.
     *
     * @param context    Context instance
     */
    public static void clearAll(Context context) throws SmpException.NullArgumentException,
            SmpException.IllegalStateException, SmpException.DBException {
        // Only the context is checked before every App Filter value is cleared.
        ApiValidationCheckUtil.checkSmpApiValidity(new Pair<String, Object>("context", context));
        SmpInterfaceImpl.clearAllAppFilter(context);
    }
}
