/*
 * A settings screen that backs up the connected wearable to the phone and restores it, showing
 * progress in a dialog and in one notification. onResume reads stored preferences to decide which
 * rows are enabled and registers a broadcast receiver until onPause. A backup click opens a
 * progress dialog whose watcher thread waits on mBackupProgress and then calls doLocalBackup. A
 * restore click builds a progress dialog and calls doLocalRestore, which registers UIHandler as
 * restore listener for progress and completion messages. Both flows share notificationBuilder and
 * notification id 9110, and finish through the receiver or UIHandler, which reset the flags and
 * refresh the time texts.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.widget.NestedScrollView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Extends BaseFragment despite its name; its views are looked up through the host activity with
 * getActivity().findViewById, so they can only be read once the inflated layout is attached, which
 * is why that lookup happens in onStart rather than onCreateView.
 */
public class HMBackupRestoreActivity extends BaseFragment {

   public static final String TAG = HMBackupRestoreActivity.class.getSimpleName();

   private TextView backupText ;
   private TextView restoreText ;

   /**
    * Holds the absolute path of every regular file found by readFilesList under a backup location;
    * the MSG_BACKUP_INTENT_RECEIVED case clears it before each fill, so it only reflects the
    * latest location.
    */
   private final ArrayList<String> mFilesList = new ArrayList<String>();
   /**
    * Registered as the host manager's restore listener in doLocalRestore and unregistered with
    * setRestoreListener(null) on restore completion, on the failure broadcast, on a progress error
    * and in onDestroy.
    */
   private final UIHandler mUIHandler = new UIHandler(this);
   /**
    * Device id of the current wearable, read again in onCreateView and doLocalBackup just before
    * use, so a device switch is picked up when the next backup starts.
    */
   private String mConnBTAddrss;
   /**
    * Message code that makes UIHandler collect the files under the path given in the
    * EXTRAS_SYSTEM_BACKUP_LOCATION bundle entry.
    */
   public static final int MSG_BACKUP_INTENT_RECEIVED = 1;
   /**
    * Set true by launchProgressDialog and polled by its watcher thread; cleared on the main thread
    * by the backup-complete broadcast, cancelBackupNotification or onDestroy. It is volatile so
    * the polling thread sees those writes and its loop can end.
    */
   private volatile boolean mBackupProgress = false;
   /**
    * True from doLocalRestore until the restore completes or fails; while false, UIHandler ignores
    * restore progress messages.
    */
   private boolean mRestoreOn = false;

   /**
    * Restore progress dialog, replaced by prepareRestoreProgressDialog on each restore start,
    * shown by doLocalRestore and re-shown or updated by UIHandler.
    */
   private RestoreCommonDialog mRestoreCommonDialog;
   private RelativeLayout mBackupRestoreBackupNow;
   private RelativeLayout mBackupRestoreRestoreNow;

   private Context mContext;
   /**
    * Built only by the backup confirmation case of alertDialogForConfirmation; the backup row
    * cancels it if it is still showing.
    */
   private CommonDialog bakupNowCommonDialog;
   /**
    * One field shared by the restore confirmation, retry-after-error and could-not-restore
    * dialogs, so building any of them replaces the reference to the previous one.
    */
   private CommonDialog restoreNowCommonDialog;

    /**
     * Created in onCreateView and nulled at the end of onDestroy; every post and cancel uses id
     * 9110, so backup and restore notifications replace each other.
     */
    private NotificationManager notificationManager;
    /**
     * A single builder reused for both flows: each start rewrites title, text and an indeterminate
     * ongoing progress bar, and each finish rewrites the text and removes the bar before posting.
     */
    private NotificationCompat.Builder notificationBuilder;



    /**
     * Captures the host activity as mContext, resolves the device id and creates the notification
     * objects once per view creation; the builder gets no channel here, and on Android O and later
     * each caller sets the channel id before building.
     */
    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      Log.d(TAG, "onCreateView()");
     mContext = getActivity();
     mConnBTAddrss = HostManagerUtils.getCurrentDeviceID(mContext);
      View rootView = inflater.inflate(
              R.layout.activity_hostmanager_backup_restore_activity, container, false);
              notificationManager = (NotificationManager) getActivity()
                      .getSystemService(Context.NOTIFICATION_SERVICE);

