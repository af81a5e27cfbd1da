/*
 * Backs a settings screen: onCreateView inflates the layout, and onStart finds the row and divider
 * views through the hosting activity, hides the security-update and XML load/save rows, and sets
 * click handlers that log any exception instead of letting it escape. The unknown-sources row
 * mirrors a per-device preference kept by HostManagerInterface. Turning it off writes "false" at
 * once, while turning it on goes through a confirmation dialog unless a local do-not-show-again
 * flag is set. The XML load row starts a background task that downloads a list file over HTTPS
 * into a folder next to the app's files directory. onStart must run before any handler or
 * visibility method, because those use the view fields without null checks.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithCheckboxItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HMSettingAbout extends BaseFragment {
    private static String TAG = HMSettingAbout.class.getSimpleName();

    /**
     * Name of the local SharedPreferences file that holds only the dialog-suppression flag below.
     */
    private static final String PREF_SETTING_UNKNOWN = "PrefSettingsUnknown";
    /**
     * Key in that file; once stored as true, enabling unknown sources skips the dialog and applies
     * the change directly.
     */
    private static final String PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN = "PrefUnknownAgain";

    private HostManagerInterface mHostManagerInterface;
    /**
     * Resolved in onStart from the current context; every host-manager read and write of
     * "unknown_sources" is keyed by it.
     */
    private String deviceId;

    private SettingDoubleTextWithCheckboxItem mUnknownLayout = null;
    private SettingDoubleTextItem mSecurityUpdateLayout = null;
    private SettingSingleTextItem mXMLLoadLayout = null;
    private SettingSingleTextItem mXMLSaveLayout = null;

    /**
     * Set only in onStart from the host preference and used only to seed the checkbox state.
     */
    private boolean mGetUnknownSourceMSG;
    /**
     * Taken from getActivity on the first onStart and kept after that; the dialog,
     * SharedPreferences, navigation, network check and download task all depend on it.
     */
    private Activity mContext;

    private View mSecurityDivider = null;
    private View mXMLSaveDivider = null;
    private View mXMLLoadDivider = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting_about, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Keeping an existing reference means a later onStart does not replace the activity
        // captured the first time.
        if(mContext == null) {
            mContext = getActivity();
        }

        mHostManagerInterface = HostManagerInterface.getInstance();
        deviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        // Views are looked up on the activity, not on this fragment's root, so the inflated layout
        // must already be attached to the activity's hierarchy, which holds by onStart.
        mUnknownLayout = (SettingDoubleTextWithCheckboxItem) getActivity()
                .findViewById(R.id.WatchSettingsUnkownSources);

        mSecurityUpdateLayout = (SettingDoubleTextItem) getActivity()
                .findViewById(R.id.SettingSecurityLayout);

        mXMLLoadLayout = (SettingSingleTextItem) getActivity().
                findViewById(R.id.GearAboutXMLLoadLayout);

        mXMLSaveLayout = (SettingSingleTextItem) getActivity().
                findViewById(R.id.GearAboutXMLSaveLayout);

        mSecurityDivider = getActivity().findViewById(R.id.SecurityCategoryDivide);
        mXMLSaveDivider = getActivity().findViewById(R.id.xmlSaveDivider);
        mXMLLoadDivider = getActivity().findViewById(R.id.xmlLoadDivider);

        // Both optional sections are hidden on every start; nothing in this class calls these
        // methods with true.
        showMobileAegisLayout(false);
        showCallForwardLayout(false);

        // Only logged; the result does not gate the download or anything else, and it needs
        // mContext, which was set above.
        Log.e(TAG,"gw:: isNetworkAvailable : " +isNetworkAvailable());

        // parseBoolean returns true only for "true" in any case; null or any other value gives
        // false, so a missing preference leaves the row unchecked.
        mGetUnknownSourceMSG = Boolean.parseBoolean(mHostManagerInterface.getPreference(deviceId,
                "unknown_sources"));
        mUnknownLayout.setChecked(mGetUnknownSourceMSG);

        // Each wrapper catches Exception so a failing handler is logged rather than thrown back
        // into the view's click dispatch.
        mUnknownLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    onClickUnknown(view);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mSecurityUpdateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    onClickSecurityUpdates(view);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mXMLLoadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickXMLLoad(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }

            }
        });

        mXMLSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickXMLSave(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, "onOptionsItemSelected home");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mContext is null only if onStart never ran, in which case no listeners were set.
        if (mContext == null) {
            return;
        }

        // Detaches the unknown-sources and security listeners and clears those fields so the
        // anonymous listeners no longer reference the views.
        if (mUnknownLayout != null) {
            mUnknownLayout.setOnClickListener(null);
            mUnknownLayout = null;
        }

        if (mSecurityUpdateLayout != null) {
            mSecurityUpdateLayout.setOnClickListener(null);
            mSecurityUpdateLayout = null;
        }

    }

    /**
     * Acts as a toggle. A checked row is unchecked and "false" is stored right away, while an
     * unchecked row is only checked through showUnknownSourceDialog, which may leave it unchanged
     * if the user cancels.
     */
    public void onClickUnknown(View v) {

        if (mUnknownLayout.isChecked()) {
            mUnknownLayout.setChecked(false);
            mHostManagerInterface.updatePreference(deviceId,
                    "unknown_sources", String.valueOf(false));
        } else {
            showUnknownSourceDialog();
        }
    }
    /**
     * The suppression flag defaults to false, so the dialog shows until the user once confirms
     * with its checkbox ticked.
     */
    private void showUnknownSourceDialog() {
        SharedPreferences preference = mContext.getSharedPreferences(PREF_SETTING_UNKNOWN,
                Context.MODE_PRIVATE);
        if (!preference.getBoolean(PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN, false)) {
            final CommonDialog dialog = new CommonDialog(
                    mContext, 1, 1, 3);
            dialog.createDialog();
            dialog.setTitle(getString(R.string.unknown_sources_title));
            dialog.setMessage(getString(R.string.gear_unknown_sources_dialog));
            dialog.setCheckBoxListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Flips the dialog's own checkbox; the OK handler later reads it through
                    // isCheckedCB.
                    dialog.setCheckCB();
                }
            });

            dialog.setOkBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag is stored only when the box is ticked; apply writes it in the
                    // background without blocking the click.
                    if (dialog.isCheckedCB()) {
                        SharedPreferences preference = mContext.getSharedPreferences(
                                PREF_SETTING_UNKNOWN, Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = preference.edit();
                        edit.putBoolean(PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN, true);
                        edit.apply();
                    }

                    // The UI row and the host preference are updated together so the checkbox
                    // matches the stored "true".
                    mUnknownLayout.setChecked(true);
                    mHostManagerInterface.updatePreference(deviceId,
                            "unknown_sources", String.valueOf(true));
                    dialog.dismiss();
                }
            });
            dialog.setCancelBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel leaves both the row and the stored preference untouched.
                    dialog.cancel();
                }
            });
        } else {
            // Same effect as pressing OK, with no prompt because suppression was saved earlier.
            mUnknownLayout.setChecked(true);
            mHostManagerInterface.updatePreference(deviceId,
                    "unknown_sources", String.valueOf(true));
        }
    }

    public void onClickSecurityUpdates(View v) throws Exception {
        Log.d(TAG, "onClickSecurityUpdates is called.");
        // Opens HMSecurityUpdate as a second-level fragment through Navigator, using the captured
        // activity.
        Navigator.startSecondLvlFragment(mContext, HMSecurityUpdate.class);
    }

    public void onClickXMLLoad(View v){
        Log.d(TAG, "onClickXMLLoad is called.");
        // A new task is built per click because an AsyncTask instance can be executed only once.
        new DownloadFilesTask().execute();
	}

	public void onClickXMLSave(View v){
        Log.d(TAG, "onClickXMLSave is called.");
    }

	/**
     * Change visibility of the security update layout.
     *
     * @param visible
     */
    public void showMobileAegisLayout(boolean visible) {
        // The divider and the row change together; GONE also removes their layout space, unlike
        // INVISIBLE.
        if (visible) {
            mSecurityDivider.setVisibility(View.VISIBLE);
            mSecurityUpdateLayout.setVisibility(View.VISIBLE);
        } else {
            mSecurityDivider.setVisibility(View.GONE);
            mSecurityUpdateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Show or hide the call forwarding list layouts.
     * @param visible
     */
    public void showCallForwardLayout(boolean visible) {
        // Shows or hides the load and save rows and their two dividers as one group.
        if (visible) {
            mXMLLoadLayout.setVisibility(View.VISIBLE);
            mXMLSaveLayout.setVisibility(View.VISIBLE);
            mXMLLoadDivider.setVisibility(View.VISIBLE);
            mXMLSaveDivider.setVisibility(View.VISIBLE);
        } else {
            mXMLLoadLayout.setVisibility(View.GONE);
            mXMLSaveLayout.setVisibility(View.GONE);
            mXMLLoadDivider.setVisibility(View.GONE);
            mXMLSaveDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Only doInBackground does work, and nothing is returned to onPostExecute; the task reads
     * mContext from the outer fragment.
     */
    private class DownloadFilesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onProgressUpdate(Void... progress) {
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Names the pooled worker thread while the download runs and resets it afterwards so
            // the reused thread does not keep this label; copyCallFwdFileFromNetwork catches its
            // own exceptions, so the reset is reached.
            Thread.currentThread().setName("AST:PLG:DownloadFilesTask");
            Log.d(TAG, "DownloadFilesTask starts");
            copyCallFwdFileFromNetwork(mContext);
            Log.d(TAG, "DownloadFilesTask ends");
            Thread.currentThread().setName("AST:PLG");
            return null;
        }

    }

    /**
     * Runs on the worker thread: it derives the app data root, opens an HTTPS GET with a socket
     * factory from HostManagerUtils, then streams the body into callforwardlist/callfwdlist.xml
     * under that root, replacing any earlier copy. Every failure is caught and logged, so callers
     * never see an exception.
     */
    void copyCallFwdFileFromNetwork(Context context) {
        Log.d(TAG, "gw:: copyCallFwdFileFromNetwork()");
        URL url = null;
        String rootofSrc = "";
        String loc = context.getFilesDir().getPath();
        // strip the trailing "/files" to get the app data root
        rootofSrc = loc.substring(0, loc.length() - 6);
        Log.d(TAG, "gw:: rootofSrc : "+rootofSrc);
        try {
            url = new URL("https://cdn.example/wearable/callfwdlist.xml");
            Log.d(TAG, "gw:: before openconnection urlConnection.connect()");
            HttpsURLConnection urlConnection = null;
            urlConnection = (HttpsURLConnection) url.openConnection();
            Log.d(TAG, "gw:: urlConnection.connect()");
            InputStream in = null;
            FileOutputStream fileOutput = null;
            try {
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(false);
                urlConnection.setSSLSocketFactory(HostManagerUtils.createSystemCertificates().getSocketFactory());
                urlConnection.connect();
                // For example, a files path of /data/data/pkg/files gives a root of
                // /data/data/pkg, so the target directory is /data/data/pkg/callforwardlist.
                String filePath = rootofSrc + "/callforwardlist";
                Log.i(TAG, "gw:: --- file path : " + filePath);
                File dir = new File(filePath);
                // mkdirs also creates missing parent directories; it reports failure through a
                // false return value rather than an exception.
                if (!dir.exists()) {
                    try {
                        dir.mkdirs();
                    } catch (Exception e) {
                        Log.i(TAG, "gw:: file fail...");
                        e.printStackTrace();
                    }
                }
                File file = new File(filePath + File.separator + "callfwdlist.xml");
                Boolean isFileDeleted = false;
                // isFileDeleted stays false when there was no previous file, so the log line alone
                // does not show a failure.
                if (file.exists()) {
                    isFileDeleted = file.delete();
                    FileDeleteLog.d(TAG, "copyCallFwdFileFromNetwork, file delete: " + filePath + File.separator + "callfwdlist.xml");
                }
                Log.d(TAG,"gw:: is file deleted : "+isFileDeleted);
                // The output file is opened before the response stream, so an error on
                // getInputStream can leave an empty file behind.
                fileOutput = new FileOutputStream(file);
                in = urlConnection.getInputStream();
                // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte body
                // is written as 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, len);
                    Log.d(TAG, "gw:: fileOutput wrighting....!!!");
                }
            } catch(MalformedURLException e){
                Log.i(TAG, "gw:: URL connect fail...");
                e.printStackTrace();

            } catch (IOException e) {
                Log.i(TAG, "gw:: file I/O fail...");
                e.printStackTrace();
            } catch (Exception e) {
                Log.i(TAG, "gw:: file fail...");
                e.printStackTrace();
            } finally {
                // close may itself throw an IOException; that escapes the finally block and is
                // caught by the outer handlers.
                if (in != null) {
                    in.close();
                }
                if (fileOutput != null) {
                    fileOutput.close();
                }
                urlConnection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when there is an active network that is connected; getActiveNetworkInfo
     * returns null when there is no default network, which gives false.
     */
    boolean isNetworkAvailable() {
        Log.d(TAG, "gw:: check for network availability.");
        ConnectivityManager CM;
        CM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo NI = CM.getActiveNetworkInfo();
        return NI != null && NI.isConnected();
    }
}
