/*
 * Runs the city search tab. Each edit in the external AutoCompleteTextView goes through
 * onTextChange, which asks mSearchController for autocomplete results. The IME search action calls
 * performSearch for a full search. Results fill mSearchListAdapter, or a notice text when there
 * are none. Picking a result fetches its weather with getWeatherData and passes the merged
 * WeatherInfo to mCallback.saveSearchInfo. A list header for the current location starts the
 * agreement step through mEULAManager and then fetchCurrentLocation; those callbacks reach
 * mLocationListenerHandler as Messages tagged with a LOCATION_LISTENER_TYPE ordinal. The shared
 * isSearching flag decides when typing cancels a request and when late responses are dropped.
 */
package com.samsung.accessory.saweather.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.saweather.R;
import com.samsung.android.app.watchmanager.plugin.libfactory.inputmethod.InputMethodManagerFactory;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v2.response.ParserUtil;
import com.samsung.android.weather.resource.eula.EULAManager;
import com.samsung.android.weather.resource.util.ToastUtil;
import com.samsung.android.weather.resource.view.dialog.CommonDialog;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Fragment of search tab
 */
public class WeatherSearchFragment extends WeatherSearchBaseFragment {
    /**
     * Negative sentinel for updateNoSearchList, which only loads a string resource when msg > 0.
     * Passing -999 therefore shows the notice view with empty text.
     */
    private static final int EMPTY_MSG = -999;
    /**
     * Set to true when a full search, a weather fetch or a current-location fetch starts, and
     * cleared by cancelSearch and setSearchResult. While it is true, any edit cancels the request
     * and autocomplete results are ignored. A full-search response that arrives after it has
     * turned false is discarded.
     */
    private boolean isSearching = false;
    /**
     * Last autocomplete result list. It is replaced on each successful autocomplete response and
     * cleared in onDestroy.
     */
    private ArrayList<SearchInfo> mSearchList = null;
    private AutoCompleteTextView mSearchTextView;
    private ImageView mCloseButton;
    /**
     * Created only by setCurrentLocationGetter(false). The header click, the retry popup and
     * onActivityResult call it without a null check, so that setter has to run before those paths
     * can be reached.
     */
    private EULAManager mEULAManager = null;
    /**
     * Non-null while the retry popup exists and reset in its onDismiss, so
     * showRetryCurrentLocationPopup shows at most one popup at a time.
     */
    private AlertDialog mRetryDialog = null;
    private InputMethodManager mInputManager;
    /**
     * One toast is reused, so repeated over-length input only updates its text and re-shows it
     * instead of queuing new toasts.
     */
    private Toast mUpToCharactersToast = null;

    /**
     * matches() needs the whole string to be ASCII letters, digits and whitespace, and the * also
     * accepts an empty string. In onTextChange, "ab" matches and is shorter than 3, so no
     * autocomplete request is sent. A two-character string with a non-ASCII letter fails the
     * pattern, so its request still goes out.
     */
    private Pattern checkNamePattern = Pattern.compile("^[a-zA-Z0-9\\s]*");

    private WeatherSearchListAdapter mSearchListAdapter;
    /**
     * Header row that offers the current location. It is inflated once in onViewCreated and added
     * or removed only through setLocationHeader.
     */
    private View mLocationHeader;

    /**
     * Receives the result of fetchCurrentLocation started by the handler. It never touches views;
     * success and failure are both packed into Messages for mLocationListenerHandler.
     */
    private WeatherSearchDataController.IResponse mCurrentLocationListener
            = new WeatherSearchDataController.IResponse() {
        @Override
        public void onResponse(Bundle bundle) {
            // The response can arrive after the activity is finishing or gone. getActivity() would
            // then be null or unusable, so the result is dropped.
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                SLog.d("SEARCH", "activity has been destoryed");
                return;
            }

            RetrieverData retrieverData = new RetrieverData(bundle);
            // A missing or empty "error" string means success. Any other value is parsed as an
            // integer error code, and non-numeric text would make Integer.parseInt throw
            // NumberFormatException.
            String error = bundle.getString("error", "");
            SLog.d("SEARCH", "mCurrentLocationListener] onResponse > " + error);
            if (TextUtils.isEmpty(error)) {
                WeatherInfo info = retrieverData.unpackData(WeatherInfo.class);

                String name = info.getLocation();
                info.setLocation(name);
                // The fixed key "cityId:current" marks this entry as the current location.
                // isExistCurrentLocation looks up the same key, which hides the header once such a
                // city is saved.
                info.setKey("cityId:current");
                onResponse(info);
            } else {
                SLog.d("SEARCH", "mCurrentLocationListener] onResponse > " + error);
                int errorCode = Integer.parseInt(error);
                onErrorResponse(errorCode);
            }
        }

