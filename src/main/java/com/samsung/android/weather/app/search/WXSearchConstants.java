/*
 * Names the constants of the search screen: keys for saved instance state, the name and key of the
 * recommendation preference, and integer codes for tabs, keyboard and search view states, errors,
 * theme steps and save sources. Each group sits in an annotation interface whose members are
 * implicitly public static final, so callers write, for example, TabIdx.THEME.
 */
package com.samsung.android.weather.app.search;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WXSearchConstants {

    /**
     * SOURCE retention drops the annotation from compiled classes; only its constant members are
     * used at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SaveInstanceKey {
        String SEARCH_KEY = "searchKey";

        String SEARCH_ENTITY_ID = "searchEntityId";
        String SEARCH_ENTITY_CITYNAME = "searchEntityCityName";
        String SEARCH_ENTITY_HIGHLIGHTED_CITY_NAME = "searchEntityHighlightedCityName";
        String SEARCH_ENTITY_STATE_NAME = "searchEntityStateName";
        String SEARCH_ENTITY_COUNTRY_NAME = "searchEntityCountryName";
        String SEARCH_ENTITY_STATE_N_COUNTRY_NAME = "searchEntityStateNCountryName";
        String SEARCH_ENTITY_KEY = "searchEntityKey";

        String SEARCH_VIEW_FOCUS_STATUS = "searchViewFocusStatus";
        String CURRENT_TAB = "currentTab";
        String KEYBOARD_STATUS = "keyboardStatus";

        String NOTICE_VISIBLE = "noticeVisible";
        String NOTICE_MSG = "noticeMsg";
        String SEARCH_LIST_VISIBLE = "searchListVisible";
        String AUTOCOMPLETE_KEY = "autocompleteKey";

        String THEME_CURRENT_STEP = "themeCurrentStep";
        String IS_IN_THEME_STEP = "isInThemeStep";

        String THEME_CATEGORY = "themeCategory";
        String THEME_REGION = "themeRegion";
        String THEME_TITLE = "themeTitle";
    }

    public static final String KEY_EXIST = "exist";

    @Retention(RetentionPolicy.SOURCE)
    public @interface RecommendPreference {
        String NAME = "recommend";
        String KEY_DATA = "recommend_cities";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TabIdx {
        int SEARCH = 0;
        int THEME = 1;
    }

    /**
     * Each non-zero value is a distinct bit, so values can be OR-ed together without clashing, for
     * example SHOW | DELAY gives 5.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Keyboard {
        int NONE = 0;
        int SHOW = 1;
        int HIDE = 2;
        int DELAY = 4;
        int MIN = 8;

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchView {
        int NONE = 0;
        int FOCUS_ON = 1;
        int FOCUS_OFF = 2;
        /**
         * Like Keyboard, the non-zero values are distinct bits.
         */
        int REQUEST_FOCUS_ON = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
        int KEY_EMPTY = 0;
        int NO_RESULT = 1;

        /**
         * Kept far outside the 0 and 1 codes so it cannot be mistaken for a real result.
         */
        int UNKNOWN = -999;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ThemeStep {
        /**
         * NONE sits below the ordered steps 0 to 2, which run from category through region to
         * place.
         */
        int NONE = -1;
        int CATEGORY = 0;
        int REGION = 1;
        int PLACE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SaveFrom {
        int RECOMMEND = 0;
        int SEARCH = 1;
        int THEME = 2;
    }


}
