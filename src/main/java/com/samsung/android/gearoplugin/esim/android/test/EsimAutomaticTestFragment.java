/*
 * Drives an eSIM test screen with four parts: automatic subscription tests, the test profile
 * count, UI page previews and call-forward mobile codes. Operator and subscription choices from
 * two spinners are pushed into HostManagerInterface and mirrored in operatorName and
 * subscriptionName. The add row turns them into "operator-subscription" entries in
 * targetTestNameList, which backs the list view. Starting a test saves either that list or a fixed
 * full-test list as JSON in the default SharedPreferences, sets a flag in the per-device
 * preference file and opens ESimAutomaticTestProgressFragment. setupMainDescription switches
 * between enabled and disabled mode by updating labels and buttons, writing the mode to the
 * per-device file and sending a test message code.
 */
package com.samsung.android.gearoplugin.esim.android.test;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.setupwizard.contents.EsimContents;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.eSimManager.test.etc.EsimTestConstants;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The buttons and the add row all share this class as their click listener, so onClick dispatches
 * on the view ID.
 */
public class EsimAutomaticTestFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = EsimAutomaticTestFragment.class.getSimpleName();

    /**
     * Default preferences of the activity, used only for the JSON test list that saveEsimData
     * writes through mEditor.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Per-device preference file name built from mDeviceId; every write to it goes through
     * HostManagerInterface, not through mSharedPreferences.
     */
    private String mSharedPreferenceFile;
    private Context mContext;
    private String mDeviceId;

    private View mRootView;

    private Button mBtnStartTest;
    private Button mBtnSubFeature;
    private TextView mTxtTestMode;
    private TextView mTxtOperator;
    private TextView mTxtSubscrption;
    private Spinner mSpinerOperator;
    private Spinner mSpinerType;
    private TextView mTxtTestProfileCount;
    private Button mBtnNoProfile;
    private Button mBtnOneProfile;
    private Button mBtnTwoProfile;
    private Button mBtnCallforwardSet;
    private Button mBtnCallforwardClear;
    private Button mBtnCallforwardGet;
    private EditText mEditMcc;
    private EditText mEditMnc;
    private RadioGroup radioGroup;
    private LinearLayout mBtnAddTc;

    // spinner for ui test
    private Spinner mSpinerUiTestSubs;
    private Spinner mSpinerUiTestDelta;
    /**
     * Current UI test page and delta value; the go button is enabled once both are non-null, and
     * goSelectPage passes both as intent extras.
     */
    private String selectUiPage;
    private String selectDeltaValue;
    private Button mBtnGoView;

    //list view
    private ListView mListViewAutoTest;
    private LinearLayout mLayoutListView;

    /**
     * Operator names loaded from the test directory by initPage, with a resource array used when
     * that load returns null.
     */
    private String[] operatorNameList;
    private String directoryName = "esimtest";
    private final String ROOT_FOLDER_NAME = "callforward";
    /**
     * An empty string means no operator or subscription is chosen: initSubscriptionPage then
     * selects the hidden placeholder, and disable mode resets both to empty.
     */
    private String operatorName = "";
    private String subscriptionName = "";

    // descroption message
    private String DESCRIPTION_TYPE_ENABLE = "Enable";
    private String DESCRIPTION_TYPE_DISABLE = "Disable";

    /**
     * Non-spinner adapter over targetTestNameList; code that changes the list directly calls
     * notifyDataSetChanged afterwards, because the adapter shows that same list object.
     */
    private ESimTestArrayAdapter<String> autoTestArrayAdapter;
    /**
     * Entries have the form operator-subscription, e.g. operator "A" and type "B" give "A-B"; a
     * non-empty list makes btn_sub_feature act as Reset instead of Full Test.
     */
    private ArrayList<String> targetTestNameList = new ArrayList<>();


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Created once for the fragment's life; saveEsimData reuses this editor on every start.
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Binds all views and listeners, then reads the device ID and the per-device file name before
     * initPage runs, because initPage may call setupMainDescription, which writes to that file and
     * sends messages.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreate(bundle);
        mRootView = layoutInflater.inflate(R.layout.activity_esim_automatic_test_fragment, viewGroup, false);

        mBtnStartTest = (Button) mRootView.findViewById(R.id.btn_start_test);
        mBtnSubFeature = (Button) mRootView.findViewById(R.id.btn_sub_feature);
        mTxtTestMode = (TextView) mRootView.findViewById(R.id.txt_testmode);
        mTxtOperator = (TextView) mRootView.findViewById(R.id.txt_operator);
        mTxtSubscrption = (TextView) mRootView.findViewById(R.id.txt_subscription);
        mBtnCallforwardSet = (Button) mRootView.findViewById(R.id.btn_esimtest_callforward_set);
        mBtnCallforwardClear = (Button) mRootView.findViewById(R.id.btn_esimtest_callforward_clear);
        mBtnCallforwardGet = (Button) mRootView.findViewById(R.id.btn_esimtest_callforward_get);
        mBtnAddTc = (LinearLayout) mRootView.findViewById(R.id.txt_esim_test_addtc);
        mTxtTestProfileCount = (TextView) mRootView.findViewById(R.id.txt_profileCount);
        mBtnNoProfile = (Button) mRootView.findViewById(R.id.btn_no_profile);
        mBtnOneProfile = (Button) mRootView.findViewById(R.id.btn_one_profile);
        mBtnTwoProfile = (Button) mRootView.findViewById(R.id.btn_two_profile);
        mEditMcc = (EditText) mRootView.findViewById(R.id.edit_esimtest_mcc);
        mEditMnc = (EditText) mRootView.findViewById(R.id.edit_esimtest_mnc);

        mBtnGoView = (Button) mRootView.findViewById(R.id.btn_esimtest_ui_test);
        mSpinerOperator = (Spinner) mRootView.findViewById(R.id.spinner_subs_test_operator);
        mSpinerType = (Spinner) mRootView.findViewById(R.id.spinner_subs_test_type);
        mSpinerUiTestSubs = (Spinner) mRootView.findViewById(R.id.spinner_uitest);
        mSpinerUiTestDelta = (Spinner) mRootView.findViewById(R.id.spinner_uitest_delta);

        mListViewAutoTest = (ListView) mRootView.findViewById(R.id.listview_subs_test_list);

        radioGroup = (RadioGroup) mRootView.findViewById(R.id.radiogroup_btn_esimtest);
        // Set before initPage, so the radioGroup.check call made there reaches this listener.
        radioGroup.setOnCheckedChangeListener(radioGroupButtonChangeListener);

        mLayoutListView = (LinearLayout) mRootView.findViewById(R.id.layout_subs_test_list);

        mBtnStartTest.setOnClickListener(this);
        mBtnSubFeature.setOnClickListener(this);
        mBtnCallforwardSet.setOnClickListener(this);
        mBtnCallforwardClear.setOnClickListener(this);
        mBtnCallforwardGet.setOnClickListener(this);
        mBtnGoView.setOnClickListener(this);
        mBtnGoView.setOnClickListener(this);
        mBtnAddTc.setOnClickListener(this);
        mBtnNoProfile.setOnClickListener(this);
        mBtnOneProfile.setOnClickListener(this);
        mBtnTwoProfile.setOnClickListener(this);

        // The UI test go button stays off until both UI test spinners hold a value.
        mBtnGoView.setEnabled(false);
        mContext = getContext();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mSharedPreferenceFile = eSIMUtil.getSharedPreferenceFileName(mDeviceId, "esim_activation");
        // initPage runs before the list adapter is built; on first creation the adapter is still
        // null, so the radio listener fired from initPage skips its reset of the list and the
        // mode.
        initPage();

        // set the listview data
        if(autoTestArrayAdapter == null) {
            autoTestArrayAdapter = new ESimTestArrayAdapter<String>(getContext(), R.layout.spinner_item_for_esim_test, targetTestNameList,false);
            mListViewAutoTest.setAdapter(autoTestArrayAdapter);
        }

        return mRootView;
    }

    /**
     * Refreshes the device ID and file name once the activity exists, then shows the stored test
     * profile count.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getContext();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        // The preference file name depends on the current device ID. Writes to it before it is
        // set would use a null file name.
        mSharedPreferenceFile = eSIMUtil.getSharedPreferenceFileName(mDeviceId, "esim_activation");
        // The trailing space matches the format setTestProfileCount uses.
        mTxtTestProfileCount.setText(eSIMUtil.getTestProfileCount(mDeviceId) + " ");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_esimtest_callforward_clear:
                // Clear only empties the two input fields; it does not change any stored codes.
                mEditMcc.setText("");
                mEditMnc.setText("");
                break;
            case R.id.btn_esimtest_callforward_get:
                getCallforwardData();
                break;
            case R.id.btn_esimtest_callforward_set:
                setCallforwardData();
                break;
            case R.id.btn_esimtest_ui_test:
                goSelectPage();
                // Logged after the navigation attempt; goSelectPage itself only logs an error when
                // no page is selected.
                Log.i(TAG, "selectUiPage : " + selectUiPage + ",selectDeltaValue : " + selectDeltaValue);
                break;
            case R.id.btn_no_profile:
                setTestProfileCount(0);
                break;
            case R.id.btn_one_profile:
                setTestProfileCount(1);
                break;
            case R.id.btn_two_profile:
                setTestProfileCount(2);
                break;
            case R.id.btn_start_test:
                // verifySubscriptionType sends code 0 and also switches the mode, to enabled on
                // success or to disabled with an error line on a configuration load error. The
                // test then starts only in automatic mode, using the current list, which may be
                // empty.
                if (verifySubscriptionType()) {
                    if(radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_esimtest_auto) {
                        startAutoeSimTest(false);
                    }
                }
                break;
            case R.id.btn_sub_feature:
                // A non-empty list makes this button act as Reset, and an empty one makes it Full
                // Test, matching the text the add row and the radio listener set.
                int checkID = radioGroup.getCheckedRadioButtonId();
                if(targetTestNameList.size() > 0) { // Reset
                    if(checkID == R.id.radio_btn_esimtest_auto) {
                        if(autoTestArrayAdapter != null) {
                            targetTestNameList.clear();
                            autoTestArrayAdapter.notifyDataSetChanged();
                        }
                    }
                    // clearCheck fires the radio listener with -1, which also clears the list and
                    // disables the buttons; no case in its switch matches -1, so the list layout
                    // keeps its visibility.
                    radioGroup.clearCheck();
                    setupMainDescription(DESCRIPTION_TYPE_DISABLE);

                } else { // Full Test
                    if(checkID == R.id.radio_btn_esimtest_auto) {
                        // Full test ignores the user list and runs the fixed list from
                        // EsimTestConstants.
                        startAutoeSimTest(true);
                    }

                }
                break;
            case R.id.txt_esim_test_addtc:
                Log.i(TAG, "subscriptionName : " + subscriptionName + " , operatorName : " + operatorName);
                // Built before verifySubscriptionType, which may reload or clear both names, so
                // the entry uses the names chosen at click time; e.g. "A" and "B" give "A-B".
                String testName = operatorName + "-" + subscriptionName;
                if(subscriptionName != null && operatorName != null && autoTestArrayAdapter != null && targetTestNameList != null) {
                    // Duplicates are rejected: the mode is turned off and an error message
                    // replaces the subscription label.
                    if(autoTestArrayAdapter.verifyDataInList(testName)) {
                        setupMainDescription(DESCRIPTION_TYPE_DISABLE);
                        mTxtSubscrption.setText("The data already exists.");
                        mTxtSubscrption.setTextColor(getResources().getColor(R.color.dialog_error_message_color));
                        break;
                    }
                    // The entry is added only when the operator configuration loads. On a load
                    // error the disable step turns off both buttons, so with a non-empty list they
                    // are turned back on and the button reads Reset.
                    if(verifySubscriptionType()) {
                        targetTestNameList.add(testName);
                        autoTestArrayAdapter.notifyDataSetChanged();
                        mBtnSubFeature.setText("Reset");
                    } else {
                        if(targetTestNameList.size() > 0) {
                            initBtn(true, R.color.actionbar_item_text_color_normal);
                            mBtnSubFeature.setText("Reset");
                        }
                    }
                } else {
                    Log.e(TAG, "null pointer exception");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any change of the checked button, including clearCheck, first empties the test list and
     * turns the mode off, but only once the list adapter exists. Auto shows the list and the add
     * row and labels the sub button Full Test; manual hides them and labels it Turn Off.
     */
    private RadioGroup.OnCheckedChangeListener radioGroupButtonChangeListener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if(autoTestArrayAdapter != null) {
                        initBtn(false, R.color.progress_dim_color);
                        targetTestNameList.clear();
                        autoTestArrayAdapter.notifyDataSetChanged();
                        setupMainDescription(DESCRIPTION_TYPE_DISABLE);
                    }
                    switch (i) {
                        case R.id.radio_btn_esimtest_auto:
                            mLayoutListView.setVisibility(View.VISIBLE);
                            mBtnAddTc.setVisibility(View.VISIBLE);
                            mBtnSubFeature.setEnabled(true);
                            mBtnSubFeature.setTextColor(getResources().getColor(R.color.actionbar_item_text_color_normal));
                            mBtnSubFeature.setText("Full Test");

                            break;
                        case R.id.radio_btn_esimtest_manual:
                            mBtnAddTc.setVisibility(View.INVISIBLE);
                            mLayoutListView.setVisibility(View.GONE);
                            mBtnSubFeature.setText("Turn Off");
                            break;
                    }

                }
            };


    /**
     * Reads the current test mode and operator list from HostManagerInterface. When test mode is
     * already on, the screen enters enabled mode with the manual button checked, and it drops back
     * to disabled mode if the stored operator name comes back null. The spinners are filled after
     * the resource fallback, so operatorNameList is non-null when initSubscriptionPage copies it.
     */
    private void initPage() {
        boolean orgFeatureStatus = HostManagerInterface.getInstance().getEsimTestModeStatus();
        operatorNameList = HostManagerInterface.getInstance().getOperatorList(directoryName);

        Log.i(TAG, "initPage () > " + orgFeatureStatus);
        if (orgFeatureStatus) {
            setupMainDescription(DESCRIPTION_TYPE_ENABLE);
            radioGroup.check(R.id.radio_btn_esimtest_manual);
            if (operatorName == null) {
                setupMainDescription(DESCRIPTION_TYPE_DISABLE);
            }
        }
        if(operatorNameList == null) {
            Toast.makeText(getContext(), "subscriptionNameList load fail", Toast.LENGTH_SHORT).show();
            operatorNameList = getResources().getStringArray(R.array.esim_test_operator);
        }
        initSubscriptionPage(); // spinner automatic test
        initUiTest(); // spinner ui test
    }

    /**
     * Gives the sub feature button and the start button the same enabled state and text color.
     */
    private void initBtn(boolean mode, int color) {
        mBtnSubFeature.setEnabled(mode);
        mBtnSubFeature.setTextColor(getResources().getColor(color));
        mBtnStartTest.setEnabled(mode);
        mBtnStartTest.setTextColor(getResources().getColor(color));
    }

    /**
     * Stores the count as a string under test_profile_count in the per-device file and shows it;
     * the buttons pass 0, 1 or 2.
     */
    private void setTestProfileCount(int count) {
        Toast.makeText(getContext(), "set profile count : " + count, Toast.LENGTH_LONG).show();
        HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile,
                "test_profile_count", String.valueOf(count));
        mTxtTestProfileCount.setText(String.valueOf(count) + " ");
    }

    /**
     * Opens EsimUiTestFragment with the chosen page and delta as extras; with no page selected,
     * only an error is logged.
     */
    private void goSelectPage() {
        if(selectUiPage!= null) {
            Navigator.startSecondLvlFragment(getContext(), EsimUiTestFragment.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("selectUiPage", selectUiPage);
                    intent.putExtra("selectDeltaValue", selectDeltaValue);
                }
            });
        } else {
            Log.e(TAG, "selectUiPage is null");
        }
    }

    /**
     * Fills the page spinner from EsimContents.UI_SUBSCRIPTION_LIST in spinner mode and selects
     * its hidden last item. Picking a page rebuilds the delta spinner for the three named pages,
     * and any other value leaves the delta spinner as it was. Each listener enables the go button
     * once both values are non-null, and disables it when its own spinner has nothing selected.
     */
    private void initUiTest() {

        //spinner for Subscription type
        ArrayList<String> subscriptionType = new ArrayList<>(Arrays.asList(EsimContents.UI_SUBSCRIPTION_LIST));
        ESimTestArrayAdapter<String> subTypeAdapter = new ESimTestArrayAdapter<>(getContext(), R.layout.spinner_item, subscriptionType, true);
        mSpinerUiTestSubs.setAdapter(subTypeAdapter);
        // getCount() here is one less than the list size, so this index is the last list item,
        // which the spinner-mode adapter hides.
        mSpinerUiTestSubs.setSelection(subTypeAdapter.getCount());
        mSpinerUiTestSubs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectUiPage = (String)adapterView.getItemAtPosition(position);
                if (selectDeltaValue != null && selectUiPage != null) {
                    mBtnGoView.setEnabled(true);
                }
                ESimTestArrayAdapter<String> adapter = null;
                ArrayList<String> deltaList = null;
                if(selectUiPage.equals("OffLine Subscription")) {
                    deltaList = new ArrayList<>(Arrays.asList(EsimContents.UI_OFF_DELTA_LIST));
                } else if(selectUiPage.equals("ODA Subscription")) {
                    deltaList = new ArrayList<>(Arrays.asList(EsimContents.UI_ODA_DELTA_LIST));
                } else if(selectUiPage.equals("QR Subscription")) {
                    deltaList = new ArrayList<>(Arrays.asList(EsimContents.UI_QR_DELTA_LIST));
                }
                // A new adapter is built for each matching page and again starts on its hidden
                // last item.
                if(deltaList != null) {
                    adapter = new ESimTestArrayAdapter<>(getContext(), R.layout.spinner_item,
                            deltaList, true);
                    mSpinerUiTestDelta.setAdapter(adapter);
                    mSpinerUiTestDelta.setSelection(adapter.getCount());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectUiPage = null;
                mBtnGoView.setEnabled(false);
            }
        });

        mSpinerUiTestDelta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectDeltaValue = (String) adapterView.getItemAtPosition(position);
                if (selectDeltaValue != null && selectUiPage != null) {
                    mBtnGoView.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectDeltaValue = null;
                mBtnGoView.setEnabled(false);
            }
        });
    }

    /**
     * Reads the first two lines of callforward/values.txt under external storage as MCC and MNC
     * and shows them in a toast. A missing line shows as null, and an IOException, such as a
     * missing file, only prints a stack trace.
     */
    private void getCallforwardData() {
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + ROOT_FOLDER_NAME + "/values.txt";
        try {
            InputStream resin = new FileInputStream(filePath);
            BufferedReader br = new BufferedReader(new InputStreamReader(resin));
            String mobile_country_code = br.readLine();
            String mobile_net_code = br.readLine();
            br.close();
            resin.close();
            Toast.makeText(getContext(),
                    "Mcc : " + mobile_country_code + ", Mnc : " + mobile_net_code,
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the field texts exactly as typed to CallforwardingUtil.setMobileCode; empty fields
     * are passed as empty strings.
     */
    private void setCallforwardData() {
        String mcc = mEditMcc.getText().toString();
        String mnc = mEditMnc.getText().toString();
        CallforwardingUtil.setMobileCode(mcc, mnc);
    }

    /**
     * "NONE" is added at the end so that, in spinner mode, it becomes the hidden placeholder item.
     * Selecting index getCount(), one past the visible items, picks it.
     */
    private void initSubscriptionPage() {
        // The new list is a copy, so appending NONE leaves operatorNameList untouched; e.g. three
        // names give four entries, getCount() returns 3 and index 3 is NONE.
        ArrayList<String> operatorList = new ArrayList<>(Arrays.asList(operatorNameList));
        operatorList.add("NONE");
        ESimTestArrayAdapter<String> spinerAdatper =
                new ESimTestArrayAdapter<>(getContext(), R.layout.spinner_item_for_esim_test, operatorList, true);
        mSpinerOperator.setAdapter(spinerAdatper);
        int selectionOperator = spinerAdatper.getCount();
        // A previously chosen operator is reselected by its index; indexOf gives -1 when the name
        // is not in the list.
        if(!TextUtils.equals(operatorName, "")) {
            selectionOperator = spinerAdatper.getSelectionOperator(operatorName);
        }
        mSpinerOperator.setSelection(selectionOperator);
        mSpinerOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Each selection, including the initial one set above, pushes the operator into
                // HostManagerInterface and reloads the subscription type from it.
                operatorName = (String) adapterView.getItemAtPosition(position);
                subscriptionName = HostManagerInterface.getInstance().getSubscriptionType_esimTest();
                HostManagerInterface.getInstance().setOperatorName_esimTest(operatorName);
                // adapterView.getCount() is the adapter's reduced count, so the hidden NONE
                // position never passes this check; this listener only enables start and never
                // disables it.
                if (!TextUtils.equals(operatorName, "NONE") && position < adapterView.getCount()) {
                    mBtnStartTest.setEnabled(true);
                    mBtnStartTest.setTextColor(getResources()
                            .getColor(R.color.actionbar_item_text_color_normal));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // When nothing is selected, the first list entry is stored as the operator.
                String value = (String) adapterView.getItemAtPosition(0);
                HostManagerInterface.getInstance().setOperatorName_esimTest(value);
            }
        });

        // Subscription types use the same hidden-last-item scheme; no NONE is appended here, so
        // the last constant in the list is the hidden item.
        ArrayList<String> subscriptionTypeList = new ArrayList<>(Arrays.asList(EsimTestConstants.TAG_SUBSCRIPTION_LIST));
        ESimTestArrayAdapter<String> spinnerTypeAdapter =
                new ESimTestArrayAdapter<>(getContext(), R.layout.spinner_item_for_esim_test, subscriptionTypeList, true);
        mSpinerType.setAdapter(spinnerTypeAdapter);
        int selection = spinnerTypeAdapter.getCount();
        if(!TextUtils.equals(subscriptionName, "")) {
            selection = spinnerTypeAdapter.getSelectionOperator(subscriptionName);
        }
        mSpinerType.setSelection(selection);
        mSpinerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                subscriptionName = (String) adapterView.getItemAtPosition(position);
                // The start check uses the operator stored in HostManagerInterface, so picking a
                // type alone never enables start while the operator is NONE.
                operatorName = HostManagerInterface.getInstance().getOperatorName_esimTest();
                HostManagerInterface.getInstance().setSubscriptionType_esimTest(subscriptionName);
                if (!TextUtils.equals(operatorName, "NONE") && position < adapterView.getCount()) {
                    mBtnStartTest.setEnabled(true);
                    mBtnStartTest.setTextColor(getResources()
                            .getColor(R.color.actionbar_item_text_color_normal));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // When nothing is selected, the first type in the list is stored.
                String value = (String) adapterView.getItemAtPosition(0);
                HostManagerInterface.getInstance().setSubscriptionType_esimTest(value);

            }
        });
    }

    /**
     * Enable loads operator and subscription from HostManagerInterface, turns both buttons on,
     * writes automatic_test_mode "on" and sends code 2. Disable turns the buttons off, moves both
     * spinners to their hidden items, stores NONE for both names, writes the subscription-test
     * flag false and the mode "off", sends code 1 and clears the local names. Any other status
     * leaves color 0 and only updates the labels.
     */
    private void setupMainDescription(String status) {
        int color = 0;
        if(status.equals(DESCRIPTION_TYPE_ENABLE)) {
            color = getResources().getColor(R.color.actionbar_item_text_color_normal);
            initBtn(true, R.color.actionbar_item_text_color_normal);

            operatorName = HostManagerInterface.getInstance().getOperatorName_esimTest();
            subscriptionName = HostManagerInterface.getInstance().getSubscriptionType_esimTest();
            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile,
                    "automatic_test_mode", "on");
            HostManagerInterface.getInstance().sendEsimTestMsgFromApp(2);

        } else if (status.equals(DESCRIPTION_TYPE_DISABLE)) {
            color = getResources().getColor(R.color.progress_dim_color);
            initBtn(false, R.color.progress_dim_color);
            // getCount() is the reduced count, so these calls select the hidden last item of each
            // spinner.
            mSpinerOperator.setSelection(mSpinerOperator.getCount());
            mSpinerType.setSelection(mSpinerType.getCount());
            HostManagerInterface.getInstance().setSubscriptionType_esimTest("NONE");
            HostManagerInterface.getInstance().setOperatorName_esimTest("NONE");
            HostManagerInterface.getInstance().setPreferenceBooleanToCe(mSharedPreferenceFile,
                    "automatic_esim_subscription_test_mode", false);
            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile,
                    "automatic_test_mode", "off");
            HostManagerInterface.getInstance().sendEsimTestMsgFromApp(1);

            // Cleared after the writes, so the labels below show empty text in disabled mode.
            operatorName = "";
            subscriptionName = "";
        }
        Log.i(TAG, "setupMainDescription (" + status + ") > operatorName : " + operatorName + ", subscriptionName : " + subscriptionName);
        mTxtTestMode.setText(status);
        mTxtTestMode.setTextColor(color);

        mTxtOperator.setText(operatorName);
        mTxtOperator.setTextColor(color);

        mTxtSubscrption.setText(subscriptionName);
        mTxtSubscrption.setTextColor(color);
    }

    /**
     * Sends code 0, then asks HostManagerInterface whether the operator configuration failed to
     * load. The result both sets the mode and is returned. On failure, the error text is set after
     * the disable step has cleared the label.
     */
    private boolean verifySubscriptionType() {
        HostManagerInterface.getInstance().sendEsimTestMsgFromApp(0);
        if(HostManagerInterface.getInstance().isXmlLoadError()) {
            setupMainDescription(DESCRIPTION_TYPE_DISABLE);
            mTxtSubscrption.setText("please check operator configuration");
            mTxtSubscrption.setTextColor(getResources().getColor(R.color.dialog_error_message_color));
            return false;
        } else {
            setupMainDescription(DESCRIPTION_TYPE_ENABLE);
            return true;
        }
    }
    /**
     * Without full test, the list saved is targetTestNameList itself. The JSON is written and the
     * subscription-test flag set to true in the per-device file before the progress fragment opens
     * with the current names as extras.
     */
    private void startAutoeSimTest(boolean isFullTest) {
        ArrayList<String> autoList = targetTestNameList;
        if(isFullTest) {
            autoList =
                    new ArrayList<String>(Arrays.asList(EsimTestConstants.ESIM_AUTO_FULL_TEST_LIST));
        }
        saveEsimData(autoList);
        HostManagerInterface.getInstance().setPreferenceBooleanToCe(mSharedPreferenceFile,
                "automatic_esim_subscription_test_mode", true);
        Navigator.startSecondLvlFragment(mContext, ESimAutomaticTestProgressFragment.class,
                new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("testOperatorName", operatorName);
                        intent.putExtra("testSubscriptionType", subscriptionName);
                }
            }, true);
    }

    /**
     * Gson turns the list into a JSON array, e.g. ["A-B","C-D"], stored under
     * KEY_ESIM_OPERATOR_LIST; apply updates the in-memory preferences at once and writes to disk
     * in the background.
     */
    private void saveEsimData(ArrayList<String> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        mEditor.putString(GlobalConst.KEY_ESIM_OPERATOR_LIST, json);
        mEditor.apply();
    }

    /**
     * The type parameter is named String and hides java.lang.String inside this class, which is
     * why getView casts to java.lang.String. In spinner mode getCount reports one item fewer than
     * the list, so the last item is left out of the dropdown but can still be selected by index
     * and serves as a placeholder.
     */
    static class ESimTestArrayAdapter<String> extends ArrayAdapter<String> {
        boolean spinnerMode;
        ArrayList<String> dataList;
        public ESimTestArrayAdapter(Context context, int resource, List<String> objects, boolean isSpinner) {
            super(context, resource, objects);
            spinnerMode = isSpinner;
            // Keeps the same list the ArrayAdapter shows; every caller here passes an ArrayList,
            // which this cast requires.
            dataList = (ArrayList<String>) objects;
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // Example: a spinner list of four entries reports 3, so only positions 0 to 2 are
            // offered.
            return spinnerMode ? count - 1 : count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            // A row whose text is NONE is shown empty, with the hidden last item, read through
            // getItem(getCount()), as its hint. v is cast to TextView and then searched for
            // tv_esim_test_spinner, so the item layout's root must be that TextView.
            if(TextUtils.equals(((TextView) v).getText().toString(), "NONE")) {
                TextView tv = (TextView) (v.findViewById(R.id.tv_esim_test_spinner));
                tv.setText("");
                tv.setHint((java.lang.String) getItem(getCount()));
            }
            return v;
        }

        /**
         * Exact match on a whole entry, e.g. "A-B".
         */
        public boolean verifyDataInList(String data) {
            return dataList.contains(data);
        }
        /**
         * Position of the first equal entry, or -1 when it is absent.
         */
        public int getSelectionOperator(String data) {
            return dataList.indexOf(data);
        }
        public int getSelectionSubscription(String data) {
            dataList.indexOf(data);
            return 0;
        }
    }
}
