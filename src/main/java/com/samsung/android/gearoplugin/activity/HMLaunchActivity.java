package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.setupwizard.OnSetupWizardBackKeyListener;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardCompleteActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the setup wizard for the watch named by the "device_address" extra: each step is a
 * fragment that the steps switch with updateFragment(id, args), and the last step opens
 * SetupWizardCompleteActivity, which opens HMRootActivity.
 */
public class HMLaunchActivity extends AppCompatActivity {
    private static final String TAG = HMLaunchActivity.class.getSimpleName();
    private static final String SW = "com.samsung.android.gearoplugin.activity.setupwizard.";

    /** The setup wizard's steps by id. */
    static final Map<Integer, String> STEPS = new HashMap<>();

    static {
        STEPS.put(2003, SW + "fragment.SetupWizardTncFragment");
        STEPS.put(2004, SW + "SetupWizardSALoginWithReactivationLockFragment");
        STEPS.put(2005, SW + "SetupWizardMoveGearContactsActivity");
        STEPS.put(2006, SW + "fragment.SetupWizardRestoreWatchSettingsFragment");
        STEPS.put(2007, SW + "SetupWizardBatteryOptimizingActivity");
        STEPS.put(2008, SW + "fragment.SetupWizardAutoCallforwardingFragment");
        STEPS.put(2009, SW + "fragment.SetupWizardNumberSyncFragment");
        STEPS.put(2010, SW + "fragment.SetupWizardAutoBackupSettingFragment");
        STEPS.put(2011, "com.samsung.android.gearoplugin.activity.fullsetting.accessibility.HMAccessibilityFragment");
        STEPS.put(2012, SW + "fragment.SetupWizardPrivacyPolicyDetailFragment");
        STEPS.put(2013, SW + "tnc.chinadelta.SetupWizardChinaSecondaryFunctionFragment");
        STEPS.put(2014, SW + "tnc.chinadelta.SetupWizardTncChinaFragment");
    }

    private FrameLayout mContainer;
    private String mDeviceId;
    private int mCurrentStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        mContainer.setId(android.R.id.content + 1);
        setContentView(mContainer);
        mDeviceId = getIntent().getStringExtra("device_address");
        if (mDeviceId != null) {
            HostManagerUtils.setCurrentDeviceID(this, mDeviceId);
        } else {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(this);
        }
        Log.i(TAG, "onCreate() device : " + mDeviceId);
        HostManagerInterface.getInstance().init(this);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("device_address", mDeviceId);
            updateFragment(getIntent().getIntExtra("step", 2003), args);
        }
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    private Object create(int id, Bundle args) {
        String name = STEPS.get(id);
        try {
            Class<?> cls = Class.forName(name);
            if (android.app.Activity.class.isAssignableFrom(cls)) {
                // a step that is still an activity of its own
                Intent intent = new Intent(this, cls);
                if (args != null) {
                    intent.putExtras(args);
                }
                startActivity(intent);
                return null;
            }
            Object step = cls.newInstance();
            if (step instanceof android.app.Fragment) {
                // a step written on the platform's fragments
                ((android.app.Fragment) step).setArguments(args);
                return step;
            }
            Fragment fragment = (Fragment) step;
            fragment.setArguments(args);
            return fragment;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                | ClassCastException | NullPointerException e) {
            Log.e(TAG, "step " + id + " (" + name + ") cannot be opened : " + e);
            return null;
        }
    }

    /** Replaces the current step with step id. */
    public void updateFragment(int id, Bundle args) {
        Log.i(TAG, "updateFragment() " + id);
        mCurrentStep = id;
        Object step = create(id, args);
        if (step == null) {
            return;
        }
        android.app.Fragment platformStep = getFragmentManager().findFragmentById(mContainer.getId());
        Fragment supportStep = getSupportFragmentManager().findFragmentById(mContainer.getId());
        if (step instanceof android.app.Fragment) {
            if (supportStep != null) {
                getSupportFragmentManager().beginTransaction().remove(supportStep).commitAllowingStateLoss();
            }
            getFragmentManager().beginTransaction().replace(mContainer.getId(), (android.app.Fragment) step,
                    String.valueOf(id)).commitAllowingStateLoss();
            return;
        }
        if (platformStep != null) {
            getFragmentManager().beginTransaction().remove(platformStep).commitAllowingStateLoss();
        }
        getSupportFragmentManager().beginTransaction().replace(mContainer.getId(), (Fragment) step, String.valueOf(id))
                .commitAllowingStateLoss();
    }

    /** Shows step id over the current one (a dialog step). */
    public void addFragment(int id, Bundle args) {
        Log.i(TAG, "addFragment() " + id);
        Object step = create(id, args);
        if (step instanceof Fragment) {
            getSupportFragmentManager().beginTransaction().add(mContainer.getId(), (Fragment) step, String.valueOf(id))
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /** Shows the given page over the current step (a step's detail page). */
    public void addFragment(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(mContainer.getId(), fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /** The step on top takes the back key first (OnSetupWizardBackKeyListener). */
    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(mContainer.getId());
        if (top instanceof OnSetupWizardBackKeyListener && ((OnSetupWizardBackKeyListener) top).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** The wizard is done: its last page opens for the watch, then the main screen. */
    public void launchCompleteActivity() {
        Log.i(TAG, "launchCompleteActivity()");
        Intent intent = new Intent(this, SetupWizardCompleteActivity.class);
        intent.putExtra("deviceid", mDeviceId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
