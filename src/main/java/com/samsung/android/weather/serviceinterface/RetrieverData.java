/*
 * Wraps an Android Bundle that carries an integer request type under "request_type" and a nested
 * payload Bundle under "data". The static pack and packList methods build that outer Bundle. To do
 * so, DATA.packData and DATA.packDataList pick a payload key from the runtime class of the object,
 * or of a list's first element. unpackData and unpackDataList read the payload back using the key
 * derived from the simple name of the class the caller asks for. The string and int accessors all
 * go through getDataBundle, so they work only when the wrapped Bundle holds a nested "data"
 * Bundle; otherwise they log and return a fallback.
 */
package com.samsung.android.weather.serviceinterface;

import android.os.Bundle;
import android.os.Parcelable;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.BroadCastInfo;
import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.ThemeInfo;
import com.samsung.android.weather.common.base.info.UpdateCheckInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;

import java.util.ArrayList;
import java.util.List;

public class RetrieverData {

    /**
     * Prefix that keeps list keys apart from single-object keys built from the same class name.
     */
    private static final String LIST = "list";
    public static final String REQUESTTYPE = "request_type";
    public static final String DATA_KEY = "data";


    /**
     * The constructor stores the given reference directly, so writes through the put methods land
     * in the caller's Bundle.
     */
    public Bundle bundle;