        // The WeatherInfo travels as a Parcelable under "WEATHERINFO". The handler sets
        // WeatherInfo's class loader on the bundle before reading it back.
        private void onResponse(WeatherInfo info) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // The enum's ordinal is stored, and handleMessage compares against ordinal() of the
            // same constants, so both sides stay consistent.
            bundle.putInt("LISTENER_TYPE", LOCATION_LISTENER_TYPE.CURRENT_SUCCESS.ordinal());
            bundle.putParcelable("WEATHERINFO", info);
            msg.setData(bundle);
            mLocationListenerHandler.sendMessage(msg);
        }

        private void onErrorResponse(int error) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("LISTENER_TYPE", LOCATION_LISTENER_TYPE.CURRENT_ERROR.ordinal());
            bundle.putInt("ERROR", error);
            msg.setData(bundle);
            mLocationListenerHandler.sendMessage(msg);
        }
    };

    /**
     * Forwards the agreement outcome from EULAManager as Messages. Agreement leads the handler to
     * start fetchCurrentLocation; refusal leads it to hide progress and re-focus the search field.
     * getUIContext hands EULAManager the hosting activity, which is null once the fragment is
     * detached.
     */
    private EULAManager.EULAListener mEULAListener = new EULAManager.EULAListener() {
        @Override
        public void onUserAgrrement() {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("LISTENER_TYPE", LOCATION_LISTENER_TYPE.EULA_AGREE.ordinal());
            msg.setData(bundle);
            mLocationListenerHandler.sendMessage(msg);
        }

        @Override
        public void onUserRefusal(int error) {
            // The refusal error code is not forwarded; the handler only receives the EULA_REFUSAL
            // type.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("LISTENER_TYPE", LOCATION_LISTENER_TYPE.EULA_REFUSAL.ordinal());
            msg.setData(bundle);
            mLocationListenerHandler.sendMessage(msg);
        }

        @Override
        public Activity getUIContext() {
            return getActivity();
        }
    };

    /**
     * No arguments are set. The host still has to call both setSearchView overloads and
     * setCurrentLocationGetter before the view is initialised.
     */
    public static WeatherSearchFragment newInstance() {
        WeatherSearchFragment fragment = new WeatherSearchFragment();

        return fragment;
    }

    /**
     * Only the non-tablet case builds an EULAManager; on tablets mEULAManager stays null. It uses
     * getActivity(), so the fragment must already be attached.
     */
    public void setCurrentLocationGetter(boolean isTablet) {
        if (!isTablet) {
            mEULAManager = new EULAManager(getActivity().getApplicationContext(),
                    0, InternalNetworkRetriever.getInstance(getActivity().getApplicationContext()));
        }
    }

    /**
     * The text field and the close button belong to the host, not to this fragment's layout.
     * initView wires listeners only when this field is set, and that wiring also dereferences
     * mCloseButton, so both setters must run first.
     */
    public void setSearchView(AutoCompleteTextView searchview) {
        mSearchTextView = searchview;
    }

    public void setSearchView(ImageView closeButton) {
        mCloseButton = closeButton;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with no parent so it can be passed to addHeaderView. The null check keeps one
        // instance across repeated onViewCreated calls until onDestroy clears it.
        if (mLocationHeader == null) {
            mLocationHeader = getActivity().getLayoutInflater().inflate(R.layout.search_list_header_location, null);
        }
    }

    protected void initView(View view) {
        super.initView(view);

        if (mSearchTextView != null){

            // Clears leftover text before setSearchEditEventListener attaches the watcher, so this
            // reset does not trigger onTextChange.
            mSearchTextView.setText(null);
            mSearchTextView.setSingleLine();

            InputFilter[] filters = new InputFilter[1];
            // LengthFilter returns null to accept an edit unchanged and a truncated sequence when
            // the 100-character cap cuts it. Any non-null result therefore shows the toast.
            // Pasting 120 characters into an empty field keeps the first 100 and shows the
            // message.
            filters[0] = new InputFilter.LengthFilter(100) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    CharSequence keepOriginal = super.filter(source, start, end, dest, dstart, dend);
                    if (keepOriginal != null){
                        // The resource string's placeholder is filled with the same limit of 100.
                        String showMsg = String.format(getContext().getApplicationContext()
                                .getString(R.string.search_up_to_characters_allowed),
                                100);
                        if (mUpToCharactersToast == null) {
                            mUpToCharactersToast = Toast.makeText(getContext().getApplicationContext(),
                                    showMsg,
                                    Toast.LENGTH_SHORT);
                        } else {
                            mUpToCharactersToast.setText(showMsg);
                        }
                        mUpToCharactersToast.show();
                    }
                    return keepOriginal;
                }
            };
            mSearchTextView.setFilters(filters);

            mSearchTextView.setPrivateImeOptions("disableEmoticonInput=true;disableVoiceInput=true;");
            // Replaces the key listener with one that capitalises sentences and has auto-text
            // enabled.
            mSearchTextView.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.SENTENCES, true));

            setSearchEditEventListener();
        }

        setupList();

        // set event listener
        setEventListener();

    }

    private void setupList(){
        // The adapter starts empty. The header is offered first, unless the current location is
        // already saved, and the list is hidden only when it has neither a header nor items.
        mSearchListAdapter = new WeatherSearchListAdapter(getActivity(), R.layout.search_list_item_city, new ArrayList<SearchInfo>());
        setLocationHeader(true);
        setListAdapter(mSearchListAdapter);
        // If the current location is already saved, no header is added and the adapter is empty,
        // so the ListView is set to GONE.
        if (mListView.getHeaderViewsCount() == 0 && mSearchListAdapter.getCount() == 0) {
            mListView.setVisibility(View.GONE);
        }
    }

    /** Search results TextWatcher interface */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable text) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int offset, int oldLen,
                                  int newLen) {
            onTextChange(text.toString());
        }
    };

    //input string
    private boolean onTextChange(String inputText) {
        SLog.d("SEARCH", "onTextChange] " + inputText + ", isSearching=" + isSearching);
        // Any edit cancels a pending request. This clears isSearching, so that request's late
        // response is discarded and the progress indicator is hidden.
        if (isSearching) {
            SLog.d("SEARCH", "onTextChange] progress search");
            cancelSearch();
        }

        // Empty input resets the screen. When mCpType is "ACC" and isGearFit is false, the notice
        // shows alter_popup_search_menu; otherwise EMPTY_MSG leaves it blank. The location header
        // is offered, the close button is hidden and the keyboard is requested.
        if (inputText.length() == 0) {
            SLog.d("SEARCH", "onTextChange] input text is empty");

            int msg = EMPTY_MSG;
            if ("ACC".equals(mCpType) && !DeviceUtil.isGearFit(getContext())){
                msg = R.string.alter_popup_search_menu;
            }

            setSearchEditTextStatus(true);
            mSearchTextView.requestFocus();
            updateNoSearchList(msg, true);
            mCloseButton.setVisibility(View.INVISIBLE);
            setKeyboardVisible(true);
            return false;
        }

        mCloseButton.setVisibility(View.VISIBLE);

        // Only the checks use the trimmed text. The "TWC" branch sends the untrimmed inputText,
        // and the other branch sends trimText.
        String trimText = inputText.trim();
        if ("TWC".equals(mCpType)) {
            // For "TWC", a short ASCII-only query shows the empty notice instead of requesting.
            // Example: "ny" has length 2, matches the pattern and sends nothing, while "nyc" is
            // sent.
            if ((checkNamePattern.matcher(trimText).matches()) && (trimText.length() < 3)) {
                int msg = EMPTY_MSG;
                if ("ACC".equals(mCpType) && !DeviceUtil.isGearFit(getContext())){
                    msg = R.string.alter_popup_search_menu;
                }

                updateNoSearchList(msg, true);
                setSearchEditTextStatus(true);
                mSearchTextView.requestFocus();
            } else {
                mSearchController.getAutoComplete(inputText, DeviceUtil.getAPILanguage(getContext().getApplicationContext()));
            }
        } else if (mCallback != null && mCallback.getActivityVisibleStatus()) {
            // For other providers, a request is sent only while mCallback reports the activity
            // visible and the trimmed length is 1 to 31. A 32-character query sends nothing and
            // leaves the current list as it is.
            if (trimText.length() > 0 && trimText.length() <= 31) {
                mSearchController.getAutoComplete(trimText, DeviceUtil.getAPILanguage(getContext().getApplicationContext()));
            }
        }
        return false;
    }

    /**
     * Dereferences mCloseButton without a null check, so both setSearchView overloads must have
     * been called.
     */
    private void setSearchEditEventListener(){
        //Search results TextWatcher
        mSearchTextView.addTextChangedListener(mTextWatcher);

        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLog.d("SEARCH", "SearchEditText.OnClick] ");
                // The field may have been made non-focusable by loading or by the agreement flow.
                // Tapping it makes it focusable again so the keyboard can attach.
                if (!mSearchTextView.isFocusable()) {
                    setSearchEditTextStatus(true);
                }
                setKeyboardVisible(true);
            }
        });

        mSearchTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SLog.d("SEARCH", "SearchEditText.onTouch] ");
                if (!mSearchTextView.isFocusable()) {
                    setSearchEditTextStatus(true);
                }
                // Returning false lets normal touch handling, such as cursor placement and the
                // click callback, continue.
                return false;
            }
        });

        mSearchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                SLog.d("SEARCH", "SearchEditText.onEditorAction] " + actionId);
                // Both the IME search action and a hardware Enter or DPAD center key run
                // performSearch. Returning true consumes every editor action, so the IME's default
                // handling never runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                } else if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER )) {
                    SLog.d("SEARCH", "SearchEditText.onEditorAction] search city by key");
                    performSearch();
                } else if (event != null) {
                    SLog.d("SEARCH", "onEditorAction : KC = " + event.getKeyCode());
                }
                return true;
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher's empty-input path, which cancels a running
                // search and hides the close button before the steps below run.
                mSearchTextView.setText(null);
                if (isSearching) {
                    cancelSearch();
                }

                int msg = EMPTY_MSG;
                if ("ACC".equals(mCpType) && !DeviceUtil.isGearFit(getContext())){
                    msg = R.string.alter_popup_search_menu;
                }
                setSearchEditTextStatus(true);
                mSearchTextView.requestFocus();
                updateNoSearchList(msg, true);
            }
        });
    }

    /**
     * Hides the keyboard on user scrolls, registers for autocomplete results and decides the
     * field's initial focus state from the number of saved cities.
     */
    private void setEventListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView lv, int scrollStatus) {
                // Only touch scrolls and flings react. When DeviceUtil.isSupportMinimizedSIP is
                // true, the keyboard is left alone and only a log line is written.
                if (scrollStatus == SCROLL_STATE_FLING || scrollStatus == SCROLL_STATE_TOUCH_SCROLL) {
                    if (DeviceUtil.isSupportMinimizedSIP()) {
                        SLog.d("SEARCH", "minimizeSoftInput");
                    } else {
                        setKeyboardVisible(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The getAutoComplete calls in onTextChange pass no listener, so their results arrive
        // through this registered callback.
        mSearchController.registerAutoCompleteCallback(mAutoCompleteResponse);
        // setKeyboardVisible dereferences mInputManager, and onResume and onPause check it first
        // because it exists only after this line has run.
        mInputManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        int cityCount = mSearchController.getCityCount();
        SLog.d("SEARCH", "setEventListener] cityCount="
                + cityCount);
        // With no saved city, two cases are handled. If mFlags is 1999 and the activity was not
        // started with a true "fromDetail" extra, up navigation is disabled and the agreement flow
        // starts, with the field locked and the keyboard hidden until the outcome arrives.
        // Otherwise the field is focused for typing when mFlags is 2999, when isSamsungDevice is
        // false, or when DeviceUtil.checkKeyboard returns false.
        if (cityCount == 0) {

            // EULA case
            if(mFlags == 1999 &&
                    !getActivity().getIntent().getBooleanExtra("fromDetail", false)) {
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
                boolean needPopup = mEULAManager.getUserAgreement(getActivity().getApplicationContext(), mEULAListener);

                setSearchEditTextStatus(false);
                setKeyboardVisible(false);

                SLog.d("SEARCH", "setEventListener] call EULAManager.getUserAgreement > " + needPopup);
            } else if(mFlags == 2999
                    || !isSamsungDevice || !DeviceUtil.checkKeyboard(mInputManager, getActivity().getApplicationContext())){
                setSearchEditTextStatus(true);
                if (mSearchTextView != null) {
                    mSearchTextView.requestFocus();
                }
            }


        } else {
            // With saved cities, the field is enabled and focused only when isSamsungDevice is
            // false or DeviceUtil.checkKeyboard returns false; otherwise its focus state is left
            // as it is.
            if (!isSamsungDevice || !DeviceUtil.checkKeyboard(mInputManager, getActivity().getApplicationContext())) {
                SLog.d("SEARCH", "setEventListener] checkKeyboard is FALSE");
                setSearchEditTextStatus(true);
                if (mSearchTextView != null) {
                    mSearchTextView.requestFocus();
                }
            }
        }

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        SLog.d("SEARCH", "onListItemClick] position=" + position);

        super.onListItemClick(l, v, position, id);

        if (mSearchListAdapter == null) {
            SLog.d("SEARCH", "onListItemClick] listAdapter is null");
            return;
        }

        // An empty adapter means only the location header can have been clicked. The click clears
        // the text, locks the field, hides the keyboard and starts the agreement flow, which
        // continues in mLocationListenerHandler.
        if (mSearchListAdapter.getCount() == 0) {

            SLog.d("SEARCH", "onListItemClick] click header!!! add current location~!");
            if (mListView == null || mListView.getHeaderViewsCount() == 0) return;

            if (mSearchTextView != null) {
                mSearchTextView.setText(null);
            }

            setSearchEditTextStatus(false);
            setKeyboardVisible(false);

            mEULAManager.getUserAgreement(getActivity().getApplicationContext(), mEULAListener);
            return;
        }        
        
		// Before items are added, updateSearchList takes mLocationHeader out of the list, so
		// position indexes the adapter directly.
		SearchInfo info = mSearchListAdapter.getItem(position);

		String key = info.getKey();
		String name = info.getName();
        SLog.d("SEARCH", "onListItemClick] add location > " + key + ", " + name);

        // && binds tighter than ||, so the English name is used for "KOR" when the language is not
        // ko, and for "JPN" when it is neither ja nor ko. Example: "JPN" with the device in
        // English gives info.getNameEng().
        String resultName = "KOR".equals(mCpType)
                && !DeviceUtil.checkLanguage(getContext().getApplicationContext(), "ko")
                || "JPN".equals(mCpType)
                && !DeviceUtil.checkLanguage(getContext().getApplicationContext(), "ja", "ko") ? info.getNameEng() : name;

        setSearchViewKey(resultName);
        setKeyboardVisible(false);
                
		// A key that is already saved shows a toast and locks the field; no weather is fetched.
		if (mSearchController.isExistCity(key)) {
			setSearchEditTextStatus(false);
			ToastUtil.makeText(getContext().getApplicationContext(), R.string.already_registered_message);
			return;
		}
		
		getWeatherData(info);
	}

    private boolean showRetryCurrentLocationPopup(int errorCode) {
        boolean showPopup = false;

        // Shown only while the fragment is resumed and no popup exists. Returns whether a popup
        // was created.
        if (isResumed() && mRetryDialog == null) {
            mRetryDialog = CommonDialog.createCurrentLocationRetryPopup(getActivity(), new WeatherDialogInterface() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mSearchTextView != null) {
                        mSearchTextView.setText(null);
                    }
                    // The positive button repeats the agreement and current-location flow with the
                    // field locked. Any other button returns the user to typing.
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        setSearchEditTextStatus(false);
                        setKeyboardVisible(false);

                        mEULAManager.getUserAgreement(getActivity().getApplicationContext(), mEULAListener);
                    } else {
                        setSearchEditTextStatus(true);
                        setKeyboardVisible(true);
                    }
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the reference lets the next location error open a new popup.
                    mRetryDialog = null;
                }
            });
            mRetryDialog.show();
            showPopup = true;
        }
        return showPopup;
    }

    /**
     * These ordinals are carried in Message bundles under "LISTENER_TYPE" to tell the four
     * listener outcomes apart.
     */
    private enum LOCATION_LISTENER_TYPE {
        CURRENT_ERROR,
        CURRENT_SUCCESS,
        EULA_AGREE,
        EULA_REFUSAL
    }

    /**
     * Created at field initialisation with the no-argument constructor, so it is bound to the
     * Looper of the thread that constructs the fragment. All agreement and current-location
     * outcomes are handled here instead of inside the listeners.
     */
    private Handler mLocationListenerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();
            if (data != null) {
                int type = data.getInt("LISTENER_TYPE");
                SLog.d("SEARCH", "mLocationListenerHandler] type=" + type);

                // A location error hides progress, which re-enables the field, brings back the
                // keyboard and offers the retry popup.
                if (type == LOCATION_LISTENER_TYPE.CURRENT_ERROR.ordinal()) {
                    int error = data.getInt("ERROR", 0);
                    hideLoadingProgress(true);
                    setKeyboardVisible(true);
                    showRetryCurrentLocationPopup(error);
                } else if (type == LOCATION_LISTENER_TYPE.CURRENT_SUCCESS.ordinal()) {
                    if (mCallback != null) {
                        // The class loader must be set before getParcelable so the bundle can
                        // rebuild WeatherInfo.
                        data.setClassLoader(WeatherInfo.class.getClassLoader());
                        WeatherInfo info = data.getParcelable("WEATHERINFO");

                        mCallback.saveSearchInfo(info);
                    }
                } else if (type == LOCATION_LISTENER_TYPE.EULA_AGREE.ordinal()) {
                    // Agreement starts the fetch. showLoadingProgress locks the field, and
                    // isSearching is set so that typing cancels the fetch.
                    showLoadingProgress();
                    isSearching = true;
                    mSearchController.fetchCurrentLocation(mCurrentLocationListener);
                } else if (type == LOCATION_LISTENER_TYPE.EULA_REFUSAL.ordinal()) {

                    // Refusal unlocks the field and focuses it. The keyboard is requested 100 ms
                    // later through setKeyboardVisibleDelay.
                    hideLoadingProgress(true);
                    if (mSearchTextView != null) {
                        mSearchTextView.requestFocus();
                    }
                    setKeyboardVisibleDelay(true, false);
                }
            }
        }
    };

    /**
     * Receives every autocomplete result. Error responses are dropped silently. On success the
     * list is stored, and the query the server answered ("searchquery") is passed on with it.
     */
    private WeatherSearchDataController.IResponse mAutoCompleteResponse = new WeatherSearchDataController.IResponse() {

        @Override
        public void onResponse(Bundle bundle) {
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                SLog.d("SEARCH", "activity has been destoryed");
                return;
            }

            RetrieverData retrieverData = new RetrieverData(bundle);
            String error = bundle.getString("error", "");
            SLog.d("SEARCH", "mAutoCompleteResponse.onResponse] AutoComplete onResponse > " + error);

            if (TextUtils.isEmpty(error)) {
                mSearchList = retrieverData.unpackDataList(SearchInfo.class);
                final String searchKey = retrieverData.getDataString("searchquery");

                // setAutoCompleteResult is run on the UI thread, where it compares searchKey with
                // the current text to discard answers to older keystrokes.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAutoCompleteResult(mSearchList, searchKey);
                    }
                });
            }
        }
    };

    /**
     * Handles taps on a TextView whose tag holds a location key; an empty tag is ignored. A key
     * that is not yet saved becomes a SearchInfo carrying only that location, which getWeatherData
     * fetches.
     */
    private View.OnClickListener mMostSearchedItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;

            String key = (String) tv.getTag();
            SLog.d("SEARCH", "mMostSearchedItemClickListener] " + tv.getText() + ":" + key);

            if(!TextUtils.isEmpty(key)) {
                setKeyboardVisible(false);
                if (mSearchController.isExistCity(key)) {
                    setSearchEditTextStatus(false);
					Toast.makeText(getContext().getApplicationContext(), R.string.already_registered_message,
						Toast.LENGTH_SHORT).show();
				} else {
                    setSearchViewKey(tv.getText().toString().trim());
                    SearchInfo info = new SearchInfo();
                    info.setLocation(key);
                    getWeatherData(info);
				}
			}
		}
	};

    /**
     * Searches with the field's trimmed text.
     */
    public boolean performSearch() {
        String searchName = mSearchTextView.getText().toString().trim();
        return performSearch(searchName);
    }

	/**
	 * Returns false without requesting when there is no network or the name is empty. Otherwise it
	 * returns true, which only means the request was issued.
	 */
	public boolean performSearch(final String searchName) {
        SLog.d("SEARCH", "performSearch] key=" + searchName);

        if (!DeviceUtil.checkNetworkConnected(getActivity().getApplicationContext())) {
            ToastUtil.makeText(getContext().getApplicationContext(), R.string.message_network_unavailable);
            return false;
        }

		if (TextUtils.isEmpty(searchName)) {
			ToastUtil.makeText(getContext().getApplicationContext(), R.string.error_text_input_filled);
			return false;
		}

        // showLoadingProgress locks the field, and setSearchEditTextStatus(true) then unlocks it.
        // The field therefore stays editable during the search, and any edit cancels it through
        // onTextChange.
        isSearching = true;
        setSearchViewKey(searchName);
        showLoadingProgress();
        setSearchEditTextStatus(true);
        mSearchTextView.requestFocus();


        String language = DeviceUtil.getAPILanguage(getActivity().getApplicationContext());

        mSearchController.getSearch(searchName, language, new WeatherSearchDataController.IResponse() {
            @Override
            public void onResponse(Bundle bundle) {

                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    SLog.d("SEARCH", "activity has been destoryed");
                    return;
                }

                RetrieverData retrieverData = new RetrieverData(bundle);
                String error = bundle.getString("error", "");
                SLog.d("SEARCH", "performSearch] response for " + searchName + ", error=" + error + ", searching=" + isSearching);

                // cancelSearch, called from typing or the close button, clears isSearching, so a
                // response that arrives afterwards is ignored.
                if (!isSearching) {
                    return;    //canceled
                }

                // Any error other than code 1404 takes the failure path. An error of "1404" falls
                // through to unpacking, like success.
                if (!TextUtils.isEmpty(error) && !(1404 == ParserUtil.getIntValue(error))) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            hideLoadingProgress(true);
                            // The failure toast appears only if the field still holds exactly the
                            // searched text and no results are shown, so an old failure does not
                            // cover newer input.
                            if (mSearchTextView != null
                                    && mSearchTextView.getText().toString().equals(searchName)
                                    && mSearchListAdapter.getCount() <= 0) {
                                SLog.d("SEARCH", "performSearch] error!!! show NOT AVAILABLE");
                                ToastUtil.makeText(getContext().getApplicationContext(), R.string.message_network_connnection_failed);
                                if (mNoticeMsg != null && !TextUtils.isEmpty(mNoticeMsg.getText().toString())){
                                }
                            }
                        }
                    });

                } else {
                    // If unpacking throws, the exception is treated as an empty result, which
                    // leads setSearchResult to show the no-result notice.
                    try {
                        final ArrayList<SearchInfo> searchList = retrieverData.unpackDataList(SearchInfo.class);

                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                hideLoadingProgress(true);
                                setSearchResult(searchList, searchName);
                            }
                        });
                    } catch (Exception e) {
                        hideLoadingProgress(true);
                        setSearchResult(null, searchName);
                    }
                }
            }
        });

		return true;
	}

    /**
     * Needs a network connection. It marks a search as running, shows progress and fetches weather
     * for info.getLocation(). On success the result is merged with fields from the SearchInfo and
     * saved through mCallback; on error the progress is hidden and a connection-failed toast
     * shown.
     */
    private void getWeatherData(SearchInfo info) {
        if (!DeviceUtil.checkNetworkConnected(getActivity().getApplicationContext())) {
            ToastUtil.makeText(getContext().getApplicationContext(), R.string.message_network_unavailable);
            return;
        }

        isSearching = true;
        showLoadingProgress();
        String language = DeviceUtil.getAPILanguage(getActivity().getApplicationContext());
        final String location = info.getLocation();

        final SearchInfo searchInfo = info;
        mSearchController.getLocalWeather(location, language, new WeatherSearchDataController.IResponse() {

            @Override
            public void onResponse(Bundle bundle) {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    SLog.d("SEARCH", "activity has been destoryed");
                    return;
                }

                RetrieverData retrieverData = new RetrieverData(bundle);
                String error = bundle.getString("error", "");
                SLog.d("SEARCH", "getWeatherData] onResponse > " + error);
                if (TextUtils.isEmpty(error)) {
                    final WeatherInfo info = retrieverData.unpackData(WeatherInfo.class);
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (info == null) {
                                SLog.d("SEARCH", "getWeatherData] info is null");
                            } else {
                                // for theme city.
                                if (!TextUtils.isEmpty(searchInfo.getThemeCode())) {
                                    SLog.d("SEARCH", "getWeatherData] info is theme > " + searchInfo.getName() + ", " + searchInfo.getLatitude() + ", " + searchInfo.getLongitude());
                                    info.setThemeCode(searchInfo.getThemeCode());
                                    info.setKey(searchInfo.getThemeCode());

                                    //set name and country
                                    info.setName(searchInfo.getName());
                                    info.setState(searchInfo.getState());
                                    info.setCountry(searchInfo.getCountry());

                                    info.setNameEng(searchInfo.getNameEng());
                                    info.setStateEng(searchInfo.getStateEng());
                                    info.setCountryEng(searchInfo.getCountryEng());

                                    if (!TextUtils.isEmpty(searchInfo.getLatitude())) {
                                        info.setLatitude(searchInfo.getLatitude());
                                    }
                                    if (!TextUtils.isEmpty(searchInfo.getLongitude())) {
                                        info.setLongitude(searchInfo.getLongitude());
                                    }

                                } else if (DeviceUtil.isJPN()) {
                                    SLog.d("SEARCH", "getWeatherData] JPN, update name > " + searchInfo.getName() + ", " + searchInfo.getNameEng());
                                    info.setKey(searchInfo.getKey());
                                    info.setName(searchInfo.getName());
                                    info.setNameEng(searchInfo.getNameEng());
                                    if (!TextUtils.isEmpty(searchInfo.getState())) {
                                        info.setState(searchInfo.getState());
                                    }
                                    if (!TextUtils.isEmpty(searchInfo.getStateEng())) {
                                        info.setStateEng(searchInfo.getStateEng());
                                    }
                                    if (!TextUtils.isEmpty(searchInfo.getLatitude())) {
                                        info.setLatitude(searchInfo.getLatitude());
                                    }
                                    if (!TextUtils.isEmpty(searchInfo.getLongitude())) {
                                        info.setLongitude(searchInfo.getLongitude());
                                    }
                                }

                                if (mCallback != null) {
                                    mCallback.saveSearchInfo(info);
                                }
                            }
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            hideLoadingProgress(true);
                            SLog.d("SEARCH", "getWeatherData] error!!! show NOT AVAILABLE");
                            ToastUtil.makeText(getContext().getApplicationContext(), R.string.message_network_connnection_failed);
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears isSearching before asking the controller to cancel, so any callback already in flight
     * sees the request as cancelled. It then unlocks the field and shows a blank notice without
     * the location header.
     */
    private void cancelSearch() {
        SLog.d("SEARCH", "cancelSearch] ");

        isSearching = false;

        mSearchController.cancelServiceRequest();
        hideLoadingProgress(true);
        updateNoSearchList(EMPTY_MSG, false);
    }

    /**
     * Ends the search and hides the keyboard 100 ms later. A null or empty list shows the
     * no-result notice with the header offered; otherwise the list is filled.
     */
    private void setSearchResult(ArrayList<SearchInfo> list, String searchKey) {
        SLog.d("SEARCH", "setSearchResult] " + searchKey);

        isSearching = false;

        setKeyboardVisibleDelay(false, false);

        if (list == null || list.isEmpty()) {            
            updateNoSearchList(R.string.message_no_search_result_z, true);

        } else {
            updateSearchList(list, searchKey);

        }

    }

    private void setAutoCompleteResult(ArrayList<SearchInfo> list, String searchKey) {
        String searchName = mSearchTextView.getText().toString().trim();
        SLog.d("SEARCH", "setAutoCompleteResult] searchKey=" + searchKey + ", inputKey=" + searchName + ", " + isSearching);

        boolean isMatch = false;
        // The result counts only if the current trimmed text is non-empty and equal to the query
        // the server answered. Example: the field reads "Par" and results for "Pa" arrive, so
        // isMatch is false.
        if (!TextUtils.isEmpty(searchName) && searchName.equals(searchKey)) {
            isMatch = true;
        }

        // Autocomplete results never replace the list while a full search or fetch is running.
        if (isSearching) {
            return;    //search progress
        }

        // With no results, empty field text shows the same hint or blank notice as onTextChange;
        // any other text shows the no-result message, whether or not it matches.
        if (list == null || list.isEmpty()) {

            int msg = EMPTY_MSG;

            if (isMatch) {
                msg = R.string.message_no_search_result_z;

            } else if (TextUtils.isEmpty(searchName)) {
                msg = EMPTY_MSG;
                if ("ACC".equals(mCpType) && !DeviceUtil.isGearFit(getContext())) {
                    msg = R.string.alter_popup_search_menu;
                }
            } else {
                msg = R.string.message_no_search_result_z;
            }

            updateNoSearchList(msg, true);

        } else {
            // A non-empty list from an older query is dropped, and the list keeps its current
            // content until the matching response arrives.
            if (isMatch) {
                updateSearchList(list, searchKey);
            }
        }
    }

    /**
     * Hides the notice, shows the list, removes the location header (for "KOR" only when the list
     * has a header), passes searchKey to the adapter and replaces all items.
     */
    private void updateSearchList(ArrayList<SearchInfo> list, String searchKey) {
        SLog.d("SEARCH", "updateSearchList] Result=" + list.size() + ", key=" + searchKey);
        mNoticeMsg.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        if("KOR".equals(mCpType)) {
            if(mListView.getHeaderViewsCount()>=1){
                SLog.d("SEARCH", "updateSearchList] headerViewsCount=" +mListView.getHeaderViewsCount());
                setLocationHeader(false);
            }
        }else{
            setLocationHeader(false);
        }

        mSearchListAdapter.setSearchKey(searchKey);
        mSearchListAdapter.clear();
        mSearchListAdapter.addAll(list);
        mSearchListAdapter.notifyDataSetChanged();
    }

    /**
     * msg is a string resource id when positive. EMPTY_MSG and other non-positive values give an
     * empty notice. The adapter is emptied and the header is shown or removed as requested, but
     * the ListView's own visibility is not changed here.
     */
    private void updateNoSearchList(int msg, boolean isVisibleCurrentLocation) {
        String noticeText = "";
        if (msg > 0){
            noticeText = getString(msg);
        }
        SLog.d("SEARCH", "updateNoSearchResult] no result > " + noticeText + ", LocHeader=" + isVisibleCurrentLocation);

        mSearchListAdapter.setSearchKey("");
        mSearchListAdapter.clear();
        mSearchListAdapter.notifyDataSetChanged();

        setLocationHeader(isVisibleCurrentLocation);

        mNoticeMsg.setText(noticeText);
        mNoticeMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until both the ListView and the header exist.
     */
    private void setLocationHeader(boolean isVisible){
        if (mListView == null || mLocationHeader == null){
            return;
        }
        SLog.d("SEARCH", "setLocationHeader] " + isVisible + ", " + DeviceUtil.isGearFit(getContext()) + ", " + isExistCurrentLocation());
        // The header is added only when it is requested, the current location is not saved, and
        // the list has no header at all. In every other case removeHeaderView is called; ListView
        // returns false for a header it does not contain.
        if (isVisible && !isExistCurrentLocation()){
            SLog.d("SEARCH", "add Header] " + mListView.getHeaderViewsCount());
            if( mListView.getHeaderViewsCount()==0 || mListView.getHeaderViewsCount()==0 ){
                mListView.addHeaderView(mLocationHeader);
            }
        }else{
            SLog.d("SEARCH", "remove Header");
            mListView.removeHeaderView(mLocationHeader);
        }
    }

    /**
     * Reports true when the controller is null, as it is after onDestroy, so setLocationHeader
     * never adds the header in that state.
     */
    private boolean isExistCurrentLocation(){
        boolean isExist = false;

        if (mSearchController == null){
            SLog.d("SEARCH", "isExistCurrentLocation] SearchController is null!!");
            return true;
        }

        isExist = mSearchController.isExistCity("cityId:current");
        if (!isExist){
            SLog.d("SEARCH", "Current Location is false");
        }

        return isExist;
    }

    /**
     * Toggles both focus flags together. When the text is not blank, the cursor moves to the
     * trimmed length, which TextUtils.getTrimmedLength computes after trimming both ends. Example:
     * "  Rome" has trimmed length 4, so the cursor lands after "Ro".
     */
    private void setSearchEditTextStatus(boolean isEnable) {
        SLog.d("SEARCH", "setSearchEditTextStatus] " + isEnable);
        if (mSearchTextView != null) {
            mSearchTextView.setFocusable(isEnable);
            mSearchTextView.setFocusableInTouchMode(isEnable);
            int length = TextUtils.getTrimmedLength(mSearchTextView.getText().toString());
            if (length != 0) {
                mSearchTextView.setSelection(length);
            }
        }
    }

    public void setKeyboardVisibleDelay(final boolean isVisible, final boolean forceHide) {
        if (mSearchTextView == null) return;

        // Runs setKeyboardVisible 100 ms later on the calling thread's Looper, which new Handler()
        // requires that thread to have.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setKeyboardVisible(isVisible, false, forceHide);
            }
        }, 100);
    }

    public void setKeyboardVisible(boolean isVisible) {
        setKeyboardVisible(isVisible, false, false);
    }

    /**
     * The accessory and device keyboard checks run only when isSamsungDevice is true. forceHide
     * hides the keyboard regardless of them. Otherwise nothing happens while the accessory
     * keyboard state is true. The keyboard is shown only when it is requested and no device
     * keyboard is detected (or isIgnoreDevice is set); every other case hides it. Example:
     * visible=true with a device keyboard detected hides the keyboard.
     */
    private void setKeyboardVisible(boolean isVisible, boolean isIgnoreDevice, boolean forceHide) {
        if (mSearchTextView == null) {
            return;
        }

        boolean accessoryKeyboardState = false;
        boolean deviceKeyboard = false;

        if (isSamsungDevice) {
            accessoryKeyboardState = InputMethodManagerFactory.get().isAccessoryKeyboardState(mInputManager);
            deviceKeyboard = DeviceUtil.checkKeyboard(mInputManager, getContext().getApplicationContext());
        }
        SLog.d("SEARCH", "setKeyboardVisible] visible=" + isVisible + ", isIgnoreDevice=" + isIgnoreDevice + ", accessoryKeyboardState=, deviceKeyboard=" + deviceKeyboard);
        if (forceHide) {
            if (mSearchTextView != null) {
                SLog.d("SEARCH", "setKeyboardVisible] force hide!!! " + mInputManager.hideSoftInputFromWindow(mSearchTextView.getWindowToken(), 0));
            }
            return;
        }

        if (!accessoryKeyboardState) {
            if ((!deviceKeyboard || isIgnoreDevice) && isVisible) {
                mInputManager.showSoftInput(mSearchTextView, 0);
            } else {
                if (mSearchTextView != null) {
                    SLog.d("SEARCH", "setKeyboardVisible] hide result=" + mInputManager.hideSoftInputFromWindow(mSearchTextView.getWindowToken(), 0));

                }
            }
        }
    }

    /**
     * Selecting the tab enables and focuses the field, updates the action bar with 0 and shows the
     * keyboard after the delay. Leaving the tab locks the field and force-hides the keyboard after
     * the delay.
     */
    public void onTabSelected(boolean isSelected) {

        SLog.d("SEARCH", "onTabSelected] " + isSelected);

        setSearchEditTextStatus(isSelected);

        if (isSelected) {
            mSearchTextView.requestFocus();
            if (mCallback != null) {
                mCallback.onActionBarUpdate(0);
            }
            setKeyboardVisibleDelay(isSelected, false);
        } else {
            setKeyboardVisibleDelay(isSelected, true);
        }
    }

    /**
     * The field is locked while progress is shown and unlocked when it is hidden. This pairing
     * keeps input blocked during loading unless a caller re-enables it.
     */
    protected void showLoadingProgress() {
        super.showLoadingProgress();
        setSearchEditTextStatus(false);
    }

    protected void hideLoadingProgress(boolean isWaitAnimation) {
        super.hideLoadingProgress(isWaitAnimation);
        setSearchEditTextStatus(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SLog.d("SEARCH", "onActivityResult] req :"
                + requestCode + ", result" + resultCode);
        // Every activity result is passed to mEULAManager before the base class, so mEULAManager
        // must not be null here.
        mEULAManager.onActivityResult(getActivity().getApplicationContext(), requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        SLog.d("SEARCH", "onResume] ");
        super.onResume();
        // The keyboard is requested only once setEventListener has created mInputManager.
        if (mEULAManager != null) {
            mEULAManager.onResume();
        }
        if (mSearchTextView != null && mInputManager != null) {
            setKeyboardVisibleDelay(true, false);
        }
    }

    @Override
    public void onDestroy() {
        SLog.d("SEARCH", "onDestroy]");
        super.onDestroy();

        // Detaches the adapter and drops the stored autocomplete list, but only if an autocomplete
        // result was ever stored.
        if (mSearchList != null) {
            setListAdapter(null);

            mSearchList.clear();
            mSearchList = null;
        }

        if (mEULAManager != null) {
            mEULAManager.destroy();
            mEULAManager = null;
        }

        // Unregistering the autocomplete callback before the controller is released stops results
        // from reaching mAutoCompleteResponse after destruction.
        if (mSearchController != null) {
            mSearchController.unregisterAutoCompleteCallback();
            mSearchController = null;
        }

        if(mSearchTextView != null){
            // The watcher is removed before the reference is dropped, so later text changes on the
            // host's view no longer reach onTextChange.
            mSearchTextView.removeTextChangedListener(mTextWatcher);
            SLog.d("", "mSearchEditText touch listener clear");
            mSearchTextView.setOnTouchListener(null);
            mSearchTextView =null;
        }
        
        if(mSearchListAdapter != null){
            mSearchListAdapter.release();
            mSearchListAdapter = null;
        }

        // Cancels the reused length-limit toast so it does not stay on screen after the fragment
        // is gone.
        if (mUpToCharactersToast != null) {
            mUpToCharactersToast.cancel();
            mUpToCharactersToast = null;
        }

        mLocationListenerHandler = null;
        mInputManager = null;
        mLocationHeader = null;
        mRetryDialog = null;
    }

    @Override
    public void onPause() {
        SLog.d("SEARCH", "onPause]");
        super.onPause();
        // Hides the keyboard only when the text field and mInputManager both exist, which
        // setSearchView and setEventListener have to have provided.
        if (mSearchTextView != null && mInputManager != null) {
            setKeyboardVisible(false);
        }

        if (mSearchTextView != null) {
            // Turns off state saving for the host's text field, so its text is not written into
            // the saved instance state.
            mSearchTextView.setSaveEnabled(false);
        }
    }

    private void setSearchViewKey(String key) {
    }
}
