/*
 * Runs the weather app's runtime-permission flow in one of two modes picked by the int extra
 * "mode". Check mode asks for the permissions named in the "permission" string-array extra.
 * OEM-grant mode shows a notice listing the location and phone groups already granted. The base
 * class calls onServiceConnected from inside onCreate, so the mode is read and the dialogs are
 * built before the layout is set. Every exit goes through finishWithNotify, which reports to mFP
 * under PERMISSION or OEMGRANT and sets the activity result: -1 (Activity.RESULT_OK) or 0
 * (RESULT_CANCELED).
 */
package com.samsung.android.weather.resource.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.permission.PermissionUtil;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetrieverUtil;
import com.samsung.android.weather.resource.preferences.WeatherSharedPreferences;
import com.samsung.android.weather.resource.view.dialog.CommonDialog;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;

import java.util.ArrayList;

public class PermissionActivity extends WeatherActivity {
    private static final String LOG_TAG = PermissionActivity.class.getSimpleName();

    /**
     * Key of the incoming string-array extra and also of the int that notify puts in its bundle,
     * so input and output share one name.
     */
    private static final String EXTRA_PERMISSION = "permission";

    /**
     * Values of the "mode" extra. A value matching neither constant skips both branches in
     * onServiceConnected, so nothing is shown and the activity stays open.
     */
    private static final int LAUNCH_CHECKPERMISSION = 0;
    private static final int LAUNCH_OEMGRANTNOTICE = 1;

    /**
     * Dialog from CommonDialog shown on the China path; dialogInterface.onDismiss dismisses it and
     * sets this back to null.
     */
    private Dialog mChinaDialog;
    /**
     * In check mode this popup is built but not shown here; it is handed to
     * PermissionUtil.requestPermissions. In OEM mode it is shown directly, and it stays null when
     * the notice is skipped.
     */
    private AlertDialog mDialog;
    /**
     * Null until check mode reads the extra; a non-null value makes later onServiceConnected calls
     * return early.
     */
    private String[] mRequestPermission = null;
    private int mLaunchMode = LAUNCH_CHECKPERMISSION;

    private static final String ACTION_MANAGE_APP_PERMISSIONS = "android.intent.action.MANAGE_APP_PERMISSIONS";
    private static final String EXTRA_PACKAGE_NAME = "android.intent.extra.PACKAGE_NAME";

