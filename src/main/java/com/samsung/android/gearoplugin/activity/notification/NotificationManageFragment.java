/*
 * Shows the list of apps whose notifications go to the current device id, lets the user turn apps
 * on one at a time or all at once through a header switch, and passes the changes to
 * NSHostManager. onCreate caches the context and device id. onCreateView builds the presenter and
 * registers a list-complete receiver. onStart creates RetrieveHandler. onResume shows the list, or
 * a waiting dialog until the broadcast arrives, then wires the select-all switch. onPause sends
 * the whole list when anything changed. A select-all toggle travels as message 2 through
 * RetrieveHandler to onSelectAllSwitchStatusChange, and public static flags keep per-app updates
 * from setting off that bulk path.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.constant.NSUIConstants;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.uhm.framework.ui.base.ActionBarHelper;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Serves as the View half of INotificationManageSettings; the presenter calls back through
 * updateAdapterList, updateGearApp, updateNotiAppById, updateAllNotiApps and getRetriveHandler,
 * and reaches this object only after setPresenter has stored it.
 */
public class NotificationManageFragment extends BaseFragment
        implements ActionBarHelper.ActionBarListener, INotificationManageSettings.View {

    private static final String TAG = NotificationManageFragment.class.getSimpleName();
    /**
     * Number of entries whose getIsDefault is true in the list last built by showAppList; it is
     * passed to each new adapter and is public static, so other classes read the latest value.
     */
    public static int defaultAppCount = 0;
    /**
     * Raised when one app's mark changes from outside the header switch. While it is true and
     * isSelectAllNotificationSwitchClicked is false, a change of the select-all switch does not
     * post the bulk update.
     */
    public static boolean isSingleAppClicked = false;
    /**
     * Set by every select-all switch change; onPause consumes it to push the list to the host
     * once, and the waiting dialog's back key only navigates back while it is false.
     */
    public static boolean isAppListChanged = false;
    private final NSHostManager mNSHostManagerInterface = NSHostManager.getInstance();
    private Context mContext;
    private FragmentActivity mActivity;
    private String mPressedItem = null;
    private ListView gearNotificationListView;
    private View mListViewHeader;
    private RelativeLayout masterSwitch;
    private Switch mSelectAllSwitch;
    private HandlerThread handlerThread = null;
    private RetrieveHandler retrieveHandler;
    private NotificationListAdapter gearNotificationAdapter = null;
    /**
     * The same list object is cleared and refilled by showAppList, so localeUpdateTask relabels
     * the entries the current adapter was built from.
     */
    private ArrayList<NotificationApp> mAdapterList = new ArrayList<>();
    private CommonDialog enableMoreNotiDialog = null;
    private CommonDialog retrieveDialog = null;
    private CommonDialog messageCheckDialog = null;
    private CommonDialog mEmailAccountCheckingDialog;
    /**
     * Counts of select-all turns to off and to on since the last onCreateView; onDestroy reports
     * them as a single log entry.
     */
    private int mOn_OffCount = 0;
    private int mOff_OnCount = 0;
    /**
     * Both popup flags are re-armed by a mark-all or a list refresh and cleared when the user
     * presses OK in the matching dialog, so checkDefaultApps warns only after such events.
     */
    private boolean mMessagePopupNeeded = false;
    private boolean mEmailPopupNeeded = false;

    private HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
    private CommonDialog mWaitingCustomDialog = null;

    private String mDeviceId;

    private INotificationManageSettings.Presenter mPresenter;
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDefaultMsgName(Context ctx) {
        String sms_pkg = Telephony.Sms.getDefaultSmsPackage(ctx);

        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(sms_pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null ? pm.getApplicationLabel(info).toString() : null;
    }

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mContext = this.getActivity();
        mActivity = this.getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // The on/off counts logged here are the ones gathered by the select-all switch listener in
        // onResume.
        SALogUtil.insertSALog("661", 6602L, "All apps",
                NSUIConstants.getOnOffCountStirng(mOn_OffCount, mOff_OnCount));
        // mContext is set to null at the end of this method, so a repeated call, or a fragment
        // that never reached onCreate, skips all the teardown below.
        if (mContext == null) {
            super.onDestroy();
            return;
        }

        if (mWaitingCustomDialog != null && mWaitingCustomDialog.isShowing()) {
            mWaitingCustomDialog.dismiss();
            mWaitingCustomDialog = null;
        }

        // The receiver field is nulled once it is unregistered, so a second unregister attempt
        // does nothing.
        unregisterAppIconSaveReceiver();

        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        if (enableMoreNotiDialog != null && enableMoreNotiDialog.isShowing()) {
            enableMoreNotiDialog.dismiss();
        }
        enableMoreNotiDialog = null;

        // quitSafely lets messages already due on the thread finish before its looper stops;
        // retrieveHandler is then dropped so nothing posts to it again.
        if (handlerThread != null) {
            Log.d(TAG, "NotificationListActivity stops HandlerThread at onDestroy");
            handlerThread.quitSafely();
            handlerThread = null;
        }
        retrieveHandler = null;

        if (retrieveDialog != null && retrieveDialog.isShowing()) {
            retrieveDialog.dismiss();
        }
        retrieveDialog = null;

        // The adapter gets to release its own resources before the list view is detached from it.
        if (gearNotificationAdapter != null) {
            gearNotificationAdapter.destroyAdapter();
            gearNotificationAdapter = null;
        }

        if (gearNotificationListView != null) {
            gearNotificationListView.setAdapter(null);
            gearNotificationListView = null;
        }

        mContext = null;
        System.gc();
        super.onDestroy();
    }

    private void updateAppListAll() {
        // The device id is read again rather than taken from mDeviceId, and the host receives the
        // complete list in one call.
        mNSHostManagerInterface.updateAppListAll(HostManagerUtils.getCurrentDeviceID(mContext));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        mActivity.setTitle(mContext.getString(R.string.manage_notifications));
        SALogUtil.insertSALog("661");
        registerAppIconSaveReceiver();

        View view = null;

        // Inflation depends on the host activity having an intent; with none, this method returns
        // null.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            view = inflater.inflate(R.layout.notification_manage_activity, container, false);
        }

        // The new presenter is not kept here. mPresenter is only assigned in setPresenter, so it
        // must have been set by the time prepare is called on the next line.
        new NotificationManagePresenter(this, mContext);
        mPresenter.prepare();

        // Resetting here means the counts logged in onDestroy cover only the switch changes made
        // since this view was created.
        mOff_OnCount = 0;
        mOn_OffCount = 0;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gearNotificationListView = (ListView) view.findViewById(R.id.NotificationsAppsList);
        // Go-to-top scrolling is enabled only when the HostManagerUtils device check passes.
        if(HostManagerUtils.isSamsungDevice()) {
            NotificationUtil.twSetGoToTopEnabled(true, gearNotificationListView);
        }
        // The header is inflated without a parent; showAppList attaches it to the list each time
        // it rebuilds the adapter.
        mListViewHeader = getActivity().getLayoutInflater().inflate(R.layout.notification_list_header, null, false);

        masterSwitch = (RelativeLayout) mListViewHeader.findViewById(R.id.switch_container);
        mSelectAllSwitch = (Switch) mListViewHeader.findViewById(R.id.switch_one);
    }

    private BroadcastReceiver mAppIconSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action string is compared ignoring case and must match the one registered in
            // registerAppIconSaveReceiver.
            if (action != null && action.equalsIgnoreCase("android.intent.hostmanager.action.NOTIFICATION_LIST_COMPLETE")) {
                // When the list was already shown, because the saved status was "done", no waiting
                // dialog is showing and the broadcast only closes the retrieve dialog.
                cancelRetrieveDialog();
                if (mWaitingCustomDialog != null && mWaitingCustomDialog.isShowing()) {
                    showAppList();
                    mWaitingCustomDialog.dismiss();
                    mWaitingCustomDialog = null;
                }
            }
        }
    };

    private void registerAppIconSaveReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.hostmanager.action.NOTIFICATION_LIST_COMPLETE");
        getActivity().registerReceiver(mAppIconSaveReceiver, filter);
    }

    private void unregisterAppIconSaveReceiver() {
        try {
            if (mAppIconSaveReceiver != null) {
                getActivity().unregisterReceiver(mAppIconSaveReceiver);
                mAppIconSaveReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Receiver not registered");
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The thread and handler are created only once per fragment; onDestroy resets
        // handlerThread to null, so a later onStart would create them again.
        if (handlerThread==null) {
            handlerThread = new HandlerThread(TAG, android.os.Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            if (handlerThread.isAlive()) {
                Log.d(TAG, "handler thread  alive - got retrieve handler");
                retrieveHandler = new RetrieveHandler();
            } else {
                Log.d(TAG, "handler thread not alive - cant get retrieve handler");
            }
        }
        // When the Utils device check returns false, the screen first asks for
        // notification-listener access, and the list flow continues only after the user enables
        // it.
        if (!Utils.isSamsungDevice()) {
            showEnableMoreNotiDialog();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() - isAppListChanged : " + isAppListChanged);

        if (mWaitingCustomDialog != null && mWaitingCustomDialog.isShowing()) {
            mWaitingCustomDialog.dismiss();
            mWaitingCustomDialog = null;
        }

        // List changes are sent once per pause rather than once per toggle. The mark count is
        // logged, the flag is cleared, and the whole list is pushed to the host.
        if (isAppListChanged) {
            int appListCount = gearNotificationAdapter.getMarkCount();
            NotificationUtil.sendGSIMLog(mContext, appListCount);
            isAppListChanged = false;
            updateAppListAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume; refreshSelectAllSwitch sets it again only when every app or no
        // app is selected.
        HMSecondFragmentActivity.isReadLocally = false;
        // 102: state set when the notification access settings were opened from the popup
        if (retrieveHandler.getRetrieveMoreNotiListState() == 102) {
            if(!NotificationUtil.isServiceEnabled(mContext)) {
                finish();
            }
        }
        checkAndShowAppList();

        // A tap anywhere in the header row flips the switch, which then runs the checked-change
        // listener below.
        masterSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG,
                        "selectAllSwitchLayout.setOnClickListener:"
                                + (!mSelectAllSwitch.isChecked()));
                isSingleAppClicked=false;
                HMSecondFragmentActivity.isSelectAllNotificationSwitchClicked = true;
                mSelectAllSwitch.setChecked(!mSelectAllSwitch.isChecked());
            }
        });

        mSelectAllSwitch.setClickable(true);
        // The listener returns false, so the switch still handles the touch itself; it only marks
        // the change as coming from the header before the checked-change callback runs.
        mSelectAllSwitch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_UP:
                        isSingleAppClicked=false;
                        HMSecondFragmentActivity.isSelectAllNotificationSwitchClicked = true;
                        break;
                }
                return false;
            }
        });

        // The listener fires both for user toggles and for programmatic setChecked calls, such as
        // those from refreshSelectAllSwitch, which is why the flag checks below decide whether the
        // bulk update is posted.
        mSelectAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAppListChanged = true;
                Log.d(TAG, "mSelectAllSwitch onCheckedChanged  isChecked:" + isChecked + " isSingleAppClicked:" + isSingleAppClicked);

                NotificationLoggingUtils.saveSALogForAllAppsStatus(getActivity(),isChecked);
                if(isChecked)
                    mOff_OnCount ++;
                else
                    mOn_OffCount ++;
                // The bulk update is posted when the user touched the header, or when no
                // single-app change is pending. A setChecked made after a single app changed
                // leaves the list alone.
                if(HMSecondFragmentActivity.isSelectAllNotificationSwitchClicked || !isSingleAppClicked) {
                    // 2: MSG_SELECT_ALL_SWITCH_STATE
                    if (retrieveHandler.hasMessages(2)) {
                        Log.d(TAG, "removing eariler msgs MSG_SELECT_ALL_SWITCH_STATE");
                        // Dropping a pending message collapses rapid toggles, so only the latest
                        // switch position reaches onSelectAllSwitchStatusChange.
                        retrieveHandler.removeMessages(2);
                    }
                    Message msg = new Message();
                    msg.arg1 = isChecked ? 1 : 0;
                    msg.what = 2;
                    if (isChecked) {
                        AppRatingSettings.addCount(mContext, 1, false);// app rating setting
                    }
                    TipsSetting.setFlag(mContext, false, 3);

                    retrieveHandler.sendMessage(msg);
                }
                isSingleAppClicked=false;
            }
        });
    }

    /**
     * Handles message 2. It marks or unmarks every app that is not greyed out, then syncs the
     * header switch and its background, and finally clears isSingleAppClicked.
     */
    private void onSelectAllSwitchStatusChange(boolean isChecked) {
        Log.d(TAG, "onSelectAllSwitchStatusChange isChecked " + isChecked
                + " isSingleAppClicked " + isSingleAppClicked);
        if (!isSingleAppClicked) {
            HMSecondFragmentActivity.isSelectAllNotificationSwitchClicked = true;
            if (gearNotificationAdapter == null)
                return;
            boolean isMarkAll = isChecked;
            int count = gearNotificationAdapter.getCount();
            int greyOutAppCnt = gearNotificationAdapter.getGreyOutAppCnt();
            int greyOutMarkCnt = gearNotificationAdapter.getGreyOutMarkCount();
            int greyOutUnmark = greyOutAppCnt - greyOutMarkCnt;
            // Apps that are greyed out and unmarked count as settled. For example, with count 10,
            // greyOutAppCnt 3 and greyOutMarkCnt 1, there are 2 greyed unmarked apps; a mark count
            // of 7 gives 9, not 10, so everything gets marked even when the switch was turned off,
            // while a mark count of 8 gives 10 and the switch position is kept.
            if (gearNotificationAdapter.getMarkCount() + greyOutUnmark != count)
                isMarkAll = true;
            Log.d(TAG, "isMarkAll:" + isMarkAll + " count:" + count
                    + " greyOutAppCnt:" + greyOutAppCnt + " greyOutMarkCnt:"
                    + greyOutMarkCnt + " greyOutUnmark:" + greyOutUnmark);

            if (mActivity == null)
                mActivity = this.getActivity();

            updateAllNotiApps(isMarkAll);

            // The number of marked apps after the bulk change is published for
            // HMSecondFragmentActivity before the header switch is recomputed.
            HMSecondFragmentActivity.notificationListCount = gearNotificationAdapter.getMarkCount();
            refreshSelectAllSwitch();
            HMSecondFragmentActivity.isSelectAllNotificationSwitchClicked = false;
            setStyle(isMarkAll);
        }

        Log.d(TAG, "selectAll CheckChange  isSingleAppClicked = false");
        isSingleAppClicked = false;
    }


    /**
     * The header switch is compared only against apps that are not greyed out. For example, a
     * total of 10 with 3 greyed gives 7; a mark count of 8 with 1 greyed and marked gives 7; 7
     * equals 7, so the switch is on.
     */
    private void refreshSelectAllSwitch() {
        int totalCount = gearNotificationAdapter.getCount();
        int selectedCount = gearNotificationAdapter.getMarkCount();
        int greyOutAppCnt = gearNotificationAdapter.getGreyOutAppCnt();
        int greyOutMarkCnt = gearNotificationAdapter.getGreyOutMarkCount();
        totalCount -= greyOutAppCnt;
        selectedCount -= greyOutMarkCnt;
        Log.d(TAG, "in refresh - selected / total :" +selectedCount+" / "+totalCount);
        if (selectedCount == totalCount) {
            mSelectAllSwitch.setChecked(true);
            setStyle(true);
        } else {
            mSelectAllSwitch.setChecked(false);
            setStyle(false);
        }
        if (isSingleAppClicked)
            isSingleAppClicked = false;

        // Only the all-selected and none-selected cases store a count for local reading; any mixed
        // selection forces HMSecondFragmentActivity to read elsewhere.
        if(selectedCount == totalCount || selectedCount == 0) {
            HMSecondFragmentActivity.isReadLocally = true;
            HMSecondFragmentActivity.notificationListCount = selectedCount;
        }
        else {
            HMSecondFragmentActivity.isReadLocally = false;
        }
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.manage_notifications);
        mActionBarHelper.setActionBarListener(this);
    }

    /**
     * Counts the entries whose getIsDefault is true; an empty list gives 0.
     */
    private int getDefaultAppSize(ArrayList<NotificationApp> appList)
    {
        int nDefaultOnAppCnt = 0;

        for (NotificationApp notificationApp : appList) {
            if (notificationApp.getIsDefault()) {
                Log.d(TAG, "showAppList - iterator " + notificationApp.getPackageName());
                nDefaultOnAppCnt++;
            }
        }

        return nDefaultOnAppCnt;
    }

    void checkAndShowAppList() {
        // Reads a per-device status entry from the "pref_app_icon_msg" preference file. Only the
        // value "done", compared ignoring case, shows the list at once; otherwise a waiting dialog
        // stays up until the list-complete broadcast arrives.
        String isAppsIconSaved = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "pref_app_icon_msg", mDeviceId + "_status");
        Log.d(TAG, "checkAndShowAppList() - isAppsIconSaved: "+isAppsIconSaved);
        if (isAppsIconSaved != null && isAppsIconSaved.equalsIgnoreCase("done") == true) {
            showAppList();
        } else {
            Log.d(TAG, "checkAndShowAppList() - gear app icon save not complete, need to show loading popup");
            // A waiting dialog that is already showing is reused, so repeated resumes do not stack
            // dialogs.
            if (mWaitingCustomDialog == null || !mWaitingCustomDialog.isShowing()) {
                mWaitingCustomDialog = new CommonDialog(getActivity(), 0, 4, 2);
                mWaitingCustomDialog.createDialog();
                mWaitingCustomDialog.setCanceledOnTouchOutside(false);
                mWaitingCustomDialog.setMessage(getString(R.string.progressdialog_please_wait));

                mWaitingCustomDialog.setCancelBtnListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mActivity != null) {
                            mActivity.onBackPressed();
                        }
                    }
                });
                mWaitingCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                            KeyEvent event) {
                        // The listener returns true for every key, so the dialog consumes them
                        // all. Back leaves the screen only while no list change is pending.
                        if (keyCode == KeyEvent.KEYCODE_BACK && !isAppListChanged) {
                            if (mActivity != null) {
                                mActivity.onBackPressed();
                            }
                        }
                        return true;
                    }
                });
            }
        }
    }

    void showAppList() {
        Log.d(TAG, "showAppList()");

        // A null list from the presenter leaves the current adapter and list untouched.
        ArrayList<NotificationApp> totalAppList = mPresenter.prepareAppList(mNSHostManagerInterface, mDeviceId);
        if(totalAppList==null){
            return;
        }
        mAdapterList.clear();
        mAdapterList.addAll(totalAppList);
        defaultAppCount = getDefaultAppSize(totalAppList);
        Log.d(TAG, "showAppList() - nDefaultOnAppCnt : "+defaultAppCount);
        // A new adapter is built on every call, over the shared mAdapterList.
        gearNotificationAdapter = new NotificationListAdapter(this.getActivity(), mAdapterList, getNormalItemListener(), defaultAppCount);

        if (gearNotificationListView != null) {
            // The header is removed before it is added, so repeated calls do not stack several
            // copies above the list.
            gearNotificationListView.removeHeaderView(mListViewHeader);
            gearNotificationListView.addHeaderView(mListViewHeader);
            gearNotificationListView.setAdapter(gearNotificationAdapter);
            gearNotificationListView.setItemsCanFocus(true);
        }
        // Default-app checks run before the header switch is synced, so any mark changes they make
        // are reflected in the switch state.
        checkDefaultApps(getList(NotificationConstants.Category.CATEGORY_NORMAL));
        refreshSelectAllSwitch();

        gearNotificationAdapter.notifyDataSetChanged();
    }

    @Override
    public void closeScreen() {
        Log.d(TAG, "closeScreen");
        SALogUtil.insertSALog("661", 1000L, "");
        // When the screen was opened from the info tab, the notification list screen is started
        // before this activity finishes.
        if(HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
            Navigator.startSecondLvlFragment(mContext, NotificationListActivity.class);
        }
        getActivity().finish();
    }

    /**
     * Handles two special rows when they are marked. For "messages", it applies when
     * NotificationUtil says a message dialog is needed; for "email", it applies when some email
     * accounts are unselected. The dialog appears only while the matching popup flag is set, but
     * checkItem is called on the row in either case.
     */
    private void checkDefaultApps(ArrayList<NotificationApp> normalNotificationlist) {
        Log.d(TAG, "checkDefaultApps()");
        if (gearNotificationAdapter == null) {
            Log.e(TAG, "checkDefaultApps() gearNotificationAdapter is null.");
            return;
        }
        int position = NotificationUtil.getItemPosition(normalNotificationlist, "messages");
        if (position != -1 && gearNotificationAdapter != null && normalNotificationlist.get(position).getMark()) {
            if (NotificationUtil.doNeedMsgDialog(mContext)) {
                Log.d(TAG, "checked message but default message is not samsung, mMessagePopupNeeded: "+mMessagePopupNeeded);
                // The message dialog is not opened again while one is already showing.
                if (mMessagePopupNeeded && (messageCheckDialog == null || !messageCheckDialog.isShowing())) {
                    showMessageDialog(getActivity());
                }
                gearNotificationAdapter.checkItem(position);
            }
        }
        position = NotificationUtil.getItemPosition(normalNotificationlist, "email");
        if (position != -1 && gearNotificationAdapter != null && normalNotificationlist.get(position).getMark()) {
            int nonSelectCount = NotificationUtil.getEmailNonSelectCount(mContext);
            if (nonSelectCount > 0 ) {
                Log.d(TAG, "checked email but some account noti blocked");
                if (mEmailPopupNeeded) {
                    showEmailDialog(getActivity(), nonSelectCount);
                }
                gearNotificationAdapter.checkItem(position);
            }
        }
    }

    /**
     * Adapter callbacks. A single-app toggle refreshes the header switch, and dialog requests are
     * routed by item name.
     */
    private INotificationListAdapter.IMarkedNotificationApp getNormalItemListener() {
        return new INotificationListAdapter.IMarkedNotificationApp() {

            @Override
            public void setMarkedApp(int index) {
                int totalCount = gearNotificationAdapter.getCount();
                int selectedCount = gearNotificationAdapter.getMarkCount();
                NotificationLoggingUtils.saveSALogForAppsToSelectStatus(getActivity(),selectedCount+" / "+totalCount);
                refreshSelectAllSwitch();
            }

            @Override
            public void showDialog(Context activity, String itemName) {
                // A value of -1 makes showEmailDialog look up the unselected account count itself.
                showDialog(activity, itemName, -1);
            }

            @Override
            public void showDialog(Context activity, String itemName, int emailDialogOption) {
                // Names are compared ignoring case; any other name shows no dialog.
                if (itemName.equalsIgnoreCase("messages")) {
                    if (messageCheckDialog == null || !messageCheckDialog.isShowing()) {
                        showMessageDialog(getActivity());
                    }
                } else if (itemName.equalsIgnoreCase("email")) {
                    showEmailDialog(activity, emailDialogOption);
                } else if (itemName.equalsIgnoreCase("numbersync")) {
                    showNumberSyncDialog(activity);
                }
            }
        };
    }

    /**
     * Chooses the title and message by whether number sync is currently on. Any exception while
     * building the dialog is only logged.
     */
    void showNumberSyncDialog(Context context) {
        Log.i(TAG, "showNumberSyncDialog()");
        try {
            final CommonDialog commonDialog;
            String title;
            String message;
            if(mNSHostManagerInterface.isNumbersyncOn(mDeviceId)) {
                title = getString(R.string.popup_manage_noti_numbersync_on_title);
                message = getString(R.string.popup_manage_noti_numbersync_on);
            } else {
                title = getString(R.string.popup_manage_noti_numbersync_off_title);
                message = getString(R.string.popup_manage_noti_numbersync_off);
            }
            commonDialog = new CommonDialog(mContext, 1,
                    0, 1);
            commonDialog.createDialog();
            commonDialog.setTitle(title);
            commonDialog.setMessage(message);
            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "showNumberSyncDialog() - exception: "+e.getStackTrace());
        }
    }

    /**
     * Every category resolves to gearNotificationAdapter, so this returns the normal list or fails
     * when no adapter has been built yet.
     */
    private ArrayList<NotificationApp> getList(NotificationConstants.Category category) {
        NotificationListAdapter adapter = getAdapter(category);
        return adapter.getList();
    }

    /**
     * Alert, more, blocked and gear categories have no adapter of their own; they only log an
     * error and still fall back to gearNotificationAdapter.
     */
    private NotificationListAdapter getAdapter(NotificationConstants.Category category) {
        NotificationListAdapter adapter = gearNotificationAdapter;
        switch(category) {
            case CATEGORY_NORMAL:
                adapter = gearNotificationAdapter;
                break;
            case CATEGORY_ALERT:
            case CATEGORY_MORE:
            case CATEGORY_BLOCKED:
            case CATEGORY_GEAR:
                Log.e(TAG, "No Adapter for the category : " + category.name());
                break;
            default:
                adapter = gearNotificationAdapter;
                break;
        }
        return adapter;
    }

    /**
     * Nothing is shown when the default SMS app's label cannot be found.
     */
    void showMessageDialog(final Context context) {
        Log.i(TAG, "showMessageDialog()");
        String appName = getDefaultMsgName(context);
        if (appName != null) {
            Log.d(TAG, "showMessageDialog :: appName : " + appName);
            String message = String.format((getString(R.string.popup_attention_message_msg)), appName);
            messageCheckDialog = new CommonDialog(mContext, 1,
                    0, 3);
            messageCheckDialog.createDialog();
            messageCheckDialog.setTitle(getResources().getString(R.string.setting_alpm_dialog_title));
            messageCheckDialog.setMessage(message);
            messageCheckDialog.setOkBtnListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void onClick(View v) {
                    try {
                        // OK asks the system to make GlobalConst's message package the default SMS
                        // app. If no activity handles the request, the dialog still closes and the
                        // popup flag is still cleared.
                        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, GlobalConst.getMessagePackageName(context));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    mPressedItem = "messages";
                    mMessagePopupNeeded = false;
                    messageCheckDialog.dismiss();

                }
            });
            messageCheckDialog.setCancelBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel calls checkItem on the "messages" row only if that row is currently
                    // checked, and the dialog is cancelled only while an adapter exists.
                    if (gearNotificationAdapter != null) {
                        int position = NotificationUtil.getItemPosition(gearNotificationAdapter.getList(), "messages");
                        if (gearNotificationAdapter.isChecked(position)) {
                            gearNotificationAdapter.checkItem(position);
                        }
                        messageCheckDialog.cancel();
                    }
                }
            });
        }
    }

    void showEmailDialog(final Context context, int notSelectedCount) {
        Log.i(TAG, "showEmailDialog()");
        // -1 means the caller did not pass a count, so the number of unselected email accounts is
        // looked up from Utilities.
        if (notSelectedCount == -1) { // Not choose manually
            notSelectedCount = Utilities.getNotSelectedEmailAcoountCount(context);
        }

        if (mEmailAccountCheckingDialog != null && mEmailAccountCheckingDialog.isShowing()) {
            Log.d(TAG, "mEmailCheckingDialog showing");
        } else {
            mEmailAccountCheckingDialog = new CommonDialog(mContext, 1,
                    0, 3);
            mEmailAccountCheckingDialog.createDialog();
            mEmailAccountCheckingDialog.setTitle(getResources().getString(R.string.popup_attention_email_title));

            Resources resrc = getResources();
            // Exactly one unselected account and Integer.MAX_VALUE each get their own message; any
            // other count, including 0, gets the generic message.
            switch (notSelectedCount) {
                case 1:
                    mEmailAccountCheckingDialog.setMessage(resrc.getString(R.string.popup_attention_email_one_msg));
                    break;
                case Integer.MAX_VALUE:
                    mEmailAccountCheckingDialog.setMessage(resrc.getString(R.string.popup_attention_email_all_msg));
                    break;
                default:
                    mEmailAccountCheckingDialog.setMessage(resrc.getString(R.string.popup_attention_email_some_msg));
                    break;
            }
            mEmailAccountCheckingDialog.setTextToCancelBtn(getString(R.string.bnr_ok));
            mEmailAccountCheckingDialog.setTextToOkBtn(getString(R.string.plugin_menu_settings).toUpperCase());
            final int unselectedEmailCount = notSelectedCount;
            mEmailAccountCheckingDialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = null;
                    try {
                        Log.d(TAG, "unselected email accounts : " + unselectedEmailCount);
                        // OK opens the single-account settings only when that screen is supported
                        // and exactly one account is unselected. Otherwise it uses one of two
                        // email setup actions, chosen by whether the email package name has
                        // changed.
                        if (Utilities.isSupportEmailAcoountSetting(context) && unselectedEmailCount == 1) {
                            intent = Utilities.getIntentForEmailAccountSetting(context);
                            if (intent != null) {
                                startActivity(intent);
                            } else {
                                Log.e(TAG, "Intent for Email Account Setting is null.");
                            }
                        } else if (Utilities.isEmailPackageNameChanged(context)) {
                            intent = new Intent("com.samsung.android.email.setup.NOTISETUP");
                            startActivity(intent);
                        } else {
                            intent = new Intent("com.android.email.activity.setup.ACCOUNT_MANAGER_ENTRY");
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    mEmailAccountCheckingDialog.dismiss();
                    mEmailPopupNeeded = false;
                }
            });
            mEmailAccountCheckingDialog.setCancelBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mEmailAccountCheckingDialog.cancel();
                }
            });
        }
    }

    void createEnableMoreNotiDialog() {
        // The first call only builds the dialog; later calls show it again if it is hidden.
        // showEnableMoreNotiDialog calls show itself after the first build.
        if (enableMoreNotiDialog == null) {
            enableMoreNotiDialog = new CommonDialog(mContext, 1, 0, 3);
            enableMoreNotiDialog.createDialog();
            enableMoreNotiDialog.setTitle(mContext.getString(R.string.enable_notification_access, mContext.getString(R.string.samsung_gear)));
            enableMoreNotiDialog.setMessage(
                    mContext.getString(R.string.enable_notification_access_desc, mContext.getString(R.string.samsung_gear)));
            enableMoreNotiDialog.setTextToOkBtn(mContext.getString(R.string.enable_notification_access_ok).toUpperCase());
            enableMoreNotiDialog.setCanceledOnTouchOutside(false);

            enableMoreNotiDialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(TAG, "Enable More Notification Dialog is chosen ENABLE, so close Popup and show List");
                    enableMoreNotiDialog.dismiss();
                    try {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        // State 102 is posted to the handler before the settings screen opens, so
                        // onResume finds it on return and closes the screen if access is still
                        // off.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // MSG_RETRIEVE_CHANGE_STATE with state 102
                        retrieveHandler.sendMessage(0, 102);
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            enableMoreNotiDialog.setCancelBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(TAG, "Enable More Notification Dialog is chosen CANCEL, so close it");
                    enableMoreNotiDialog.dismiss();
                    finish();
                }
            });

            // Combined with the outside-touch setting, the user can leave only through one of the
            // two buttons.
            enableMoreNotiDialog.setCancelable(false);
        } else if (!enableMoreNotiDialog.isShowing()) {
            enableMoreNotiDialog.show();
        }
    }

    void showEnableMoreNotiDialog() {
        // When listener access is already granted, any dialog still showing is dismissed instead.
        if(!NotificationUtil.isServiceEnabled(mContext)) {
            createEnableMoreNotiDialog();
            enableMoreNotiDialog.show();
        } else {
            if (enableMoreNotiDialog != null && enableMoreNotiDialog.isShowing()) {
                enableMoreNotiDialog.dismiss();
            }
        }
    }

    private void finish() {
        getActivity().finish();
    }

    @Override
    public void setNotiListViewVisible() {

    }

    @Override
    public void updateAdapterList(ArrayList<NotificationApp> adapterList) {
        // Replaces the adapter's data in place, without rebuilding the header or adapter as
        // showAppList does.
        gearNotificationAdapter.setList(adapterList);
        gearNotificationAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(INotificationManageSettings.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return super.getContext();
    }

    /**
     * Marks only the first entry whose trimmed package name matches. The flag is raised before the
     * refresh, so a resulting setChecked on the header does not post a bulk change.
     */
    @Override
    public void updateGearApp(String gearPackage, boolean enabled) {
        NSLog.d(TAG, "updateGearApp gearPackage: " + gearPackage + ", enabled: " + enabled);
        if (gearNotificationAdapter != null) {
            ArrayList<NotificationApp> list = gearNotificationAdapter.getList();
            for (NotificationApp app : list) {
                if (gearPackage.trim().equals(app.getPackageName().trim())) {
                    NSLog.d(TAG, "updateGearApp Target app found: " + app.getPackageName());
                    app.setMark(enabled);
                    gearNotificationAdapter.notifyDataSetChanged();
                    break;
                }
            }
            isSingleAppClicked = true;
            refreshSelectAllSwitch();
        }
    }

    @Override
    public void updateNotiAppById(int appId, boolean isMarked) {
        NSLog.d(TAG, "updateNotiAppById appId: " + appId + ", isMarked: " + isMarked);
        // Ids of 0 or below are ignored. Unlike the package lookup, every entry with a matching id
        // is updated.
        if (appId > 0 && gearNotificationAdapter != null) {
            ArrayList<NotificationApp> list = gearNotificationAdapter.getList();
            for (NotificationApp app : list) {
                if (app.getAppId() == appId) {
                    NSLog.d(TAG, "updateNotiAppById Target app found: " + app.getAppId() + ", " + app.getPackageName());
                    app.setMark(isMarked);
                    gearNotificationAdapter.notifyDataSetChanged();
                }
            }
            refreshSelectAllSwitch();
            // Here the flag is raised after the refresh, so it stays set for the next
            // header-switch change, which then skips posting unless the header was touched.
            isSingleAppClicked = true;
        }
    }

    @Override
    public RetrieveHandler getRetriveHandler() {
        return retrieveHandler;
    }

    @Override
    public void localeUpdateTask() {
        // Relabels the shared mAdapterList through the presenter; the result is only logged.
        boolean ret = mPresenter.updateAppsListWithLabel(mNSHostManagerInterface, mDeviceId, mAdapterList);
        Log.d(TAG, "[loc] LocaleAST ret = " + ret);
    }

    @Override
    public void updateAllNotiApps(boolean isMarkAll) {
        // Greyed-out apps are skipped. Rows on screen get their switch flipped directly, with
        // mIsUserClicked set first, while rows off screen only have their data changed.
        ArrayList<NotificationApp> list = gearNotificationAdapter.getList();
        Log.d(TAG, "[tid " + getId() + "] created");
        int count = gearNotificationAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (!list.get(i).getGreyOut()) {
                // Converts a list index to a visible child index. For example, index 5 with 1
                // header and first visible position 3 gives child 3; positions outside the visible
                // range make getChildAt return null.
                final View childView = gearNotificationListView.getChildAt(i
                        + gearNotificationListView.getHeaderViewsCount()
                        - gearNotificationListView.getFirstVisiblePosition());

                if (childView != null) {
                    Switch appSwitch = (Switch) childView.findViewById(R.id.appSwitch);
                    if (appSwitch != null) {
                        gearNotificationAdapter.mIsUserClicked = true;
                        appSwitch.setChecked(isMarkAll);
                    }
                }
                list.get(i).setMark(isMarkAll);
            }
        }
        // Marking all re-arms both popups so that checkDefaultApps can warn about messages and
        // email right away.
        if (isMarkAll) {
            mMessagePopupNeeded = true;
            mEmailPopupNeeded = true;
            checkDefaultApps(getList(NotificationConstants.Category.CATEGORY_NORMAL));
        }
        // The host is told about the bulk state separately from the per-app list that onPause
        // sends.
        mNSHostManagerInterface.setNotificationMarkAll(HostManagerUtils.getCurrentDeviceID(mContext),isMarkAll);
    }

    @Override
    public void showRetrieveDialog() {
        // Reuses a dialog that is hidden but still exists; cancelRetrieveDialog nulls it, so the
        // next call builds a fresh one.
        if (retrieveDialog == null) {
            retrieveDialog = createRetrieveDialog();
            retrieveDialog.show();
        } else if (!retrieveDialog.isShowing()) {
            retrieveDialog.show();
        }
    }

    @Override
    public void cancelRetrieveDialog() {
        if (retrieveDialog != null && retrieveDialog.isShowing()) {
            retrieveDialog.dismiss();
            retrieveDialog = null;
        }
    }

    private CommonDialog createRetrieveDialog() {
        // A dialog that is still showing is dismissed before the field is replaced, so it is not
        // left orphaned on screen.
        if (retrieveDialog != null && retrieveDialog.isShowing()) {
            retrieveDialog.dismiss();
        }

        retrieveDialog = new CommonDialog(mContext, 0,
                4, 0);
        retrieveDialog.createDialog();
        retrieveDialog.setMessage(getString(R.string.retrieve_dialog_desc));
        return retrieveDialog;
    }


    /**
     * Carries the retrieve state and three message kinds: 0 changes the state, 1 refreshes the
     * list, and 2 applies the select-all switch.
     */
    public final class RetrieveHandler extends Handler {
        /**
         * The last state received through message 0. onResume compares it with 102.
         */
        private int retrieveMoreNotiListState;

        RetrieveHandler() {}

        public void sendMessage(int what) {
            // Message.obtain with this handler as the target reuses pooled messages, unlike the
            // new Message built in the switch listener.
            Message m = Message.obtain(this, what);
            sendMessage(m);
        }

        public void sendMessage(int what, int retrieveState) {
            Message m = Message.obtain(this, what);
            m.arg1 = retrieveState;
            sendMessage(m);
        }

        int getRetrieveMoreNotiListState() {
            Log.d(TAG, "getRetrieveMoreNotiListState = " + retrieveMoreNotiListState);
            return retrieveMoreNotiListState;
        }

        void setRetrieveMoreNotiListState(int new_State) {
            Log.d(TAG, "setRetrieveMoreNotiListState with new_State[" + new_State + "]");
            this.retrieveMoreNotiListState = new_State;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: { // MSG_RETRIEVE_CHANGE_STATE
                    int sentNewState = msg.arg1;
                    Log.d(TAG, "Handler takes MSG_RETRIEVE_CHANGE_STATE and New State is : [" + sentNewState + "]");
                    // State 103 loads the installed apps only while listener access is enabled,
                    // and otherwise closes the screen; the state is stored in both cases.
                    if (sentNewState == 103) {
                        if(NotificationUtil.isServiceEnabled(mContext)) {
                            mPresenter.loadInstalledAppTask(mNSHostManagerInterface, mDeviceId);
                        } else {
                            finish();
                        }
                        setRetrieveMoreNotiListState(sentNewState);
                    } else if (sentNewState == 104) { // RETRIEVE_STATE_UPDATELIST
                        Log.d(TAG, "Handler takes RETRIEVE_STATE_UPDATELIST");
                        retrieveHandler.sendMessage(1);
                        setRetrieveMoreNotiListState(sentNewState);
                    } else {
                        setRetrieveMoreNotiListState(sentNewState);
                    }
                    break;
                }
                case 1: { // MSG_LIST_REFRESH
                    Log.d(TAG, "Handler takes MSG_LIST_REFRESH");
                    // A refresh re-arms both popups so checkDefaultApps can warn again once the
                    // list is rebuilt.
                    mMessagePopupNeeded = true;
                    mEmailPopupNeeded = true;
                    checkAndShowAppList();

                    // setNotiListViewVisible is called 500 ms after the refresh is queued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "MSG_LIST_REFRESH, 500ms passed : force show list");
                            setNotiListViewVisible();
                        }
                    }, 500);
                    break;
                }
                case 2: { // MSG_SELECT_ALL_SWITCH_STATE
                    Log.d(TAG, "Handler takes MSG_SELECT_ALL_SWITCH_STATE");
                    boolean isChecked;
                    // Any arg1 other than 1 is treated as off.
                    if (msg.arg1 == 1) {
                        isChecked = true;
                    } else {
                        isChecked = false;
                    }
                    onSelectAllSwitchStatusChange(isChecked);
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * Picks the enabled or plain rounded background for the header row; nothing happens before
     * onViewCreated has found the row.
     */
    public void setStyle(boolean isEnabled) {
        if (masterSwitch != null) {
            masterSwitch.setBackground(isEnabled ? getResources().getDrawable(R.drawable.rounded_corner_ripple_effect_enabled) : getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
        }
    }
}
