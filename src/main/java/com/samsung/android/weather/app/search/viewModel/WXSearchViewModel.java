/*
 * Backs the city-search screen, which has a search tab and a theme tab, by exposing observable
 * fields and lists for data binding and single-shot events for the host activity. Four flows feed
 * the UI: keyword searches, recommended cities cached in shared preferences, a step-by-step theme
 * browser, and current-location lookup through a precondition-gated client. All of them end in
 * saveLocation or the location listener, which report a stored city id on the save-done event.
 * Search, theme-category and save requests are tracked as Disposables, so clearRequest can cancel
 * them and let each doOnDispose handler restore the view flags.
 */
package com.samsung.android.weather.app.search.viewModel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.precondition.provider.WXGCLConditionProvider;
import com.samsung.android.weather.app.common.usecase.WXUSearchCity;
import com.samsung.android.weather.app.search.WXSearchConstants;
import com.samsung.android.weather.app.search.WXSearchUtil;
import com.samsung.android.weather.app.search.adapter.WXThemeRecyclerAdapter;
import com.samsung.android.weather.app.search.entity.WXSearchEntity;
import com.samsung.android.weather.app.search.entity.WXSearchUIMapper;
import com.samsung.android.weather.app.search.model.WXSearchModel;
import com.samsung.android.weather.app.search.model.WXThemeDataModel;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.usecase.WXUFetch;
import com.samsung.android.weather.domain.usecase.WXUForecast;
import com.samsung.android.weather.domain.usecase.WXUSearch;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.infrastructure.analytics.Tracking.WXSearchTracking;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.debug.WXRxObservers;
import com.samsung.android.weather.infrastructure.system.lib.WXConnectivityInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXLocaleInterface;
import com.samsung.android.weather.infrastructure.system.lib.WXTelephonyInterface;
import com.samsung.android.weather.ui.common.WXErrorHandler;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.lifecycle.WXSingleLiveEvent;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;
import com.samsung.android.weather.ui.common.content.precondition.provider.WXCurrentLocationConditionProvider;
import com.samsung.android.weather.ui.common.content.precondition.provider.WXCurrentLocationUIProvider;
import com.samsung.android.weather.ui.common.content.service.client.WXCLClientDelegate;
import com.samsung.android.weather.ui.common.content.service.client.WXServiceClient;
import com.samsung.android.weather.ui.common.content.service.client.WXServiceClientListener;
import com.samsung.android.weather.ui.common.widget.WXToast;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.security.auth.DestroyFailedException;

public class WXSearchViewModel extends AndroidViewModel {
    private static final String LOG_TAG = "SEARCH";

    // Variable ::
    private Disposable mGetThemeCategoryDisposable;
    /**
     * Holds the running saveLocation chain; clearRequest disposes it, and its doOnDispose puts the
     * list, notice and search key back.
     */
    private Disposable mLocalWeatherDisposable;
    /**
     * Holds the latest performSearch chain; it is replaced on each search, and clearRequest
     * disposes whatever is current.
     */
    private Disposable mSearchDisposable;

    // DataModel ::
    private WXThemeDataModel mThemeDataModel;

    /**
     * Tab index that decides which flow is active; getThemeItems drops late theme results once
     * this no longer equals the theme tab.
     */
    public final ObservableInt currentTab = new ObservableInt(WXSearchConstants.TabIdx.SEARCH);
    /**
     * True while the theme browser is past its category step, which also makes the autocomplete
     * observers ignore results and errors.
     */
    public final ObservableBoolean isInThemeStep = new ObservableBoolean();
    public final ObservableField<String> themeTitle = new ObservableField<>();
    public final ObservableField<String> searchKey = new ObservableField<>();
    public final ObservableField<String> restoreAutocompleteKey = new ObservableField<>();
    /**
     * Command value watched by the view. setKeyboardStatus can re-send the same value by passing
     * through NONE first.
     */
    public final ObservableInt keyboardStatus = new ObservableInt();
    /**
     * Focus command for the search view, re-sent like keyboardStatus; callers pass both named
     * constants and the raw value 5.
     */
    public final ObservableInt searchViewFocusStatus = new ObservableInt();

    // ObservableList ::
    public final ObservableList<WXSearchEntity> searchItems = new ObservableArrayList<>();
    /**
     * Rows shown in the theme tab for whichever step the theme data model currently holds.
     */
    public final ObservableList<WXLocation> themeItems = new ObservableArrayList<>();

    // ObservableField ::
    public final ObservableBoolean themeProgressVisible = new ObservableBoolean();
    public final ObservableBoolean searchListVisible = new ObservableBoolean();
    /**
     * Shown together with noticeMsg when a search or autocomplete yields nothing; the handlers
     * keep it and searchListVisible from both being set at once.
     */
    public final ObservableBoolean noticeVisible = new ObservableBoolean();
    public final ObservableBoolean progressVisible = new ObservableBoolean();
    public final ObservableField<String> noticeMsg = new ObservableField<>();

    // ObservableBoolean ::
    public final ObservableBoolean locationVisible = new ObservableBoolean();

    // ObservableList ::
    public final ObservableList<WXLocation> recommendItems = new ObservableArrayList<>();

    // ObservableBoolean ::
    public final ObservableBoolean voiceIconVisible = new ObservableBoolean(true);

    // ObservableField ::
    public final ObservableField<String> savedSearchKey = new ObservableField<>();
    /**
     * Autocomplete text that is kept; the handlers set it and savedSearchKey in pairs, one holding
     * the text and the other cleared.
     */
    public final ObservableField<String> savedAutocompleteKey = new ObservableField<>();

    // SingleLiveEvent ::
    private final WXSingleLiveEvent<Boolean> mActionBarHomeAsUpEvent = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Void> mBackButtonEvent = new WXSingleLiveEvent<>();
    /**
     * Position of the theme row being loaded, or -1 to clear that state once loading finishes,
     * fails or is dropped.
     */
    private final WXSingleLiveEvent<Integer> mThemeItemClickEvent = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<String> mSaveDoneEvent = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<String> mSearchKeyUpdateToAdapterEvent = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<String> mAutoCompleteBeforeEvent = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<List<WXLocation>> mAutoCompleteResultEvent = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Void> mCurrentLocationEvent = new WXSingleLiveEvent<>();
    /**
     * Carries a two-element array: the current-location error code followed by the error resource
     * id.
     */
    private final WXSingleLiveEvent<int[]> mCurrentLocationFailEvent = new WXSingleLiveEvent<>();

    // SingleLiveEvent ::
    private final WXSingleLiveEvent<Integer> recommendError = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Integer> themeCategoryError = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Integer> themeListError = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Integer> autoCompleteError = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Integer> searchError = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Integer> recommendLocalError = new WXSingleLiveEvent<>();
    private final WXSingleLiveEvent<Integer> themeLocalError = new WXSingleLiveEvent<>();
    /**
     * Save failures from the search tab; its observer shows the result list again instead of
     * hiding it.
     */
    private final WXSingleLiveEvent<Integer> searchLocalError = new WXSingleLiveEvent<>();