    public RetrieverData(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns this for chaining; when there is no nested data Bundle, the write is dropped apart
     * from the debug log.
     */
    public RetrieverData putDataString(String key, String value) {
        Bundle dataBundle = RetrieverData.getDataBundle(bundle);

        if (dataBundle == null) {
            SLog.d("", "dataBundle is null!");
            return this;
        }

        dataBundle.putString(key, value);

        return this;
    }

    /**
     * Returns "" only when the nested Bundle is missing; a missing key inside an existing payload
     * gives Bundle.getString's null instead.
     */
    public String getDataString(String key) {
        Bundle dataBundle = RetrieverData.getDataBundle(bundle);

        if (dataBundle == null) {
            SLog.d("", "dataBundle is null!");
            return "";
        }

        return dataBundle.getString(key);
    }

    public RetrieverData putDataInt(String key, int value) {
        Bundle dataBundle = RetrieverData.getDataBundle(bundle);

        if (dataBundle == null) {
            SLog.d("", "dataBundle is null!");
            return this;
        }

        RetrieverData.DATA.putDataInt(dataBundle, key, value);

        return this;
    }

    /**
     * defaultValue comes back in two cases: when there is no nested Bundle, and when the key is
     * absent from it.
     */
    public int getDataInt(String key, int defaultValue) {
        Bundle dataBundle = RetrieverData.getDataBundle(bundle);

        if (dataBundle == null) {
            SLog.d("", "dataBundle is null!");
            return defaultValue;
        }

        return RetrieverData.DATA.getDataInt(dataBundle, key, defaultValue);
    }


    public static class DATA {

        public static final String SEARCH_QUERY = "searchquery";
        public static final String ELASPED_QUERY = "elasped";

        public static Bundle putDataInt(Bundle bundle, String key, int value) {
            bundle.putInt(key, value);
            return bundle;
        }

        public static int getDataInt(Bundle bundle, String key, int defaultValue) {
            return bundle.getInt(key, defaultValue);
        }

        public static Bundle packData(Parcelable data) {
            // A Parcelable List is only logged here; it still falls through and is packed below as
            // a single object.
            if (data instanceof List) {
                SLog.e("", "wrong usage.. this should not be used for list data");
            }

            // A ready-made Bundle is used as the payload unchanged, so its own keys are kept.
            if (data instanceof Bundle) {
                return (Bundle) data;
            }

            Bundle bundle = new Bundle();
            // Types outside the chain below keep this initial key, which none of unpackData's
            // branches look up.
            String key = "";

            // The first matching instanceof wins, and the key is the simple name; for example, a
            // WeatherInfo is stored under "WeatherInfo".
            if (data instanceof WeatherInfo) {
                key = getKey(WeatherInfo.class);
            } else if (data instanceof BriefInfo) {
                key = getKey(BriefInfo.class);
            } else if (data instanceof ReportWrongCityInfo) {
                key = getKey(ReportWrongCityInfo.class);
            } else if (data instanceof UpdateCheckInfo) {
                key = getKey(UpdateCheckInfo.class);
            } else if (data instanceof SettingInfo) {
                key = getKey(SettingInfo.class);
            }

            bundle.putParcelable(key, data);
            return bundle;
        }

        public static <T extends Parcelable> T unpackData(Bundle bundle, Class dataClass) {
            // Sets the class loader so the Bundle can rebuild the Parcelable as the requested
            // class when it is read.
            bundle.setClassLoader(dataClass.getClassLoader());

            // Matching is by simple name, so any class sharing one of these simple names hits the
            // same branch; unlisted classes get null.
            if (dataClass.getSimpleName().equals(WeatherInfo.class.getSimpleName())) {
                return bundle.getParcelable(getKey(WeatherInfo.class));
            } else if (dataClass.getSimpleName().equals(BriefInfo.class.getSimpleName())) {
                return bundle.getParcelable(getKey(BriefInfo.class));
            } else if (dataClass.getSimpleName().equals(ReportWrongCityInfo.class.getSimpleName())) {
                return bundle.getParcelable(getKey(ReportWrongCityInfo.class));
            } else if (dataClass.getSimpleName().equals(UpdateCheckInfo.class.getSimpleName())) {
                return bundle.getParcelable(getKey(UpdateCheckInfo.class));
            } else if (dataClass.getSimpleName().equals(SettingInfo.class.getSimpleName())) {
                return bundle.getParcelable(getKey(SettingInfo.class));
            }
            return null;
        }

        public static Bundle packDataList(ArrayList<? extends Parcelable> data) {
            // Because data is declared as an ArrayList, this test fails only for null, so a null
            // list returns null instead of a Bundle.
            if (!(data instanceof List)) {
                SLog.e("", "wrong usage.. this should not be used for data");
                return null;
            }

            Bundle bundle = new Bundle();
            String key = "";
            // An empty list yields an empty Bundle with no entry. The key comes from the first
            // element only; for example, a list of BriefInfo goes under "listBriefInfo".
            if (data != null && data.size() > 0) {

                Parcelable item = data.get(0);
                if (item instanceof WeatherInfo) {
                    key = getListKey(WeatherInfo.class);
                } else if (item instanceof BriefInfo) {
                    key = getListKey(BriefInfo.class);
                } else if (item instanceof SearchInfo) {
                    key = getListKey(SearchInfo.class);
                } else if (item instanceof ThemeInfo) {
                    key = getListKey(ThemeInfo.class);
                } else if (item instanceof BroadCastInfo) {
                    key = getListKey(BroadCastInfo.class);
                } else if (item instanceof RecommendInfo) {
                    key = getListKey(RecommendInfo.class);
                }
                bundle.putParcelableArrayList(key, data);
            }
            return bundle;
        }

        /**
         * Reads the list stored by packDataList; a missing key gives null, as with an empty packed
         * list.
         */
        public static <T extends Parcelable> ArrayList<T> unpackDataList(Bundle bundle, Class dataClass) {
            bundle.setClassLoader(dataClass.getClassLoader());
            if (dataClass.getSimpleName().equals(WeatherInfo.class.getSimpleName())) {
                return bundle.getParcelableArrayList(getListKey(WeatherInfo.class));
            } else if (dataClass.getSimpleName().equals(BriefInfo.class.getSimpleName())) {
                return bundle.getParcelableArrayList(getListKey(BriefInfo.class));
            } else if (dataClass.getSimpleName().equals(SearchInfo.class.getSimpleName())) {
                return bundle.getParcelableArrayList(getListKey(SearchInfo.class));
            } else if (dataClass.getSimpleName().equals(ThemeInfo.class.getSimpleName())) {
                return bundle.getParcelableArrayList(getListKey(ThemeInfo.class));
            } else if (dataClass.getSimpleName().equals(BroadCastInfo.class.getSimpleName())) {
                return bundle.getParcelableArrayList(getListKey(BroadCastInfo.class));
            } else if (dataClass.getSimpleName().equals(RecommendInfo.class.getSimpleName())) {
                return bundle.getParcelableArrayList(getListKey(RecommendInfo.class));
            }
            return null;
        }
    }

    /**
     * The type sits at the top level beside the payload; for example, pack(3, info) with a
     * WeatherInfo gives {request_type: 3, data: {WeatherInfo: info}}. packData always returns a
     * Bundle, which the cast relies on.
     */
    public static RetrieverData pack(int type, Parcelable data) {
        Parcelable packData = DATA.packData(data);
        Bundle dataBundle = new Bundle();
        dataBundle.putInt(RetrieverData.REQUESTTYPE, type);
        dataBundle.putBundle(RetrieverData.DATA_KEY, (Bundle) packData);
        return new RetrieverData(dataBundle);
    }

    /**
     * Returns null when there is no nested Bundle; T is unchecked, so the caller's declared type
     * must match the stored object.
     */
    public <T extends Parcelable> T unpackData(Class dataClass) {

        Bundle dataBundle = RetrieverData.getDataBundle(bundle);

        if (dataBundle == null) {
            return null;
        }

        T data = RetrieverData.DATA.unpackData(dataBundle, dataClass);
        return data;
    }

    public static RetrieverData packList(int type, ArrayList<? extends Parcelable> data) {
        // For a null list packDataList returns null, so the "data" entry holds null and
        // unpackDataList later returns null.
        Parcelable packData = DATA.packDataList(data);
        Bundle dataBundle = new Bundle();
        dataBundle.putInt(RetrieverData.REQUESTTYPE, type);
        dataBundle.putBundle(RetrieverData.DATA_KEY, (Bundle) packData);
        return new RetrieverData(dataBundle);
    }

    public <T extends Parcelable> ArrayList<T> unpackDataList(Class dataClass) {
        Bundle dataBundle = RetrieverData.getDataBundle(bundle);
        if (dataBundle == null) {
            return null;
        }
        ArrayList<T> dataList = DATA.unpackDataList(dataBundle, dataClass);
        return dataList;
    }

    /**
     * Bundle.getInt yields 0 when no request type was stored.
     */
    public int getType() {
        return bundle.getInt(REQUESTTYPE);
    }

    /**
     * Takes the outer Bundle, not the payload; it gives null when "data" is absent or is not a
     * Bundle.
     */
    public static Bundle getDataBundle(Bundle bundle) {
        return bundle.getBundle(DATA_KEY);
    }

    public static String getKey(Class classObj) {
        return classObj.getSimpleName();
    }

    /**
     * For example, SearchInfo maps to "listSearchInfo", distinct from the single-object key
     * "SearchInfo".
     */
    public static String getListKey(Class classObj) {
        return LIST + classObj.getSimpleName();
    }
}