              notificationBuilder = new NotificationCompat.Builder(getActivity());
      initActionBar(getString(R.string.setting_backup_restore2));
      return rootView;
   }

   private TextView backupTimeTV;
   private TextView restoreTimeTV;
    /**
     * Set when the screen was opened with the from_reset extra; it outlives the removal of that
     * extra so the up button still leads back to the account-and-backup screen.
     */
    private boolean highLightFlag=false;

   /**
    * Binds the row views and click handlers each time the fragment starts, because the views are
    * only reachable through the host activity once the layout is attached.
    */
   @Override
   public void onStart() {
      super.onStart();
      Log.d(TAG, "onStart");
      mContext = getActivity();
      backupTimeTV = (TextView) getActivity().findViewById(
            R.id.tv_backup_time);
      restoreTimeTV = (TextView) getActivity().findViewById(
            R.id.tv_restore_time);

        backupText = (TextView) getActivity().findViewById(R.id.tv_backup);
        restoreText = (TextView) getActivity().findViewById(R.id.tv_restore);


      mBackupRestoreBackupNow = (RelativeLayout) getActivity()
            .findViewById(R.id.BackupRestoreBackupNowLayout);
      mBackupRestoreBackupNow.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view) {
            // The row itself starts the backup at once with a null view; a confirmation dialog
            // still open from an earlier prompt is cancelled first so it cannot start a second
            // backup later.
            if(bakupNowCommonDialog!=null && bakupNowCommonDialog.isShowing())
            {
            	Log.d(TAG, "bakupNowCommonDialog is showing so cancel the old dialog");
            	bakupNowCommonDialog.cancel();
           	
            }
            onClickBackupResoreBackupNow(null);
         }
      });

      mBackupRestoreRestoreNow = (RelativeLayout) getActivity().findViewById(
            R.id.BackupRestoreRestoreNowLayout);
      mBackupRestoreRestoreNow.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view) {
            // Same guard as the backup row: a leftover restore dialog is cancelled before a
            // restore is started directly.
            if(restoreNowCommonDialog!=null && restoreNowCommonDialog.isShowing())
            {
            	Log.d(TAG, "restoreNowCommonDialog is showing so cancel the old dialog");
            	restoreNowCommonDialog.cancel();
            }
            onClickBackupResoreRestoreNow(null);
         }
      });
      // The extra is read here before it is removed two lines below, so the up-button listener
      // keeps the from-reset value captured at this moment.
      setUpButtonListener(getActivity().getIntent().getBooleanExtra("from_reset", false));
       if (getActivity().getIntent().getBooleanExtra("from_reset", false)){
           HostManagerUtils.highlight(getActivity(), (NestedScrollView) getActivity().findViewById(R.id.scrollView),mBackupRestoreBackupNow);
           // Removing the extra stops a later onStart of the same activity from highlighting the
           // backup row again; highLightFlag keeps the fact for navigation.
           getActivity().getIntent().removeExtra("from_reset");
           highLightFlag = true;
       }

   }


    /**
     * Toggles the backup row: enabled means clickable at full opacity, disabled means not
     * clickable with label and time dimmed to 0.37 alpha. onResume calls it from the watch-face
     * check, and the receiver enables it when a clock preview arrives.
     */
    private void changeBackupLayout(boolean enable){
        Log.d(TAG, " changeBackupLayout enable:: "+enable );

        if ( enable){
            mBackupRestoreBackupNow.setEnabled(true);
            backupTimeTV.setAlpha(1.0f);
            backupText.setAlpha(1.0f);
        }else {
            mBackupRestoreBackupNow.setEnabled(false);
            backupTimeTV.setAlpha(0.37f);
            backupText.setAlpha(0.37f);
        }
    }

    /**
     * Same dimming rule for the restore row; it is enabled only when a backup is recorded and
     * available, or after a local backup-complete broadcast.
     */
    private void changeRestoreLayout(boolean enable){
        Log.d(TAG, " changeRestoreLayout enable:: "+enable );

        if ( enable){
            mBackupRestoreRestoreNow.setEnabled(true);
            restoreTimeTV.setAlpha(1.0f);
            restoreText.setAlpha(1.0f);
        }else {
            mBackupRestoreRestoreNow.setEnabled(false);
            restoreTimeTV.setAlpha(0.37f);
            restoreText.setAlpha(0.37f);
        }
    }

   public void onResume() {
      Log.d(TAG, "onResume()");
      // The enabled states are decided before the receiver is registered, so a clock preview
      // broadcast arriving afterwards can still switch the backup row on.
      String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
      String value = HostManagerInterface.getInstance().getPreference(
              deviceId, "backup_was_done");
        Log.d(TAG, "value of backup :: "+value);
        // backup is only possible once the watch faces are loaded
        changeBackupLayout(isWatchfacesLoaded(deviceId));

        // Both this flag and the backup_was_done preference must agree before restore is offered;
        // for example value "true" with backupAvailable false disables restore.
        boolean backupAvailable = HostManagerInterface.getInstance().isBackupAvailable(deviceId);

        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // screen is resumed; the permission argument limits which senders can deliver to it.
        IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE");
        intentFilter.addAction("com.samsung.android.app.watchmanager_BACKUP_COMPLETE");

      intentFilter.addAction("com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED");
        intentFilter.addAction("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE");
      getActivity().registerReceiver(mReceiver, intentFilter,

            "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // The literal is compared first so a null preference takes the else branch instead of
        // failing.
        if( "true".equals(value) && backupAvailable) {
       Log.d(TAG, "backup is present so enabling the restore button");
       changeRestoreLayout(true);
        } else {
       Log.d(TAG, "there is no backup present so disabiling the restore button "
               + "backup = " + value + " backupAvailable = " + backupAvailable);
       changeRestoreLayout(false);
       // With no usable backup both stored times are reset to the empty string, which
       // updateRestoreAndBackupTime shows as the no-information texts.
       HostManagerInterface.getInstance().updatePreference(
               HostManagerUtils.getCurrentDeviceID(mContext),
                "last_backup_time", "");
       HostManagerInterface.getInstance().updatePreference(
               HostManagerUtils.getCurrentDeviceID(mContext),
                "last_restore_time", "");
        }
       // Must run after the preference reset above, because both methods read last_backup_time;
       // updateText then shows the shorter bottom text when the time is empty.
       updateRestoreAndBackupTime();
      updateText();
      super.onResume();
   }

   /**
    * Pairs with the registration in onResume; unregistering a receiver that is not registered
    * throws IllegalArgumentException, which is caught and logged.
    */
   public void onPause() {
      super.onPause();
      Log.d(TAG, "onPause()");
        try {
            if (mReceiver != null) {
                Log.d(TAG, "inside onPause() unregister the receiver");
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "catching IllegalArgumentException in onDestroy()");
            Log.e(TAG, "Error: " + e);
        }
        // Removes any ongoing backup or restore notification so none stays visible after the user
        // leaves the screen.
        if(notificationManager != null)notificationManager.cancel(9110);

   }

   public void onStop() {
      Log.d(TAG, "onStop()");
      super.onStop();
   }

   /**
    * Tears down in an order that keeps the notification helpers usable: dialogs and their
    * notification cleanup run before notificationManager and notificationBuilder are nulled at the
    * end.
    */
   public void onDestroy() {
      Log.d(TAG, "onDestroy()");
      mContext = null;
      
      if (mBackupRestoreBackupNow != null) {
         mBackupRestoreBackupNow.setOnClickListener(null);
         mBackupRestoreBackupNow = null;
      }
      if(mBackupRestoreRestoreNow != null){
         mBackupRestoreRestoreNow.setOnClickListener(null);
         mBackupRestoreRestoreNow = null;
      }
      // Stops the host manager from delivering restore messages to this fragment's handler after
      // destruction.
      HostManagerInterface.getInstance().setRestoreListener(null);
      // Ends the backup watcher thread, since no completion broadcast can arrive after destroy.
      mBackupProgress = false;
      if(bakupNowCommonDialog!=null)
        {
          	Log.d(TAG, "making bakupNowCommonDialog NULL");
          	if(bakupNowCommonDialog.isShowing()){
          		// A backup confirmation still showing is treated as an abandoned backup: the
          		// notification gets its final state and is removed, and mBackupProgress is cleared
          		// inside the helper.
          		cancelBackupNotification();
          		bakupNowCommonDialog.cancel();
          	}
         	bakupNowCommonDialog = null;
        }
        
       if(mRestoreCommonDialog!=null)
       {
         	Log.d(TAG, "making mRestoreCommonDialog NULL");
         	if(mRestoreCommonDialog.isShowing()){
                // A restore progress dialog still showing means a restore was running;
                // cancelRestoreNoti finishes its notification without touching the listener, which
                // was already cleared above.
                cancelRestoreNoti();
        		mRestoreCommonDialog.cancel();
         	}
         	mRestoreCommonDialog = null;
       }
       if(restoreNowCommonDialog!=null)
       {
         	Log.d(TAG, "making restoreNowCommonDialog NULL");
         	if(restoreNowCommonDialog.isShowing())
        		restoreNowCommonDialog.cancel();
         		restoreNowCommonDialog = null;
       }
        notificationManager = null;
        notificationBuilder = null;

      super.onDestroy();
   }

   /**
    * Turns the two stored time preferences into row texts: null leaves the current text unchanged,
    * an empty string gives the no-information string, and anything else must be a decimal long for
    * Long.parseLong, which is then formatted by HostManagerUtils.getStringTime.
    */
   private void updateRestoreAndBackupTime() {
      String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
      String lastBackupTimeStr = HostManagerInterface.getInstance()
              .getPreference(deviceId, "last_backup_time");
      String lastRestoreTimeStr = HostManagerInterface.getInstance()
              .getPreference(deviceId, "last_restore_time");

      // The backup receiver writes this value from the LAST_BACKUP_TIME extra, and onResume writes
      // the empty string when no backup exists.
      if (lastBackupTimeStr != null) {
         String text = "";
         if (lastBackupTimeStr.length() == 0) {
            text = getString(R.string.bnr_backup_no_information);
         } else {
            long lastBackupTime = Long.parseLong(lastBackupTimeStr);
            text = HostManagerUtils.getStringTime(mContext, lastBackupTime);
         }
         backupTimeTV.setText(text);
      }

      if (lastRestoreTimeStr != null) {
         String text = "";
         if (lastRestoreTimeStr.length() == 0) {
            text = getString(R.string.bnr_restore_no_information);
         } else {
            long lastRestoreTime = Long.parseLong(lastRestoreTimeStr);
            text = HostManagerUtils.getStringTime(mContext, lastRestoreTime);
         }
         restoreTimeTV.setText(text);
      }
   }

   /**
    * Shows the confirmation or error dialog for the given dialog type.
    */
   @SuppressWarnings("static-access")
   protected void alertDialogForConfirmation(View view, int commonInfo) {
      // commonInfo selects the dialog: 3 is restore failure with a retry button, 14 is the
      // could-not-restore notice, 1 is the restore confirmation, 0 is the backup confirmation; any
      // other value does nothing.
      switch (commonInfo) {
      // Used by the restore-failed broadcast: the running progress dialog and any earlier restore
      // dialog are dismissed first, and this one cannot be cancelled, so the user must press the
      // retry button.
      case 3 :
         if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing())
            mRestoreCommonDialog.dismiss();
         if (restoreNowCommonDialog != null
               && restoreNowCommonDialog.isShowing()) {
            restoreNowCommonDialog.dismiss();
         }
         restoreNowCommonDialog = new CommonDialog(mContext,
               1, 0,
               1);
         restoreNowCommonDialog.createDialog();
         restoreNowCommonDialog.setCancelable(false);
         restoreNowCommonDialog.setTitle(getString(R.string.error_occurred));
         restoreNowCommonDialog.setMessage(getString(R.string.restore_some_error));
         restoreNowCommonDialog.setTextToOkBtn(getString(R.string.restore_try_again));
         // Retrying starts a fresh restore through the same path as the row click before this
         // dialog closes.
         restoreNowCommonDialog.setOkBtnListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onClickBackupResoreRestoreNow(null);
               restoreNowCommonDialog.dismiss();
            }
         });
         break;

      // Used by UIHandler when a progress message reports an error; outside touches do not close
      // it and its only button just dismisses it.
      case 14 :
         if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing())
            mRestoreCommonDialog.dismiss();
         if (restoreNowCommonDialog != null
               && restoreNowCommonDialog.isShowing()) {
            restoreNowCommonDialog.dismiss();
         }
         restoreNowCommonDialog = new CommonDialog(mContext,
               1, 0,
               1);
         restoreNowCommonDialog.createDialog();
         restoreNowCommonDialog.setTitle(getString(R.string.status_coundnt_restore_title));
         restoreNowCommonDialog.setMessage(getString(R.string.message_couldnt_restore_data));
         restoreNowCommonDialog.setCanceledOnTouchOutside(false);
         restoreNowCommonDialog.setOkBtnListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
               restoreNowCommonDialog.dismiss();
            }
         });
         break;

      // Confirming here starts the restore with the pressed button as view; cancel only closes the
      // dialog.
      case 1 :
         restoreNowCommonDialog = new CommonDialog(mContext,
               1, 0,
               3);
         restoreNowCommonDialog.createDialog();
         restoreNowCommonDialog.setTitle(getString(R.string.cloud_backup_restore_restore_now));
         restoreNowCommonDialog.setMessage(getString(R.string.gear2_restore_confirm_text));
         restoreNowCommonDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickBackupResoreRestoreNow(v);
               restoreNowCommonDialog.dismiss();
            }
         });
         restoreNowCommonDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               restoreNowCommonDialog.cancel();
            }
         });
         break;

      // Backup counterpart of the confirmation above; confirming runs the full backup start path,
      // including the progress dialog and notification.
      case 0 :
         bakupNowCommonDialog = new CommonDialog(mContext,
               1, 0,
               3);
         bakupNowCommonDialog.createDialog();
         bakupNowCommonDialog.setTitle(
                 getString(R.string.cloud_backup_restore_backup_now));
         bakupNowCommonDialog.setMessage(
                 getString(R.string.gear2_backup_confirm_text));
         bakupNowCommonDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               onClickBackupResoreBackupNow(v);
               bakupNowCommonDialog.dismiss();
            }
         });
         bakupNowCommonDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               bakupNowCommonDialog.cancel();
            }
         });
         break;

      }
   }
   /**
    * Sets the text to the widget and shows based on selections.
    * 
    */
   private void updateText() {
      // Builds the description texts on each resume and configuration change: three " - " bullets
      // for restored data, an exceptions line, and bottom hints that depend on whether a backup
      // time is stored.
      String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
      String lastBackupTime = HostManagerInterface.getInstance()
              .getPreference(deviceId, "last_backup_time");
      TextView exceptionsText = (TextView) getActivity().findViewById(
            R.id.BackupRestoreDescriptionExceptions);
      TextView watchScreenText = (TextView) getActivity().findViewById(
            R.id.BackupRestoreRestoreData_watchscreen);
      TextView notificationsText = (TextView) getActivity().findViewById(
            R.id.BackupRestoreRestoreData_notifications);
      TextView downloadedAppsText = (TextView) getActivity().findViewById(
            R.id.BackupRestoreRestoreData_downladedapps);
      TextView firstBottomText = (TextView) getActivity().findViewById(
            R.id.BackupRestoreDescriptionBottomString1);
      TextView secondBottomText = (TextView) getActivity().findViewById(
            R.id.BackupRestoreDescriptionBottomString2);

      // The exceptions line names remote connection when the wearable supports the scs feature and
      // auto lock when the host supports autolock; with both, except becomes the two strings
      // joined by ", " and is formatted into bnr_except.
      boolean isRC_supported = Utilities.isSupportFeatureWearable(deviceId,
              "scs");
      boolean isAL_supported = Utilities.isSupportFeatureHost("autolock");
      String arrow = " - ";

      watchScreenText.setText(arrow + getString(R.string.menu_home_screen));
      notificationsText.setText(arrow + getString(R.string.menu_notification));
      downloadedAppsText.setText(arrow + getString(R.string.bnr_restore_data_downloaded_apps));
      Locale locale = Locale.getDefault();
      int direction = TextUtils.getLayoutDirectionFromLocale(locale);

      String arabic_mark = "";
      // For right-to-left locales the line is prefixed with U+202B, the Unicode right-to-left
      // embedding mark, so the leading dash is laid out in that direction.
      if (direction == View.LAYOUT_DIRECTION_RTL) {
         arabic_mark = "\u202B";
      }

      String except = "";

      if (isRC_supported) {
         except += getString(R.string.bnr_except_remoteconnection);
      }
      if (isAL_supported) {
         if (!TextUtils.isEmpty(except)) {
            except += ", ";
         }
         except += getString(R.string.bnr_except_autolock);
      }

      if (!TextUtils.isEmpty(except)) {
         except = arabic_mark + arrow
               + getString(R.string.bnr_except, getString(R.string.gear2_text_import3), except);
      } else {
         except = arabic_mark + arrow + getString(R.string.gear2_text_import3);
      }
      exceptionsText.setText(except);

      // Only this branch sets the second hint visible; the else branch leaves it as the layout or
      // an earlier call left it.
      if (lastBackupTime != null && !lastBackupTime.isEmpty()) {
         firstBottomText.setText(R.string.bnr_select_restore_to_restore_current_backup);
         secondBottomText.setText(R.string.bnr_backing_up_or_restoring_may_take_some_time);
         secondBottomText.setVisibility(View.VISIBLE);
      } else {
         firstBottomText.setText(R.string.bnr_backing_up_data_may_take_some_time);
      }


   }

    /**
     * Logs the device id and returns one fixed drawable for both the backup and restore
     * notifications.
     */
    private int getNotificationIcon() {
        final String methodName = "getNotificationIcon";
        Log.v(TAG, methodName + " starts for device [" + mConnBTAddrss + "]");
        Log.v(TAG, methodName + " ends [" + R.drawable.quickpanel_ic_gear01 + "]");
        return R.drawable.quickpanel_ic_gear01;
    }


   /**
    * Starts a backup: the two early returns for an ongoing backup or restore apply only when
    * SharedCommonUtils.DEBUGGABLE() is true, otherwise the click goes on. Errors reading the texts
    * are logged and ignored.
    */
   public void onClickBackupResoreBackupNow(View view) {
      try {
         if (backupTimeTV.getText().equals(getString(R.string.backing_up))) {
             if (SharedCommonUtils.DEBUGGABLE()) {
                 return;
             }
         }
      } catch (Exception e) {
         Log.v(TAG, e.toString());
      }

      try {
         if (restoreTimeTV.getText().toString()
               .contains(getString(R.string.setting_restoring))) {
             if (SharedCommonUtils.DEBUGGABLE()) {
                 return;
             }
         }
      } catch (Exception e) {
          Log.v(TAG, e.toString());
      }

        // An indeterminate ongoing notification; setOnlyAlertOnce keeps later updates under the
        // same id from alerting again.
        notificationBuilder.setContentTitle(getString(R.string.backing_up))
                .setContentText("").setSmallIcon(getNotificationIcon())
                .setOngoing(true).setProgress(0,0,true);
        notificationBuilder.setOnlyAlertOnce(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
        }

        Log.v(TAG, "onClickBackupResoreBackupNow -------->");
        // The progress dialog and mBackupProgress are set up before the backup request is sent, so
        // the completion broadcast that clears the flag always finds it set.
        launchProgressDialog();
        doLocalBackup("");
   }

   /**
    * Starts a restore with the same debug-only guards as the backup click, then reconfigures the
    * shared builder for restoring.
    */
   public void onClickBackupResoreRestoreNow(View view) {
      try {
         if (backupTimeTV.getText().equals(getString(R.string.backing_up))) {
             if (SharedCommonUtils.DEBUGGABLE()) {
                 return;
             }
         }
      } catch (Exception e) {
          Log.v(TAG, e.toString());
      }


      try {
         if (restoreTimeTV.getText().toString()
               .contains(getString(R.string.setting_restoring))) {
             if (SharedCommonUtils.DEBUGGABLE()) {
                 return;
             }
         }
      } catch (Exception e) {
          Log.v(TAG, e.toString());
      }


       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
       }
        notificationBuilder.setContentTitle(getString(
                 R.string.setting_restoring))
                 .setSmallIcon(getNotificationIcon()).setOngoing(true)
                 .setProgress(0, 0, true).setContentText("");
         notificationBuilder.setOnlyAlertOnce(true);
         // The progress dialog must exist before doLocalRestore, which shows it only when it is
         // not null.
         prepareRestoreProgressDialog();
         doLocalRestore();
      }

   /**
    * Shows the backup notification and starts a local backup of the current wearable.
    */
   private void doLocalBackup( String backupType) {
       // Posts the prepared notification under id 9110 and requests the backup with mode 2, the
       // same value the receiver expects in BACKUP_LOCAL_OR_CLOUD before it stores the backup
       // time.
       Log.i(TAG, "doLocalBackup Type :" + backupType + ":");
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
       }
       if (notificationBuilder != null) {
           Notification noti = notificationBuilder.build();
           notificationManager.notify(9110, noti);
       }
       mConnBTAddrss = HostManagerUtils.getCurrentDeviceID(mContext);
       HostManagerInterface.getInstance().backupWearable(mConnBTAddrss, backupType, 2);
   }

   private void doLocalRestore() {
       // Set first so that progress messages arriving after the listener is registered are not
       // ignored by UIHandler.
       mRestoreOn = true;

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
       }

       if (notificationBuilder != null) {
           Notification noti = notificationBuilder.build();
           notificationManager.notify(9110, noti);
       }

       if (mRestoreCommonDialog != null) {
           mRestoreCommonDialog.show();
       }
       // The restore request is sent before this fragment's handler becomes the restore listener.
       HostManagerInterface.getInstance().startSystemRestore(7);
       HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
   }

   /**
    * Handler created with the fragment; it reads the fragment through a weak reference, and while
    * that reference is cleared the file-list and progress cases do nothing.
    */
   class UIHandler extends Handler {
   private final WeakReference<HMBackupRestoreActivity> mActivity;

    public UIHandler(HMBackupRestoreActivity activity) {
        mActivity = new WeakReference< HMBackupRestoreActivity>(activity);
    }

    /**
     * Dispatches on msg.what: file-list collection, restore progress, and restore completion;
     * other codes are ignored.
     */
    @Override
       public void handleMessage(Message msg) {
        HMBackupRestoreActivity activity = mActivity.get();
        if(activity != null) {
         switch (msg.what) {
         case MSG_BACKUP_INTENT_RECEIVED:

             Bundle bundle = msg.getData();
             String sFilePath = bundle.getString("EXTRAS_SYSTEM_BACKUP_LOCATION");

             // Clearing before the recursive walk keeps paths from an earlier location out of the
             // list.
             activity.mFilesList.clear();
            activity.readFilesList(sFilePath);

             break;

         // Progress messages carry "desc" and "progress". Example: desc "Error" with progress -1
         // shows the could-not-restore dialog; progress 40 with the dialog hidden re-shows it, and
         // a later 55 updates it through onProgressUpdate.
         case 4098:
            bundle = msg.getData();
            String desc = bundle.getString("desc");
            int progress = bundle.getInt("progress");

             if(activity.mRestoreOn) {
             if (desc.equals("Error") && progress == -1) {
                activity.alertDialogForConfirmation(null, 14);
                 activity.cancelRestoreNotification();
             } else if (activity.mRestoreCommonDialog.isShowing()) {
                activity.onProgressUpdate(progress, desc);
             } else if (progress < 100) {
               activity.mRestoreCommonDialog.show();
             }
             }
            break;

         // Restore finished: the progress dialog closes, times and texts are refreshed, and the
         // listener and mRestoreOn are reset so later progress messages are ignored.
         case 4099:
            if(mRestoreCommonDialog.isShowing())
                mRestoreCommonDialog.dismiss();

             updateRestoreAndBackupTime();

            updateText();
            Log.d(TAG, "Restore Completed.");

            notificationBuilder.setContentText(getString(R.string.restore_complete))
               .setProgress(0, 0, false);
                notificationBuilder.setOnlyAlertOnce(true);
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
              }
             // The final state is posted and then cancelled straight away, so no notification
             // remains and the toast below reports the result.
             notificationManager.notify(9110, notificationBuilder.build());
            notificationManager.cancel(9110);
            HostManagerInterface.getInstance().setRestoreListener(null);
            mRestoreOn = false;
            Toast.makeText(getActivity().getBaseContext(),
                    getText(R.string.bnr_restored), Toast.LENGTH_LONG).show();

            LoggerUtil.insertLog(mContext, "G024");
             break;
         }

      }
    }

   }


   /**
    * Walks depth first from strDir: a regular file adds its absolute path, a directory recurses
    * into each entry, and a path that is neither, or a directory whose listFiles returns null,
    * adds nothing. Example: A holding x and subfolder B with y yields A/x and A/B/y in listFiles
    * order.
    */
   void readFilesList(String strDir) {
      File dir = new File(strDir);

      if (dir.isFile()) {
         Log.d(TAG, "file=" + dir.getAbsolutePath());
         mFilesList.add(dir.getAbsolutePath());
      } else if (dir.isDirectory()) {
         File[] flist = dir.listFiles();
         if (flist != null) {
            for (int idx = 0; idx < flist.length; idx++) {
               readFilesList(flist[idx].getAbsolutePath());
            }
         }
      }
      return;
   }



   /**
    * A new dialog is made for each restore, replacing any earlier one, and createDialog builds it
    * without showing it; doLocalRestore shows it.
    */
   public void prepareRestoreProgressDialog() {
      mRestoreCommonDialog = new RestoreCommonDialog(mContext);
      if (!mRestoreCommonDialog.isShowing())
         mRestoreCommonDialog.createDialog();
   }


   /**
    * Progress only moves forward: with the dialog at 40, an update of 35 is ignored and 60 sets
    * both the bar and the text to 60.
    */
   protected void onProgressUpdate(int progress, String desc) {

      int appsCount = progress;
      if (mRestoreCommonDialog.getProgress() < appsCount) {
         mRestoreCommonDialog.updateProgressOnProgressBar(appsCount);
         mRestoreCommonDialog.updateProgressOnTextView(appsCount);
      }
   }

    /**
     * Handles backup completion, restore failure and the clock preview; any other received action
     * is only logged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive:action=" + action);
            if (action != null) {
                if (action.equals("com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE")) {
                    HostManagerUtils.getCurrentDeviceID(mContext);
                    Bundle extras = intent.getExtras();

                    if(extras != null) {
                        // The extra is unboxed, so it must be present as an Integer; only the
                        // local type 2 stores the time, refreshes the texts and enables restore.
                        int backup_type = (int)((Integer) extras.get("BACKUP_LOCAL_OR_CLOUD"));
                        String lastBackupTime = (String) extras.get("LAST_BACKUP_TIME");
                        Log.d(TAG, "Backup Type received as: "+backup_type);
                        Log.d(TAG, "backup time recevied as: "+lastBackupTime);

                        if( backup_type == 2){
                            Log.d(TAG, "SYSTEM_BACKUP_LOCAL");
                            HostManagerInterface.getInstance().updatePreference(
                                    HostManagerUtils.getCurrentDeviceID(mContext),
                                    "last_backup_time", lastBackupTime);
                            updateRestoreAndBackupTime();
                            updateText();
                            changeRestoreLayout(true);
                        }
                    }
                    // Whatever the backup type, the notification is finished and removed and
                    // mBackupProgress is cleared, which ends the watcher thread and dismisses the
                    // backup progress dialog.
                    notificationBuilder
                    .setContentText(getString(R.string.backup_complete))
                    .setProgress(0, 0, false);
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                         notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
                     }
                    notificationBuilder.setOnlyAlertOnce(true);
                    notificationManager.notify(9110, notificationBuilder.build());
                    notificationManager.cancel(9110);
                    mBackupProgress = false;
                } else if (action.equals("com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED")) {

                    // Shows the retry dialog, which also closes the restore progress dialog, then
                    // finishes the notification and stops restore message handling.
                    alertDialogForConfirmation(null, 3);
                    Log.d(TAG, "Restore Failed.");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
                    }
                    notificationBuilder.setContentText(getString(R.string.restore_some_error))
                            .setProgress(0, 0, false);
                    notificationBuilder.setOnlyAlertOnce(true);
                    notificationManager.notify(9110, notificationBuilder.build());
                    notificationManager.cancel(9110);
                    HostManagerInterface.getInstance().setRestoreListener(null);
                    mRestoreOn = false;
                } else if (action
                        .equals("JSON_MESSAGE_RECEIVE_CLOCK_PREVIEW_FROM_WEARABLE")) {
                    Log.d(TAG, "Watchfaces loaded");
                    // The watch-face data is now loaded, which is the condition onResume checks
                    // before enabling backup.
                    changeBackupLayout(true);
                }
            }
        }
    };

    /**
     * Restore error cleanup used by UIHandler: posts the error text, removes the notification and
     * also unregisters the restore listener, unlike cancelRestoreNoti.
     */
    public void cancelRestoreNotification() {
       Log.d(TAG, "Restore Failed.");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
        }
       notificationBuilder.setContentText(getString(R.string.restore_some_error))
       .setProgress(0, 0, false);
         notificationBuilder.setOnlyAlertOnce(true);
       notificationManager.notify(9110, notificationBuilder.build());
      notificationManager.cancel(9110);
      HostManagerInterface.getInstance().setRestoreListener(null);
   }
   /**
    * Same notification cleanup as cancelRestoreNotification without touching the restore listener;
    * onDestroy clears the listener itself beforehand.
    */
   public void cancelRestoreNoti() {
      Log.d(TAG, "Cancel Restore Failed Noti");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
        }
       notificationBuilder.setContentText(getString(R.string.restore_some_error))
       .setProgress(0, 0, false);
         notificationBuilder.setOnlyAlertOnce(true);
       notificationManager.notify(9110, notificationBuilder.build());
      notificationManager.cancel(9110);
   }
   /**
    * Clears mBackupProgress first, which ends the watcher thread and closes the backup progress
    * dialog, then posts the same error text as the restore helpers and removes the notification.
    */
   public void cancelBackupNotification() {
      Log.d(TAG, "Backup Failed.");
      mBackupProgress = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
        }
      notificationBuilder
      .setContentText(getString(R.string.restore_some_error))
      .setProgress(0, 0, false);
        notificationBuilder.setOnlyAlertOnce(true);
      notificationManager.notify(9110, notificationBuilder.build());
      notificationManager.cancel(9110);
   }
     public void launchProgressDialog() {
      final CommonDialog dialog = new CommonDialog(mContext,
              1, 4, 0);
      dialog.createDialog();
      dialog.setTitle(getString(R.string.bnr_bakcup_title));
      dialog.setMessage(getString(R.string.bnr_backup));
      // The flag is set before the thread starts so its loop does not end at once.
      mBackupProgress = true;
      // waits until the backup finishes, then closes the progress dialog
      Thread bnr_backup = new Thread(new Runnable() {
         @Override
         public void run() {
            try {
                // The loop body is empty: it ends only when the main thread writes false to the
                // volatile flag, after which the dialog is dismissed from this thread.
                while (mBackupProgress) {
                }
            } catch (Exception e) {
            }
            dialog.dismiss();
         }

      }, "THR:HMBackup");
      bnr_backup.start();
   }

    /**
     * Detaching and re-attaching rebuilds the fragment's view so resources for the new
     * configuration are inflated; commitAllowingStateLoss lets the commit go ahead even after
     * state was saved.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getFragmentManager().beginTransaction()
                .detach(this)
                .attach(this)
                .commitAllowingStateLoss();
        updateText();
    }


    /**
     * Reads the FileLoadedStatus preference file with a key built from device type and id, for
     * example type "X" and id "ID1" give "X_ID1_isFileLoaded", or "X_isFileLoaded" when the id is
     * null or empty; any non-empty value counts as loaded.
     */
    private boolean isWatchfacesLoaded(String deviceId) {
        String deviceName = HostManagerUtils.getDeviceType(deviceId);
        String value ;
        if ( deviceId == null || deviceId.isEmpty() ){
            Log.w(TAG, "deviceId is null");
        value = HostManagerInterface.getInstance().getPreferenceWithFilename(
                deviceId, "FileLoadedStatus",
                deviceName + "_isFileLoaded");
        } else {
             value = HostManagerInterface.getInstance()
                    .getPreferenceWithFilename(deviceId,
                            "FileLoadedStatus",
                            deviceName + "_" + deviceId + "_isFileLoaded");
        }
            return value != null && !value.isEmpty();
        }

    /**
     * Up navigation returns to the account-and-backup screen, with fromOthers set, when the screen
     * came from the info tab, from a reset, or was highlighted; in every case the host activity is
     * then finished. fromReset is captured when onStart runs, while highLightFlag is read at click
     * time.
     */
    public void setUpButtonListener( final boolean fromReset) {
        setNavigationListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(HostManagerUtils.isOpenedFromInfoTab(getActivity()) || fromReset
                        || highLightFlag)
                    Navigator.startSecondLvlFragment
                            (mContext, HMAccountAndBackupFragment.class, new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("fromOthers", true);
                                }
                            });
                getActivity().finish();
            }
        });
    }
}
