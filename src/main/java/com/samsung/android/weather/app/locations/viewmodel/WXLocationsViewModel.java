/*
 * Backs the saved-locations list screen: it reads the stored weather entries, converts them into
 * list entities, and publishes them through observable fields and one-shot events that the screen
 * binds to or observes. loadData is the main entry point. It fills the list through
 * refreshListItems, sets the current-location header through setHeader, and may start
 * onManualRefresh, which either raises the current-location event or asks the refresh client to
 * run. The two service clients must be attached with setCLServiceClient and
 * setRefreshServiceClient before refreshes or location lookups can reach them, and unsubscribe
 * releases both clients. For a restored action mode, onRestoreInstanceState must run before the
 * first loadData so that refreshListItems can reapply the saved selection.
 */
package com.samsung.android.weather.app.locations.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.lifecycle.LifecycleOwner;

import com.samsung.android.weather.app.WXACViewModel;
import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.WXTTSInfo;
import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.entity.WXLocationsUIMapper;
import com.samsung.android.weather.app.util.WXAppUtils;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.usecase.WXUDelete;
import com.samsung.android.weather.domain.usecase.WXUForecast;
import com.samsung.android.weather.domain.usecase.WXUOrder;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.infrastructure.analytics.Tracking.WXLocationsTracking;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.debug.WXRxObservers;
import com.samsung.android.weather.infrastructure.system.lib.WXViewInterface;
import com.samsung.android.weather.ui.common.WXErrorHandler;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.lifecycle.WXSingleLiveEvent;
import com.samsung.android.weather.ui.common.content.service.client.WXCLClientDelegate;
import com.samsung.android.weather.ui.common.content.service.client.WXRefreshClientDelegate;
import com.samsung.android.weather.ui.common.content.service.client.WXServiceClient;
import com.samsung.android.weather.ui.common.content.service.client.WXServiceClientListener;
import com.samsung.android.weather.ui.common.widget.WXToast;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.security.auth.DestroyFailedException;

/**
 * WXSingleLiveEvent values are set with setValue on the main thread and with postValue from other
 * threads, so the Rx chains below switch to the main thread before they touch them. Observable
 * fields are set directly.
 */
public class WXLocationsViewModel extends WXACViewModel {
	private static final String LOG_TAG = "LOCATIONS";

	private String defaultTitle;

	/**
	 * Set while a loadData chain is in flight and cleared in its doFinally, so overlapping calls
	 * are dropped rather than queued.
	 */
	private boolean isLoading = false;
	/**
	 * True between onRestoreInstanceState finding a saved action mode and the first
	 * refreshListItems that applies it; that pass clears the flag whether it succeeds or fails.
	 */
	private boolean isRestoreActionMode = false;
	WXServiceClient mCLClient;
	WXServiceClient mRefreshClient;

	public final ObservableList<WXLocationsEntity> locationsItems = new ObservableArrayList<>();
	public final ObservableBoolean locationsItemsEmpty = new ObservableBoolean();
	/**
	 * Keys of the items that were selected when the instance state was saved; read only while
	 * isRestoreActionMode is set.
	 */
	private List<String> restoreSelectKeys;

	public final ObservableField<String> widgetSelectKey = new ObservableField<>();
	/**
	 * 0 means action mode is on and 1 means it is off, as isInActionMode and setActionModeOff use
	 * it; the screen starts with it off.
	 */
	public final ObservableInt actionMode = new ObservableInt(1);
	/**
	 * Holds the last action-mode transition; startActionMode sends 1, destroyActionMode sends 2,
	 * and -1 is the idle value that onActionModeEvent and onCleared set.
	 */
	public final ObservableInt actionModeEventStatus = new ObservableInt(-1);
	public final ObservableInt actionItemStatus = new ObservableInt(0);
	public final ObservableInt multiSelectMode = new ObservableInt(1);//0: on, 1: off
	private final WXSingleLiveEvent<Boolean> mActionModeEvent = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<Void> mFinishActionModeEvent = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<Boolean> mActionBarHomeAsUpEvent = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<Boolean> mListItemClickEvent = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<WXLocationsEntity> mShiftClickEntityEvent = new WXSingleLiveEvent<>();

	public final ObservableInt findCurrentLocationStatus = new ObservableInt(0);
	/**
	 * -1 is the reset value, 0 asks for the current-location header to be added and 1 asks for it
	 * to be removed, as set by setHeader and deleteLocations.
	 */
	public final ObservableInt currentLocHeaderState = new ObservableInt(-1);
	public final ObservableBoolean currentLocHeaderClickable = new ObservableBoolean(true);

	private final WXSingleLiveEvent<Void> mCLStateMachineEvent = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<Void> mFindCurrentLocationEvent = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<int[]> mCurrentLocationErrorEvent = new WXSingleLiveEvent<>();


	public final ObservableBoolean shiftPressed = new ObservableBoolean(false);
	/**
	 * -1 until the screen records where a shift-range selection begins.
	 */
	public final ObservableInt shiftStartPosition = new ObservableInt(-1);

	public final ObservableField<String> selectedCount = new ObservableField<>();
	public final ObservableBoolean selectAllCheckStatus = new ObservableBoolean(false);
	public final ObservableField<String> selectAllCheckDescription = new ObservableField<>();
	public final WXSingleLiveEvent<Void> mUpdateOptionsMenuEvent = new WXSingleLiveEvent<>();