    private final WXSingleLiveEvent<Void> speechRecognizer = new WXSingleLiveEvent<>();

    /**
     * Wall-clock millis of the last recommendItems refresh, or 0; it limits reloading the saved
     * recommend list to once per 60000 ms (one minute).
     */
    private long mRecommendUpdateTime = 0;
    /**
     * Set after a failed recommend fetch, so the next expired check answers with the base list
     * instead of fetching again; clearSearch clears it.
     */
    private boolean isRecommendError = false;

    /**
     * Current-location client. setCLServiceClient creates it and releaseCLServiceClient destroys
     * it; findCurrentLocation needs it to exist.
     */
    private WXCLClientDelegate mCLClient;

    public WXSearchViewModel(final Application application) {
        super(application);
    }

    /**
     * Registers the precondition manager under key 1, the key setCLServiceClient later reads, so
     * this must run first. The condition provider depends on whether the activity was launched
     * from the gear plug-in.
     */
    public void setPreconditionManager(final WXCompatActivity baseActivity, final int requestCode) {
        baseActivity.addPreconditionManager(1, new WXPreconditionManager(baseActivity.getApplicationContext(),
                (baseActivity.launchFromGearPlugIn()) ? new WXGCLConditionProvider() : new WXCurrentLocationConditionProvider(),
                new WXCurrentLocationUIProvider(baseActivity), requestCode));
    }

    /**
     * Wraps the precondition manager from key 1 and the service client in a delegate that reports
     * back through mCLClientListener, which drives the progress, keyboard and save-done state.
     */
    public void setCLServiceClient(final WXCompatActivity baseActivity, final WXServiceClient serviceClient, final int currentLocationResultCode) {
        mCLClient = new WXCLClientDelegate(baseActivity.getPreconditionManager(1), serviceClient, currentLocationResultCode);
        mCLClient.setListener(mCLClientListener);
    }

