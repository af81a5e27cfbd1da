/*
 * Setup-wizard screen that tells the user how many contacts are on the watch and lets them pick
 * where to move them: one of the phone's accounts, or a final "do not move" entry. Tapping the
 * bottom button broadcasts the chosen account's type, name and label, then routes to the next
 * wizard screen. That next screen is battery optimization, eSIM, number sync, auto call forwarding
 * or the completion screen, checked in that order. A receiver registered in onCreate sends the
 * user back to the welcome screen if the watch disconnects. onResume does the same if the device
 * is already disconnected when the screen returns.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class SetupWizardMoveGearContactsActivity extends Activity {
    static final String TAG = SetupWizardMoveGearContactsActivity.class.getSimpleName();
    /**
     * Broadcast action that, while the receiver is registered, sends the user back to the welcome
     * screen.
     */
    private static final String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    private static final String ACTION_START_MOVE_CONTACTS = "com.samsung.accessory.goproviders.action.START_MOVE_CONTACTS";
    /**
     * Account type of the phone's local storage; it maps to the "DEVICE" log category and the "a"
     * analytics detail.
     */
    private static final String DEVICE_ACCOUNT_TYPE = "vnd.sec.contact.phone";
    /**
     * Written into the label, type and name of the extra list entry meaning "do not move"; the
     * adapter shows fixed strings for it.
     */
    private static final String CANCEL = "cancel";
    private String mDeviceId;
    private ListView mListView;
    private TextView mMainDesciption;
    private SetupwizardBottomLayout mBottomLayout;
    private Activity mContext;
    /**
     * Read from the launching intent's "number_of_contacts" extra, defaulting to 0, and shown in
     * the first paragraph of the description.
     */
    private static int mNumberOfContacts = 0;
    /**
     * Holds the accounts from HostManagerUtils plus the appended cancel entry. Indexes match
     * adapter rows, so a checked list position can index this list directly.
     */
    private List<SAContactB2Utils.AccountItem> mAccountList = null;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_GEAR_DISCONNECTED)) {
                    HostManagerUtils.startTUHMWelcomeActivity(SetupWizardMoveGearContactsActivity.this, mDeviceId);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Brings up the host manager interface if it is not ready yet, because later calls such as
        // isConnected and logging go through it.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        }

        mContext = this;
        mDeviceId = getIntent().getStringExtra("deviceId");
        mNumberOfContacts = getIntent().getIntExtra("number_of_contacts", 0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_setupwizard_move_gear_contacts);
        try {
            // Adjusting the logo is best effort; a failure is only printed, so the screen still
            // opens.
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lets the layout extend under the system bars while keeping insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        //IntentFilter
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GEAR_DISCONNECTED);
        // Only senders holding this permission can deliver the disconnect action to this receiver.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        ((ImageView) findViewById(R.id.topView)).setImageResource(HostManagerUtils.getTopImageDrawable(HostManagerUtils.getBTName(mDeviceId)));
        mMainDesciption = (TextView) findViewById(R.id.textview_message_1);
        mBottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);

        // The first string is formatted with the contact count, followed by a blank line and the
        // general explanation.
        String mainDescription = getResources().getString(R.string.move_gear_contacts_to_description_first, mNumberOfContacts);
        mainDescription += "\n\n";
        mainDescription += getResources().getString(R.string.move_gear_contacts_to_description);

        mMainDesciption.setText(mainDescription);

        // Bottom button 1 confirms the choice. It broadcasts the move request first, then routes
        // to the next screen, then closes this one. The checked position is 0 unless the user
        // tapped another row.
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = mListView.getCheckedItemPosition();
                HostManagerInterface.getInstance().logging(TAG, "CM::Click OK...pos = " + pos);
                sendMoveContactsBroadcast(pos);
                setNextActivity();
                finish();
            }
        });

        setContactSyncAccountList(mContext);
    }

    /**
     * Reads the entry at pos and sends the move request with its three fields. The cancel entry is
     * also broadcast, with "cancel" in all three extras. H008 is logged only for a real move. H012
     * carries "DONT MOVE", "DEVICE" or "ACCOUNT".
     */
    private void sendMoveContactsBroadcast(int pos) {
        if (mAccountList.get(pos) != null) {
            String type = mAccountList.get(pos).accountType;
            if (!CANCEL.equals(type)) {
                LoggerUtil.insertLog(mContext, "H008");
            }
            if (CANCEL.equals(type)) {
                LoggerUtil.insertLog(mContext, "H012", "DONT MOVE");
            } else if (DEVICE_ACCOUNT_TYPE.equals(type)) {
                LoggerUtil.insertLog(mContext, "H012", "DEVICE");
            } else {
                LoggerUtil.insertLog(mContext, "H012", "ACCOUNT");
            }
            Intent intent = new Intent();
            intent.setAction(ACTION_START_MOVE_CONTACTS);
            intent.putExtra("account_type", mAccountList.get(pos).accountType);
            intent.putExtra("account_name", mAccountList.get(pos).accountName);
            intent.putExtra("account_label", mAccountList.get(pos).accountLabel);

            HostManagerInterface.getInstance().logging(TAG, "sendMoveContactsBroadcast()::accountLabel = "
                    + mAccountList.get(pos).accountLabel + ", accountName = "
                    + mAccountList.get(pos).accountName + ", accountType = "
                    + mAccountList.get(pos).accountType);
            String accountType = mAccountList.get(pos).accountType;
            String detail = getSALoggingDetailByType(accountType);
            SALogUtil.insertSALog("520", 5133L, "MGC_Next", detail);
            BroadcastHelper.sendBroadcast(this, intent);
        }
    }

    /**
     * Sets the adapter on the list before loading the rows, then adds one row per account. The
     * title is the label and the description is the account name. The cancel entry is appended
     * last, so it always becomes the final row.
     */
    private void setContactSyncAccountList(Context context) {
        MoveGearContactAdapter adapter = new MoveGearContactAdapter(context);
        mListView = (ListView) findViewById(R.id.listview1);
        mListView.setAdapter(adapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // define interaction model

        // Move Contacts Device, Account List
        mAccountList = HostManagerUtils.getAccountList(context);

        // When the account lookup returns null, no rows are added, not even the cancel entry.
        if (mAccountList != null) {
            SAContactB2Utils.AccountItem accountInfo = new SAContactB2Utils.AccountItem();
            accountInfo.accountLabel = CANCEL;
            accountInfo.accountType = CANCEL;
            accountInfo.accountName = CANCEL;
            mAccountList.add(accountInfo);

            Log.d(TAG, "AccountList::" + mAccountList.size());
            for (int i = 0; i < mAccountList.size(); i++) {
                HostManagerInterface.getInstance().logging(TAG, "setContactSyncAccountList()::accountLabel = "
                        + mAccountList.get(i).accountLabel + ", accountName = "
                        + mAccountList.get(i).accountName + ", accountType = "
                        + mAccountList.get(i).accountType);
                adapter.addItem(mAccountList.get(i).accountLabel, mAccountList.get(i).accountName);
            }
        }

        // Gives single-choice behavior by hand: it clears the radio buttons of the visible rows,
        // then toggles the tapped row's button. The catch absorbs any failure while walking the
        // children.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                RadioButton seletedRadioButton = (RadioButton) v.findViewById(R.id.radio_button_1);
                try {
                    for (int i = 0; i < mAccountList.size(); i++) {
                        RadioButton listItemRadioBtn = (RadioButton) parent.getChildAt(i).findViewById(R.id.radio_button_1);
                        listItemRadioBtn.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The loop has just cleared the buttons, so a tapped row normally reads unchecked
                // here and gets checked.
                if (!seletedRadioButton.isChecked()) {
                    seletedRadioButton.setChecked(true);
                    seletedRadioButton.setSelected(true);
                } else {
                    seletedRadioButton.setChecked(false);
                    seletedRadioButton.setSelected(false);
                }
            }
        });

        // Preselects the first row, so confirming without tapping uses position 0.
        mListView.setItemChecked(0, true);//set default value

        // Fixes the list height to fit all its rows once the first layout pass finishes. The
        // listener then removes itself so later layout passes do not resize again.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Log.d(TAG, "onGlobalLayout() starts");
                        UIUtils.setListViewHeightBasedOnChildren(mListView);
                        mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Back does nothing, so the user can only leave this screen with the confirm button or through
     * a disconnect redirect.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        Log.d(TAG, "CM::onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "CM::onDestroy()");
        // The receiver may already have been removed in setNextActivity; the resulting exception
        // from a second unregister is caught here.
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "CM::onResume()");

        try {
            // If the watch has disconnected while this screen was away, it goes to the welcome
            // screen and closes instead of showing stale choices.
            if (!HostManagerInterface.getInstance().isConnected(mDeviceId)) {
                HostManagerInterface.getInstance().logging(TAG, "CM::[" + mDeviceId + "] is not connected...");

                HostManagerUtils.startTUHMWelcomeActivity(this, mDeviceId);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }


    /**
     * Builds list rows from title/description pairs. The layout is chosen from the description
     * (the account name): the cancel entry, other accounts, or the device/null case. Views are
     * inflated only when convertView is null.
     */
    private static class MoveGearContactAdapter extends BaseAdapter {
        protected LayoutInflater mInflater;
        public Context mContext;
        private ArrayList<ListViewItem> listViewItemList = new ArrayList<ListViewItem>();
        /**
         * These view fields are overwritten on every getView call and hold only the most recently
         * bound row's views.
         */
        public TextView titleTextView;
        public TextView descTextView;
        public RadioButton radioButton;

        public MoveGearContactAdapter(Context context) {
            mContext = context;

        }

        public int getCount() {
            return listViewItemList.size();
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            final int pos = position;
            final Context context = parent.getContext();

            // DataSet
            ListViewItem listViewItem = listViewItemList.get(position);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // A non-null description that is not the device account type gets the two-line
                // layout. A null description, or one equal to that type, falls through to the
                // single-line layout.
                if (listViewItem.getDesc() != null && !DEVICE_ACCOUNT_TYPE.equals((listViewItem.getDesc()))) { // in case of Account
                    // The cancel entry shows the fixed "do not move" title and a warning that the
                    // watch's contacts will be deleted, not its placeholder strings.
                    if (listViewItem.getDesc().equals(CANCEL)) { // in case of Do Not move
                        convertView = inflater.inflate(R.layout.item_move_gear_contact, parent, false);
                        titleTextView = (TextView) convertView.findViewById(R.id.textView1);
                        descTextView = (TextView) convertView.findViewById(R.id.textView2);
                        titleTextView.setText(context.getResources().getString(R.string.do_not_move));
                        descTextView.setText(context.getResources().getString(R.string.contacts_on_gear_will_be_deleted));

                    } else { // In case of other Accounts
                        convertView = inflater.inflate(R.layout.item_move_gear_contact, parent, false);
                        titleTextView = (TextView) convertView.findViewById(R.id.textView1);
                        descTextView = (TextView) convertView.findViewById(R.id.textView2);
                        titleTextView.setText(listViewItem.getTitle());
                        descTextView.setText(listViewItem.getDesc());
                    }
                } else { // in case of Device
                    convertView = inflater.inflate(R.layout.item_move_gear_contact_single, parent, false);
                    titleTextView = (TextView) convertView.findViewById(R.id.textView1);
                    titleTextView.setText(listViewItem.getTitle());
                }
            }

            // find radiobutton from Layout
            radioButton = (RadioButton) convertView.findViewById(R.id.radio_button_1);
            // In case of 0, listView alwaysShow ischecked
            if (pos == 0) {
                radioButton.setChecked(true);
                radioButton.setSelected(true);
            }
            // The radio button is made non-focusable and non-clickable so that taps reach the list
            // row and trigger the activity's item click listener.
            radioButton.setFocusable(false);
            radioButton.setClickable(false);

            return convertView;
        }

        // Get Item ID , defined position
        @Override
        public long getItemId(int position) {
            return position;
        }

        // Get Item , defined position
        @Override
        public Object getItem(int position) {
            return listViewItemList.get(position);
        }

        // add Item
        public void addItem(String title, String desc) {
            // Rows are only appended; nothing here notifies the list, which picks them up when it
            // next lays out.
            ListViewItem item = new ListViewItem();

            item.setTitle(title);
            item.setDesc(desc);

            listViewItemList.add(item);
        }

        public class ListViewItem {
            private String titleStr;
            private String descStr;

            public String getTitle() {
                return titleStr;
            }

            public void setTitle(String title) {
                titleStr = title;
            }

            public String getDesc() {
                return descStr;
            }

            public void setDesc(String desc) {
                descStr = desc;
            }
        }
    }

    /**
     * Unregisters the disconnect receiver first, so a disconnect during the hand-off does not also
     * open the welcome screen. If the receiver is not registered, unregistering throws
     * IllegalArgumentException, which is logged and ignored.
     */
    private void setNextActivity() {
        try {
            if (mReceiver != null) {
                Log.d(TAG, "inside setNextActivity unregister the receiver");
                unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "catching IllegalArgumentException in setNextActivity()");
            e.printStackTrace();
        }
        // Reuses the launching intent, so its extras, such as deviceId, carry over to whichever
        // screen comes next.
        Intent intent = getIntent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // On API 23 and later, if that package is still subject to battery optimization, the
            // battery screen comes first. It starts in a fresh task and the rest of the routing is
            // skipped.
            boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations("com.samsung.accessory");
            if (!isIgnoringBatteryOptimizations) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(this, SetupWizardBatteryOptimizingActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        }
        // When the eSIM screen launches, nothing else is started here; the caller still finishes
        // this activity.
        if (!ActivityLauncher.launchOOBEEsimActivity(this, mDeviceId)) {
            // regardless of premium/non-premium device, if number sync is supported handle it
            if (CallforwardingUtil.isNextNumberSync(mDeviceId)) {
                Log.d(TAG, "support Numbersync");
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(SetupWizardMoveGearContactsActivity.this, SetupWizardNumberSync.class);
                startActivity(intent);
            } else if (!CallforwardingUtil.isHiddenCallforwarding(mDeviceId) && // Number sync is not supported on device and Callforwarding for server is shown...
                    CallforwardingUtil.isNextAutoCallforwarding(mContext, mDeviceId)) {
                Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(SetupWizardMoveGearContactsActivity.this, SetupWizardAutoCallforwarding.class);
                startActivity(intent);
            } else {
                Log.d(TAG, "launch activity - Gear Manager");
                launchCompleteActivity();
            }
        }
    }

    /**
     * Builds a new intent rather than reusing the incoming one. It passes one device identifier,
     * chosen in this order: the "deviceid" extra if present, else "device_address", else
     * mDeviceId, which came from the "deviceId" extra. Unlike the other routes, no task flags are
     * set.
     */
    private void launchCompleteActivity() {
        Log.d(TAG, "launchCompleteActivity()");
        finish();
        Intent intent = new Intent();
        if (getIntent().hasExtra("deviceid")) {
            intent.putExtra("deviceid", getIntent().getStringExtra("deviceid"));
        } else if (getIntent().hasExtra("device_address")) {
            intent.putExtra("device_address", getIntent().getStringExtra("device_address"));
        } else {
            intent.putExtra("deviceid", mDeviceId);
        }
        intent.setClass(this, SetupWizardCompleteActivity.class);

        startActivity(intent);
    }

    /**
     * Maps an account type to a one-letter analytics detail. For example, "com.google" gives "b"
     * and "cancel" gives "e". A null, empty or unlisted type keeps the default "d".
     */
    public String getSALoggingDetailByType(String accountType) {
        String detail = "d";
        if (!TextUtils.isEmpty(accountType)) {
            switch (accountType) {
                case "vnd.sec.contact.phone":
                    detail = "a";
                    break;
                case "com.google":
                    detail = "b";
                    break;
                case "com.osp.app.signin":
                    detail = "c";
                    break;
                case CANCEL:
                    detail = "e";
                    break;
                default:
                    //do nothing
                    break;
            }
        }
        return detail;
    }
}