	public final ObservableField<String> toolbarTitle = new ObservableField<>("");
	public final ObservableField<String> collapsingTitle = new ObservableField<>();

	public final ObservableFloat selectCountTxtAlpha = new ObservableFloat(1.0f);

	/**
	 * Progress states as logged by showIndicatorProgress: 0 idle, 1 refreshing, 2 finished, 3
	 * refresh started elsewhere; refreshListItems leaves 3 untouched.
	 */
	public final ObservableInt refreshStatus = new ObservableInt(0);

	private final WXSingleLiveEvent<Weather> mStatusIndicatorUpdateEvent = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<Boolean> mStartSearchEvent = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<Void> mStartActionModeEvent = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<WXLocationsEntity> mStartDetailOrHome = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<Void> mStartHelpFavoriteLocation = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<String> mStartWebPage = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<String> mShowFavoriteHelpDialog = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<String> callFavoriteChangeUI = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<String> setFavoriteLocation = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<Boolean> mAppBarExpanded = new WXSingleLiveEvent<>();
	private final WXSingleLiveEvent<Boolean> mRunningAnimation = new WXSingleLiveEvent<>();

	/**
	 * Receives current-location lookups started through findCurrentLocation;
	 * findCurrentLocationStatus is 1 and the header is not clickable from onStart until an error,
	 * cancel or success callback resets them.
	 */
	private WXServiceClientListener mCLServiceListener = new WXServiceClientListener() {
		@Override
		public void onStart() {
			SLog.d(LOG_TAG, "mCLServiceListener] onStart");
			findCurrentLocationStatus.set(1);
			currentLocHeaderClickable.set(false);
		}

		@Override
		public void onError(int errorCode, int from) {
			SLog.d(LOG_TAG, "mCLServiceListener] onError : " + errorCode + ", from=" + from);
			// The error pair is published through setValue, which must run on the main thread, so
			// the work is subscribed on the main thread; index 0 holds the error code and index 1
			// the source.
			Maybe.fromAction(() -> {
				int[] errorInfo = new int[2];
				errorInfo[0] = errorCode;
				errorInfo[1] = from;
				mCurrentLocationErrorEvent.setValue(errorInfo);
				findCurrentLocationStatus.set(0);
				currentLocHeaderClickable.set(true);
			})
					.subscribeOn(AndroidSchedulers.mainThread())
					.subscribe(WXRxObservers.toMaybe(v -> {
					}));
		}

		@Override
		public void onCancel() {
			SLog.d(LOG_TAG, "mCLServiceListener] onCancel");
			findCurrentLocationStatus.set(0);
			currentLocHeaderClickable.set(true);
		}

		@Override
		public void onSuccess() {
			SLog.d(LOG_TAG, "mCLServiceListener] onSuccess");
			// On success the stored entries are read again so that the list and the header include
			// the location just found, and only then is the header made clickable again.
			WXUForecast.get()
					.getInfos()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(WXRxObservers.toMaybe(entityList -> {
						refreshListItems(getApplication(), entityList);
						setHeader(getApplication());
						findCurrentLocationStatus.set(0);
						currentLocHeaderClickable.set(true);
					}));
		}
	};

	private WXServiceClientListener mRefreshServiceListener = new WXServiceClientListener() {
		@Override
		public void onStart() {
			SLog.d(LOG_TAG, "mRefreshServiceListener] start!!");
			// Moves the status change onto the main thread, as the other callbacks of this
			// listener do.
			Maybe.fromAction(() -> {
				showIndicatorProgress();
			})
					.subscribeOn(AndroidSchedulers.mainThread())
					.subscribe(WXRxObservers.toMaybe(v -> {
					}));
		}

		@Override
		public void onError(int errorCode, int from) {
			SLog.d(LOG_TAG, "mRefreshServiceListener] error=" + errorCode);
			Maybe.fromAction(() -> {
				// Error code 258 keeps the progress indicator shown instead of ending the refresh;
				// every other code ends it and is forwarded to observers.
				if (errorCode == 258) {
					showIndicatorProgress();
				} else {
					dismissIndicatorProgress();
					mRefreshResultEvent.setValue(errorCode);
				}
			})
					.subscribeOn(AndroidSchedulers.mainThread())
					.subscribe(WXRxObservers.toMaybe(aVoid -> {
					}, throwable -> {
					}));
		}

		@Override
		public void onCancel() {
			SLog.d(LOG_TAG, "mRefreshServiceListener] cancel!!");
		}

		@Override
		public void onSuccess() {
			SLog.d(LOG_TAG, "mRefreshServiceListener] success");
			// A result of 0 marks success for observers of the refresh result, next to the error
			// codes that onError forwards.
			Maybe.fromAction(() -> {
				dismissIndicatorProgress();
				mRefreshResultEvent.setValue(0);
			})
					.subscribeOn(AndroidSchedulers.mainThread())
					.subscribe(WXRxObservers.toMaybe(aVoid -> {
					}, throwable -> {
					}));
		}
	};
	/**
	 * Carries the result of a refresh to the screen, 0 on success or the error code. It is
	 * declared after the listener above, but the listener only reads it when a callback runs, and
	 * by then it is initialized.
	 */
	private final WXSingleLiveEvent<Integer> mRefreshResultEvent = new WXSingleLiveEvent<>();