    /**
     * Destroys the client only if it is not already destroyed. The reference is nulled only after
     * destroy succeeds; a DestroyFailedException is printed and the client is kept.
     */
    public void releaseCLServiceClient() {
        try {
            if (mCLClient != null && !mCLClient.isDestroyed()) {
                mCLClient.destroy();
                mCLClient = null;
            }
        } catch (final DestroyFailedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the shared view flags and leaves any theme step before the search observers are
     * registered for this lifecycle owner.
     */
    public void loadData(final LifecycleOwner lifecycleOwner, final Context context) {
        SLog.d(LOG_TAG, "loadData]");

        hideCommonViews();
        isInThemeStep.set(false);
        subscribeObserver(lifecycleOwner, context);
    }

    /**
     * Decides whether the search tab should focus the field or start with current-location
     * detection. Either case needs the search tab to be current.
     */
    public void loadDataSearch(final Context context, final int mode, final Bundle savedInstanceState) {
        checkExistCurrentLocation(context);

        int savedCount = WXUForecast.get().getCount();
        SLog.d(LOG_TAG, "loadDataSearch] savedCount=" + savedCount + ", from=" + mode + ", currentTab=" + currentTab.get());
         // Any saved forecast, or a launch mode of 144, 145 or 514, sends focus status 5.
         // Otherwise, with nothing saved, the screen hides the keyboard and fires the
         // current-location event, unless a restored state is about to show a list or notice.
         if (savedCount != 0 || mode == 144 || mode == 145 || mode == 514) {
            if (currentTab.get() == WXSearchConstants.TabIdx.SEARCH) {
                setSearchViewFocusStatus(5);
            }
        } else if (currentTab.get() == WXSearchConstants.TabIdx.SEARCH) {
            if (savedInstanceState == null
                    || (!savedInstanceState.getBoolean("searchListVisible", false)
                        && !savedInstanceState.getBoolean("noticeVisible", false))) {
                setSearchViewFocusStatus(WXSearchConstants.SearchView.FOCUS_OFF);
                setKeyboardStatus(context, WXSearchConstants.Keyboard.HIDE);
                mCurrentLocationEvent.call();
            }
        }
    }

    /**
     * Fills recommendItems at most once until clearSearch empties it. The chain reads the last
     * update time, chooses between the base list, the JSON saved in the "recommend" preferences
     * and a network fetch, and stores a successful fetch back as JSON along with a new update
     * time.
     */
    public void loadRecommendItems(final Context context, final LifecycleOwner lifecycleOwner) {
        SLog.d(LOG_TAG, "loadRecommendItems]");
        if (recommendItems != null && !recommendItems.isEmpty()) {
            SLog.d(LOG_TAG, "loadRecommendItems] already update recommendItems");
            return;
        }

        final SharedPreferences sharedPref = context.getSharedPreferences("recommend", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefEditor = sharedPref.edit();

        final Type saveListType = new TypeToken<List<WXLocation>>() {}.getType();

        // On failure, shows the locale-specific base list and resets the stored update time to 0.
        // For example, at 1,700,000,000,000 ms the difference from 0 far exceeds the 86,400,000 ms
        // day, so the next check counts as expired.
        recommendError.observe(lifecycleOwner, code -> {
            SLog.e(LOG_TAG, "loadRecommendItems] recommendError > " + code);
            isRecommendError = true;
            updateRecommendItems(WXSearchUtil.getRecommendBaseInfo(WeatherContext.getActiveProvider(), WXLocaleInterface.get().getLanguage(context), context));
            updateRecommendUpdateTime(context, true);
        });
        // A save started from a recommended city failed; only the shared progress, list and notice
        // views are hidden.
        recommendLocalError.observe(lifecycleOwner, code -> {
            SLog.e(LOG_TAG, "loadRecommendItems] recommendLocalError=" + code);
            hideCommonViews();
        });

        WXUSetting.get()
            .getRxValue("RECOMMEND_UPDATE_TIME")
            .map((updateTime) -> {
                // The value is treated as a long of epoch millis; abs lets a clock set backwards
                // still count as elapsed time.
                final long diffTime = Math.abs(System.currentTimeMillis() - (long)updateTime);
                return diffTime >= (24 * 60 * 60 * 1000L);
            })
            .map(needUpdate -> {
                // Expired and not after an error gives "", the marker that lets the fetch branch
                // below run. Expired after an error gives "BASE". Not expired gives the saved
                // JSON, or "BASE" when nothing was saved.
                if (needUpdate) {
                    if (isRecommendError) {
                        return "BASE";
                    } else {
                        // 다음 업데이트 수행을 위해 empty string return
                        return "";
                    }
                } else {
                    // recommend 갱신하지 않음
                    return sharedPref.getString("recommend_cities", "BASE");
                }
            })
            .doOnSuccess(recommend -> {
                // Any non-empty value is handled here and then stopped by the isEmpty filter that
                // follows, so only "" reaches getRecommendCities.
                if (!TextUtils.isEmpty(recommend)) {
                    if ("BASE".equals(recommend)) {
                        if (recommendItems == null || recommendItems.isEmpty()) {
                            SLog.e(LOG_TAG, "loadRecommendItems] recommendItems is empty, update by BaseInfo");
                            updateRecommendItems(WXSearchUtil.getRecommendBaseInfo(WeatherContext.getActiveProvider(), WXLocaleInterface.get().getLanguage(context), context));
                        }
                    } else {
                        // Saved JSON replaces the list only when nothing was loaded yet (time 0)
                        // or the last load is over 60000 ms old; a reload within one minute leaves
                        // the list as it is.
                        if (mRecommendUpdateTime <= 0 || (mRecommendUpdateTime > 0 && (System.currentTimeMillis() - mRecommendUpdateTime) > 60000)) {
                            SLog.d(LOG_TAG, "loadRecommendItems] saved recommend exists");
                            updateRecommendItems(new Gson().<List<WXLocation>>fromJson(recommend, saveListType));
                        }
                    }
                }
            })
            .filter(TextUtils::isEmpty)
            .flatMap(recommend -> WXUSearch.get().getRecommendCities().toMaybe())
            .filter(recommendList -> {
                // An empty server list is reported as NO_RESULT and filtered out, so it is never
                // shown, saved or given a new timestamp.
                if (recommendList.isEmpty()) {
                    recommendError.postValue(WXSearchConstants.ErrorCode.NO_RESULT);
                }
                return !recommendList.isEmpty();
            })
            .doOnSuccess(WXSearchViewModel.this::updateRecommendItems)
            .doOnSuccess(recommendList -> {
                SLog.d(LOG_TAG, "loadRecommendItems] save recommend to Preference");
                // Saved with the same TypeToken type that the cached branch above uses to read it
                // back.
                prefEditor.putString("recommend_cities", new Gson().toJson(recommendList, saveListType));
                prefEditor.apply();
            })
            .doOnSuccess(recommendList -> updateRecommendUpdateTime(context, false))
            .subscribe(WXRxObservers.<List<WXLocation>>toMaybe(recommendList -> {
            }, throwable -> {
                // Any failure in the chain, whether the setting read, the fetch or the JSON parse,
                // goes to the same base-list fallback with code UNKNOWN.
                SLog.e(LOG_TAG, "loadRecommendItems] throwable=" + throwable.getLocalizedMessage());
                recommendError.postValue(WXSearchConstants.ErrorCode.UNKNOWN);
            }));
    }

    /**
     * Observes theme save and list errors in all cases. The data model and the category load are
     * created only when the model supports themes, so a null model leaves mThemeDataModel unset.
     */
    public void loadDataTheme(final LifecycleOwner lifecycleOwner, final Context context, final WXThemeRecyclerAdapter adapter, final WXSearchModel model) {
        themeLocalError.observe(lifecycleOwner, code -> {
            SLog.e(LOG_TAG, "loadDataTheme] themeLocalError=" + code);
            hideCommonViews();
        });
        themeListError.observe(lifecycleOwner, errorCode -> {
            SLog.e(LOG_TAG, "loadDataTheme] themeListError=" + errorCode);
            hideCommonViews();
            // Clears the highlighted theme row before the toast, because a failed list load never
            // reaches the doOnComplete that normally does this.
            mThemeItemClickEvent.setValue(-1);
            handleErrorToast(context, errorCode);
        });

        if (model != null && model.isSupportTheme()) {
            mThemeDataModel = new WXThemeDataModel();
            mThemeDataModel.setAdapter(adapter);

            themeCategoryError.observe(lifecycleOwner, code -> {
                SLog.e(LOG_TAG, "loadDataTheme_themeCategoryError] " + code);
                handleErrorToast(context, code);
            });
            setThemeCategory(context);
        }
    }

    /**
     * Rebuilds the screen from the bundle that the host saved, using the same keys that
     * loadDataSearch checks. It restores the theme step, then the search list or the notice, then
     * the keyboard and focus commands.
     */
    public void onRestoreInstanceState(final Context context, final Bundle savedInstanceState) {
        SLog.d(LOG_TAG, "onRestoreInstanceState]");

        final int currentTabPosition = savedInstanceState.getInt("currentTab", WXSearchConstants.TabIdx.SEARCH);
        final boolean savedIsInThemeStep = savedInstanceState.getBoolean("isInThemeStep", false);
        if (currentTabPosition == WXSearchConstants.TabIdx.THEME && savedIsInThemeStep) {
            final String savedThemeTitle = savedInstanceState.getString("themeTitle", "");
            final int savedThemeCurrentStep = savedInstanceState.getInt("themeCurrentStep", WXSearchConstants.ThemeStep.NONE);
            final String savedThemeCategory = savedInstanceState.getString("themeCategory", null);
            final String savedThemeRegion = savedInstanceState.getString("themeRegion", null);

            SLog.d(LOG_TAG, "onRestoreInstanceState] Theme : Title=" + savedThemeTitle
                    + ", CurrentStep=" + savedThemeCurrentStep
                    + ", Category=" + savedThemeCategory
                    + ", Region=" + savedThemeRegion);

            // Passing position -1 and moveNexStep false reloads the saved step without tracking or
            // a row highlight; a saved CATEGORY step takes the setThemeCategory branch instead.
            getThemeItems(context, -1, new WXLocation.Builder()
                    .setCountryName(savedThemeCategory)
                    .setStateName(savedThemeRegion).build(), savedThemeCurrentStep, false);

            if (!TextUtils.isEmpty(savedThemeTitle)) {
                themeTitle.set(savedThemeTitle);
            }
        }

        final boolean savedSearchListVisible = savedInstanceState.getBoolean("searchListVisible", false);
        final boolean savedNoticeVisible = savedInstanceState.getBoolean("noticeVisible", false);
        SLog.d(LOG_TAG, "onRestoreInstanceState] searchListVisible=" + savedSearchListVisible + ", savedNoticeVisible=" + savedNoticeVisible);
        if (savedSearchListVisible || savedNoticeVisible) {
            final String savedAutoCompleteKey = savedInstanceState.getString("autocompleteKey", "");
            final String restoredSearchKey = savedInstanceState.getString("searchKey", "");
            SLog.d(LOG_TAG, "onRestoreInstanceState] searchKey=" + restoredSearchKey + ", autoCompleteKey=" + savedAutoCompleteKey);

            // The autocomplete key wins over the typed search key, and whichever is used becomes
            // both the field text and the adapter's highlight key. If both are empty, nothing is
            // restored.
            if (savedSearchListVisible) {
                if (!TextUtils.isEmpty(savedAutoCompleteKey)) {
                    mSearchKeyUpdateToAdapterEvent.setValue(savedAutoCompleteKey);
                    restoreSearchItems(savedInstanceState);
                    searchKey.set(savedAutoCompleteKey);
                    savedSearchKey.set("");
                    savedAutocompleteKey.set(savedAutoCompleteKey);

                } else if (!TextUtils.isEmpty(restoredSearchKey)) {
                    mSearchKeyUpdateToAdapterEvent.setValue(restoredSearchKey);
                    restoreSearchItems(savedInstanceState);
                    searchKey.set(restoredSearchKey);
                    savedSearchKey.set(restoredSearchKey);
                    savedAutocompleteKey.set("");
                }
            } else if (savedNoticeVisible) {
                // The notice is shown again only when its message was saved non-empty, but the key
                // is restored either way.
                final String noticeMessage = savedInstanceState.getString("noticeMsg", "");
                if (!TextUtils.isEmpty(noticeMessage)) {
                    noticeVisible.set(savedNoticeVisible);
                    noticeMsg.set(noticeMessage);
                }

                if (!TextUtils.isEmpty(savedAutoCompleteKey)) {
                    searchKey.set(savedAutoCompleteKey);
                    savedAutocompleteKey.set(savedAutoCompleteKey);
                } else if (!TextUtils.isEmpty(restoredSearchKey)) {
                    searchKey.set(restoredSearchKey);
                    savedSearchKey.set(restoredSearchKey);
                }
            }
        }

        final int savedKeyboardStatus = savedInstanceState.getInt("keyboardStatus", WXSearchConstants.Keyboard.NONE);
        final int savedSearchViewFocusStatus = savedInstanceState.getInt("searchViewFocusStatus", WXSearchConstants.SearchView.NONE);

        keyboardStatus.set(savedKeyboardStatus);
        searchViewFocusStatus.set(savedSearchViewFocusStatus);
    }

    /**
     * The saved fields are parallel string lists that share one index; savedKeys sets the count,
     * so the other lists must be at least as long.
     */
    private void restoreSearchItems(final Bundle savedInstanceState) {
        final List<WXSearchEntity> savedSearchItems = new ArrayList<>();

        final List<String> savedKeys = savedInstanceState.getStringArrayList("searchEntityKey");
        final List<String> savedIds = savedInstanceState.getStringArrayList("searchEntityId");
        final List<String> savedCityNames = savedInstanceState.getStringArrayList("searchEntityCityName");
        final List<String> savedHighlightCityNames = savedInstanceState.getStringArrayList("searchEntityHighlightedCityName");
        final List<String> savedStateNames = savedInstanceState.getStringArrayList("searchEntityStateName");
        final List<String> savedCountryNames = savedInstanceState.getStringArrayList("searchEntityCountryName");
        final List<String> savedStateNCountryNames = savedInstanceState.getStringArrayList("searchEntityStateNCountryName");

        for (int i = 0 ; i < savedKeys.size() ; i ++) {
            final WXSearchEntity entity = new WXSearchEntity();
            entity.setKey(savedKeys.get(i));
            entity.setId(savedIds.get(i));
            entity.setCityName(savedCityNames.get(i));
            entity.setHighlightCityName(savedHighlightCityNames.get(i));
            entity.setStateName(savedStateNames.get(i));
            entity.setCountryName(savedCountryNames.get(i));
            entity.setStateNCountryName(savedStateNCountryNames.get(i));
            savedSearchItems.add(entity);
        }

        // Replacing the list and showing it as the only visible panel matches what a finished
        // search leaves on screen.
        searchItems.clear();
        searchItems.addAll(savedSearchItems);

        noticeVisible.set(false);
        searchListVisible.set(true);
        progressVisible.set(false);
    }

    /**
     * Wires the autocomplete and search result events to the shared view flags for this lifecycle
     * owner; onDestroy removes these observers.
     */
    private void subscribeObserver(final LifecycleOwner lifecycleOwner, final Context context) {
        mAutoCompleteBeforeEvent.observe(lifecycleOwner, beforeString -> {
            SLog.d(LOG_TAG, "subscribeObserver] mAutoCompleteBeforeEvent=" + beforeString);

            // New typing cancels any location lookup and pending request, so their late results
            // cannot overwrite the autocomplete view.
            clearFindCurrentLocation();
            clearRequest();

            progressVisible.set(false);

            savedAutocompleteKey.set(beforeString);
            savedSearchKey.set("");

            mSearchKeyUpdateToAdapterEvent.postValue(beforeString);
        });

        autoCompleteError.observe(lifecycleOwner, code -> {
            SLog.e(LOG_TAG, "subscribeObserver] autoCompleteError=" + code
                    + ", hasActiveObservers=" + mAutoCompleteResultEvent.hasActiveObservers()
                    + ", progress=" + progressVisible.get()
                    + ", InThemeStep=" + isInThemeStep.get());

            // Autocomplete errors are applied only while someone observes results and the theme
            // browser is not showing. KEY_EMPTY resets everything; other codes show the no-result
            // notice unless a progress indicator is up.
            if (mAutoCompleteResultEvent.hasActiveObservers() && !isInThemeStep.get()) {
                if (code == WXSearchConstants.ErrorCode.KEY_EMPTY) {
                    clearFindCurrentLocation();
                    clearRequest();

                    mSearchKeyUpdateToAdapterEvent.postValue("");
                    savedAutocompleteKey.set("");

                    progressVisible.set(false);
                    searchListVisible.set(false);
                    noticeVisible.set(false);

                } else if (!progressVisible.get()) {
                    progressVisible.set(false);
                    searchListVisible.set(false);

                    noticeMsg.set(context.getString(R.string.message_no_search_result_z));
                    noticeVisible.set(true);
                }
            }
        });

        mAutoCompleteResultEvent.observe(lifecycleOwner, locationList -> {
            SLog.d(LOG_TAG, "subscribeObserver] mAutoCompleteResultEvent=" + locationList.size()
                    + ", progress=" + progressVisible.get()
                    + ", InThemeStep=" + isInThemeStep.get());

            // Results that arrive during a search or save in progress, or inside a theme step, are
            // dropped so they cannot replace that screen. An empty list hides the results panel.
            if (!progressVisible.get() && !isInThemeStep.get()) {
                searchItems.clear();
                searchItems.addAll(WXSearchUIMapper.convert2UIEntityList(context, locationList));

                noticeVisible.set(false);
                searchListVisible.set(!locationList.isEmpty());
            }
        });

        // Used both for an empty result list and for a failed search. Either way the adapter's
        // highlight key is cleared, the no-result notice is shown and keyboard status 6 is sent.
        searchError.observe(lifecycleOwner, code -> {
            SLog.e(LOG_TAG, "subscribeObserver] searchError=" + code);

            mSearchKeyUpdateToAdapterEvent.postValue("");
            savedAutocompleteKey.set("");

            progressVisible.set(false);
            searchListVisible.set(false);
            noticeMsg.set(context.getString(R.string.message_no_search_result_z));
            noticeVisible.set(true);

            setKeyboardStatus(context, 6);
        });

        searchLocalError.observe(lifecycleOwner, code -> {
            SLog.e(LOG_TAG, "subscribeObserver] searchLocalError=" + code);
            // After a failed save from search, the list it came from is shown again rather than
            // being cleared.
            progressVisible.set(false);
            searchListVisible.set(true);
            noticeVisible.set(false);
        });
    }

    /**
     * With the privacy agreement not equal to 1, the filter completes empty. Without a saved
     * current-location forecast, getInfo is empty too. Both cases reach doOnComplete and show the
     * location row; an error also shows it.
     */
    private void checkExistCurrentLocation(final Context context) {
        // show the location item unless a current location weather is already saved
        WXUSetting.get().getRxValue("PRIVACY_POLICY_AGREEMENT")
                .filter((agreement) -> 1 == (int)agreement)
                .flatMap((agreement) -> WXUForecast.get().getInfo("cityId:current"))
                .doOnComplete(() -> locationVisible.set(true))
                .subscribe(WXRxObservers.toMaybe(savedWeather -> {
                    // A current-location forecast is already saved, so the row is hidden.
                    locationVisible.set(false);
                }, throwable -> {
                    locationVisible.set(true);
                }));
    }

    /**
     * Pending search, save and category requests are cancelled before the client starts; their
     * dispose handlers reset the views first.
     */
    public void findCurrentLocation() {
        SLog.d(LOG_TAG, "findCurrentLocation] start");

        clearRequest();
        mCLClient.accept(146);
    }

    /**
     * Hides progress and sends keyboard status 5 and focus status 5, the same focus value used
     * when the search tab resumes.
     */
    public void onCurrentLocationFail(final Context context) {
        progressVisible.set(false);

        setKeyboardStatus(context, 5);
        setSearchViewFocusStatus(5);
    }

    /**
     * Writes 0 on reset so the next loadRecommendItems counts as expired, or the current time
     * after a successful fetch; the Rx write is subscribed without any handlers.
     */
    private void updateRecommendUpdateTime(final Context context, final boolean reset) {
        SLog.d(LOG_TAG, "updateRecommendUpdateTime] reset=" + reset);
        WXUSetting.get().setRxValue("RECOMMEND_UPDATE_TIME", reset ? 0L : System.currentTimeMillis()).subscribe();
    }

    /**
     * A null list is ignored. Otherwise the stamp that throttles reloading saved recommendations
     * is refreshed, and the contents are replaced.
     */
    private void updateRecommendItems(List<WXLocation> recommendList) {
        if (recommendList != null) {
            SLog.d(LOG_TAG, "updateRecommendItems] " + recommendList.size());
            mRecommendUpdateTime = System.currentTimeMillis();
            recommendItems.clear();
            recommendItems.addAll(recommendList);
        }
    }

    /**
     * Loads the top-level theme categories; returns at once while an earlier load is still
     * running, so repeated tab switches do not stack requests.
     */
    private void setThemeCategory(final Context context) {
        SLog.d(LOG_TAG, "setThemeCategory]");
        if (mGetThemeCategoryDisposable != null && !mGetThemeCategoryDisposable.isDisposed()) {
            SLog.d(LOG_TAG, "setThemeCategory] ThemeCategoryDisposable is not disposed");
            return;
        }

        // Starting from Single.just defers setting the progress flag until subscription. The
        // lambda parameter shadows the progressVisible field and is always true.
        mGetThemeCategoryDisposable = Single.just(true)
            .flatMap((progressVisible) -> {
                themeProgressVisible.set(progressVisible);
                return WXUSearch.get().getThemeList(null, null, null);
            })
            .doOnDispose(() -> {
                SLog.d(LOG_TAG, "setThemeCategory] doOnDispose");
                // Covers cancellation through clearRequest, which otherwise would leave the theme
                // spinner visible.
                themeProgressVisible.set(false);
            })
            .subscribe(themeList -> {
                SLog.d(LOG_TAG, "setThemeCategory] success");
                themeProgressVisible.set(false);
                // mThemeDataModel must exist here, which loadDataTheme ensures only for models
                // that support themes.
                mThemeDataModel.updateThemeData(WXSearchConstants.ThemeStep.CATEGORY, themeList);
                themeItems.clear();
                themeItems.addAll(themeList);
            }, throwable -> {
                themeProgressVisible.set(false);
                themeCategoryError.postValue(WXErrorHandler.handleError(throwable));
            });
    }

    /**
     * Entry point for row taps; it always moves forward one step.
     */
    public void getThemeItems(final Context context, final int position, final WXLocation entireTheme, final int currentStep) {
        getThemeItems(context, position, entireTheme, currentStep, true);
    }

    /**
     * Loads the theme list for a step, or ends the flow. Moving forward from PLACE saves the
     * tapped place, and moving back to CATEGORY reloads categories. Without a network connection,
     * the no-network toast (code 598) is shown and nothing else happens.
     */
    public void getThemeItems(final Context context, final int position, final WXLocation entireTheme, final int currentStep, boolean moveNexStep) {
        final boolean connection = WXConnectivityInterface.get().checkNetworkConnected(context.getApplicationContext(), WXTelephonyInterface.get());
        if (!connection) {
            handleErrorToast(context, 598);
            return;
        }

        if (moveNexStep && currentStep == WXSearchConstants.ThemeStep.PLACE) {
            saveLocation(context, WXSearchConstants.SaveFrom.THEME, entireTheme, entireTheme.getCityName());
            return;
        }

        if (!moveNexStep && currentStep == WXSearchConstants.ThemeStep.CATEGORY) {
            setThemeCategory(context);
            return;
        }
        String category = null;
        String region = null;
        // name sent with the theme tracking event
        String trackingName = null;

        // The query depends on direction and step. Forward from CATEGORY, or back to REGION, sends
        // only the category; forward from REGION, or back to PLACE, sends category and region. For
        // example, tapping a category "X" asks for getThemeList("X", null, null).
        if (moveNexStep) {
            switch (currentStep) {
                case WXSearchConstants.ThemeStep.CATEGORY:
                    category = entireTheme.getCountryName();
                    trackingName = category;
                    break;

                case WXSearchConstants.ThemeStep.REGION:
                    category = entireTheme.getCountryName();
                    region = entireTheme.getStateName();
                    trackingName = region;
                    break;

                default:
                    break;
            }
        } else {
            switch (currentStep) {
                case WXSearchConstants.ThemeStep.REGION:
                    category = entireTheme.getCountryName();
                    trackingName = category;
                    break;

                case WXSearchConstants.ThemeStep.PLACE:
                    category = entireTheme.getCountryName();
                    region = entireTheme.getStateName();
                    trackingName = region;
                    break;

                default:
                    break;
            }
        }

        SLog.d(LOG_TAG, "getThemeItems] position=" + position + ", category=" + category + ", region=" + region);

        // Cancels location detection and tracked requests so their dispose handlers run before the
        // theme list replaces the screen.
        clearFindCurrentLocation();
        clearRequest();

        // Only real taps carry a position; restore and back navigation pass -1 and skip both the
        // highlight and the tracking event below.
        if (position >= 0) {
            mThemeItemClickEvent.setValue(position);
        }
        final int finalStep = currentStep;
        // This request is not kept in a Disposable field. After 250 ms on the main thread, results
        // are dropped if the user left the theme tab; the empty completion clears the row
        // highlight, and a result turns on the home-as-up button.
        WXUSearch.get().getThemeList(category, region, null).delay(250, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter((theme) -> currentTab.get() == WXSearchConstants.TabIdx.THEME)
            .doOnComplete(() -> mThemeItemClickEvent.setValue(-1))
            .doOnSuccess(theme -> mActionBarHomeAsUpEvent.setValue(true))
            .subscribe(WXRxObservers.<List<WXLocation>>toMaybe(themeList -> {
                // Moving forward stores the list under the step the data model names as next;
                // going back stores it under the requested step itself.
                mThemeDataModel.updateThemeData(moveNexStep ? mThemeDataModel.getNextThemeStep(finalStep) : finalStep, themeList);
                themeItems.clear();
                themeItems.addAll(themeList);

                isInThemeStep.set(true);

                themeTitle.set(mThemeDataModel.getCurrentThemeTitle());

                searchListVisible.set(false);
                noticeVisible.set(false);

            }, throwable -> {
                themeListError.postValue(WXErrorHandler.handleError(throwable));
            }));

        if (position >= 0) {
            WXSearchTracking.sendMostSearchThemeListEvent(trackingName, position);
        }
    }

    /**
     * Starts a search only for the IME search or go actions, or for an Enter or D-pad centre key
     * event; other actions are only logged.
     */
    public void performSearch(final Context context, final int actionId, final KeyEvent event, final String searchKey) {
        SLog.d(LOG_TAG, "performSearch] actionId=" + actionId + ", search key=" + searchKey);

        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_GO
                || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER))) {
            performSearch(context, searchKey);

        } else {
            if (event != null) SLog.d(LOG_TAG, "onEditorAction : KC = " + event.getKeyCode());
        }
    }

    /**
     * Stores the query as the searched key and clears the autocomplete key when subscribed. It
     * then hands the three visibility flags to requestSearchCity, which may toggle them while the
     * request runs.
     */
    public void performSearch(final Context context, final String searchKey) {
        mSearchDisposable = Single.just(searchKey)
            .flatMap((query) -> {
                savedSearchKey.set(query);
                savedAutocompleteKey.set("");
                this.searchKey.set(query);
                return WXUSearchCity.requestSearchCity(context, query, progressVisible, noticeVisible, searchListVisible);
            })
            .map(locationList -> WXSearchUIMapper.convert2UIEntityList(context, locationList))
            .doOnDispose(() -> {
                SLog.d(LOG_TAG, "performSearch] doOnDispose");
                progressVisible.set(false);
                noticeVisible.set(false);
                searchListVisible.set(false);
            })
            .subscribe(searchList -> {
                SLog.d(LOG_TAG, "performSearch] initService, success, " + searchList.size());
                // An empty mapped list goes through searchError as NO_RESULT, showing the notice;
                // keyboard status 6 is sent in both branches.
                if (searchList.isEmpty()) {
                    searchError.postValue(WXSearchConstants.ErrorCode.NO_RESULT);
                } else {
                    mSearchKeyUpdateToAdapterEvent.postValue(searchKey);

                    searchItems.clear();
                    searchItems.addAll(searchList);

                    searchListVisible.set(true);
                    progressVisible.set(false);
                }
                setKeyboardStatus(context, 6);
            }, throwable -> {
                SLog.e(LOG_TAG, "performSearch] initService, error, " + throwable);
                // These two reflection exceptions end the search silently, with no notice and no
                // error event.
                if (throwable instanceof NoSuchFieldException || throwable instanceof IllegalAccessException) {
                    return;
                }
                searchError.postValue(WXSearchConstants.ErrorCode.UNKNOWN);
            });
    }

    /**
     * Saves a tapped search or recommend row after mapping it to a location, and records the
     * add-to-city-list event.
     */
    public void saveLocation(final Context context, final int from, final WXSearchEntity entity, final String keyword) {
        saveLocation(context, from, WXSearchUIMapper.convert2Location(entity), keyword);
        WXSearchTracking.sendAddToCityListEvent(context);
    }

    /**
     * Saves a location unless it is already stored. Failures go to the error event of the source
     * (search, recommend or theme), so each tab's observer restores its own view. Without a
     * network connection, only the no-network toast is shown.
     */
    public void saveLocation(final Context context, final int from, final WXLocation wxLocation, final String keyword) {
        SLog.d(LOG_TAG, "saveLocation] from=" + from + " (0:RECOMMEND, 1:SEARCH, 2:THEME), location name=" + wxLocation.getCityName());
        final boolean connection = WXConnectivityInterface.get().checkNetworkConnected(context, WXTelephonyInterface.get());
        if (!connection) {
            handleErrorToast(context, 598);
            return;
        }

        clearFindCurrentLocation();
        clearRequest();

        WXSingleLiveEvent<Integer> localError;
        if (from == WXSearchConstants.SaveFrom.SEARCH) {
            localError = searchLocalError;
        } else if (from == WXSearchConstants.SaveFrom.RECOMMEND) {
            localError = recommendLocalError;
        } else {
            localError = themeLocalError;
        }

        // for toast
        final int offset = context.getResources().getDimensionPixelOffset(R.dimen.search_toast_y_offset);

        // isEmpty turns the stored-forecast lookup into a boolean. True means a new city, which
        // shows progress and then fetches and saves the weather; false becomes Maybe.empty and
        // completes with the already-registered toast.
        mLocalWeatherDisposable = WXUForecast.get().getInfo(wxLocation.getKey()).isEmpty()
            .doOnSuccess((notExist) -> {
                SLog.d(LOG_TAG, "saveLocation] not exist=" + notExist + " > " + wxLocation);
                setKeyboardStatus(context, WXSearchConstants.Keyboard.HIDE);
                if (notExist) {
                    progressVisible.set(true);
                    searchListVisible.set(false);
                    noticeVisible.set(false);
                    setSearchViewFocusStatus(WXSearchConstants.SearchView.FOCUS_OFF);

                    // The theme tab has no search field, so its keyword is never written into
                    // searchKey.
                    if (from != WXSearchConstants.SaveFrom.THEME) {
                        searchKey.set(keyword);
                    }
                }
            })
            .flatMapMaybe(notExist -> notExist ? WXUFetch.get().fetchNSaveWeather(wxLocation) : Maybe.empty())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(() -> {
                // The toast sits offset pixels above the bottom, with extra room for the minimised
                // soft input when the configuration supports it.
                final Toast toast = WXToast.makeText(context, R.string.already_registered_message);
                if (WeatherContext.getConfiguration().isSupportMinimizedSIP()) {
                    toast.setGravity(Gravity.BOTTOM, 0, offset + context.getResources().getInteger(R.integer.minimize_soft_input_height));
                } else {
                    toast.setGravity(Gravity.BOTTOM, 0, offset);
                }
                toast.show();
            })
            .doOnDispose(() -> {
                // Runs when clearRequest or another save cancels this chain; the search tab gets
                // its list back and non-theme sources clear the field and send focus status 5.
                SLog.d(LOG_TAG, "saveLocation] doOnDispose, " + wxLocation);
                progressVisible.set(false);
                noticeVisible.set(false);

                if (from == WXSearchConstants.SaveFrom.SEARCH) {
                    searchListVisible.set(true);
                }

                if (from != WXSearchConstants.SaveFrom.THEME) {
                    searchKey.set("");
                    setSearchViewFocusStatus(5);
                }
            })
            .observeOn(Schedulers.io()) // io-thread -> ui-thread
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess((savedWeather) -> {
                // An empty key counts as a failed save. Code 503 produces the service-unavailable
                // toast, because handleErrorToast treats every code except 598 that way.
                final String savedId = savedWeather != null && savedWeather.getLocation() != null ? savedWeather.getLocation().getKey() : "";
                SLog.d(LOG_TAG, "saveLocation] savedLocation=" + savedId);
                if (TextUtils.isEmpty(savedId)) {
                    handleErrorToast(context, 503);
                    noticeVisible.set(false);
                    progressVisible.set(false);
                    setSearchViewFocusStatus(WXSearchConstants.SearchView.FOCUS_ON);
                    if (from == WXSearchConstants.SaveFrom.SEARCH) {
                        searchListVisible.set(true);
                    }
                } else {
                    // The stored id goes to the host through the same event that the
                    // current-location success uses.
                    mSaveDoneEvent.postValue(savedId);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((entity) -> {} , throwable -> {
                // Focus returns to the field, and the handled error code goes to the channel
                // chosen above.
                setSearchViewFocusStatus(WXSearchConstants.SearchView.FOCUS_ON);
                localError.postValue(WXErrorHandler.handleError(throwable));
            });
    }

    /**
     * Switching tabs always leaves any theme step and hides the home-as-up button. Selecting the
     * theme tab needs mThemeDataModel, so loadDataTheme must have created it.
     */
    public void onPageChangeListener(final Context context, final int position) {
        SLog.d(LOG_TAG, "onPageChangeListener] position=" + position);

        currentTab.set(position);

        isInThemeStep.set(false);

        mActionBarHomeAsUpEvent.setValue(false);
        if (position == WXSearchConstants.TabIdx.THEME) {
            clearFindCurrentLocation();
            clearRequest();

            setKeyboardStatus(context, WXSearchConstants.Keyboard.HIDE);
            setSearchViewFocusStatus(WXSearchConstants.SearchView.FOCUS_OFF);

            // Resets to the category step and reuses its cached list when there is one; otherwise
            // the categories are fetched.
            mThemeDataModel.setCurrentThemeStep(WXSearchConstants.ThemeStep.CATEGORY);
            if (mThemeDataModel.getCurrentThemeList().isEmpty()) {
                setThemeCategory(context);

            } else {
                themeItems.clear();
                themeItems.addAll(mThemeDataModel.getCurrentThemeList());

                themeTitle.set(mThemeDataModel.getCurrentThemeTitle());
            }
            WXSearchTracking.sendTabSearchThemeEvent();

        } else {
            setSearchViewFocusStatus(5);
            WXSearchTracking.sendTabSearchCitiesEvent();
        }
    }

    /**
     * ObservableInt notifies only when the value changes, so a repeated value is first set to
     * NONE. For example, sending HIDE twice produces NONE then HIDE, and the view reacts both
     * times.
     */
    public void setKeyboardStatus(final Context context, final int keyboardStatus) {
        SLog.d(LOG_TAG, "setKeyboardStatus] new status=" + keyboardStatus + ", current status=" + this.keyboardStatus.get());

        if (keyboardStatus == this.keyboardStatus.get()) {
            this.keyboardStatus.set(WXSearchConstants.Keyboard.NONE);
        }

        this.keyboardStatus.set(keyboardStatus);
    }

    /**
     * Uses the same pass-through-NONE step as setKeyboardStatus so a repeated focus command still
     * notifies the view.
     */
    public void setSearchViewFocusStatus(int searchViewFocusStatus) {
        SLog.d(LOG_TAG, "setSearchViewFocusStatus] new status=" + searchViewFocusStatus + ", current status=" + this.searchViewFocusStatus.get());

        if (searchViewFocusStatus == this.searchViewFocusStatus.get()) {
            this.searchViewFocusStatus.set(WXSearchConstants.SearchView.NONE);
        }

        this.searchViewFocusStatus.set(searchViewFocusStatus);
    }

    /**
     * Returns true to let the host handle Back, and false when Back was used to step the theme
     * browser back. Pending tracked requests are cancelled in both cases.
     */
    public boolean checkBackPressedEvent(final Context context, final WXSearchModel searchModel) {
        clearRequest();

        if (searchModel == null || !searchModel.isSupportTheme() || (currentTab.get() != WXSearchConstants.TabIdx.THEME)) {
            return true;
        }

        if (mThemeDataModel == null || mThemeDataModel.getCurrentThemeStep() == WXSearchConstants.ThemeStep.CATEGORY) {
            return true;
        }

        SLog.d(LOG_TAG, "checkBackPressedEvent] back to prev theme step");

        // The data model names the previous step and any list cached for it; with a cached list,
        // going back needs no request.
        final int prevStep = mThemeDataModel.getPrevThemeStep();
        final List<WXLocation> prevThemeList = mThemeDataModel.getThemeList(prevStep);

        // With nothing cached, the previous step is reloaded without tracking: the category step
        // through setThemeCategory, and any other step through getThemeItems moving back.
        if (prevThemeList == null || prevThemeList.isEmpty()) {
            if (prevStep == WXSearchConstants.ThemeStep.CATEGORY) {
                setThemeCategory(context);
                isInThemeStep.set(false);
                mActionBarHomeAsUpEvent.setValue(false);

            } else {
                getThemeItems(context, -1, new WXLocation.Builder()
                        .setCountryName(mThemeDataModel.getCurrentThemeCategory())
                        .setStateName(mThemeDataModel.getCurrentThemeRegion()).build(), prevStep, false);
            }
            return false;
        }

        mThemeDataModel.setCurrentThemeStep(prevStep);

        themeItems.clear();
        themeItems.addAll(prevThemeList);

        // Reaching the category step leaves the theme step and hides home-as-up; deeper steps show
        // their own title instead.
        if (mThemeDataModel.getCurrentThemeStep() == WXSearchConstants.ThemeStep.CATEGORY) {
            isInThemeStep.set(false);
            mActionBarHomeAsUpEvent.setValue(false);

        } else {
            themeTitle.set(mThemeDataModel.getCurrentThemeTitle());
        }
        return false;
    }

    public void hideCommonViews() {
        SLog.d(LOG_TAG, "hideCommonViews]");
        progressVisible.set(false);
        searchListVisible.set(false);
        noticeVisible.set(false);
    }

    /**
     * Code 598 selects the no-network message; every other code shows the service-unavailable
     * message.
     */
    private void handleErrorToast(final Context context, final int errorCode) {
        WXToast.makeText(context, (errorCode == 598) ? R.string.no_network_connection : R.string.service_is_not_available_temporarily).show();
    }

    /**
     * Stops a running location lookup but keeps the client so it can be used again; IOException is
     * only printed.
     */
    public void clearFindCurrentLocation() {
        try {
            if (mCLClient != null) {
                mCLClient.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each dispose fires the doOnDispose handler of its chain, so view flags are restored
     * synchronously, in order: save, then search, then category.
     */
    public void clearRequest() {
        SLog.d(LOG_TAG, "clearRequest] ");
        if (mLocalWeatherDisposable != null && !mLocalWeatherDisposable.isDisposed()) mLocalWeatherDisposable.dispose();
        if (mSearchDisposable != null && !mSearchDisposable.isDisposed()) mSearchDisposable.dispose();
        if (mGetThemeCategoryDisposable != null && !mGetThemeCategoryDisposable.isDisposed()) mGetThemeCategoryDisposable.dispose();
    }

    /**
     * Resets search keys and panels and removes observers for the events listed below, then
     * releases the location client. The recommend and theme observers are removed separately by
     * clearSearch and clearTheme.
     */
    public void onDestroy(final LifecycleOwner lifecycleOwner) {
        SLog.d(LOG_TAG, "onDestroy]");

        onCleared();

        searchKey.set("");
        restoreAutocompleteKey.set("");
        savedSearchKey.set("");
        savedAutocompleteKey.set("");

        searchListVisible.set(false);
        noticeVisible.set(false);
        progressVisible.set(false);

        mActionBarHomeAsUpEvent.removeObservers(lifecycleOwner);
        mBackButtonEvent.removeObservers(lifecycleOwner);
        mSaveDoneEvent.removeObservers(lifecycleOwner);
        mCurrentLocationEvent.removeObservers(lifecycleOwner);
        mCurrentLocationFailEvent.removeObservers(lifecycleOwner);
        mAutoCompleteBeforeEvent.removeObservers(lifecycleOwner);
        autoCompleteError.removeObservers(lifecycleOwner);
        mAutoCompleteResultEvent.removeObservers(lifecycleOwner);
        searchError.removeObservers(lifecycleOwner);
        searchLocalError.removeObservers(lifecycleOwner);

        speechRecognizer.removeObservers(lifecycleOwner);

        releaseCLServiceClient();
    }

    /**
     * Removes the recommend observers and resets the list, throttle stamp and error flag, so the
     * next loadRecommendItems runs its whole chain again.
     */
    public void clearSearch(final LifecycleOwner lifecycleOwner) {
        SLog.d(LOG_TAG, "clearSearch]");
        // Observer ::
        recommendError.removeObservers(lifecycleOwner);
        recommendLocalError.removeObservers(lifecycleOwner);

        // RecommendList ::
        recommendItems.clear();
        mRecommendUpdateTime = 0;
        isRecommendError = false;
    }

    /**
     * Drops the theme data model; theme-tab calls need loadDataTheme again before mThemeDataModel
     * is used.
     */
    public void clearTheme(final LifecycleOwner lifecycleOwner) {
        SLog.d(LOG_TAG, "clearTheme]");
        // Observer ::
        themeLocalError.removeObservers(lifecycleOwner);
        themeCategoryError.removeObservers(lifecycleOwner);
        themeListError.removeObservers(lifecycleOwner);
        mThemeItemClickEvent.removeObservers(lifecycleOwner);

        // ThemeItems ::
        themeItems.clear();

        // ThemeDataModel ::
        if (mThemeDataModel != null) {
            mThemeDataModel.onDestroy();
            mThemeDataModel = null;
        }
    }

    /**
     * Removing the highlight-key observers and clearing the rows leaves the search panel empty for
     * the next owner.
     */
    public void clearSearchResult(final LifecycleOwner lifecycleOwner) {
        SLog.d(LOG_TAG, "clearSearchResult]");
        // Observer ::
        mSearchKeyUpdateToAdapterEvent.removeObservers(lifecycleOwner);

        // SearchItems ::
        searchItems.clear();
    }

    public WXSingleLiveEvent<Boolean> getActionBarHomeAsUpEvent() {
        return mActionBarHomeAsUpEvent;
    }

    public WXSingleLiveEvent<Void> getBackButtonEvent() {
        return mBackButtonEvent;
    }

    public WXSingleLiveEvent<Integer> getThemeItemClickEvent() {
        return mThemeItemClickEvent;
    }

    public WXSingleLiveEvent<String> getSaveDoneEvent() {
        return mSaveDoneEvent;
    }

    public WXSingleLiveEvent<String> getSearchKeyUpdateToAdapterEvent() {
        return mSearchKeyUpdateToAdapterEvent;
    }

    public WXSingleLiveEvent<String> getAutoCompleteBeforeEvent() {
        return mAutoCompleteBeforeEvent;
    }

    public WXSingleLiveEvent<List<WXLocation>> getAutoCompleteResultEvent() {
        return mAutoCompleteResultEvent;
    }

    public WXSingleLiveEvent<Void> getCurrentLocationEvent() {
        return mCurrentLocationEvent;
    }

    public WXSingleLiveEvent<int[]> getCurrentLocationFailEvent() {
        return mCurrentLocationFailEvent;
    }

    public WXSingleLiveEvent<Integer> getAutoCompleteError() {
        return autoCompleteError;
    }

    public WXThemeDataModel getThemeDataModel() {
        return mThemeDataModel;
    }

    public WXSingleLiveEvent<Void> getSpeechRecognizer() {
        return speechRecognizer;
    }

    public void subscribe() {
    }

    // Listener ::
    WXServiceClientListener mCLClientListener = new WXServiceClientListener() {
        // The location client calls these methods. On start the spinner shows, the voice icon
        // hides and the keyboard and focus are turned off, using the application as context.
        @Override
        public void onStart() {
            progressVisible.set(true);
            voiceIconVisible.set(false);
            setSearchViewFocusStatus(WXSearchConstants.SearchView.FOCUS_OFF);
            setKeyboardStatus(getApplication(), WXSearchConstants.Keyboard.HIDE);
        }

        // Posts the location error code and its message resource id as one array, brings back the
        // keyboard and focus, and hides the shared views.
        @Override
        public void onError(final int currentLocationErrorCode, final int errorResId) {
            final int[] errorCodes = new int[]{currentLocationErrorCode, errorResId};
            setSearchViewFocusStatus(5);
            setKeyboardStatus(getApplication(), WXSearchConstants.Keyboard.SHOW);
            getCurrentLocationFailEvent().postValue(errorCodes);
            voiceIconVisible.set(true);
            hideCommonViews();
        }

        @Override
        public void onCancel() {
            setSearchViewFocusStatus(5);
            voiceIconVisible.set(true);
        }

        // Success posts "cityId:current", the same id that checkExistCurrentLocation looks up,
        // through the event that saveLocation uses for ordinary cities.
        @Override
        public void onSuccess() {
            getSaveDoneEvent().postValue("cityId:current");
            voiceIconVisible.set(true);
            hideCommonViews();
        }
    };
}
