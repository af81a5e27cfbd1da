/*
 * Runs one step of a multi-operator eSIM test each time a new instance of this fragment is shown,
 * using three CE preference values in a per-device file as state between instances: a test-mode
 * flag, the current index and a colon-joined results string. onCreate parses the selected
 * "operator-type" list and the previous run's outcome from the intent. onViewCreated resolves the
 * preference file. onResume needs both and decides whether to start at index 0, record the last
 * result and move on, or finish. For an active run it publishes the current operator and
 * subscription to HostManagerInterface, sends test messages and, after 5 s, restarts a logcat
 * capture into a per-run file before trying to launch the mobile network activity.
 */
package com.samsung.android.gearoplugin.esim.android.test;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.utils.SimCardUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Screen for a multi-run automatic eSIM subscription test. The first onResume of each instance starts
 * or moves on one run, keeping progress in CE preferences so the count survives the activity being recreated
 * between runs.
 */
public class ESimAutomaticTestProgressFragment extends BaseFragment {
    public static final String TAG = ESimAutomaticTestProgressFragment.class.getSimpleName();
    private View mRootView;
    private TextView mOperatorNameView;
    private TextView mSubscriptionTypeView;
    private ProgressBar mTestProgress;
    private TextView mTestProgressText;
    private TextView mPreviousTestText;
    private TextView mCurrentTestText;
    private TextView mTestsRemainingCount;
    private TextView mLogPathTextView;
    private TextView mPreviousTestResults;
    private LinearLayout mCircularProgressLayout;
    private LinearLayout mOperatorDetailLayout;
    private boolean mIsAutoTestOn = false;
    /**
     * Parallel to selectedSubscriptionTypes: entry i of both arrays comes from the same list item,
     * and testIndex indexes both.
     */
    private String[] selectedOperatorNames;
    private String[] selectedSubscriptionTypes;
    private String mSharedPreferenceFile;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Zero-based position of the run shown on this screen, reloaded from the CE count in onResume.
     */
    private int testIndex = 0;
    private Process logcatProcess;
    /**
     * Static so that a later instance can destroy the capture started by an earlier one, both when
     * the next run begins and when the test finishes.
     */
    private static Process sLogcatProcess;
    /**
     * Lets the test logic run once per instance, so returning to this screen does not advance the
     * count again.
     */
    private boolean mResumeHandled = false;
    /**
     * Outcome of the previous run, read from the intent's "result" extra; false when the extra is
     * absent.
     */
    private boolean currentTestResult = false;
    private String currentTestUIStep = "";
    private String mDeviceId;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mEditor = mSharedPreferences.edit();
        Intent mainIntent = getActivity().getIntent();
        if(mainIntent != null) {
            boolean eSIMTestResult = mainIntent.getBooleanExtra("result",false);
            currentTestUIStep = mainIntent.getStringExtra("ui_step");
            currentTestResult = eSIMTestResult;
            // getESimData gives an empty list when the key is missing, so the arrays stay null in
            // that case.
            ArrayList<String> selectedOperators = getESimData(GlobalConst.KEY_ESIM_OPERATOR_LIST);
            if(selectedOperators != null && selectedOperators.size() > 0) {
                selectedOperatorNames = new String[selectedOperators.size()];
                selectedSubscriptionTypes = new String[selectedOperators.size()];
                for(int i = 0; i < selectedOperators.size(); i++) {
                    // The lookahead splits only on the last hyphen, so "A-B - Prepaid" gives "A-B
                    // " and " Prepaid", trimmed below to "A-B" and "Prepaid".
                    String[] sel_data = selectedOperators.get(i).split("-(?=[^-]*$)");
                    selectedOperatorNames[i] = sel_data[0].trim();
                    selectedSubscriptionTypes[i] = sel_data[1].trim();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreateView()");
        mRootView = inflater.inflate(R.layout.activity_esim_automatic_test_progress_fragment, container, false);
        mCircularProgressLayout = (LinearLayout) mRootView.findViewById(R.id.circular_progress_layout);
        mOperatorDetailLayout = (LinearLayout)  mRootView.findViewById(R.id.subscription_operator_details);
        mOperatorNameView = (TextView) mRootView.findViewById(R.id.operator_name);
        mSubscriptionTypeView = (TextView) mRootView.findViewById(R.id.operator_subscription);
        mTestProgress = (ProgressBar) mRootView.findViewById(R.id.test_progress);
        mTestProgressText = (TextView) mRootView.findViewById(R.id.operator_subscription_progress);
        mPreviousTestText = (TextView) mRootView.findViewById(R.id.previous_test);
        mTestsRemainingCount = (TextView) mRootView.findViewById(R.id.test_remaining_count);
        mLogPathTextView = (TextView) mRootView.findViewById(R.id.test_logpath_txt);
        mPreviousTestResults = (TextView) mRootView.findViewById(R.id.previous_test_results);
        mCurrentTestText = (TextView)  mRootView.findViewById(R.id.current_test);
        mCircularProgressLayout.setVisibility(View.VISIBLE);
        mOperatorDetailLayout.setVisibility(View.GONE);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mSharedPreferenceFile = eSIMUtil.getSharedPreferenceFileName(mDeviceId, "esim_activation");
        Log.i(TAG,"onCreateCreated() : "+mSharedPreferenceFile);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"onResume()");
        if (mResumeHandled) {
            return;
        }
        mResumeHandled = true;
        int percent = 0;
        String subscriptionCount = "";
        String eSIMTestResults = "";
        final int testCount = selectedOperatorNames.length;
        mIsAutoTestOn = HostManagerInterface.getInstance().getPreferenceBooleanFromCe(mSharedPreferenceFile, "automatic_esim_subscription_test_mode");
        Log.i(TAG, "mAutoTestOn: "+mIsAutoTestOn);
        if(mIsAutoTestOn) {
            subscriptionCount = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "automatic_esim_subscription_count");
            Log.i(TAG, "subscriptionCount: "+subscriptionCount);
            // The mode is on but no count is stored, so this is treated as run 0 and no result is
            // appended.
            if(TextUtils.isEmpty(subscriptionCount)) {
                subscriptionCount = "0";
                testIndex = 0;
            } else {
                // A stored count means a run has just returned, so its outcome from the intent is
                // appended to the saved results.
                testIndex = Integer.parseInt(subscriptionCount);
                eSIMTestResults = HostManagerInterface.getInstance().getPreferenceStringFromCe(mSharedPreferenceFile, "automatic_eSim_test_results");
                if(TextUtils.isEmpty(eSIMTestResults))
                    eSIMTestResults = getResult(currentTestResult);
                else
                    eSIMTestResults = eSIMTestResults +":"+ getResult(currentTestResult);
                // After the last operator the test ends. For example, with 3 operators and a
                // stored count of "2", percent becomes 100, the count resets to "0" and the mode
                // flag is cleared.
                if(testIndex == (selectedOperatorNames.length - 1)) {
                    Log.i(TAG,"Test completed");
                    percent = 100;
                    testIndex = 0;
                    subscriptionCount = String.valueOf(testIndex);
                    mIsAutoTestOn = false;
                    HostManagerInterface.getInstance().setPreferenceBooleanToCe(mSharedPreferenceFile, "automatic_esim_subscription_test_mode", mIsAutoTestOn);
                } else {
                    testIndex++;
                    // Integer division: with 3 operators, moving from index 0 to 1 gives 33, and
                    // from 1 to 2 gives 66.
                    percent = (testIndex*100)/testCount;
                    subscriptionCount = String.valueOf(testIndex);
                    Log.i(TAG, "Progress percent: "+percent+" testIndex: "+testIndex );
                }
            }
            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "automatic_esim_subscription_count", subscriptionCount);
        } else {
            // The mode was off, so a new test begins at index 0. The line after the if/else then
            // overwrites the results with an empty string.
            testIndex = 0;
            subscriptionCount = String.valueOf(testIndex);
            mIsAutoTestOn = true;
            HostManagerInterface.getInstance().setPreferenceBooleanToCe(mSharedPreferenceFile, "automatic_esim_subscription_test_mode", true);
            HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "automatic_esim_subscription_count", subscriptionCount);
        }
        HostManagerInterface.getInstance().setPreferenceStringToCe(mSharedPreferenceFile, "automatic_eSim_test_results", eSIMTestResults);
        // On completion testIndex is back to 0, so the first operator is published even though the
        // screen reports the tests as completed.
        String operatorName = selectedOperatorNames[testIndex];
        String subscriptionType = selectedSubscriptionTypes[testIndex];
        HostManagerInterface.getInstance().setOperatorName_esimTest(operatorName);
        HostManagerInterface.getInstance().setSubscriptionType_esimTest(subscriptionType);
        // Hides the previous-results area only at the start of a test. On completion the index is
        // also 0 but the mode is off, so all results are shown.
        if(testIndex == 0 && mIsAutoTestOn) {
            mPreviousTestText.setVisibility(View.GONE);
            mPreviousTestResults.setVisibility(View.GONE);
        } else {
            mPreviousTestText.setVisibility(View.VISIBLE);
            mPreviousTestResults.setVisibility(View.VISIBLE);
            String previousResult = printTestResults(eSIMTestResults);
            mPreviousTestResults.setText(previousResult);
        }
        if(!mIsAutoTestOn) {
            mTestsRemainingCount.setVisibility(View.GONE);
            mLogPathTextView.setVisibility(View.VISIBLE);
            String logPath = "Logs are available at the path :: "+Environment.getExternalStorageDirectory().getAbsolutePath()+"/eSimAutomationTest";
            mLogPathTextView.setText(logPath);
        } else {
            mTestsRemainingCount.setVisibility(View.VISIBLE);
            mLogPathTextView.setVisibility(View.GONE);
            // Counts the run now starting: 3 operators at index 1 shows 2 remaining.
            int remainingCount = selectedOperatorNames.length - testIndex;
            String remainingTests = "Tests remaining: "+remainingCount;
            mTestsRemainingCount.setText(remainingTests);
        }
        mTestProgress.setProgress(percent);
        mTestProgressText.setText("Test Progress:  " + percent +" %");
        Log.i(TAG, "Operator Name: "+operatorName+" subscription Type: "+subscriptionType+" Progress percent: "+percent);
        if(mIsAutoTestOn) {
            mCurrentTestText.setVisibility(View.VISIBLE);
            mSubscriptionTypeView.setVisibility(View.VISIBLE);
            mOperatorNameView.setText("Operator: "+operatorName);
            mSubscriptionTypeView.setText("Subscription: "+subscriptionType);
            //Create directory for logs
            File parentFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/eSimAutomationTest");
            // The file is named after the operator and subscription, and an existing one is
            // deleted so each capture starts empty.
            final File logFile = new File(Environment.getExternalStorageDirectory()+"/eSimAutomationTest/", operatorName+"-"+subscriptionType+".txt");
            if(!parentFolder.exists()) {
                parentFolder.mkdirs();
            }
            if(logFile.exists()) {
                logFile.delete();
                Log.i(TAG, "deleting existing log file: "+Environment.getExternalStorageDirectory()+"/eSimAutomationTest/"+operatorName);
            }
            HostManagerInterface.getInstance().sendEsimTestMsgFromApp(0);
            // Message 2 is sent only when no XML load error is reported. Message 0 is always sent
            // first.
            if(HostManagerInterface.getInstance().isXmlLoadError()) {
                Log.e(TAG, "XML Load error");
            } else {
                HostManagerInterface.getInstance().sendEsimTestMsgFromApp(2);
            }
            Handler mHandler = new Handler(Looper.getMainLooper());
            // Runs on the main looper 5000 ms later. logFile is final so the Runnable can use it.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        // Clears the log buffer so the file holds output from this run onward.
                        Runtime.getRuntime().exec("logcat -c");
                        String logCommand = String.format("logcat -f " + logFile.getAbsolutePath());
                        // Stops any earlier capture so only one logcat process writes at a time.
                        if (sLogcatProcess != null) {
                            sLogcatProcess.destroy();
                        }
                        sLogcatProcess = Runtime.getRuntime().exec(logCommand);
                        // The launch result is only logged. No state here depends on it.
                        boolean result = ActivityLauncher.checkLaunchMobileNetworkActivity(mContext, mDeviceId, SimCardUtil.hasPhoneSimCard(mContext, mDeviceId), eSIMUtil.getESIMProfileCount(mDeviceId), false);
                        Log.i(TAG, "startAutoeSimTest result: " + result);
                    } catch (IOException e) {
                        Log.i(TAG, e.getMessage());
                    }
                }
            }, 5000);
        } else {
            mCurrentTestText.setVisibility(View.GONE);
            mPreviousTestText.setText("Test Results: ");
            mOperatorNameView.setText("Tests Completed");
            mSubscriptionTypeView.setVisibility(View.GONE);
            // Writes the cleared flag again, then sends message 1 and stops and forgets the shared
            // capture process.
            HostManagerInterface.getInstance().setPreferenceBooleanToCe(mSharedPreferenceFile, "automatic_esim_subscription_test_mode", mIsAutoTestOn);
            HostManagerInterface.getInstance().sendEsimTestMsgFromApp(1);
            if (sLogcatProcess != null) {
                sLogcatProcess.destroy();
                sLogcatProcess = null;
            }
        }
        // Swaps the loading spinner for the details only after all views are filled.
        mCircularProgressLayout.setVisibility(View.GONE);
        mOperatorDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns "SUCCESS", or "FAIL" with the UI step from the intent appended when that extra is
     * non-empty.
     */
    private String getResult(boolean eSIMTestResult) {
        String result = "";
        if(eSIMTestResult) {
            result = "SUCCESS";
        } else {
            if(TextUtils.isEmpty(currentTestUIStep)) {
                result = "FAIL";
            } else {
                result = "FAIL in UI Step - "+currentTestUIStep;
            }
        }
        return result;
    }

    /**
     * Pairs each colon-separated entry, by position, with the operator at that index. For example,
     * "SUCCESS:FAIL" gives two lines for operators 0 and 1. A single entry without a colon is
     * paired with operator 0 and has no leading newline.
     */
    private String printTestResults(String results) {
        String eSIMTestResults = "";
        if(results.contains(":")) {
            int index = 0;
            String [] testResults = results.split(":");
            for(String result: testResults) {
                eSIMTestResults += "\n "+selectedOperatorNames[index]+" - "+selectedSubscriptionTypes[index]+" : "+result;
                index++;
            }
        } else {
            eSIMTestResults = selectedOperatorNames[0]+" - "+selectedSubscriptionTypes[0]+" : "+results;
        }
        Log.i(TAG, "Previous Result: "+eSIMTestResults );
        return eSIMTestResults;
    }

    /**
     * Reads a JSON string array from default preferences via Gson, returning an empty list when
     * the stored value is missing or empty.
     */
    private ArrayList<String> getESimData(String key) {
        ArrayList<String> operatorData = new ArrayList<>();
        Gson gson = new Gson();
        String json = mSharedPreferences.getString(key, "");
        if (!json.isEmpty()) {
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            operatorData = gson.fromJson(json, type);
        }
        return operatorData;
    }
}