	public WXLocationsViewModel(Application application) {
		super(application);
	}

	public void setDefaultTitle(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	@Override
	public void subscribe(LifecycleOwner lifecycle) {
		super.subscribe(lifecycle);
	}

	/**
	 * Wraps the given client in a delegate built with the activity's precondition manager 1 and
	 * routes its callbacks to mCLServiceListener; findCurrentLocation calls accept on it.
	 */
	public void setCLServiceClient(WXCompatActivity activity, WXServiceClient client, int type) {
		mCLClient = new WXCLClientDelegate(activity.getPreconditionManager(1),
				client, type);
		mCLClient.setListener(mCLServiceListener);
	}

	/**
	 * The field is cleared only after destroy returns; if destroy throws, the exception is printed
	 * and the field keeps its reference.
	 */
	public void releaseCLServiceClient() {
		try {
			if (null != mCLClient && !mCLClient.isDestroyed()) {
				mCLClient.destroy();
				mCLClient = null;
			}
		} catch (DestroyFailedException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("CheckResult")
	public void setRefreshServiceClient(WXCompatActivity activity, WXServiceClient client, int type) {
		// The refresh delegate is built with precondition managers 1 and 2 of the activity;
		// doRefresh sends its request through it.
		mRefreshClient = new WXRefreshClientDelegate(activity.getPreconditionManager(1),
				activity.getPreconditionManager(2),
				client,  type);

		mRefreshClient.setListener(mRefreshServiceListener);
	}

	public void releaseRefreshServiceClient() {
		try {
			if (null != mRefreshClient && !mRefreshClient.isDestroyed()) {
				mRefreshClient.destroy();
				mRefreshClient = null;
			}
		} catch (DestroyFailedException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("CheckResult")
	public void loadData(Context context) {
		SLog.d(LOG_TAG, "loadData] isLoading=" + isLoading);
		// Example: a second call made while the first chain is still running is logged and
		// ignored, because isLoading is still true until doFinally.
		if (!isLoading) {
			isLoading = true;

			// If the stored list is empty, the first filter completes the chain, so the search
			// screen is requested and nothing else runs. Otherwise the list and header are
			// refreshed, and the first entry's update time decides whether a manual refresh
			// follows.
			WXUForecast.get()
					.getInfos()
					.observeOn(AndroidSchedulers.mainThread())
					.filter(weatherList -> !weatherList.isEmpty())
					.doOnComplete(() -> {
						// This runs only when the stored list is empty; the later
						// refresh-condition filter sits downstream of this doOnComplete, so a
						// refresh it skips does not trigger a search.
						SLog.d(LOG_TAG, "loadData] saved location is empty, start search");
						mStartSearchEvent.setValue(true);
					})
					.doOnSuccess(entitis -> refreshListItems(context, entitis))
					.doOnSuccess(entitis -> {
						// The default title is kept off while a saved action mode is being
						// restored or action mode is on, because those states show the selection
						// count instead.
						if (!isRestoreActionMode && !isInActionMode()) {
							toolbarTitle.set(defaultTitle);
							collapsingTitle.set(defaultTitle);
						}
					})
					.doOnSuccess(entitis -> setHeader(context))
					.filter(weatherList -> WXAppUtils.checkRefreshCondition(weatherList.get(0).getCurrentObservation().getTime().getUpdateTime()))
					.doOnSuccess(entitis -> onManualRefresh(context))
					.doFinally(() -> isLoading = false)
					.subscribe(WXRxObservers.toMaybe(data -> {
					}, throwable -> {
						SLog.e(LOG_TAG, "loadData] throwable=" + throwable.getLocalizedMessage());
					}));
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// A saved actionMode of 0 means action mode was on; a missing key reads as 1 (off), so
		// nothing is restored.
		isRestoreActionMode = savedInstanceState.getInt("actionMode", 1) == 0;
		SLog.d(LOG_TAG, "onRestoreInstanceState] isRestoreActionMode=" + isRestoreActionMode);
		if (isRestoreActionMode) {
			// These keys stay stored until refreshListItems applies them to the next list it
			// builds.
			restoreSelectKeys =
					savedInstanceState.getStringArrayList("selectKeys");
			toolbarTitle.set("");
			mActionBarHomeAsUpEvent.setValue(false);
			mUpdateOptionsMenuEvent.call();
		}
	}

	@SuppressLint("CheckResult")
	private void resetTitleAndHomeAsUp() {
		if (getApplication() != null) {
			// delay runs its emission on RxJava's computation scheduler, which is why the event
			// below is posted rather than set; getApplication() being non-null is the only
			// precondition checked.
			Maybe.just(true)
					.delay(300, TimeUnit.MILLISECONDS)
					.subscribe(WXRxObservers.toMaybe(
							hasActionBar -> {
								SLog.d(LOG_TAG, "resetTitleAndHomeAsUp] ");
								toolbarTitle.set(defaultTitle);
								mActionBarHomeAsUpEvent.postValue(hasActionBar);
							},
							error -> {
							}));
		}
	}

	public void updateActionItemStatus(int selectedItemCount, boolean isOnlySelectFavorite, boolean isAllSelected) {
		SLog.d(LOG_TAG, "updateActionItemStatus] selectCount=" + selectedItemCount
				+ ", isOnlySelectFavorite=" + isOnlySelectFavorite);
		// Examples: 0 selected gives 0; 2 or more selected gives 3; one of several selected gives
		// 3 if it is a favorite and 1 otherwise; one selected from a one-item list counts as all
		// selected and gives 3.
		if (isAllSelected || selectedItemCount != 1) {
			actionItemStatus.set(selectedItemCount > 0 ? 3 : 0);
		} else {//only selected one item
			if (isOnlySelectFavorite) {
				actionItemStatus.set(3);
			} else {
				actionItemStatus.set(1);
			}

		}
	}

	/**
	 * Resets to -1 first so that setting the same status again still notifies observers.
	 */
	public void onActionModeEvent(int status) {
		SLog.d(LOG_TAG, "onActionModeEvent] status=" + status + ", current status=" + actionModeEventStatus.get());
		if (status == actionModeEventStatus.get())
			actionModeEventStatus.set(-1);

		actionModeEventStatus.set(status);
	}

	public void startActionMode(Context context) {
		SLog.d(LOG_TAG, "startActionMode]");
		// Turns action mode on, clears the select-all checkbox with a count of 0, then publishes
		// transition 1 and a true action-mode event.
		actionMode.set(0);
		updateSelectAllCheckbox(context, false, 0);
		onActionModeEvent(1);
		mActionModeEvent.setValue(true);
	}

	public void destroyActionMode() {
		SLog.d(LOG_TAG, "destroyActionMode] current Mode=" + mActionModeEvent.getValue());
		// actionMode itself stays 0 here; setActionModeOff is what sets it back to 1, so a full
		// exit needs both calls.
		mActionModeEvent.setValue(false);
		updateActionItemStatus(0, false, false);
		onActionModeEvent(2);
	}

	public void setActionModeOff(Context context) {
		SLog.d(LOG_TAG, "setActionModeOff] ");
		// Turns action mode off, asks the options menu to refresh, and restores the default
		// collapsing title and an unchecked select-all box.
		actionMode.set(1);
		mUpdateOptionsMenuEvent.call();
		collapsingTitle.set(defaultTitle);
		updateSelectAllCheckbox(context, false, 0);
	}

	public void onManualRefresh(Context context) {
		SLog.d(LOG_TAG, "onManualRefresh]");
		// Zips the privacy-agreement setting with the stored current-location weather. If either
		// source completes empty, the zip completes and a plain refresh runs. Otherwise the pair
		// maps to true only when the setting equals 1 and a weather exists.
		WXUSetting.get().getRxValue("PRIVACY_POLICY_AGREEMENT")
				.zipWith(WXUForecast.get().getInfo("cityId:current"),
						(aBoolean, weather) -> ((int) aBoolean == 1) && weather != null)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnComplete(() -> doRefresh(context))
				.doOnSuccess(aBoolean -> {
					SLog.d(LOG_TAG, "onManualRefresh] existCurrentLocation=" + aBoolean);
					// true raises the current-location event for the screen to handle; false goes
					// straight to doRefresh.
					if (aBoolean) {
						mCLStateMachineEvent.call();
					} else {
						doRefresh(context);
					}
				})
				.doOnError(throwable -> {
					WXAppUtils.showCommonErrorToast(context);
					SLog.e(LOG_TAG, "onManualRefresh] Error=" + throwable.getLocalizedMessage());
				})
				.subscribe(aBoolean -> {
				}, throwable -> {
				});
	}

	public void doRefresh(Context context) {
		SLog.d(LOG_TAG, "doRefresh] refresh start");
		// The refresh is skipped when setRefreshServiceClient has not run or the client has been
		// released since.
		if (mRefreshClient == null) {
			return;
		}
		mRefreshClient.accept(145);
	}

	@SuppressLint("CheckResult")
	private void refreshListItems(Context context, List<Weather> weatherList) {
		SLog.d(LOG_TAG, "refreshListItems] " + weatherList.size());
		// Builds list entities from the given weather entries and the LOCATION_SERVICES setting,
		// carries selection over, replaces locationsItems, then updates the title, menu and
		// refresh state. If the setting source is empty, nothing downstream runs, and
		// isRestoreActionMode keeps its value.
		WXUSetting.get().getRxValue("LOCATION_SERVICES")
				.cast(Integer.class)
				.observeOn(AndroidSchedulers.mainThread())
				.map(locationSettings -> WXLocationsUIMapper.convert2UIEntity(context, weatherList, locationSettings))
				.observeOn(AndroidSchedulers.mainThread())
				.map(entries -> {
					//To check items restored from saved instance state.
					if (isRestoreActionMode
							&& restoreSelectKeys != null
							&& restoreSelectKeys.size() > 0) {
						SLog.d(LOG_TAG, "refreshListItems] in RestoreActionMode, check restoreSelectKeys");
						// Marks each new entity whose key matches a saved key; the inner break
						// stops at the first match, so duplicate saved keys change nothing.
						for (WXLocationsEntity entity : entries) {
							for (String key : restoreSelectKeys) {
								if (entity.getKey().equals(key)) {
									entity.setSelected(true);
									break;
								}
							}
						}
					}

					//To keep item selection when refreshing.
					if (isInActionMode()) {
						// Copies the selection flag from the current list by key before that list
						// is replaced below; this order matters, because after the clear the old
						// selections are gone.
						for (WXLocationsEntity entity : entries) {
							for (WXLocationsEntity item : locationsItems) {
								if (entity.getKey().equals(item.getKey())) {
									entity.setSelected(item.isSelected());
									break;
								}
							}
						}
					}
					return entries;
				})
				.doOnSuccess(entries -> {
					if (isRestoreActionMode) {
						SLog.d(LOG_TAG, "refreshListItems] in RestoreActionMode, start ActionMode");
						// Asks the screen to reopen action mode before the restored items are
						// placed in the list.
						mStartActionModeEvent.call();
					}
				})
				.doOnSuccess(entries -> {
					// Replacing the contents, instead of swapping the list, keeps the same
					// ObservableList instance that bindings hold; the status indicator gets the
					// first entry's weather, or null for an empty list.
					locationsItems.clear();
					locationsItems.addAll(entries);
					locationsItemsEmpty.set(locationsItems.isEmpty());
					updateStatusIndicatorStatus(weatherList.size() > 0 ? weatherList.get(0) : null);
				})
				.map(locationEntities -> {
					// Only selected items count, and only in action mode or during a restore;
					// outside those states the count is 0.
					int selectedItemsCount = 0;
					if (isInActionMode() || isRestoreActionMode) {
						for (WXLocationsEntity listItem : locationEntities) {
							if (listItem.isSelected()) {
								selectedItemsCount++;
							}
						}
					}
					return selectedItemsCount;
				})
				.doOnSuccess(aCount -> {
					if (!isInActionMode()) {
						collapsingTitle.set(defaultTitle);
					}
					mUpdateOptionsMenuEvent.call();
					if (refreshStatus.get() != 3) {//keep the external refresh status
						// Example: with three entries and status 1, the status becomes 2
						// (finished); with no entries it becomes 0 (idle); a status of 3 stays as
						// it is.
						refreshStatus.set(weatherList.size() > 0 ? 2 : 0);
					}
				})
				.filter(ignored -> {
					// Clears the restore flag, so the restore runs only once, and lets the chain
					// go on only when this pass was the restore; only then are the title and
					// home-as-up reset.
					boolean wasRestoreActionMode = isRestoreActionMode;
					isRestoreActionMode = false;
					return wasRestoreActionMode;
				})
				.doOnSuccess(aCount -> resetTitleAndHomeAsUp())
				.subscribe(WXRxObservers.toMaybe(ignored -> {
				}, e -> {
					SLog.e(LOG_TAG, "refreshListItems] error=" + e.getLocalizedMessage());
					// On an error during a restore, the flag is still cleared and the title reset,
					// so the toolbar does not stay in the restore state with its empty title.
					if (isRestoreActionMode) {//restore ActionMode, reset title and homeAsUpEnabled
						isRestoreActionMode = false;
						resetTitleAndHomeAsUp();
					}
				}));
	}

	private void updateStatusIndicatorStatus(Weather latestWeather) {
		mStatusIndicatorUpdateEvent.setValue(latestWeather);
	}


	private void setHeader(Context context) {
		// When the privacy setting is not 1 or no current-location weather is stored,
		// switchIfEmpty emits a Weather from an empty builder so the subscriber still runs. The
		// header state is set to -1 before the final 0 or 1, because ObservableInt notifies only
		// when the value changes, and the reset makes each call notify.
		WXUSetting.get()
				.getRxValue("PRIVACY_POLICY_AGREEMENT")
				.filter(integer -> 1 == (int) integer)
				.flatMap(ignored -> WXUForecast.get().getInfo("cityId:current"))
				.switchIfEmpty((MaybeSource<Weather>) maybe -> maybe.onSuccess(new Weather.Builder().build()))
				.doOnSuccess(action -> currentLocHeaderState.set(-1))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(WXRxObservers.toMaybe(
						entity -> {
							// A weather with a location means the current location is already in
							// the list, so the header is removed (1); without one the header is
							// added (0).
							if (entity.getLocation() != null) {//remove header
								SLog.d(LOG_TAG, "setHeader] REMOVE!! " + currentLocHeaderState.get());
								currentLocHeaderState.set(1);
							} else {//add header
								SLog.d(LOG_TAG, "setHeader] ADD!! " + currentLocHeaderState.get());
								currentLocHeaderState.set(0);
							}
						},
						error -> {
							SLog.e(LOG_TAG, "setHeader] error=" + error.getLocalizedMessage());
						}
				));

	}

	public void showIndicatorProgress() {
		SLog.d(LOG_TAG, "showIndicatorProgress] current=" + refreshStatus.get()
				+ " (0:IDLE, 1:ING, 2:END, 3:EXTERNAL_ING)");
		refreshStatus.set(1);
	}

	public void dismissIndicatorProgress() {
		SLog.d(LOG_TAG, "dismissIndicatorProgress] current=" + refreshStatus.get()
				+ " (0:IDLE, 1:ING, 2:END, 3:EXTERNAL_ING)");
		refreshStatus.set(2);
	}

	public void updateSelectAllCheckbox(Context context, boolean selectAllCheckStatus, int selectedCount) {
		this.selectAllCheckStatus.set(selectAllCheckStatus);
		this.selectAllCheckDescription.set(WXTTSInfo.getSelectAllCheckBoxTTS(context, selectAllCheckStatus, selectedCount));
	}

	public void updateSelectedCount(final int selectedItemCount, final int adapterItemCount) {
		SLog.d(LOG_TAG, "updateSelectedCount] checkedCount=" + selectedItemCount
				+ ", adapterItemCount=" + adapterItemCount);
		Context context = getApplication();

		// Example: 3 of 3 items selected checks the box; 0 of 0 does not, because a count of zero
		// never counts as all selected.
		updateSelectAllCheckbox(context, (selectedItemCount != 0 && selectedItemCount == adapterItemCount),
				selectedItemCount);

		String selectedCountStr;
		// With nothing selected the title prompts for a selection; otherwise the plural resource
		// shows the count, and the same text goes to both the selected-count field and the
		// collapsing title.
		if (selectedItemCount == 0) {
			selectedCountStr = context.getResources().getString(R.string.select_locations);
		} else {
			selectedCountStr = context.getResources()
					.getQuantityString(R.plurals.selected_count_msg, selectedItemCount, selectedItemCount);
		}
		this.selectedCount.set(selectedCountStr);
		collapsingTitle.set(selectedCountStr);
	}

	public void setSelectCountTxtAlpha(float alpha) {
		selectCountTxtAlpha.set(alpha);
	}

	/**
	 * Sends a reorder tracking event, then saves the new order off the main thread and shows the
	 * list in that order on the main thread. If the first item is the selected one, its key is
	 * stored as LAST_SEL_LOCATION, and if isFinishActionMode is set the finish-action-mode event
	 * fires on the main thread.
	 */
	public void updateOrder(List<WXLocationsEntity> updatedEntities, boolean isLastItemSelected, boolean isFinishActionMode) {
		SLog.d(LOG_TAG, "updateOrder] updateLastSelectLocation=" + isLastItemSelected
				+ ", finishActionMode=" + isFinishActionMode);

		WXLocationsTracking.sendReorderEvent(getApplication());

		Maybe.just(updatedEntities)
				.map(entries -> {
					List<Weather> weatherList = new ArrayList<>();
					int size = entries.size();
					for (int i = 0; i < size; i++) {
						// The first entity gets order 0 and each later entity at index i gets i +
						// 1, so a three-item list is saved with orders 0, 2 and 3.
						weatherList.add(WXLocationsUIMapper.convert2WeatherForOrder(updatedEntities.get(i),
								i == 0 ? 0 : i + 1));
					}
					return weatherList;
				})
				.map(new Function<List<Weather>, List<WXLocationsEntity>>() {
					@Override
					public List<WXLocationsEntity> apply(List<Weather> weatherList) {
						// The order is written inside map, so it runs on the io thread chosen by
						// subscribeOn, before the list is touched on the main thread.
						WXUOrder.get().updateOrder(weatherList);
						return updatedEntities;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSuccess(entries -> {
					locationsItems.clear();
					locationsItems.addAll(entries);
					// The first item's weather is sent to the status indicator only when the
					// caller flags that item as the selected one.
					if (isLastItemSelected) {
						updateStatusIndicatorStatus(locationsItems.get(0).getWeather());
					}
				})
				.observeOn(Schedulers.io())
				.flatMap(entries -> {
					// When no setting is written, -1 is emitted so that the chain still reaches
					// the isFinishActionMode filter.
					if (isLastItemSelected) {
						SLog.d(LOG_TAG, "updateOrder] update LastSelectLocation >> "
								+ entries.get(0).getKey());
						return WXUSetting.get().setRxValue("LAST_SEL_LOCATION",
								entries.get(0).getKey());
					}
					return Maybe.just(-1);
				})
				.filter(integer -> isFinishActionMode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSuccess(result -> getFinishActionModeEvent().call())
				.subscribe(WXRxObservers.toMaybe(
						result -> {
							SLog.d(LOG_TAG, "updateOrder] success, result=" + result);
						},
						error -> {
							SLog.e(LOG_TAG, "updateOrder] error=" + error.getLocalizedMessage());
						}));
	}

	public void onItemClickListener(Context context, final WXLocationsEntity entity) {
		SLog.d(LOG_TAG, "onItemClickListener] ");
		if (entity == null) {
			SLog.d(LOG_TAG, "onItemClickListener] item is null");
			return;
		}
		// A pressed shift key takes precedence over everything else, so the entity goes to the
		// shift-click event even in action mode.
		if (shiftPressed.get()) {
			mShiftClickEntityEvent.setValue(entity);
		} else if (isInActionMode() && !getRunningAnimation().getValue()) {//in ActionMode
			mListItemClickEvent.setValue(true);
		} else {//go next view - not in ActionMode
			mListItemClickEvent.setValue(false);
			// Before navigating, the current TEMP_SCALE setting is copied into the entity so that
			// the next screen shows that unit.
			WXUSetting.get()
					.getRxValue("TEMP_SCALE")
					.observeOn(AndroidSchedulers.mainThread())
					.map(tempScale -> {
						entity.setTempScale((int) tempScale);
						return entity;
					})
					.subscribe(WXRxObservers.toMaybe(
							entity1 -> {
								mStartDetailOrHome.setValue(entity1);
							},
							error -> {
								SLog.e(LOG_TAG, "onItemClickListener] error=" + error.getLocalizedMessage());
							}
					));
		}
	}

	public void onItemSelectListener(WXLocationsEntity entity) {
		// Records which entry was picked before handing it to the same navigation event that a
		// normal item click uses.
		widgetSelectKey.set(entity.getKey());
		mStartDetailOrHome.setValue(entity);
	}


	public void findCurrentLocation(boolean existCurrentLocation) {
		SLog.d(LOG_TAG, "findCurrentLocation] start, " + findCurrentLocationStatus.get()
				+ " (0:IDLE, 1:ING), CLProcedure result=" + existCurrentLocation);
		// The request goes to the delegate built in setCLServiceClient; the existCurrentLocation
		// argument appears only in the log line.
		mCLClient.accept(145);
	}

	public void deleteLocations(Context context, List<WXLocationsEntity> deleteLocations) {
		SLog.d(LOG_TAG, "deleteLocations] " +
				(deleteLocations != null ? deleteLocations.size() : "empty"));
		// Null and empty lists are ignored. Otherwise the items leave the visible list at once and
		// storage is updated afterwards.
		if (deleteLocations != null && deleteLocations.size() > 0) {
			locationsItems.removeAll(deleteLocations);//don't wait db work done
			// The remaining items are copied, cleared and added back, so observers of
			// locationsItems get a clear followed by an insert of the whole list after the
			// removal.
			List<WXLocationsEntity> placemarks = new ArrayList<>(locationsItems);
			locationsItems.clear();
			locationsItems.addAll(placemarks);
			locationsItemsEmpty.set(locationsItems.isEmpty());
			// When the last item is gone, action mode is turned off and the header state returns
			// to -1.
			if (locationsItemsEmpty.get()) {
				setActionModeOff(context);
				currentLocHeaderState.set(-1);
			}
			// Both a success and an empty completion reload the list from storage through
			// loadData; errors go to WXErrorHandler.
			WXUDelete.get().delete(WXLocationsUIMapper.convert2Weather(deleteLocations))
					.doOnSuccess(o -> loadData(context))
					.doOnError(WXErrorHandler::handleError)
					.doOnComplete(() -> loadData(context))
					.subscribe(o -> {
					}, throwable -> {
					});
		}
	}

	public void startSearch(Context context) {
		// When the location store is full, a toast is shown and no search starts; 10 is passed as
		// both the plural quantity and the format argument.
		if (WXUForecast.get().isFull()) {
			WXToast.makeText(context,
					context.getResources().getQuantityString(R.plurals.cant_add_more_than_location,
							10,
							10))
					.show();
		} else {
			// false marks a search the user asked for, unlike the true that loadData sends when no
			// location is stored.
			mStartSearchEvent.setValue(false);
		}
	}

	public void goToCpHome(Activity activity, View anchorView, String cpHomeUrl) {
		SLog.d(LOG_TAG, "goToCpHome]");
		// Nothing happens without an activity or with an empty URL; accessibility focus is cleared
		// from the anchor view before the web page event fires.
		if (activity != null && !TextUtils.isEmpty(cpHomeUrl)) {
			if (anchorView != null && anchorView.isAccessibilityFocused()) {
				WXViewInterface.get().clearAccessibilityFocus(anchorView);
			}
			// setValue must run on the main thread, so the event is set through runOnUiThread.
			activity.runOnUiThread(() -> mStartWebPage.setValue(cpHomeUrl));
		}
	}

	@Override
	public void onCleared() {
		SLog.d(LOG_TAG, "onCleared]");
		super.onCleared();
		// Returns the fields to their initial values; note that the toolbar and collapsing titles
		// become empty strings, not the default title.
		isLoading = false;
		isRestoreActionMode = false;
		locationsItems.clear();
		locationsItemsEmpty.set(false);
		widgetSelectKey.set("");
		actionMode.set(1);
		actionModeEventStatus.set(-1);
		actionItemStatus.set(0);
		multiSelectMode.set(1);
		findCurrentLocationStatus.set(0);
		currentLocHeaderClickable.set(true);
		currentLocHeaderState.set(-1);
		selectAllCheckStatus.set(false);
		toolbarTitle.set("");
		collapsingTitle.set("");
	}

	@Override
	public void unsubscribe(LifecycleOwner lifecycle) {
		// Drops the observers the owner registered and destroys both service clients, so any
		// doRefresh call after this returns without doing anything.
		super.unsubscribe(lifecycle);
		unsubscribeNavigatorEvent(lifecycle);
		unsubscribeEvent(lifecycle);
		releaseCLServiceClient();
		releaseRefreshServiceClient();
	}

	public void unsubscribeNavigatorEvent(LifecycleOwner lifecycle) {
		SLog.d(LOG_TAG, "unsubscribeNavigatorEvent] ");
		mStartSearchEvent.removeObservers(lifecycle);
		mStartActionModeEvent.removeObservers(lifecycle);
		mStartDetailOrHome.removeObservers(lifecycle);
		mStartWebPage.removeObservers(lifecycle);
		mStartHelpFavoriteLocation.removeObservers(lifecycle);
	}

	public void unsubscribeEvent(LifecycleOwner lifecycle) {
		SLog.d(LOG_TAG, "unsubscribeEvent] ");
		mCLStateMachineEvent.removeObservers(lifecycle);
		mUpdateOptionsMenuEvent.removeObservers(lifecycle);
		mFindCurrentLocationEvent.removeObservers(lifecycle);
		mCurrentLocationErrorEvent.removeObservers(lifecycle);
		mRefreshResultEvent.removeObservers(lifecycle);
		mActionModeEvent.removeObservers(lifecycle);
		mStatusIndicatorUpdateEvent.removeObservers(lifecycle);

		mFinishActionModeEvent.removeObservers(lifecycle);
		mActionBarHomeAsUpEvent.removeObservers(lifecycle);
		mListItemClickEvent.removeObservers(lifecycle);
		mShiftClickEntityEvent.removeObservers(lifecycle);
		mShowFavoriteHelpDialog.removeObservers(lifecycle);
		mAppBarExpanded.removeObservers(lifecycle);
	}

	public boolean isInActionMode() {
		return actionMode.get() == 0;
	}

	public void setMultiSelectMode(int status) {
		SLog.d(LOG_TAG, "setMultiSelectMode] mode=" + status + "(0:ON, 1:OFF)");
		multiSelectMode.set(status);
	}

	public boolean isInMultiSelectMode() {
		return multiSelectMode.get() == 0;
	}

	public void setShiftPressed(boolean status) {
		shiftPressed.set(status);
	}

	public boolean getShiftPressed() {
		return shiftPressed.get();
	}

	public void setShiftStartPosition(int pos) {
		shiftStartPosition.set(pos);
	}

	public int getShiftStartPosition() {
		return shiftStartPosition.get();
	}

	public WXSingleLiveEvent<Boolean> getActionModeEvent() {
		return mActionModeEvent;
	}

	public WXSingleLiveEvent<Void> getFinishActionModeEvent() {
		return mFinishActionModeEvent;
	}

	public WXSingleLiveEvent<Boolean> getActionBarHomeAsUpEvent() {
		return mActionBarHomeAsUpEvent;
	}

	public WXSingleLiveEvent<WXLocationsEntity> getShiftClickEntityEvent() {
		return mShiftClickEntityEvent;
	}

	public WXSingleLiveEvent<Boolean> getListItemClickEvent() {
		return mListItemClickEvent;
	}

	public WXSingleLiveEvent<Void> getCLStateMachineEvent() {
		return mCLStateMachineEvent;
	}

	public WXSingleLiveEvent<Void> getFindCurrentLocationEvent() {
		return mFindCurrentLocationEvent;
	}

	public WXSingleLiveEvent<int[]> getCurrentLocationErrorEvent() {
		return mCurrentLocationErrorEvent;
	}

	public WXSingleLiveEvent<Void> getUpdateOptionsMenuEvent() {
		return mUpdateOptionsMenuEvent;
	}

	public WXSingleLiveEvent<Weather> getStatusIndicatorUpdateEvent() {
		return mStatusIndicatorUpdateEvent;
	}

	public WXSingleLiveEvent<Boolean> getStartSearchEvent() {
		return mStartSearchEvent;
	}

	public WXSingleLiveEvent<Void> getStartActionModeEvent() {
		return mStartActionModeEvent;
	}

	public WXSingleLiveEvent<WXLocationsEntity> getStartDetailOrHome() {
		return mStartDetailOrHome;
	}

	public WXSingleLiveEvent<String> getStartWebPage() {
		return mStartWebPage;
	}

	public WXSingleLiveEvent<Void> getStartHelpFavoriteLocation() {
		return mStartHelpFavoriteLocation;
	}

	public WXSingleLiveEvent<Integer> getRefreshResultEvent() {
		return mRefreshResultEvent;
	}

	public boolean isRestoreActionMode() {
		return isRestoreActionMode;
	}

	public ObservableField<String> getWidgetSelectKey() {
		return widgetSelectKey;
	}

	public void setWidgetSelectKey(String widgetSelectKey) {
		this.widgetSelectKey.set(widgetSelectKey);
	}

	public WXSingleLiveEvent<String> showFavoriteHelpDialog() {
		return mShowFavoriteHelpDialog;
	}

	public WXSingleLiveEvent<Boolean> getAppBarExpanded() {
		return mAppBarExpanded;
	}

	public WXSingleLiveEvent<String> callFavoriteChangeUI() {
		return callFavoriteChangeUI;
	}

	public WXSingleLiveEvent<String> setFavoriteLocation() {
		return setFavoriteLocation;
	}

	public WXSingleLiveEvent<Boolean> getRunningAnimation() {
		// Gives the event false when it holds no value yet, so callers that unbox getValue() get
		// false instead of null.
		if (mRunningAnimation.getValue() == null) {
			mRunningAnimation.setValue(false);
		}
		return mRunningAnimation;
	}
}
