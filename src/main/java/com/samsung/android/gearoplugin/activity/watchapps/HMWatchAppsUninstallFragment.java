/*
 * Lets the user select removable watch apps, fonts and input methods on the connected device, hand
 * them to an adapter for uninstalling, and report which packages were removed. onCreateView gets
 * the save button and builds the select-all action bar. onResume loads and filters the lists from
 * HostManagerInterface, builds the adapter and registers a main-thread handler for uninstall
 * results. That handler reloads the lists, shows a toast and collects successful package names.
 * onBackPressed returns those names to the caller. onCreateView must run before onResume, because
 * onResume uses mUninstallApp, mSelectAllCheckBox and mTextAll without creating them.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class HMWatchAppsUninstallFragment extends BaseFragment implements IBackPressListener {

    private static final String TAG = HMWatchAppsUninstallFragment.class.getSimpleName();
    /**
     * Extra key under which onBackPressed returns the successfully uninstalled package names.
     */
    public static final String PACKGE_NAME_LIST = "packge_name_list";
    private HMWatchAppsUninstallFragmentAdapter mAdapter;
    private CheckBox mSelectAllCheckBox;
    private ListView mUninstallappList;
    private ArrayList<MyAppsSetup> mWatchAppList;
    private ArrayList<MyAppsSetup> mMyAppsSetupList;
    private ArrayList<FontsSetup> mFontsDownloadedSetupList = null;
    private ArrayList<IMESetup> mIMESetupList = null;
    private String mDeviceId = null;
    private Context mContext;
    private Handler mMultipleHandler;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Number of checked entries, refreshed from the adapter's countCheckAppList and shown in
     * mTextAll.
     */
    private int mcountCheck = 0;
    private CommonDialog mDataCheckDialog = null;
    private TextView mUninstallApp;
    private TextView mTextAll;
    /**
     * Grows with each result message and is never pruned, so it holds every success since the
     * fragment was created.
     */
    private ArrayList<String> mUninstallSuccessList = new ArrayList<>();
    /**
     * Read from the launching intent's appListNum extra with a default of 0; here it is only
     * logged.
     */
    private int mListPosition;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_watchapp_uninstall_fragment, container, false);
        mContext = getActivity();
        getActivity().setTitle(R.string.uninstall_app);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.gearoplugin.ACTION_WAPP_IS_INSTALLED");
        // Registered here and unregistered in onDestroy, so these two calls stay paired across the
        // fragment's lifetime.
        mContext.registerReceiver(mWappInstalledBroadcastReceiver, intentFilter);
        LoggerUtil.insertLog(getActivity(), "S015", "Delete App");

        // Must be obtained here because onResume calls setText on it without a null check.
        mUninstallApp = getSaveButton();
        // Creates mSelectAllCheckBox and mTextAll, which onResume dereferences directly.
        startActionMode();
        return rootView;
    }

    private BroadcastReceiver mWappInstalledBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equalsIgnoreCase("com.samsung.android.gearoplugin.ACTION_WAPP_IS_INSTALLED")) {
                Log.i(TAG, "UIUpdatecheck : received message ACTION_WAPP_INSTALLED ");
                // The adapter exists only after the first onResume, so broadcasts that arrive
                // earlier are ignored.
                if (mAdapter != null) {
                    setRemovableAppsList();
                    // Undoes checkAllCount's blank layout, which may have been shown when the
                    // lists were empty.
                    getActivity().findViewById(R.id.listview_container).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.watchapps_uninstall_blank_layout).setVisibility(View.GONE);
                    // Restores the custom checkbox action bar, because changeActionBar may have
                    // replaced it with the standard bar.
                    startActionMode();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Without the host manager no lists can be fetched, so the screen closes instead.
        if (mHostManagerInterface == null) {
            getActivity().finish();
            return;
        }
        if (Utilities.isMyAppsInSettingSupport()) {
            initActionBar(getString(R.string.uninstall_app));
        } else {
            initActionBar(getString(R.string.menu_actionbar_uninstall));
        }
        setUpButtonListener("291");
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());

        setBottomButton(1);

        Intent detailIntent = getActivity().getIntent();
        // Seeds the font list from the intent; when setRemovableAppsList runs next, it overwrites
        // this with the host manager's list.
        mFontsDownloadedSetupList = detailIntent.getParcelableArrayListExtra("font_app_uninstall_list");

        if (Utilities.isMyAppsInSettingSupport()) {
            Log.i(TAG, "isMyAppsInSettingSupport() is true!!!");
            // On the first resume mAdapter is still null, so this only fills the fields;
            // initAdapter below then builds the adapter from them.
            setRemovableAppsList();
        }
        mUninstallappList = (ListView) getActivity().findViewById(R.id.watchapps_uninstall_list);
        mUninstallApp.setText(R.string.uninstall);

        initAdapter();

        // The button stays disabled until checkUninstallApp finds a selection.
        if (mUninstallApp != null) {
            mUninstallApp.setEnabled(false);
            mUninstallApp.setAlpha(0.5f);
        }
        mUninstallApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.uninstallApp();
            }
        });

        if (mUninstallappList != null) {
            mUninstallappList.setAdapter(mAdapter);
            mUninstallappList.setItemsCanFocus(true);
        }

        // If there is nothing to remove, this swaps in the blank layout and the standard action
        // bar.
        checkAllCount();

        mListPosition = detailIntent.getIntExtra("appListNum", 0);

        Log.i(TAG, "onCreate mListPosition : " + mListPosition);

        // The checkbox survives pause and resume, so a checked state is pushed back into the
        // adapter instead of only redrawing it.
        if (mSelectAllCheckBox.isChecked()) {
            mAdapter.setCheck(mSelectAllCheckBox.isChecked());
        } else {
            mAdapter.notifyDataSetChanged();
        }

        mcountCheck = mAdapter.countCheckAppList();
        checkUninstallApp();
        updateCountCheck();
        // Each resume builds a new handler and registers it in place of the previous one.
        addHandler();
    }

    /**
     * Only ever disables the button when the count drops to zero; enabling is left to
     * checkUninstallApp.
     */
    public void updateCountCheck() {
        if (mAdapter != null) {
            mcountCheck = mAdapter.countCheckAppList();
        }
        // With three checked entries, for example, the list_selected format receives 3.
        mTextAll.setText(String.format(getResources().getString(R.string.list_selected), mcountCheck));
        if (mcountCheck <= 0) {
            mUninstallApp.setEnabled(false);
            mUninstallApp.setAlpha(0.5f);
        }
    }

    /**
     * Enables the button when the adapter's isHideUninstall returns true, and mirrors
     * isCheckBoxAll into the select-all checkbox.
     */
    public void checkUninstallApp() {
        if (mAdapter.isHideUninstall()) {
            mUninstallApp.setEnabled(true);
            mUninstallApp.setAlpha(1.0f);
        } else {
            mUninstallApp.setEnabled(false);
            mUninstallApp.setAlpha(0.5f);
        }
        if (mAdapter.isCheckBoxAll()) {
            mSelectAllCheckBox.setChecked(true);
        } else {
            mSelectAllCheckBox.setChecked(false);
        }
    }

    private void setRemovableAppsList() {
        // Without a host manager, the lists from the previous call are kept and only refiltered.
        if (mHostManagerInterface != null) {
            mMyAppsSetupList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
            mFontsDownloadedSetupList = mHostManagerInterface.getFontsSetup(mDeviceId);
            mIMESetupList = mHostManagerInterface.getIMESetup(mDeviceId);
        }
        if (mWatchAppList == null) {
            mWatchAppList = new ArrayList<>();
        }
        // The same list object is reused, so it is cleared first to avoid duplicates on repeated
        // refreshes.
        mWatchAppList.clear();
        if (mMyAppsSetupList != null) {
            int allcount = mMyAppsSetupList.size();
            for (int i = 0; i < allcount; i++) {
                // Keeps only entries that are removable and not marked not-displayable; from 5
                // apps with 2 not removable and 1 not displayable, 2 remain. Font and input-method
                // lists are passed on unfiltered.
                if (mMyAppsSetupList.get(i).isRemovable() && (!mMyAppsSetupList.get(i).isNotDisplayable())) {
                    Log.i(TAG, "setRemovableAppsList : name :  " + mMyAppsSetupList.get(i).getName() + " isNotDisplayable:" +
                            mMyAppsSetupList.get(i).isNotDisplayable());
                    mWatchAppList.add(mMyAppsSetupList.get(i));
                }
            }
            if (mAdapter != null) {
                mAdapter.setAppsList(mWatchAppList);
            }
        }
        // Runs even when the app list is null, so font and input-method changes still reach the
        // adapter.
        if (mAdapter != null) {
            mAdapter.setAppsList(mWatchAppList);
            mAdapter.setFontList(mFontsDownloadedSetupList);
            mAdapter.setIMEList(mIMESetupList);
        }
    }

    /**
     * Sums the three lists; 2 apps, 1 font and no input methods give 3, so the list stays visible.
     * Only a total of 0, and only when isMyAppsInSettingSupport is true, switches to the blank
     * layout. Nothing here switches back.
     */
    private void checkAllCount() {
        int allCount = 0;
        if (mWatchAppList != null) {
            allCount = mWatchAppList.size();
        }
        if (mFontsDownloadedSetupList != null) {
            allCount += mFontsDownloadedSetupList.size();
        }
        if (mIMESetupList != null) {
            allCount += mIMESetupList.size();
        }
        if (Utilities.isMyAppsInSettingSupport()) {
            Log.i(TAG, "allcount : " + allCount);
            if (allCount == 0) {
                getActivity().findViewById(R.id.watchapps_uninstall_blank_layout).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.listview_container).setVisibility(View.GONE);
                changeActionBar();
            }
        }
    }

    /**
     * Builds the adapter once with the current lists; later calls only log, and the lists are
     * updated afterwards through its setters.
     */
    private void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new HMWatchAppsUninstallFragmentAdapter(this,
                    getActivity(), R.layout.item_watchappuninstalllist_fragment, mWatchAppList, mIMESetupList,
                    mFontsDownloadedSetupList);
        } else {
            Log.i(TAG, "mAdapter is not null.");
        }
    }

    /**
     * Inflates a new custom view on every call and replaces the mSelectAllCheckBox and mTextAll
     * references, so older instances stop being updated.
     */
    public void startActionMode() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.actionbar_checkbox_view, null);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mSelectAllCheckBox = (CheckBox) v.findViewById(R.id.select_all_checkbox);
        mTextAll = (LargeSizeTextView) v.findViewById(R.id.select_all_textview);
        mSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the select-all state to every entry, then recounts and refreshes the
                // label and button.
                mAdapter.setCheck(mSelectAllCheckBox.isChecked());
                mAdapter.notifyDataSetChanged();
                mcountCheck = mAdapter.countCheckAppList();
                mTextAll.setText(String.format(getResources().getString(R.string.list_selected), mcountCheck));
                checkUninstallApp();
            }
        });
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        mUninstallApp.setVisibility(View.VISIBLE);
        mTextAll.setText(String.format(getResources().getString(R.string.list_selected), mcountCheck));
    }

    /**
     * Returns to the standard action bar with home-as-up and hides the uninstall button, used when
     * there is nothing to remove.
     */
    public void changeActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        initAdapter();
        mUninstallApp.setVisibility(View.GONE);
    }

    /**
     * Replaces only the field reference; the adapter keeps its own list until setRemovableAppsList
     * pushes a new one.
     */
    public void updateButton(final ArrayList<MyAppsSetup> appList) {
        mWatchAppList = appList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        if (mHostManagerInterface != null) {
            // Unregisters the handler so the host manager stops sending results to this destroyed
            // fragment.
            mHostManagerInterface.setMultipleUninstallHandler(null);
            mHostManagerInterface = null;
        }
        if (mUninstallappList != null) {
            mUninstallappList.setAdapter(null);
            mUninstallappList.setOnKeyListener(null);
            mUninstallappList = null;
        }
        if (mAdapter != null) {
            mAdapter = null;
        }

        if (mUninstallSuccessList != null) {
            mUninstallSuccessList.clear();
            mUninstallSuccessList = null;
        }
        if (mWatchAppList != null) {
            mWatchAppList.clear();
            mWatchAppList = null;
        }

        // Assumes the receiver registered in onCreateView is still registered, because
        // unregistering twice throws.
        if (mWappInstalledBroadcastReceiver !=null && mContext != null) {
            mContext.unregisterReceiver(mWappInstalledBroadcastReceiver);
        }
        hideDataCheckDialog();
        mDataCheckDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item is routed to the activity's back handling.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    protected void addHandler() {
        // Bound to the main looper, so the view and adapter updates below run on the UI thread.
        mMultipleHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int successCount;
                String packageName;
                Bundle data = msg.getData();
                String[] successList = data.getStringArray("successList");
                data.getStringArray("failureList");

                // Order matters: the dialog is hidden, checks are cleared and the count is reset
                // before the lists are reloaded and the user is told the result.
                hideDataCheckDialog();

                if (mAdapter != null) {
                    mAdapter.clearCount();
                }

                updateCountCheck();

                // A missing success array counts as 0, and the toast below still shows for that
                // count.
                if (successList != null) {
                    successCount = successList.length;
                } else {
                    successCount = 0;
                }

                // Reloads from the host manager so uninstalled entries disappear; checkAllCount
                // then switches to the blank layout if none remain.
                setRemovableAppsList();
                checkAllCount();
                mAdapter.notifyDataSetChanged();
                showUninstalledToast(successCount);

                if (successList != null && successList.length > 0) {
                    // Names are appended without checking for duplicates, so a package reported
                    // twice appears twice in the result.
                    for (String aSuccessList : successList) {
                        packageName = aSuccessList;
                        Log.i(TAG, "Packagename UninstallSuccess:" + packageName);
                        mUninstallSuccessList.add(packageName);
                    }
                }

            }
        };
        // Registers through getInstance rather than mHostManagerInterface, which onResume has
        // already set to the same instance.
        HostManagerInterface.getInstance().setMultipleUninstallHandler(mMultipleHandler);
    }

    public void hideDataCheckDialog() {
        Log.i(TAG, "hideDataCheckDialog()");
        // Exceptions from cancel are logged and swallowed, and the reference is cleared only when
        // the dialog was actually showing.
        try {
            if (mDataCheckDialog != null && mDataCheckDialog.isShowing()) {
                mDataCheckDialog.cancel();
                mDataCheckDialog = null;
            } else {
                Log.i(TAG, "mDataCheckdialog is null.");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception at hideDataCheckDialog");
        }
    }

    public void showUninstalledToast(int appUninstallSuccessCount) {
        // The count selects the plural form and also fills the format argument, so 1 and 3 produce
        // different wording.
        String message = getResources().getQuantityString(R.plurals.uninstall_toast_text, appUninstallSuccessCount, appUninstallSuccessCount);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public void showloadingIcon() {
        Log.i(TAG, "showloadingIcon()");
        // Reuses an existing dialog rather than creating a second one.
        if (mDataCheckDialog == null) {
            mDataCheckDialog = new CommonDialog(getActivity(), 0, 4, 0);
        }
        mDataCheckDialog.createDialog();
        mDataCheckDialog.setMessage(getResources().getString(R.string.clocks_uninstalling));
        // Together with the key listener below, this leaves only hideDataCheckDialog able to close
        // the dialog.
        mDataCheckDialog.setCanceledOnTouchOutside(false);
        // Swallow all key events so the progress dialog cannot be dismissed
        mDataCheckDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

    }

    @Override
    public void setUpButtonListener(final String sequenceId) {
        // Navigation goes through this fragment's onBackPressed, so the uninstall result is set
        // before the activity finishes.
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "setUpButtonListener");
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Sets result code 1 with the package list only when at least one uninstall succeeded;
        // otherwise the activity finishes without setting a result.
        if (mUninstallSuccessList != null && mUninstallSuccessList.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra(PACKGE_NAME_LIST, mUninstallSuccessList);
            getActivity().setResult(1, intent);
        }
        getActivity().finish();
        // Returns false even though the activity has already been asked to finish.
        return false;
    }

}