    @Override
    protected void onServiceConnected(boolean waitServiceConnected) {
        // Returns once a request list has been read, so a repeat connect callback neither rebuilds
        // the dialogs nor asks again.
        if (getIntent() == null || mRequestPermission != null) {
            return;
        }

        mLaunchMode = getIntent().getIntExtra("mode", LAUNCH_CHECKPERMISSION);
        if (mLaunchMode == LAUNCH_CHECKPERMISSION) {
            mRequestPermission = getIntent().getStringArrayExtra(EXTRA_PERMISSION);
            mDialog = createReqeustPermissionPopup();
            // When the list holds a China permission and the stored state check returns -1, the
            // CommonDialog takes over. Its listener later repeats the two gates below, so this
            // path returns without running them.
            if (PermissionUtil.hasChinaPermission(mRequestPermission) && -1 == DBRetrieverUtil.checkChinaPermissionState(getApplicationContext())) {
                mChinaDialog = CommonDialog.showDialog(PermissionActivity.this,
                        1301, dialogInterface, 0);
                return;
            }

            // If PermissionUtil.hasPermission reports false for the list, the flow finishes with
            // -1 at once and nothing is asked.
            if (!PermissionUtil.hasPermission(mRequestPermission)) {
                finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, -1);
                return;
            }

            // Finishes only when everything is already granted. On false a system request has been
            // started, and the activity stays open for onRequestPermissionsResult.
            if (checkSelfPermission()) {
                finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, -1);
                return;
            }
        } else if (LAUNCH_OEMGRANTNOTICE == mLaunchMode) {
            // createOEMGrantPopup may finish the activity itself and return null, so only a real
            // dialog is shown.
            mDialog = createOEMGrantPopup();

            if (mDialog != null) {
                mDialog.show();
            }
        }
    }

    /**
     * Listener for the China dialog. Positive stores state 2, then repeats the hasPermission and
     * checkSelfPermission gates of onServiceConnected; if a system request was started it just
     * returns and waits. Any other button, and cancel, report 0 under PERMISSION.
     */
    private WeatherDialogInterface dialogInterface = new WeatherDialogInterface() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == Dialog.BUTTON_POSITIVE) {
                DBRetrieverUtil.setPermissionState(getApplicationContext(), 2);
                if (!PermissionUtil.hasPermission(mRequestPermission)) {
                    finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, -1);
                    return;
                }

                if (checkSelfPermission()){
                    finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, -1);
                    return;
                }

                return;
            }
            finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, 0);
            return;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, 0);
        }

        @Override
        public void onDismiss(final DialogInterface dialog) {
            // Dismissal only releases the China dialog reference; the result is reported by
            // onClick or onCancel.
            if (mChinaDialog != null) {
                mChinaDialog.dismiss();
                mChinaDialog = null;
            }
        }
    };

    /**
     * Checks the list after PermissionUtil.filterChinaPermission removes China permissions.
     * Example: with both filtered permissions granted it returns true and the caller finishes with
     * -1. With one missing it asks the system for the filtered list, passing mDialog along, and
     * returns false.
     */
    private boolean checkSelfPermission() {
        String[] permissions = PermissionUtil.filterChinaPermission(mRequestPermission);
        boolean result = PermissionUtil.checkSelfPermission(this, permissions);
        if (!result) {
            PermissionUtil.requestPermissions(this, permissions, mDialog);
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already runs onServiceConnected through the base class, so the flow may
        // have finished or started a request before the lines below run.
        super.onCreate(savedInstanceState);

        // Tablets keep any orientation and phones are locked to portrait; on API 26 the override
        // below drops both requests.
        if (DeviceUtil.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.permission_a);
    }

    /**
     * Order matters: notify informs mFP first, and setResult has to come before finish so the
     * caller gets the code. requestCode here is the result value, -1 or 0, not a request id.
     */
    private void finishWithNotify(WeatherDataServiceConstant.TYPE type, int requestCode) {
        notify(type, requestCode);
        setResult(requestCode);
        finish();
    }

    /**
     * Sends the value in a bundle under the "permission" key, using the TYPE ordinal as the id for
     * mFP.notify; reordering the TYPE constants changes that id.
     */
    private void notify(WeatherDataServiceConstant.TYPE type, int requestCode) {
        SLog.d(LOG_TAG, "notify request code : " + requestCode);
        Bundle data = new Bundle();
        data.putInt(EXTRA_PERMISSION, requestCode);
        mFP.notify(type.ordinal(), data);
    }

    /**
     * Opens this app's details page in system settings. The return arrives in onActivityResult
     * with request code 27001, which handles it per mode.
     */
    private void startApplicationInfoActivity() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + this.getPackageName()));

        startActivityForResult(intent, 27001);
    }

    private void startApplciationPermissionsInfoActivity() {
        Intent intent = new Intent(ACTION_MANAGE_APP_PERMISSIONS);
        intent.putExtra(EXTRA_PACKAGE_NAME, this.getPackageName());
        intent.putExtra("hideInfoButton", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivityForResult(intent, 27001);
        } catch (ActivityNotFoundException e) {
            SLog.w(LOG_TAG, "No app can handle " + ACTION_MANAGE_APP_PERMISSIONS);
        }
    }

    /**
     * Builds the check popup message: the string resource update, wrapped in bold tags, fills the
     * format placeholder of runtime_location_permission_desc, and the result is parsed as HTML so
     * the label shows in bold.
     */
    private Spanned getPermissionString() {
        String appLabel = getResources().getString(R.string.update);

        String permissionString = "<b>" + appLabel + "</b>";

        return Html.fromHtml(String.format(getResources().getString(R.string.runtime_location_permission_desc), permissionString));
    }

    /**
     * Plain-text message for the OEM notice: action_bar_title fills the placeholder of
     * runtime_oem_grant_permission_desc, with no HTML parsing.
     */
    private String getOEMGrantString() {
        String appLabel = getResources().getString(R.string.action_bar_title);

        return String.format(getResources().getString(R.string.runtime_oem_grant_permission_desc), appLabel);
    }

    /**
     * Display-only list adapter over PermissionGroupInfo rows used by both popups. setData
     * replaces the list; before it is called the list is empty and getCount is 0.
     */
    class PermissionPopupAdapter extends BaseAdapter {
        ArrayList<PermissionGroupInfo> mData = new ArrayList();

        public void setData(ArrayList<PermissionGroupInfo> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder tag, so only a missing convertView is
            // inflated; in both cases modifyView fills the row.
            View view = convertView;

            if (view == null) {
                view = createView(position, convertView);
            }

            modifyView(position, view);

            return view;
        }

        public View modifyView(int position, View view) {
            ViewHolder holder = (ViewHolder) view.getTag();

            PermissionGroupInfo info = mData.get(position);

            // The tint multiplies col_permission_icon over the group icon; the label text comes
            // from the group's labelRes.
            holder.permission_icon.setColorFilter(getColor(R.color.col_permission_icon), PorterDuff.Mode.MULTIPLY);
            holder.permission_icon.setImageResource(info.icon);
            CharSequence permission_name = getResources().getString(info.labelRes);
            holder.permission_name.setText(permission_name);

            return view;
        }

        public View createView(int position, View convertView) {
            ViewHolder holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.permission_popup_list_item, null);

            holder.permission_icon = (ImageView) view.findViewById(R.id.permission_icon);
            holder.permission_name = (TextView) view.findViewById(R.id.permission_name);

            // The holder kept as the tag lets modifyView reach both child views without calling
            // findViewById again.
            view.setTag(holder);

            return view;
        }

        private class ViewHolder {
            ImageView permission_icon;
            TextView permission_name;
        }
    }

    /**
     * Maps a permission to its platform group: fine or coarse location gives LOCATION and
     * READ_PHONE_STATE gives PHONE. Any other permission, or an SDK below M (API 23), gives null.
     */
    private String getPermissionGroup(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                return Manifest.permission_group.LOCATION;
            }
            else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                return Manifest.permission_group.PHONE;
            }
        }
        return null;
    }

    /**
     * Looks up one PermissionGroupInfo for each requested permission, so fine and coarse location
     * yield two LOCATION rows. A NameNotFoundException ends the loop, leaving only the groups
     * found before it. The loop reads mRequestPermission directly, so the extra must already have
     * been read.
     */
    private ArrayList<PermissionGroupInfo> getPermissionInfo() {
        ArrayList<PermissionGroupInfo> permission_list = new ArrayList();

        PackageManager pm;
        try {
            pm = getPackageManager();
            for (String permission : mRequestPermission) {
                String permission_group = getPermissionGroup(permission);
                PermissionGroupInfo info = pm.getPermissionGroupInfo(permission_group, PackageManager.GET_META_DATA);
                permission_list.add(info);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e(LOG_TAG, "" + e.getLocalizedMessage());
        }

        return permission_list;
    }

    /**
     * Collects the groups whose permission is already granted: LOCATION if ACCESS_FINE_LOCATION is
     * held, then PHONE if READ_PHONE_STATE is held. Below M it returns an empty list, which makes
     * createOEMGrantPopup skip the notice.
     */
    private ArrayList<PermissionGroupInfo> getOEMGrantPermissionInfo() {
        ArrayList<PermissionGroupInfo> permissionList = new ArrayList<PermissionGroupInfo>();

        PackageManager pm;
        try {
            pm = getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtil.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionGroupInfo info = pm.getPermissionGroupInfo(Manifest.permission_group.LOCATION, PackageManager.GET_META_DATA);
                    permissionList.add(info);
                }

                if (PermissionUtil.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
                    PermissionGroupInfo info = pm.getPermissionGroupInfo(Manifest.permission_group.PHONE, PackageManager.GET_META_DATA);
                    permissionList.add(info);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e(LOG_TAG, "" + e.getLocalizedMessage());
        }

        return permissionList;
    }

    /**
     * Each of the three exits writes the OEM-grant requested flag. A flag that is already set ends
     * the flow before any dialog is built, and so does an empty list; both exits report OEMGRANT
     * 0.
     */
    private AlertDialog createOEMGrantPopup() {
        if (WeatherSharedPreferences.isOEMGrantPermissionRequested(getApplicationContext())) {
            WeatherSharedPreferences.setOEMGrantPermissionRequested(getApplicationContext());
            finishWithNotify(WeatherDataServiceConstant.TYPE.OEMGRANT, 0);
            return null;
        }

        ArrayList<PermissionGroupInfo> permission_list = getOEMGrantPermissionInfo();
        if (permission_list.size() <= 0) {
            SLog.d(LOG_TAG, "createOEMGrantPopup :: there is no granted permissions");
            WeatherSharedPreferences.setOEMGrantPermissionRequested(getApplicationContext());
            finishWithNotify(WeatherDataServiceConstant.TYPE.OEMGRANT, 0);
            return null;
        }

        PermissionPopupAdapter adapter = new PermissionPopupAdapter();
        adapter.setData(permission_list);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.permission_popup_list, null);

        ListView permissionView = (ListView)dialogView.findViewById(R.id.permission_popup_listview);
        permissionView.setAdapter(adapter);
        // A transparent selector and a non-clickable list leave the rows display-only.
        permissionView.setSelector(android.R.color.transparent);
        permissionView.setClickable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getOEMGrantString());
        builder.setView(dialogView);

        builder.setNegativeButton(R.string.dialog_later_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishWithNotify(WeatherDataServiceConstant.TYPE.OEMGRANT, 0);
            }
        });

        // Settings opens the app details page. Whatever the user changes there, onActivityResult
        // reports OEMGRANT 0 when they return.
        builder.setPositiveButton(R.string.widget_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startApplicationInfoActivity();
            }
        });

        AlertDialog dialog = builder.create();
        // Outside touches are ignored, so the notice ends only through a button or back, and each
        // of these reports a result.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishWithNotify(WeatherDataServiceConstant.TYPE.OEMGRANT, 0);
            }
        });

        // The flag is written when the dialog is built, before onServiceConnected shows it.
        WeatherSharedPreferences.setOEMGrantPermissionRequested(getApplicationContext());

        return dialog;

    }

    /**
     * Builds, without showing, the check-mode popup with one row per requested permission taken
     * from getPermissionInfo.
     */
    private AlertDialog createReqeustPermissionPopup() {
        PermissionPopupAdapter adapter = new PermissionPopupAdapter();
        adapter.setData(getPermissionInfo());

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.permission_popup_list, null);

        ListView permissionView = (ListView)dialogView.findViewById(R.id.permission_popup_listview);
        permissionView.setAdapter(adapter);
        permissionView.setSelector(android.R.color.transparent);
        permissionView.setClickable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.runtime_location_permission_title);
        builder.setMessage(getPermissionString());
        builder.setView(dialogView);

        builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This popup's cancel paths report under PERMISSION.
                finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, 0);
            }
        });

        builder.setPositiveButton(R.string.widget_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startApplicationInfoActivity();
            }
        });

        AlertDialog dialog = builder.create();
        // Outside touches are ignored; back goes through the cancel listener below and reports 0.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, 0);
            }
        });

        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only returns from the settings screen, tagged 27001, are handled. In check mode the
        // whole unfiltered list is checked again: all granted gives -1, anything else 0. OEM mode
        // always reports 0.
        if (27001 == requestCode) {
            if (mLaunchMode == LAUNCH_CHECKPERMISSION) {
                if (PermissionUtil.checkSelfPermission(getApplicationContext(), mRequestPermission)) {
                    finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, -1);
                } else {
                    finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, 0);
                }

            } else if (LAUNCH_OEMGRANTNOTICE == mLaunchMode) {
                finishWithNotify(WeatherDataServiceConstant.TYPE.OEMGRANT, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null or empty arrays count as a refused request and report 0. The check also keeps the
        // [0] reads in the logs below in range.
        boolean permissionGranted = (permissions != null && grantResults != null) &&
                (permissions.length != 0 && grantResults.length != 0);

        if (!permissionGranted) {
            finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, 0);
            return;
        }

        SLog.d(LOG_TAG, "onRequestPermissionsResult request code : " + requestCode);
        SLog.d(LOG_TAG, "onRequestPermissionsResult permissions : " + permissions[0]);
        SLog.d(LOG_TAG, "onRequestPermissionsResult grant results : " + grantResults[0]);

        // Only request code 27000 is handled; any other code leaves the activity open. The result
        // is -1 when verifyPermissions accepts grantResults and 0 otherwise, and each returned
        // permission is marked as requested either way.
        if (27000 == requestCode) {
            int request_result = 0;

            if (PermissionUtil.verifyPermissions(grantResults)) {
                request_result = -1;
            }

            for (String permission : permissions) {
                WeatherCommonPreferences.setPermissionRequested(getApplicationContext(), permission);
            }

            finishWithNotify(WeatherDataServiceConstant.TYPE.PERMISSION, request_result);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 (Android O) any orientation request is dropped, so the choice made in onCreate
        // has no effect there.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
