/*
 * Adapter that turns a list of AppData into rows of a RecyclerView list of apps whose watch
 * notifications can be switched on or off, picking each row's layout and holder from the ordinal
 * of the item's AppCategory. Taps on a row, on its switch or on the "all apps" switch update the
 * AppData in memory and pass the change to the DataRepository singleton, logging analytics with
 * the parent screen id and the current list filter. getFilter narrows the shown items by label,
 * working from originalItemsForSearch, which holds the full list given to setItems. The context
 * field is captured in onCreateViewHolder, so click handlers, dialogs and count checks that use it
 * rely on a holder having been created first.
 */
package com.samsung.android.gearoplugin.activity.notification.common.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;
import com.samsung.android.gearoplugin.activity.notification.common.viewHolder.AppDetailViewHolder;
import com.samsung.android.gearoplugin.activity.notification.common.viewHolder.AppListViewHolder;
import com.samsung.android.gearoplugin.activity.notification.common.viewHolder.FirstItemViewHolder;
import com.samsung.android.gearoplugin.activity.notification.manage.viewHolder.OptionContainerViewHolder;
import com.samsung.android.gearoplugin.activity.notification.manage.OnMultiAppClickListener;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationLaunchUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter implements Filterable {
    private static final String TAG = "AppListAdapter";
    /**
     * Taken from the parent view in onCreateViewHolder and null until then.
     */
    private Context context;
    /**
     * Full list used as the search source; setItems assigns the same list instance here and to
     * items, so the two differ only after a filter publishes a new list.
     */
    private ArrayList<AppData> originalItemsForSearch = new ArrayList<>();
    /**
     * Rows currently shown; getItemCount, getItemViewType and binding all index into this list.
     */
    private ArrayList<AppData> items = new ArrayList<>();
    /**
     * Told which item and position opened a details page; null until registered and after
     * unregistering.
     */
    private OnMultiAppClickListener onMultiAppClickListener = null;
    /**
     * Passed to every analytics call so events are attributed to the screen that hosts the list.
     */
    private String parentScreenId;
    /**
     * Sent with row and switch analytics; replaced through setCurrentAppListFilter.
     */
    private NotificationConstants.AppListFilter currentAppListFilter;

    public AppListAdapter(String parentScreenId, NotificationConstants.AppListFilter currentAppListFilter) {
        this.parentScreenId = parentScreenId;
        this.currentAppListFilter = currentAppListFilter;
    }

    public void setItems(ArrayList<AppData> items) {
        // Notifies each existing position as changed rather than signalling a full data-set
        // change.
        setItems(items, true);
    }

    /**
     * Sets the items shown by the adapter and the original items used for searching.
     *
     * @param items             list of the app data to set into the adapter
     * @param modifyOnceAdapter whether to notify every item as changed after setting the list
     */
    public void setItems(ArrayList<AppData> items, boolean modifyOnceAdapter) {
        NSLog.d(TAG, "setItems", "size: " + items.size());
        // Both fields now share one list, so any earlier filter result is dropped and later
        // searches filter these items.
        this.originalItemsForSearch = items;
        this.items = items;
        // When false the caller must notify the adapter itself; when true only positions 0 to
        // size-1 of the new list are reported as changed.
        if (modifyOnceAdapter) {
            notifyDataSetChangedIncludeEffect();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view;

        // viewType is the AppCategory ordinal returned by getItemViewType, so values()[viewType]
        // maps it back; ALL_APPS and SYNCING_WITH_WATCH share the option container layout, and
        // categories not listed get a plain AppListViewHolder.
        switch (NotificationConstants.AppCategory.values()[viewType]) {
            case ALL_APPS:
            case SYNCING_WITH_WATCH:
                view = LayoutInflater.from(context).inflate(R.layout.notification_item_option_container, parent, false);
                return new OptionContainerViewHolder(view);
            case FIRST:
                view = LayoutInflater.from(context).inflate(R.layout.notification_first_item_list, parent, false);
                return new FirstItemViewHolder(context, view);
            case DETAIL:
                view = LayoutInflater.from(context).inflate(R.layout.notification_item_list, parent, false);
                return new AppDetailViewHolder(context, view);
            default:
                view = LayoutInflater.from(context).inflate(R.layout.notification_item_list, parent, false);
                return new AppListViewHolder(context, view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationConstants.AppCategory appCategory = NotificationConstants.AppCategory.values()[holder.getItemViewType()];

        // The two option container categories bind no item data, since neither reads
        // items.get(position).
        switch (appCategory) {
            case ALL_APPS:
                setDataOptionContainerViewHolder((OptionContainerViewHolder) holder);
                break;
            case SYNCING_WITH_WATCH:
                OptionContainerViewHolder syncingWithWatchViewHolder = (OptionContainerViewHolder) holder;
                // The syncing row reuses the option container layout by showing its sync container
                // and hiding the all-apps switch.
                syncingWithWatchViewHolder.getSyncWithWatchContainer().setVisibility(View.VISIBLE);
                syncingWithWatchViewHolder.getAllSwitchItem().setVisibility(View.GONE);
                break;
            case DETAIL:
                setAppDetail((AppDetailViewHolder) holder, items.get(position));
                break;
            default:
                setAppData((AppListViewHolder) holder, items.get(position), position);
                break;
        }
    }

    private void setDataOptionContainerViewHolder(OptionContainerViewHolder viewHolder) {
        MainSwitch allSwitchItem = viewHolder.getAllSwitchItem();
        allSwitchItem.getTextView().setText(R.string.all_apps);
        // Checked only when the marked count equals the total count over the shown items, e.g. 5
        // of 5 turns it on while 4 of 5 leaves it off.
        allSwitchItem.setCheckedWithOutText(checkSelectAllSwitchStatus());

        allSwitchItem.setOnClickListener(v -> {
            // The new state is derived by flipping the current one and then applied to every item
            // row before being stored as mark-all in the repository.
            boolean isChecked = !allSwitchItem.isChecked();
            NSLog.d(TAG, "allSwitchItem::onClicked", "isChecked: " + isChecked);
            allSwitchItem.setCheckedWithOutText(isChecked);
            setAllItemChecked(isChecked);
            DataRepository.getInstance().setNotificationMarkAll(isChecked);
            NotificationLoggingUtils.sendSALogForAllCheckSwitch(parentScreenId, isChecked);
        });
    }

    private void setAllItemChecked(boolean isChecked) {
        // Iterating a copy of the shown list keeps each index equal to the adapter position passed
        // to notifyItemChanged.
        ArrayList<AppData> appDataList = new ArrayList<>(getItems());

        if (appDataList.size() > 0) {
            for (int i = 0; i < appDataList.size(); i++) {
                AppData appData = appDataList.get(i);

                // Rows without an app, such as option container rows, are left untouched.
                if (appData == null || !appData.hasApp()) {
                    continue;
                }

                // Apps that show an on/off status change their alert setting; other apps change
                // their mark flag; both are in-memory only here, with the repository told just the
                // mark-all state by the caller.
                if (appData.isNeedShowAppIsOnOffStatus()) {
                    appData.getAlertSettings().setOnOff(isChecked);
                } else {
                    appData.getApp().getAppData().setMark(isChecked, 1);
                }

                notifyItemChanged(i);
            }
        }
    }

    /**
     * True when the app's package name equals an entry of PredefineAppList.INCOMING_CALL_PACKAGES.
     */
    private boolean isCallApp(AppData appData) {
        NSLog.i(TAG, "isCallApp: ", "packageName: " + appData.getApp().getAppData().getPackageName());
        for (String phoneApp : PredefineAppList.INCOMING_CALL_PACKAGES) {
            if (phoneApp.equals(appData.getApp().getAppData().getPackageName())) {
                return true;
            }
        }

        return false;
    }

    private void setAppDetail(AppDetailViewHolder viewHolder, AppData appData) {
        viewHolder.setContents(appData);
        // Detail rows flip their switch on a container tap and forward the new state to the
        // repository; no analytics are sent for them.
        viewHolder.getContainer().setOnClickListener(v -> {
            boolean isChecked = !viewHolder.getAppSwitch().isChecked();
            viewHolder.getAppSwitch().setChecked(isChecked);
            setCheckedFromAppDetail(appData, isChecked);
        });
    }

    private void setCheckedFromAppDetail(AppData appData, boolean isChecked) {
        if (appData != null) {
            DataRepository.getInstance().setAppMarkedFromDetail(appData, isChecked);
        }
    }

    private void setAppData(AppListViewHolder viewHolder, AppData appData, int position) {
        viewHolder.setContents(appData);
        viewHolder.getContainer().setOnClickListener(v -> {
            NSLog.d(TAG, "setAppData -> getContainer::onClick", "packageName: " + appData.getPackageName());

            // A greyed-out call app shows the CMC status dialog and keeps its current state.
            if (appData.getApp().getAppData().getGreyOut() && isCallApp(appData)) {
                NSLog.i(TAG, "setAppData -> viewHolder.getContainer().setOnClickListener", "phone is tapped");
                NotificationUtil.createAndShowDialogForCmcStatus(context);
            } else if (appData.hasSecondPage()) {
                NotificationApp notiApp = appData.getApp().getAppData();
                String packageName = notiApp.isVirtualApp() ? notiApp.getRealPackageName() : notiApp.getPackageName();
                onMultiAppClickListener.onDetailsPageOpened(appData, position);
                NotificationLaunchUtil.launchManageNotificationDetail(context, packageName);
            } else {
                // Any other app flips its switch and applies the new state through setChecked.
                boolean isChecked = !viewHolder.getAppSwitch().isChecked();
                viewHolder.getAppSwitch().setChecked(isChecked);
                setChecked(viewHolder, appData, isChecked);
            }
            // Logged for every container tap, whichever branch ran.
            NotificationLoggingUtils.sendSALogForSetFromAppsList(parentScreenId, this.currentAppListFilter);
        });

        viewHolder.getAppSwitch().setOnClickListener(v -> {
            // The switch has already toggled itself when this runs, so its checked state is read
            // as is rather than flipped as in the container handler.
            boolean isChecked = viewHolder.getAppSwitch().isChecked();
            NSLog.d(TAG, "getAppSwitch::onClick", "packageName: " + appData.getPackageName() + ", isChecked: " + isChecked);
            setChecked(viewHolder, appData, isChecked);
            NotificationLoggingUtils.sendSALogForSetFromAppsList(parentScreenId, this.currentAppListFilter);
        });
    }

    public void registerMultiAppClickListener(OnMultiAppClickListener listener) {
        NSLog.i(TAG, "registerMultiAppClickListener", "enter");
        this.onMultiAppClickListener = listener;
    }

    public void unRegisterMultiAppClickListener() {
        NSLog.i(TAG, "unRegisterMultiAppClickListener", "enter");
        this.onMultiAppClickListener = null;
    }

    private void setChecked(AppListViewHolder viewHolder, AppData appData, boolean isChecked) {
        NotificationApp notiApp = appData.getApp().getAppData();

        NSLog.d(TAG, "setChecked", "appId: " + notiApp.getAppId() + ", isChecked: " + isChecked);

        // Apps that show an on/off status update their alert setting and the repository by the
        // alert settings package name, skipping the dialog checks below.
        if (appData.isNeedShowAppIsOnOffStatus()) {
            appData.getAlertSettings().setOnOff(isChecked);
            DataRepository.getInstance().setAppAlertOnOff(appData.getAlertSettings().getPackageName(), isChecked, false);
        } else {
            // The dialog checks run only while the app is not yet marked, i.e. when it is being
            // turned on.
            if (!notiApp.getMark()) {
                switch (notiApp.getPackageName()) {
                    case "messages":
                        if (NotificationUtil.doNeedMsgDialog(context)) {
                            // Each dialog branch puts the switch back to off and returns without
                            // marking, leaving the choice to the dialog.
                            setViewHolderSwitchedChecked(viewHolder, isChecked);
                            showMessageDialog(notiApp);
                            return;
                        }
                        break;
                    case "email":
                        if (NotificationUtil.getEmailNonSelectCount(context) > 0) {
                            setViewHolderSwitchedChecked(viewHolder, isChecked);
                            showEmailDialog();
                            return;
                        }
                        break;
                    default:
                        // nothing to proceed
                        break;
                }
            }
            // Reached when no dialog was needed; updates the search list and then the repository.
            setAppMarked(appData.getApp().getAppData(), isChecked);
        }
    }

    private void setViewHolderSwitchedChecked(AppListViewHolder viewHolder, boolean isChecked) {
        // Only a switch that was just turned on is reverted; turning off needs no revert.
        if (isChecked) {
            viewHolder.getAppSwitch().setChecked(false);
        }
    }

    private void setAppMarked(NotificationApp notiApp, boolean isChecked) {
        // Marks the matching entry of the full search list first, then stores the mark in the
        // repository.
        if (notiApp != null) {
            setAppMarkedForSearchItem(notiApp, isChecked);
            DataRepository.getInstance().setMarkedApp(notiApp, isChecked, false);
        }
    }

    private void setAppMarkedForSearchItem(NotificationApp notiApp, boolean isChecked) {
        // Stops at the first entry whose NotificationApp is equal to the given one; entries
        // without an app are skipped.
        for (AppData appData : originalItemsForSearch) {
            if (appData == null || !appData.hasApp()) {
                continue;
            }

            if (appData.getApp().getAppData().equals(notiApp)) {
                appData.getApp().getAppData().setMark(isChecked, 1);
                break;
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<AppData> filteredList = new ArrayList<>();

                // An empty query returns the full list instance itself, not a copy.
                if (TextUtils.isEmpty(constraint.toString())) {
                    filteredList = originalItemsForSearch;
                } else {
                    for (AppData appData : originalItemsForSearch) {
                        if (!appData.hasApp()) {
                            continue;
                        }

                        // Match is a case-insensitive substring test on the label, e.g. "mes"
                        // keeps a row labelled "Messages"; rows without an app are never kept.
                        if (appData.getLabel().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredList.add(appData);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();

                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Results are copied into a new list; null or empty results leave an empty list,
                // which shows no rows.
                ArrayList<AppData> filteredList = new ArrayList<>();
                ArrayList<AppData> arrayListTemp = (ArrayList<AppData>) filterResults.values;

                if (arrayListTemp != null && arrayListTemp.size() > 0) {
                    filteredList.addAll(arrayListTemp);
                    for (AppData appData : filteredList) {
                        // Each shown item stores the query, including an empty one when the search
                        // is cleared.
                        appData.setSearchKeyword(constraint.toString());
                    }
                }

                // Replaces the shown list and redraws everything; originalItemsForSearch is
                // unchanged.
                items = filteredList;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ArrayList<AppData> getItems() {
        // Returns the shown list itself, so callers that change it change the adapter's rows.
        return items;
    }

    private void showMessageDialog(NotificationApp notiApp) {
        NSLog.i(TAG, "showMessageDialog", ">>> Enter <<<");
        String appName = NotificationUtil.getDefaultMsgName(context);
        // Without a default messaging app name no dialog appears and the app stays unmarked.
        if (!TextUtils.isEmpty(appName)) {
            CommonDialog commonDialog = makeDialog(context.getString(R.string.change_default_messaging_app_dialog_title), context.getString(R.string.change_default_messaging_app_dialog_description));
            commonDialog.setTextToOkBtn(context.getString(R.string.change_button));
            // Change opens the screen for picking the default messaging app; Cancel marks the app
            // anyway.
            commonDialog.setOkBtnListener(v -> {
                NotificationLaunchUtil.launchChangeDefaultMessageActivity(context);
                commonDialog.dismiss();
            });
            commonDialog.setTextToCancelBtn(context.getString(R.string.cancel_button));
            commonDialog.setCancelBtnListener(v -> {
                setAppMarked(notiApp, true);
                commonDialog.dismiss();
            });
        } else {
            NSLog.e(TAG, "showMessageDialog", "appName is null");
        }
    }

    private void showEmailDialog() {
        NSLog.i(TAG, "showEmailDialog", ">>> Enter <<<");
        // The same count picks the message text and, on Settings, which account screen opens.
        int accountCount = Utilities.getNotSelectedEmailAcoountCount(context);
        CommonDialog commonDialog = makeDialog(context.getResources().getString(R.string.popup_attention_email_title), getEmailDialogMessage(accountCount));
        // The OK label sits on the cancel button, which only cancels the dialog, while the
        // Settings label sits on the OK button.
        commonDialog.setTextToCancelBtn(context.getString(R.string.bnr_ok));
        commonDialog.setTextToOkBtn(context.getString(R.string.plugin_menu_settings).toUpperCase());
        commonDialog.setOkBtnListener(v -> {
            startTurnOnAllEmailAccountsSettingsActivity(accountCount);
            commonDialog.dismiss();
        });
        commonDialog.setCancelBtnListener(v -> commonDialog.cancel());
    }

    private String getEmailDialogMessage(int accountCount) {
        String dialogMessage;
        // Exactly 1 selects the single-account text, Integer.MAX_VALUE selects the "all" text and
        // any other count, e.g. 3, selects the "some" text.
        if (accountCount == 1) {
            dialogMessage = context.getString(R.string.popup_attention_email_one_msg);
        } else if (accountCount == Integer.MAX_VALUE) {
            dialogMessage = context.getString(R.string.popup_attention_email_all_msg);
        } else {
            dialogMessage = context.getString(R.string.popup_attention_email_some_msg);
        }
        return dialogMessage;
    }

    private CommonDialog makeDialog(String title, String message) {
        CommonDialog commonDialog = new CommonDialog(context, 1, 0, 3);
        // The dialog is created before its title and message are set.
        commonDialog.createDialog();
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        return commonDialog;
    }

    private void startTurnOnAllEmailAccountsSettingsActivity(int notSelectedEmailAccountCount) {
        try {
            NSLog.d(TAG, "startTurnOnAllEmailAccountsSettingsActivity", "unselected email accounts: " + notSelectedEmailAccountCount);
            // The direct account setting screen is used only when supported and exactly one
            // account is unselected; a null intent is logged and nothing opens.
            if (Utilities.isSupportEmailAcoountSetting(context) && notSelectedEmailAccountCount == 1) {
                Intent emailIntent = Utilities.getIntentForEmailAccountSetting(context);
                if (emailIntent != null) {
                    context.startActivity(emailIntent);
                } else {
                    NSLog.e(TAG, "startTurnOnAllEmailAccountsSettingsActivity", "Intent for Email Account Setting is null.");
                }
                return;
            }
            // Otherwise the intent action is chosen by whether the email package name has changed.
            if (Utilities.isEmailPackageNameChanged(context)) {
                Intent intent = new Intent("com.samsung.android.email.setup.NOTISETUP");
                context.startActivity(intent);
            } else {
                Intent intent = new Intent("com.android.email.activity.setup.ACCOUNT_MANAGER_ENTRY");
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal returned here is what onCreateViewHolder and onBindViewHolder map back to an
        // AppCategory.
        return items.get(position).getAppCategory().ordinal();
    }

    public void setViewEnabledAllChild(NotificationConstants.ViewBlockReason reason) {
        try {
            // getItems returns the shown list itself, so the reason is set on the shown AppData
            // objects before a full redraw; any exception is logged and swallowed.
            ArrayList<AppData> copiedItems = getItems();
            for (AppData item : copiedItems) {
                item.setViewEnabled(reason);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(TAG, "setViewEnabledAllChild", e.getMessage());
        }
    }

    private boolean checkSelectAllSwitchStatus() {
        int totalAppCount = NotificationUtil.getTotalAppCount(context, getItems());
        int selectedAppCount = NotificationUtil.getMarkAppCount(context, getItems());

        NSLog.v(TAG, "checkSelectAllSwitchStatus", selectedAppCount + "/" + totalAppCount);

        // Used only to set the all-apps switch when its row is bound.
        return selectedAppCount == totalAppCount;
    }

    public void setCurrentAppListFilter(NotificationConstants.AppListFilter sortBy) {
        // Affects only later analytics calls; the list is not reordered here.
        this.currentAppListFilter = sortBy;
    }

    private void notifyDataSetChangedIncludeEffect() {
        // Reports each current position as changed, e.g. 4 items give calls for positions 0 to 3.
        for (int i = 0; i < items.size(); ++i) {
            notifyItemChanged(i);
        }
    }

    /**
     * Replaces the item at the given position.
     *
     * @param position The item position.
     * @param appData  The item data.
     */
    public void modifyItem(int position, AppData appData) {
        // Replaces only the entry in the shown list without notifying the adapter; the position
        // must be within 0 to size-1 or ArrayList.set throws.
        this.items.set(position, appData);
    }
}
